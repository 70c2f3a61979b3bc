/*
 * Collects lookup input for one of four modes chosen by the caller. Modes 0 and 1 show a single
 * four-digit field. Mode 2 adds an eight-character text field whose input class depends on
 * GameApp.wideScreenFlag, and mode 3 adds a second digit field. focusIndex decides which field
 * receives keys. A valid submission stops the timer and pushes a LookupResultPage built from the
 * field texts and the mode; invalid input pushes an alert instead. focusIndex only moves in modes
 * 2 and 3, so secondaryField, which is null in modes 0 and 1, is never touched there.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class InputScreen extends BaseScreen {
    private byte mode;
    private InputField primaryField;
    private InputField secondaryField;
    /**
     * Index of the focused field; onUpKey and onDownKey keep it within 0 to focusCount - 1.
     */
    private byte focusIndex = 0;
    private byte focusCount = 2;

    public InputScreen(byte mode) {
        leftSoftKeyLabel = "Xem";
        rightSoftKeyLabel = "Hủy";
        this.mode = mode;
        switch (mode) {
            case 0:
            case 1:
                primaryField = new DigitTextField(5, 5, 220);
                primaryField.setTitle("Nhập năm sinh ");
                primaryField.setMaxLength((byte) 4);
                primaryField.setFocused(true);
                // Each mode installs its own task and starts a 300 ms timer; onRightSoftKey and every
                // onFireKey path stop it, and typing restarts it.
                callback = new ScreenReloadTask(this);
                startTimer(300L);
                return;
            case 2:
                // The same flag also decides, in onRightSoftKey, whether Back deletes text in modes 2 and
                // 3.
                if (GameApp.wideScreenFlag == 1) {
                    primaryField = new DigitTextField(5, 5, 220);
                    primaryField.setTitle("Năm sinh ");
                    primaryField.setMaxLength((byte) 4);
                    // Starts at y equal to the first field's height, which paint also uses as the
                    // row pitch when it places the focus frame.
                    secondaryField = new TextInputField(5, primaryField.getHeight(),
                            220);
                    secondaryField.setTitle("Biển xe (8 ký tự liên tiếp)");
                } else {
                    primaryField = new DigitTextField(5, 5, 220);
                    primaryField.setTitle("Năm sinh");
                    primaryField.setMaxLength((byte) 4);
                    secondaryField = new MultiTapTextField(5,
                            primaryField.getHeight(), 220);
                    secondaryField.setTitle("Biển xe (không dấu)");
                }
                primaryField.setFocused(true);
                callback = new ScreenUpdateTask(this);
                startTimer(300L);
                return;
            case 3:
                primaryField = new DigitTextField(5, 5, 220);
                primaryField.setTitle("Năm sinh");
                primaryField.setMaxLength((byte) 4);
                secondaryField = new DigitTextField(5,
                        primaryField.getHeight(), 220);
                secondaryField.setTitle("Số điện thoại");
                primaryField.setFocused(true);
                callback = new ScreenLoaderTask(this);
                startTimer(300L);
        }
    }

    public final void onRightSoftKey() {
        switch (mode) {
            case 0:
            case 1:
                // There is no break here, so an empty field falls through into the mode 2 and 3
                // check. There focusIndex is still 0 and the same empty text fails again, so the
                // screen is left.
                if (primaryField.getText() != null
                        && primaryField.getText().length() > 0) {
                    primaryField.onKey(-8);
                    show();
                    return;
                }
            case 2:
            case 3:
                if (GameApp.wideScreenFlag != 1) {
                    if (focusIndex == 0 && primaryField.getText() != null
                            && primaryField.getText().length() > 0) {
                        primaryField.onKey(-8);
                        show();
                        return;
                    }
                    if (focusIndex == 1 && secondaryField.getText() != null
                            && secondaryField.getText().length() > 0) {
                        secondaryField.onKey(-8);
                        show();
                        return;
                    }
                }
        }
        // Reached when no field had text to send -8 to, or when the wide-screen flag is set in
        // modes 2 and 3; the timer is stopped before the screen is left.
        stopTimer();
        primaryField = null;
        super.onRightSoftKey();
    }

    public final void onUpKey() {
        if ((mode == 2 || mode == 3) && focusIndex > 0) {
            focusIndex--;
            switch (focusIndex) {
                case 0:
                    primaryField.setFocused(true);
                    secondaryField.setFocused(false);
                    return;
                case 1:
                    primaryField.setFocused(false);
                    secondaryField.setFocused(true);
            }
        }
    }

    public final void onDownKey() {
        // focusCount is 2, so focus stops at the second field instead of wrapping.
        if ((mode == 2 || mode == 3) && focusIndex < focusCount - 1) {
            focusIndex++;
            switch (focusIndex) {
                case 0:
                    primaryField.setFocused(true);
                    secondaryField.setFocused(false);
                    return;
                case 1:
                    primaryField.setFocused(false);
                    secondaryField.setFocused(true);
            }
        }
    }

    public final void onFireKey() {
        switch (mode) {
            case 0:
            case 1:
                // Exactly four characters are required; any other length stops the timer and shows
                // the error alert.
                if (primaryField.getText().length() == 4) {
                    stopTimer();
                    LookupResultPage resultPage = new LookupResultPage(
                            primaryField.getText(), mode);
                    screenManager.pushScreen(this, resultPage);
                    return;
                }
                stopTimer();
                showError();
                return;
            case 2:
                // Both lengths must be exact, 4 and 8. For example, "1990" with a seven-character
                // plate is rejected.
                if (primaryField.getText().length() != 4
                        || secondaryField.getText().length() != 8) {
                    stopTimer();
                    showError();
                    return;
                }
                stopTimer();
                LookupResultPage resultPage = new LookupResultPage(
                        primaryField.getText(), secondaryField.getText(), mode);
                screenManager.pushScreen(this, resultPage);
                return;
            case 3:
                // Any second value of 9 characters or fewer is refused, so a 10-character number
                // passes and a 9-character one does not.
                if (primaryField.getText().length() != 4
                        || secondaryField.getText().length() <= 9) {
                    stopTimer();
                    showError();
                    return;
                }
                stopTimer();
                LookupResultPage phoneResultPage = new LookupResultPage(
                        primaryField.getText(), secondaryField.getText(), mode);
                screenManager.pushScreen(this, phoneResultPage);
        }
    }

    public final void onLeftSoftKey() {
        onFireKey();
    }

    private void showError() {
        AlertScreen alert = new AlertScreen("",
                "Dữ liệu nhập vào không chính xác. Vui lòng nhập lại!", (byte) 1);
        screenManager.pushScreen(this, alert);
    }

    public final void onOtherKey(int key) {
        // Every other key restarts the 300 ms timer before the key goes to the focused field.
        startTimer(300L);
        switch (mode) {
            case 0:
            case 1:
                primaryField.onKey(key);
                return;
            case 2:
            case 3:
                switch (focusIndex) {
                    case 0:
                        primaryField.onKey(key);
                        return;
                    case 1:
                        secondaryField.onKey(key);
                        return;
                }
        }
    }

    public final void paint(Graphics g) {
        super.paintBackground();
        g.setColor(3123);
        g.fillRect(0, topOffset, contentWidth, contentHeight);
        paintTitle("Phong thủy");
        g.setFont(plainFont);
        g.setColor(0);
        switch (mode) {
            case 0:
            case 1:
                g.translate(0, 30);
                primaryField.paint(g);
                g.setColor(30975);
                // Frame around the single field, in coordinates shifted 30 px down by the
                // translate above.
                g.drawRoundRect(0, 0, 230,
                        primaryField.getHeight() + 4, 8, 8);
                g.translate(0, -30);
                return;
            case 2:
            case 3:
                g.translate(0, 30);
                primaryField.paint(g);
                secondaryField.paint(g);
                g.setColor(30975);
                // The frame's y is the row height times focusIndex: 0 for the first field and
                // primaryField.getHeight() for the second, which matches where the second field
                // was placed.
                g.drawRoundRect(0, primaryField.getHeight() * focusIndex, 230,
                        primaryField.getHeight() + 4, 8, 8);
                g.translate(0, -30);
        }
    }
}
