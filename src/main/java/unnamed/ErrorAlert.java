package unnamed;

import com.dravibex.elife.ELife;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Modal lcdui alert shown over a form. Dismissing it runs next.resume(), which puts the form (or
 * the camera) back on the display.
 */
public final class ErrorAlert extends Alert implements CommandListener {
    private final Resumable next;

    public ErrorAlert(String title, Exception e, Resumable next) {
        this(title, e.toString(), AlertType.ERROR, next);
    }

    public ErrorAlert(String title, String message, Resumable next) {
        this(title, message, AlertType.INFO, next);
    }

    private ErrorAlert(String title, String message, AlertType type, Resumable next) {
        super(title, message, null, type);
        this.next = next;
        setTimeout(Alert.FOREVER);
        setCommandListener(this);
    }

    public final void show() {
        ELife.elife.mainDisplay.setCurrent(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        next.resume();
    }
}
