/*
 * Text box for writing a comment on a CommentPage. Cancel deletes the character before the caret,
 * and returns to the canvas only when the caret is at the start. Done cleans the text and, if
 * anything is left, sends it on a new thread. It then either reloads the page at its last comment
 * page or shows an alert.
 */
package unnamed;

import com.dravibex.elife.ELife;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

final class CommentTextBox extends TextBox implements CommandListener {

	private Command doneCommand;
	private Command cancelCommand;
	private BaseScreen listener;
	private final CommentPage owner;

	public CommentTextBox(CommentPage owner, BaseScreen listener, String label, String text, int maxSize, int constraints) {
		super(label, text, 250, TextField.ANY);
		this.owner = owner;
		this.listener = listener;

		this.doneCommand = new Command("Xong", Command.OK, 1);
		this.cancelCommand = new Command("Hủy", Command.CANCEL, 1);

		addCommand(cancelCommand);
		addCommand(doneCommand);

		setCommandListener(this);
	}

	public final void commandAction(Command cmd, Displayable s) {
		if (cmd == cancelCommand) {
			if (this.getCaretPosition() > 0) {
				this.delete(this.getCaretPosition() - 1, 1);
			} else {
				ELife.elife.mainDisplay.setCurrent(ELife.elife.canvas);
			}
		} else if (cmd == doneCommand) {
			// Diacritics are stripped and tags removed before trimming, so text made only of tags
			// or spaces counts as empty and just returns to the canvas.
			String value = ProfileMenu.stripDiacritics(CommentPage.getInputDialog(owner).getString());
			value = ProfileMenu.stripTags(value).trim();
			if (value.equals("")) {
				ELife.elife.mainDisplay.setCurrent(ELife.elife.canvas);
			} else {
				// The canvas is shown again before the request, which runs on a thread of its own so
				// that the command handler returns at once.
				final String message = value;
				new Thread(new Runnable() {
					public void run() {
						BlogSoapClient client = new BlogSoapClient(GameApp.serverHost + ":8986/mobileactivity.asmx");
						String response = null;
						ELife.elife.mainDisplay.setCurrent(ELife.elife.canvas);
						try {

							String licenseKey = "DECrBPqLUmKIOOUS43ZYuW==";
							// The page's log id, user id, author id, the message, user name,
							// author and log type go to the service; any exception leaves response
							// null.
							response = client.addComment(licenseKey, CommentPage.getLogId(owner), CommentPage.getUserId(owner), CommentPage.getAuthorId(owner), message, CommentPage.getUserName(owner), CommentPage.getAuthor(owner), CommentPage.getLogType(owner), "");

						} catch (Exception ex) {
							ex.printStackTrace();
						}

						// The page's input dialog reference is cleared whether or not the request
						// succeeded.
						CommentPage.clearInputDialog(owner, null);

						String sTokens[] = ProfileMenu.split(response == null ? "" : response, ":");
						// The reply has the form "status:id". Success needs status "0" and an id other
						// than "-1"; a request that failed leaves no reply, and shows the alert.
						if (sTokens[0].equals("0") && !sTokens[1].equals("-1")) {
							// On success the cached comments are dropped, the total grows by one
							// and the page index moves to the last page, e.g. index 2 when
							// pageCountOf returns 3. The image loader is un-cancelled so the
							// restarted load can fetch images again.
							CommentPage.clearCommentList(owner, null);
							CommentPage.incrementCommentTotal(owner);
							CommentPage.setPageIndex(owner, CommentPage.pageCountOf(owner) - 1);
							CommentPage.getImageLoader(owner).setCancelled(false);
							CommentPage.restartLoad(owner);

						} else {
							AlertScreen alert = new AlertScreen("Thông báo", "Chưa thực hiện được", (byte) 1);
							GameApp.screenManager.pushScreen(listener, alert);
							return;
						}
					}
				}).start();
			}

		}
	}
}
