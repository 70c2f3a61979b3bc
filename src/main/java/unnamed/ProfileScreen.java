/*
 * Shows a member's profile. The constructor starts a thread whose run method calls BlogSoapClient
 * at two endpoints, one for the blash text and one for the profile, and then either builds a
 * ProfileMenu and starts an ImageLoader for one avatar, or pushes an alert that leads back. Until
 * profileView is set, paint draws a loading message and all four key handlers ignore input.
 * onImageIndex receives the avatar from the loader thread and repaints unless Back has cancelled
 * the loader; Fire on item 1 opens the member's wall.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.xmlpull.v1.XmlPullParserException;

public final class ProfileScreen extends BaseScreen implements Runnable {
    private String job;
    /**
     * Three labels: the display name, its last space-separated token, and an empty string.
     */
    private String[] nameParts;
    /**
     * One-element array holding the decoded text from getBlash, passed to wrapItems.
     */
    private String[] blash;
    private String gender;
    private String birthDate;
    private String email;
    private String title;
    private String userName;
    private String fullName;
    private String relationship;
    private String address;
    private String phone;
    /**
     * Id of the member whose profile is shown.
     */
    private long memberId;
    private Thread loadThread;
    private ImageLoader avatarLoader;
    private ProfileMenu profileView;
    private Image[] avatarImages;
    /**
     * Stays 0 when no account is logged in.
     */
    private long userId;

    /**
     * Only one avatar URL is loaded, so index is 0 here.
     */
    public ProfileScreen(String title, long memberId) {
        this.title = title;
        this.memberId = memberId;
        this.leftSoftKeyLabel = "";
        if (LoginForm.getAccount() != null) {
            userId = LoginForm.getAccount().getAccountId();
        }
        // Network work runs on this thread, so the constructor returns at once.
        this.loadThread = new Thread(this);
        this.loadThread.start();
    }

    public final void run() {
        BlogSoapClient client = new BlogSoapClient(GameApp.serverHost + ":8986/mobileactivity.asmx");
        String blashText = "";
        UserProfile profile = null;

        // If getBlash throws, getGoProfile is skipped and profile stays null; if only the second
        // call fails, blashText is kept but profile is null.
        try {
            blashText = client.getBlash("DEPtGMrGJlDKZNHR35JDaA==", this.memberId);
            client = new BlogSoapClient(GameApp.serverHost + ":8986/mobileprofile.asmx");
            profile = BlogSoapClient.parseUserProfile(client.getGoProfile(this.userId, this.memberId));
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        } catch (XmlPullParserException parseEx) {
            parseEx.printStackTrace();
        }

        this.blash = new String[1];
        this.blash[0] = GameApp.entityDecoder.decode(blashText, false);
        this.nameParts = new String[3];
        // Without a profile the fields stay unset and the connection alert is shown
        if (profile != null) {
            this.userName = profile.getUserName();
            this.job = profile.getJob();
            this.nameParts[0] = profile.getDisplayName();
            this.gender = profile.getGender();
            this.birthDate = profile.getBirthDate();
            this.email = profile.getEmail();
            this.fullName = profile.getFullName();
            this.relationship = profile.getRelationship();
            this.address = profile.getAddress();
            this.phone = profile.getPhone();
        }

        // A null profile and a profile whose isSynced() is true both lead to the alert branch.
        if (profile != null && !profile.isSynced()) {
            // For a display name "A B C" the last token "C" becomes nameParts[1], which onFireKey
            // later uses in the wall title.
            String[] nameTokens = ProfileMenu.split(this.nameParts[0], " ");
            this.nameParts[1] = nameTokens[nameTokens.length - 1];
            this.nameParts[2] = "";

            this.profileView = new ProfileMenu(this.screenWidth, BaseScreen.contentHeight);
            this.profileView.setLabels(this.nameParts);
            this.profileView.wrapItems(this.blash);
            this.profileView.setEmail(this.email);
            this.profileView.setDisplayName(this.nameParts[0]);
            this.profileView.setJob(this.job);
            this.profileView.setGender(this.gender);
            this.profileView.setBirthDate(this.birthDate);
            this.profileView.setUserName(this.userName);
            this.profileView.setAddress(this.address);
            this.profileView.setFullName(this.fullName);
            this.profileView.setRelationship(this.relationship);
            this.profileView.setPhone(this.phone);
            // Zero offsets and heights are given for each of the three items.
            this.profileView.setItemOffsets(new int[3]);
            this.profileView.setItemHeights(new int[3]);
            // The view is shown before the avatar loads, so the text appears first.
            this.show();

            String[] avatarSources = new String[1];
            // Cache path for this member's avatar at 70x70.
            avatarSources[0] =
                    SmsPurchase.buildCachePath("http://farm01.appserver.example/avatar/store",
                    "account", this.memberId, 70, 70);

            this.avatarLoader = new ImageLoader();
            this.avatarImages = new Image[1];
            this.avatarLoader.setCancelled(false);
            this.avatarLoader.setUrls(avatarSources);
            this.avatarLoader.setMode(ImageLoader.MODE_ALL);
            // The loader calls onImageIndex on its own thread.
            this.avatarLoader.setListener(this);
            new Thread(this.avatarLoader).start();
        } else {
            AlertScreen alert = new AlertScreen("Thông báo", "Không kết nối được với máy chủ", (byte) 1);
            alert.setExitOnYes(true);
            // The alert sits on top of this screen; exit-on-yes and the listener both lead back
            // from it.
            screenManager.pushScreen(this, alert);
            alert.addActionListener(new NavigateBackListener(this));
        }
    }

    public final void paint(Graphics g) {
        super.paintBackground();
        try {
            this.paintTitle(this.title);
            // Content is drawn below the title by shifting topOffset, which is undone after
            // drawing.
            g.translate(0, topOffset);

            if (this.profileView != null) {
                this.profileView.paint(g);
            } else {
                g.setColor(16250357);
                g.fillRect(0, 0, this.screenWidth, BaseScreen.contentHeight);
                g.setFont(BaseScreen.boldFont);
                g.setColor(0);
                String loadingMsg = "\u0110ang tải dữ liệu";
                // Subtraction binds before >>, so x is (screenWidth - text width) / 2, centring
                // the message; y is half the content height.
                g.drawString(loadingMsg, this.screenWidth - BaseScreen.boldFont.stringWidth(loadingMsg) >> 1,
                        BaseScreen.contentHeight >> 1, Graphics.TOP | Graphics.LEFT);
            }

            g.translate(0, -topOffset);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void onImageIndex(Image img, int index) {
        this.avatarImages[index] = img;
        this.profileView.setItemImages(this.avatarImages);
        // Once Back has set cancelled, a late image is stored but the screen is not shown again.
        if (!this.avatarLoader.isCancelled()) {
            this.show();
        }
    }

    public final void onUpKey() {
        if (this.profileView != null && this.profileView.getSelectedIndex() >= 0) {
            this.profileView.selectPrevious();
        }
    }

    public final void onDownKey() {
        // The selection moves down only while the index is at most 2.
        if (this.profileView != null && this.profileView.getSelectedIndex() <= 2) {
            this.profileView.selectNext();
        }
    }

    /**
     * Back is ignored until the profile has loaded, and avatar loading is cancelled before leaving,
     * so that a late image does not show this screen again.
     */
    public final void onRightSoftKey() {
        if (this.profileView != null) {
            if (this.avatarLoader != null) {
                this.avatarLoader.setCancelled(true);
            }
            screenManager.goBack();
        }
    }

    public final void onFireKey() {
        if (this.profileView != null && this.profileView.getSelectedIndex() == 1) {
            // The wall is pushed above this screen, titled with the last token of the display
            // name.
            WallScreen wall = new WallScreen("AppHub > Tường của " + this.nameParts[1], this.memberId);
            screenManager.pushScreen(this, wall);
        }
    }
}
