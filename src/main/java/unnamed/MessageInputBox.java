package unnamed;

import com.dravibex.elife.ELife;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Text box for composing a message that is sent through the owner's client.
 */
final class MessageInputBox extends TextBox implements CommandListener {
   private Command okCommand;
   private Command cancelCommand;
   private BaseScreen returnScreen;
   private final WallScreen owner;

   public MessageInputBox(WallScreen wallScreen, BaseScreen returnScreen, String title, String text, int maxLen, int mode) {
      // Maximum length is 250 characters, and TextField.ANY allows any text.
      super(title, text, 250, TextField.ANY);
      this.owner = wallScreen;
      this.returnScreen = returnScreen;
      this.okCommand = new Command("Xong", Command.OK, 1);
      this.cancelCommand = new Command("Hủy", Command.CANCEL, 1);
      this.addCommand(this.cancelCommand);
      this.addCommand(this.okCommand);
      this.setCommandListener(this);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command == this.cancelCommand) {
         // Cancel deletes the character before the caret, or leaves an empty box.
         if (this.getCaretPosition() > 0) {
            this.delete(this.getCaretPosition() - 1, 1);
            return;
         }

         ELife.elife.mainDisplay.setCurrent(ELife.elife.canvas);
      } else {
         if (command == this.okCommand) {
            // The text is normalised, encoded and trimmed. An empty result returns to the canvas
            // without sending.
            final String message = ProfileMenu.stripTags(ProfileMenu.stripDiacritics(WallScreen.getTextDialog(this.owner).getString())).trim();
            if (message.equals("")) {
               ELife.elife.mainDisplay.setCurrent(ELife.elife.canvas);
               return;
            }

            // The request runs on a thread of its own, so the command handler returns at once.
            new Thread(new Runnable() {
               public void run() {
                  String messageResult = null;
                  // The canvas is restored before the network call, so it is showing whatever the
                  // outcome.
                  ELife.elife.mainDisplay.setCurrent(ELife.elife.canvas);

                  try {
                     messageResult = WallScreen.getClient(owner).writeOnFriendWall("DEPtGMrGJlDKZNHR35JDaA==", WallScreen.getAccountId(owner), WallScreen.getOwnerId(owner), message);
                  } catch (Exception ex) {
                     ex.printStackTrace();
                  }

                  WallScreen.clearTextDialog(owner, null);
                  // Success is a reply of "0:<value>" where value is not "-1"; a request that failed
                  // leaves no reply, and shows the alert. The owner's paging is reset and its loader
                  // restarted so the list reloads from the start.
                  String[] result = ProfileMenu.split(messageResult == null ? "" : messageResult, ":");
                  if (result[0].equals("0") && !result[1].equals("-1")) {
                     WallScreen.clearPostList(owner, null);
                     WallScreen.resetPageOffset(owner, 0);
                     WallScreen.resetRowOffset(owner, 0);
                     WallScreen.resetScrollY(owner, 0);
                     WallScreen.resetVisibleRows(owner, 7);
                     WallScreen.resetCapacity(owner, 30);
                     WallScreen.getLoader(owner).setCancelled(false);
                     WallScreen.getLoader(owner).setCancelled(false);
                     WallScreen.restartLoader(owner);
                  } else {
                     AlertScreen alert = new AlertScreen("Thông báo", "Chưa thực hiện được", (byte)1);
                     GameApp.screenManager.pushScreen(returnScreen, alert);
                  }
               }
            }).start();
         }
      }

   }
}
