/*
 * Three-tab start menu drawn as icons with labels. The left and right keys wrap the selection, and
 * the fire key replaces this screen with the tab's screen. Tabs 0 and 2 need a logged-in session
 * account; otherwise they try tryAutoLogin, which uses stored credentials. show starts a pending
 * update check once, and the left soft key opens a popup of login, help and contact, handled in
 * onOptionSelected. onHide releases the icon images.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

public final class MainMenuScreen extends BaseScreen {
   private int selectedIndex;
   private int tabCount;
   private Image[] icons = null;
   private Image[] selectedIcons = null;
   /**
    * The order matches the icon files "/1.png" to "/3.png" and the cases in onFireKey.
    */
   private String[] tabLabels = new String[]{"myGo", "Giải trí", "Giáo dục"};
   private int iconX = 0;
   private int iconY = 0;
   private int iconStep = 0;

   public MainMenuScreen() {
      this.selectedIndex = 0;
      this.tabCount = 3;
      this.icons = new Image[this.tabCount];
      this.selectedIcons = new Image[this.tabCount];
      this.rightSoftKeyLabel = "Thoát";

      for(int i = 0; i < this.tabCount; ++i) {
         try {
            StringBuffer iconPath = new StringBuffer();
            // Tab i uses "/(i+1).png" normally and "/(i+1)o.png" when selected, so tab 1 uses
            // "/2.png" and "/2o.png".
            iconPath.append("/").append(i + 1).append(".png");
            StringBuffer selectedIconPath = new StringBuffer();
            selectedIconPath.append("/").append(i + 1).append("o.png");
            this.icons[i] = Image.createImage(iconPath.toString());
            this.selectedIcons[i] = Image.createImage(selectedIconPath.toString());
         } catch (IOException e) {
         }
      }

      // Three icons share four equal gaps. With screenWidth 240 and an icon width of 48, the gap
      // is (240 - 144) / 4 = 24, the icons sit at 24, 96 and 168, and iconStep is 72.
      this.iconX = (screenWidth - 3 * this.icons[0].getWidth()) / 4;
      this.iconY = 40;
      this.iconStep = this.icons[0].getWidth() + this.iconX;
      // The callback calls show on this menu through ScreenRefreshTask.
      this.callback = new ScreenRefreshTask(this);
   }

   public final void show() {
      super.show();
      // The flag is cleared after the thread starts, so a pending check launches one
      // UpdateCheckTask however often show runs.
      if (MainCanvas.updateCheckPending) {
         Thread updateThread = new Thread(new UpdateCheckTask(this));
         updateThread.start();
         MainCanvas.updateCheckPending = false;
      }

   }

   public final void paintBackground() {
      super.paintBackground();
      this.graphics.setColor(1561);
      this.graphics.fillRect(0, 0, screenWidth, contentHeight + topOffset);
      this.graphics.setFont(boldFont);
      this.graphics.setColor(14, 172, 218);
      this.graphics.drawString("goMobile", 20, 5, Graphics.TOP | Graphics.LEFT);
      this.graphics.drawLine(5, 25, screenWidth - 5, 25);
      // Reset on every paint because the loop below advances it by iconStep for each tab.
      this.iconX = (screenWidth - 3 * this.icons[0].getWidth()) / 4;

      for(int i = 0; i < this.tabCount; ++i) {
         if (i == this.selectedIndex) {
            this.graphics.setColor(44783);
            this.graphics.drawImage(this.selectedIcons[i], this.iconX, this.iconY, 0);
            // The selection frame reaches 3 px around the icon and extends downward to enclose the
            // label.
            this.graphics.drawRoundRect(this.iconX - 3, this.iconY - 3, this.icons[i].getWidth() + 6, this.icons[i].getHeight() + 10 + boldFont.getHeight(), 8, 8);
         } else {
            this.graphics.setColor(11250603);
            this.graphics.drawImage(this.icons[i], this.iconX, this.iconY, 0);
         }

         this.graphics.setFont(boldFont);
         // Offset that centres the label under the icon width.
         int labelX = (this.icons[0].getWidth() - boldFont.stringWidth(tabLabels[i])) >> 1;
         this.graphics.drawString(tabLabels[i], this.iconX + labelX, this.iconY + this.icons[i].getHeight() + 5, Graphics.TOP | Graphics.LEFT);
         this.iconX += this.iconStep;
      }

   }

   protected final void paintSoftKeys(String leftLabel, String rightLabel) {
      this.graphics.setColor(1561);
      // Fills the bottom bar. The left label is inset 5 px, the right label ends 5 px from the
      // edge, and both are centred vertically.
      this.graphics.fillRect(0, screenHeight - barHeight, screenWidth, barHeight);
      this.graphics.setFont(boldFont);
      this.graphics.setColor(14, 172, 218);
      this.graphics.drawString(leftLabel, 5, screenHeight - barHeight + ((barHeight - boldFont.getHeight()) >> 1), Graphics.TOP | Graphics.LEFT);
      this.graphics.setFont(boldFont);
      this.graphics.setColor(14, 172, 218);
      this.graphics.drawString(rightLabel, screenWidth - 5 - boldFont.stringWidth(rightLabel), screenHeight - barHeight + ((barHeight - boldFont.getHeight()) >> 1), Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Left from tab 0 wraps to the last tab, and right from the last tab wraps to 0.
    */
   public final void onLeftKey() {
      if (this.selectedIndex > 0) {
         --this.selectedIndex;
      } else {
         this.selectedIndex = this.tabCount - 1;
      }

   }

   public final void onRightKey() {
      if (this.selectedIndex < this.tabCount - 1) {
         ++this.selectedIndex;
      } else {
         this.selectedIndex = 0;
      }

   }

   public final void onFireKey() {
      // The timer is stopped before the menu is replaced.
      this.stopTimer();
      Account currentAccount = LoginForm.getAccount();
      switch(this.selectedIndex) {
      case 0:
         // The else-if below is the exact negation of this test, so it acts as a plain else.
         if (currentAccount != null && Account.isLoggedIn()) {
            GameApp.screenManager.replaceScreen(this, new FeedScreen("goMobile > Trang nhà"));
         } else if (currentAccount == null || !Account.isLoggedIn()) {
            if (this.tryAutoLogin()) {
               GameApp.screenManager.replaceScreen(this, new FeedScreen("goMobile > Trang nhà"));
            }
         }
         break;
      case 1:
         GameApp.screenManager.replaceScreen(this, new EntertainmentScreen());
         break;
      case 2:
         if (currentAccount != null && Account.isLoggedIn()) {
            GameApp.screenManager.replaceScreen(this, new CategoryScreen());
         } else if (currentAccount == null || !Account.isLoggedIn()) {
            if (this.tryAutoLogin()) {
               GameApp.screenManager.replaceScreen(this, new CategoryScreen());
            }
         }
      }

   }

   public final void onLeftSoftKey() {
      String[] options = new String[]{"Đăng nhập", "Hướng dẫn sử dụng", "Liên hệ"};
      this.popup = new SelectionPopup(options);
      screenManager.pushScreen(this, this.popup);
   }

   public final void onOptionSelected() {
      // The popup is popped first, so the chosen screen replaces the menu itself.
      screenManager.goBack();
      switch(this.popup.getSelectedIndex()) {
      case 0:
         GameApp.screenManager.replaceScreen(this, new LoginForm());
         break;
      case 1:
         HelpScreen helpScreen = new HelpScreen("Hướng dẫn sử dụng");
         screenManager.replaceScreen(this, helpScreen);
         break;
      case 2:
         ContactScreen contactScreen = new ContactScreen();
         screenManager.replaceScreen(this, contactScreen);
      default:
      }
   }

   /**
    * Reads "user" and "pass" from the "DEFAULT_ACCOUNT" store. If both are present it opens the
    * login screen and returns whether the login succeeded. Otherwise it shows an alert and returns false. A store error
    * returns false with nothing shown.
    */
   private boolean tryAutoLogin() {
      boolean success = false;

      try {
         PreferenceStore userStore = new PreferenceStore("DEFAULT_ACCOUNT");
         String username = userStore.get("user");
         String password = userStore.get("pass");
         if (username != null && password != null) {
            LoginScreen loginScreen = new LoginScreen(this, username, password);
            screenManager.pushScreen(this, loginScreen);
            // Read right after the push, from whatever account the session holds at that moment.
            success = LoginForm.getAccount() != null;
         } else {
            AlertScreen alert = new AlertScreen("Thông báo", "Vui lòng đăng nhập để sử dụng chức năng này!", (byte) 1);
            screenManager.replaceScreen(this, alert);
            success = false;
         }
      } catch (RecordStoreException ex) {
         ex.printStackTrace();
      }
      return success;
   }

   @Override
   public final void onRightSoftKey() {
      ConfirmScreen confirm = new ConfirmScreen("goMobile", "Thoát khỏi goMobile?", (byte) 1);
      screenManager.pushScreen(this, confirm);
   }

   @Override
   public final void onHide() {
      // Drops the icon images while the screen is hidden.
      this.icons = null;
      this.selectedIcons = null;
   }
}
