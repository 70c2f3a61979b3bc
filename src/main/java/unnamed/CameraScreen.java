package unnamed;

import com.dravibex.elife.ELife;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * Form that shows a live camera viewfinder and passes a captured photo to a CommentForm. The
 * camera is closed after every cancel or capture, so resume() has to open it again.
 */
public final class CameraScreen extends Form
  implements Resumable, CommandListener
{
  private Command captureCommand = new Command("Chụp", Command.OK, 0);
  private Command cancelCommand = new Command("Hủy", Command.EXIT, 0);
  private Player player;
  private VideoControl videoControl;

  public CameraScreen()
  {
    super("Camera");
    addCommand(this.captureCommand);
    addCommand(this.cancelCommand);
    setCommandListener(this);
    startCamera();
  }

  /**
   * Cancel closes the camera and returns to the game canvas. Capture takes one snapshot, builds a
   * thumbnail and opens the comment form.
   */
  public final void commandAction(Command command, Displayable displayable)
  {
    if (command == this.cancelCommand)
    {
      releasePlayer();
      ELife.elife.mainDisplay.setCurrent(GameApp.canvas);
    }
    else
    {
      // Capture does nothing while no camera is open (its start failed).
      if (command != this.captureCommand || this.videoControl == null)
        return;
      try
      {
        byte[] data = null;
        String format = null;
        // try a sized JPEG first, then PNG, then the device default
        try
        {
          // If the device rejects this size or encoding, the catch tries the next option.
          data = this.videoControl.getSnapshot("encoding=jpeg&width=480&height=360");
          format = "jpeg";
        }
        catch (MediaException jpegException)
        {
          try
          {
            data = this.videoControl.getSnapshot("encoding=png");
            format = "png";
          }
          catch (MediaException pngException)
          {
            try
            {
              // Null asks for the device's default encoding. The format is still recorded as png.
              data = this.videoControl.getSnapshot(null);
              format = "png";
            }
            catch (MediaException defaultException)
            {
              showError(defaultException);
            }
          }
        }
        // If all three snapshots failed, the error is shown and the finally block closes the
        // camera; dismissing the error opens it again.
        if (data != null)
        {
          CommentForm form = new CommentForm();
          form.setListener(this);
          form.setExtension(format);
          Image photo = Image.createImage(data, 0, data.length);
          int width = photo.getWidth();
          int height = photo.getHeight();
          // Keeps the aspect ratio. For example, a 640x480 photo gives 480*150/640 = 112 rows.
          int thumbHeight = height * 150 / width;
          Image thumbnail = Image.createImage(150, thumbHeight);
          Graphics graphics = thumbnail.getGraphics();
          // scale the photo down to 150 pixels wide, one pixel at a time
          int y = 0;
          while (y < thumbHeight)
          {
            int x = 0;
            while (x < 150)
            {
              graphics.setClip(x, y, 1, 1);
              // The 1x1 clip keeps only one pixel. The photo is shifted so that source pixel
              // (x*width/150, y*height/thumbHeight) lands at (x, y). For example, with width 640
              // and x 75, column 320 is used and the photo is drawn at -245.
              graphics.drawImage(photo, x - x * width / 150, y - y * height / thumbHeight, Graphics.TOP | Graphics.LEFT);
              x += 1;
            }
            y += 1;
          }
          // The thumbnail is copied into an immutable image, and the encoded bytes are passed
          // along with it.
          form.setImage(Image.createImage(thumbnail), data);
          form.resume();
        }
      }
      catch (SecurityException securityException)
      {
        showError(securityException);
      }
      catch (IllegalArgumentException argumentException)
      {
        showError(argumentException);
      }
      finally
      {
        // Runs on success and on failure.
        releasePlayer();
      }
    }
  }

  /**
   * Can be called when no player exists. Afterwards both the player and the control are null. The
   * player is cleared even if stop, deallocate or close throws.
   */
  private void releasePlayer()
  {
    this.videoControl = null;
    if (this.player != null)
    {
      try
      {
        this.player.stop();
        this.player.deallocate();
        this.player.close();
      }
      catch (MediaException mediaException)
      {
        mediaException.printStackTrace();
      }
      this.player = null;
    }
    System.gc();
  }

  private void startCamera()
  {
    try
    {
      // Removes the previous viewfinder item so that resume() does not add a second one.
      deleteAll();
      this.player = Manager.createPlayer("capture://image");
      this.player.realize();
      this.videoControl = ((VideoControl)this.player.getControl("VideoControl"));
      // USE_GUI_PRIMITIVE returns an Item that can be appended to a Form.
      append((Item)this.videoControl.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null));
      this.player.start();
      return;
    }
    catch (MediaException mediaException)
    {
      showError(mediaException);
      releasePlayer();
      return;
    }
    catch (IOException ioException)
    {
      showError(ioException);
      releasePlayer();
    }
    catch (SecurityException securityException)
    {
      showError(securityException);
      releasePlayer();
    }
  }

  public final void resume()
  {
    ELife.elife.mainDisplay.setCurrent(this);
    startCamera();
  }

  private void showError(Exception exception)
  {
    ErrorAlert errorAlert = new ErrorAlert("Error", exception, this);
    errorAlert.show();
  }
}
