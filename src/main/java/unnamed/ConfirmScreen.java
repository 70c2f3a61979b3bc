/*
 * A confirmation screen whose soft keys act according to type. With type 2, the right key logs
 * out: it clears the account, deletes the saved credentials and then clears the screen history.
 * With any other type, the right key opens a new HomeScreen, and the fire key does this only for
 * type 1. The left key pops two screens.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStoreException;

public final class ConfirmScreen extends BaseScreen {
	private String title;
	private String message;
	private byte type;

    public ConfirmScreen(String title, String message, byte type) {
        this.title = title;
        this.message = message;
        this.type = type;

        // Type 2 gets its own right-key label; every other type shares the other one.
        if(type == 2) {
            this.rightSoftKeyLabel = "Có";
        } else {
            this.rightSoftKeyLabel = "Thoát";
        }

        this.leftSoftKeyLabel = "Không";
    }

    public final void paintBackground() {
         super.paintBackground();
         this.paintTitle(this.title);
         this.graphics.translate(0, topOffset);
         this.graphics.setColor(16250357);
         this.graphics.fillRect(0, 0, this.screenWidth, this.contentHeight);
         this.graphics.setFont(this.boldFont);
         this.graphics.setColor(0);
         // x is (screenWidth - textWidth) >> 1 because >> binds looser than -, which centres the
         // text horizontally; the text's top edge sits at mid-height.
         this.graphics.drawString(this.message, this.screenWidth - this.boldFont.stringWidth(this.message) >> 1, this.contentHeight >> 1, Graphics.TOP | Graphics.LEFT);
         this.graphics.translate(0, -topOffset);
    }

    public final void onRightSoftKey() {
         if(this.type == 2) {
              LoginForm.setAccount(null);

              try {
                   // Both keys are removed and then saved. A store failure is only printed, and
                   // the history is cleared either way.
                   PreferenceStore store = new PreferenceStore("DEFAULT_ACCOUNT");
                   store.remove("user");
                   store.remove("pass");
                   store.save();
              } catch (RecordStoreException e) {
                   e.printStackTrace();
              }

              screenManager.clearHistory();
         } else {
              HomeScreen home = new HomeScreen();
              home.show();
         }

    }

    public final void onLeftSoftKey() {
         screenManager.goBack();
         screenManager.goBack();
    }

    public final void onFireKey() {
        if(this.type == 1) {
            HomeScreen home = new HomeScreen();
            home.show();
        }
    }
}
