package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.xmlpull.v1.XmlPullParserException;

public final class ProfileScreen extends BaseScreen implements Runnable {
    private String department;
    private String[] nameParts;
    private String[] codes;
    private String position;
    private String unit;
    private String phone;
    private String userName;
    private String email;
    private String birthDate;
    private String address;
    private String gender;
    private String avatarUrl;
    private long accountId;
    private Thread loadThread;
    private ImageLoader avatarLoader;
    private ProfileMenu profileView;
    private Image[] avatarImages;
    private long profileId;

    public ProfileScreen(String name, long accountId) {
        this.userName = name;
        this.accountId = accountId;
        this.leftSoftKeyLabel = "";
        if (Session2.getAccount() != null) {
            profileId = Session2.getAccount().getAccountId();
        }
        this.loadThread = new Thread(this);
        this.loadThread.start();
    }

    public final void run() {
        BlogSoapClient client = new BlogSoapClient(new StringBuffer().append(GameApp.serverHost).append(":8986/mobileactivity.asmx").toString());
        String codeStr = "";
        UserProfile profile = null;

        try {
            codeStr = client.getBlash("DEPtGMrGJlDKZNHR35JDaA==", this.accountId);
            profile = BlogSoapClient.parseUserProfile((client = new BlogSoapClient(new StringBuffer().append(GameApp.serverHost).append(":8986/mobileprofile.asmx").toString())).getGoProfile(this.profileId, this.accountId));
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        } catch (XmlPullParserException parseEx) {
            parseEx.printStackTrace();
        }

        this.codes = new String[1];
        this.codes[0] = GameApp.audioPlayer.decode(codeStr, false);
        this.nameParts = new String[3];
        // Without a profile the fields stay unset and the connection alert is shown
        if (profile != null) {
            this.email = profile.getName();
            this.department = profile.getPhone();
            this.nameParts[0] = profile.getBirthDate();
            this.position = profile.getGender();
            this.unit = profile.getJob();
            this.phone = profile.getHometown();
            this.birthDate = profile.getAddress();
            this.address = profile.getRelationship();
            this.gender = profile.getNationality();
            this.avatarUrl = profile.getIdNumber();
        }

        if (profile != null && !profile.isSynced()) {
            String[] nameTokens = ProfileMenu.split(this.nameParts[0], " ");
            this.nameParts[1] = nameTokens[nameTokens.length - 1];
            this.nameParts[2] = "";

            this.profileView = new ProfileMenu(this.screenWidth, BaseScreen.contentHeight);
            this.profileView.setLabels(this.nameParts);
            this.profileView.wrapItems(this.codes);
            this.profileView.setEmail(this.phone);
            this.profileView.setAddress(this.nameParts[0]);
            this.profileView.setStatusText(this.department);
            this.profileView.setPhone(this.position);
            this.profileView.setBirthDate(this.unit);
            this.profileView.setFullName(this.email);
            this.profileView.setCity(this.gender);
            this.profileView.setNickname(this.birthDate);
            this.profileView.setOccupation(this.address);
            this.profileView.setHometown(this.avatarUrl);
            this.profileView.setItemOffsets(new int[3]);
            this.profileView.setItemHeights(new int[3]);
            this.show();

            String[] avatarSources;
            (avatarSources = new String[1])[0] =
                    SmsPurchase.buildCachePath("http://farm01.appserver.example/avatar/store",
                    "account", this.accountId, 70, 70);

            this.avatarLoader = new ImageLoader();
            this.avatarImages = new Image[1];
            this.avatarLoader.setCancelled(false);
            this.avatarLoader.setUrls(avatarSources);
            this.avatarLoader.setMode(ImageLoader.MODE_ALL);
            this.avatarLoader.setListener(this);
            new Thread(this.avatarLoader).start();
        } else {
            AlertScreen alert;
            (alert = new AlertScreen("Thông báo", "Không kết nối được với máy chủ", (byte) 1)).setExitOnYes(true);
            screenManager.pushScreen(this, alert);
            alert.addActionListener(new NavigateBackListener(this));
        }
    }

    public final void paint(Graphics g) {
        super.paintBackground();
        try {
            this.paintTitle(this.userName);
            g.translate(0, 20);

            if (this.profileView != null) {
                this.profileView.paint(g);
            } else {
                g.setColor(16250357);
                g.fillRect(0, 0, this.screenWidth, BaseScreen.contentHeight);
                g.setFont(BaseScreen.boldFont);
                g.setColor(0);
                String loadingMsg;
                g.drawString(loadingMsg = "\u0110ang tải dữ liệu", this.screenWidth - BaseScreen.boldFont.stringWidth(loadingMsg) >> 1,
                        BaseScreen.contentHeight >> 1, 20);
            }

            g.translate(0, -20);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void onImageIndex(Image img, int index) {
        this.avatarImages[index] = img;
        this.profileView.setItemImages(this.avatarImages);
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
            AvatarListScreen avatarList = new AvatarListScreen("AppHub > Tường của " + this.nameParts[1], this.accountId);
            screenManager.pushScreen(this, avatarList);
        }
    }
}
