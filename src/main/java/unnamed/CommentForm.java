/*
 * Collects a caption for a captured photo and starts its upload. The caller supplies the image and
 * its bytes with setImage, the format with setExtension and the CameraScreen with setListener.
 * Cancel hands control back through that listener's resume. Post runs a PhotoUploadTask on a new
 * thread, and that task reads the bytes, caption, extension, account id and listener through the
 * static accessors at the end of this class.
 */
package unnamed;

import com.dravibex.elife.ELife;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public final class CommentForm extends Form
        implements Resumable, CommandListener {
    private CameraScreen listener;
    private byte[] imageBytes;
    /**
     * Taken from the logged-in account when the form is built; it stays 0 if no account is present
     * at that moment.
     */
    private long accountId;
    private String extension;
    private Command postCommand;
    private Command cancelCommand;
    private TextField commentField;

    public CommentForm() {
        super("Ảnh");
        postCommand = new Command("Đăng", Command.OK, 0);
        cancelCommand = new Command("Hủy", Command.CANCEL, 0);
        // The caption field holds at most 255 characters of any kind.
        commentField = new TextField("Viết lời bình", "", 0xff, TextField.ANY);
        if (LoginForm.getAccount() != null) {
            accountId = LoginForm.getAccount().getAccountId();
        }
        addCommand(postCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    public final void setImage(Image image, byte[] data) {
        imageBytes = data;
        // Removing all items first keeps a reused form from showing an earlier image and a second
        // copy of the caption field.
        deleteAll();
        append(image);
        append(commentField);
    }

    public final void setListener(CameraScreen listener) {
        this.listener = listener;
    }

    public final void setExtension(String format) {
        extension = format;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == cancelCommand) {
            // setListener must have been called before Cancel is pressed, because the listener is
            // used here without a null check.
            listener.resume();
        } else if (command == postCommand) {
            // The upload runs on its own thread, so this command callback returns at once.
            new Thread(new PhotoUploadTask(this)).start();
        }
    }

    public final void resume() {
        ELife.elife.mainDisplay.setCurrent(this);
    }

    static TextField getCommentField(CommentForm form) {
        return form.commentField;
    }

    static byte[] getImageBytes(CommentForm form) {
        return form.imageBytes;
    }

    static String getExtension(CommentForm form) {
        return form.extension;
    }

    static long getAccountId(CommentForm form) {
        return form.accountId;
    }

    static CameraScreen getListener(CommentForm form) {
        return form.listener;
    }

    static void showError(CommentForm form, Exception ex) {
        ErrorAlert errorAlert = new ErrorAlert("Error", ex, form);
        errorAlert.show();
    }
}
