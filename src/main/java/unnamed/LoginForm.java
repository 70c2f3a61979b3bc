package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStoreException;

/**
 * Holds the logged-in Account for the whole app, and is the login form opened from the main menu:
 * the user name and password are stored as "user" and "pass" in "DEFAULT_ACCOUNT" (where the
 * automatic login finds them) and checked through LoginScreen.
 */
public final class LoginForm extends BaseScreen implements Runnable {
    private static Account account;

    private InputField userField;
    private InputField passField;
    private byte focusIndex = 0;

    public static Account getAccount() {
        return account;
    }

    public static void setAccount(Account current) {
        account = current;
    }

    public LoginForm() {
        leftSoftKeyLabel = "Đăng nhập";
        rightSoftKeyLabel = "Hủy";
        // wideScreenFlag 1 selects the keyboard field, any other value the multi-tap one.
        if (GameApp.wideScreenFlag == 1) {
            userField = new TextInputField(5, 5, 220);
            userField.setTitle("Tên đăng nhập");
            passField = new TextInputField(5, userField.getHeight(), 220);
        } else {
            userField = new MultiTapTextField(5, 5, 220);
            userField.setTitle("Tên đăng nhập");
            passField = new MultiTapTextField(5, userField.getHeight(), 220);
        }
        passField.setTitle("Mật khẩu");
        userField.setFocused(true);
        callback = this;
        startTimer(100L);
    }

    /**
     * The timer repaints for the cursor blink and the multi-tap timeout. It is stopped before
     * another screen is opened, as it would show this form again, and typing restarts it.
     */
    public final void run() {
        show();
    }

    public final void onUpKey() {
        if (focusIndex > 0) {
            focusIndex--;
            userField.setFocused(true);
            passField.setFocused(false);
        }
    }

    public final void onDownKey() {
        if (focusIndex < 1) {
            focusIndex++;
            userField.setFocused(false);
            passField.setFocused(true);
        }
    }

    /**
     * FIRE moves from the user name to the password, and on the password submits.
     */
    public final void onFireKey() {
        if (focusIndex == 0) {
            onDownKey();
        } else {
            submit();
        }
    }

    public final void onLeftSoftKey() {
        submit();
    }

    /**
     * Back deletes a character of the focused field while it holds text, as in the other forms;
     * with nothing to delete it leaves the form.
     */
    public final void onRightSoftKey() {
        InputField field = focusIndex == 0 ? userField : passField;
        if (GameApp.wideScreenFlag != 1 && field.getText() != null && field.getText().length() > 0) {
            field.onKey(-8);
            show();
            return;
        }
        stopTimer();
        super.onRightSoftKey();
    }

    public final void onOtherKey(int key) {
        startTimer(100L);
        if (focusIndex == 0) {
            userField.onKey(key);
        } else {
            passField.onKey(key);
        }
    }

    private void submit() {
        String user = userField.getText().trim();
        String pass = passField.getText();
        stopTimer();
        if (user.length() == 0 || pass.length() == 0) {
            AlertScreen alert = new AlertScreen("Thông báo",
                    "Vui lòng nhập tên đăng nhập và mật khẩu!", (byte) 1);
            alert.addActionListener(new NoopListener(this));
            screenManager.pushScreen(this, alert);
            return;
        }
        try {
            PreferenceStore store = new PreferenceStore("DEFAULT_ACCOUNT");
            store.put("user", user);
            store.put("pass", pass);
            store.save();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        // Pushed, so that LoginScreen's first goBack returns to this form and, after a successful
        // check, its second one leaves it.
        screenManager.pushScreen(this, new LoginScreen(this, user, pass));
    }

    public final void paint(Graphics g) {
        super.paintBackground();
        g.setColor(3123);
        g.fillRect(0, topOffset, contentWidth, contentHeight);
        paintTitle("Đăng nhập");
        g.translate(0, 30);
        userField.paint(g);
        passField.paint(g);
        g.setColor(30975);
        g.drawRoundRect(0, userField.getHeight() * focusIndex, 230, userField.getHeight() + 4, 8, 8);
        g.translate(0, -30);
    }
}
