package unnamed;

import com.dravibex.elife.ELife;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Status entry box for a feed. Done posts the status and reloads the feed on success.
 */
final class TextInputBox extends TextBox
  implements CommandListener
{
  private Command doneCommand;
  private Command cancelCommand;
  private BaseScreen parentScreen;
  private final FeedScreen feedScreen;

  public TextInputBox(FeedScreen feed, BaseScreen parent, String title, String text, int maxSize, int constraints)
  {
    // maxSize and constraints are not used. The limit is always 250 characters and the constraint
    // is ANY.
    super(title, text, 250, TextField.ANY);
    this.feedScreen = feed;
    this.parentScreen = parent;
    this.doneCommand = new Command("Xong", Command.OK, 1);
    this.cancelCommand = new Command("Hủy", Command.CANCEL, 1);
    addCommand(this.cancelCommand);
    addCommand(this.doneCommand);
    setCommandListener(this);
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    if (command == this.cancelCommand)
    {
      // Cancel works as backspace. It closes the box only when the caret is at the start.
      if (getCaretPosition() > 0)
        delete(getCaretPosition() - 1, 1);
      else
        ELife.elife.mainDisplay.setCurrent(ELife.elife.canvas);
    }
    else if (command == this.doneCommand)
    {
      // The status has its diacritics and tags stripped and is trimmed. A blank result sends
      // nothing.
      String stripped = ProfileMenu.stripDiacritics(FeedScreen.getStatusBox(this.feedScreen).getString());
      final String status = ProfileMenu.stripTags(stripped).trim();
      if (status.equals(""))
      {
        ELife.elife.mainDisplay.setCurrent(ELife.elife.canvas);
      }
      else
      {
        // The request runs on its own thread, so the command handler returns at once.
        new Thread(new Runnable()
        {
          public void run()
          {
            String response = null;
            // The canvas is shown before the request, so the request runs while the canvas is visible.
            ELife.elife.mainDisplay.setCurrent(ELife.elife.canvas);
            try
            {
              response = FeedScreen.getService(feedScreen).postStatus("DEPtGMrGJlDKZNHR35JDaA==", FeedScreen.getUserId(feedScreen), status);
            }
            catch (Exception exception)
            {
              exception.printStackTrace();
            }
            // The status box is cleared whether the request succeeded or not.
            FeedScreen.clearStatusBox(feedScreen, null);
            // The response has the form "status:value". Success needs status "0" and a value other
            // than "-1"; a request that failed leaves no response, and shows the alert.
            String[] parts = ProfileMenu.split(response == null ? "" : response, ":");
            if ((parts[0].equals("0")) && (!parts[1].equals("-1")))
            {
              // Resets the feed to its first page (7 visible rows, capacity 30) and loads it again.
              FeedScreen.clearPostList(feedScreen, null);
              FeedScreen.resetPageOffset(feedScreen, 0);
              FeedScreen.resetRowOffset(feedScreen, 0);
              FeedScreen.resetVisibleRows(feedScreen, 7);
              FeedScreen.resetScrollY(feedScreen, 0);
              FeedScreen.resetCapacity(feedScreen, 30);
              FeedScreen.getLoader(feedScreen).setCancelled(false);
              FeedScreen.restartLoading(feedScreen);
            }
            else
            {
              // Any other response shows an alert over the parent screen.
              AlertScreen alertScreen = new AlertScreen("goMobile", "Chưa thực hiện được", (byte)1);
              GameApp.screenManager.pushScreen(parentScreen, alertScreen);
            }
          }
        }).start();
      }
    }
  }
}
