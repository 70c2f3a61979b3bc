/*
 * Full-screen canvas that shows a splash image, runs a loading bar, then hands painting and key
 * handling to whichever BaseScreen was set through setScreen. The state field moves from 1 to 3 to
 * 0. The first paint, in state 1, draws the splash, switches to 3, calls GameApp.setup and
 * initManagers, and starts a loader thread. run() then raises the progress by 5 every 50 ms up to
 * 100, sets state 0 and shows the main menu. Key presses pass through KeyMapper to the current
 * screen and are followed by a synchronous full or partial repaint.
 */
package unnamed;

import com.dravibex.elife.ELife;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main canvas
 * 
 */
public final class MainCanvas extends Canvas implements Runnable
{
    /**
     * The canvas instance
     */
    public static MainCanvas instance;

    /**
     * Whether the update check has yet to run
     */
    public static boolean updateCheckPending = true;

    /**
     * Garbage collector
     */
    public static final GarbageCollector garbageCollector = GarbageCollector.getInstance();

    /**
     * Current screen
     */
    private BaseScreen currentScreen;

    /**
     * Canvas state 1: splash screen 3: loading 0: loaded
     */
    private int state;

    /**
     * The bar width equals the largest progress value, so one progress unit is one pixel of fill.
     */
    private int barWidth = 100;

    /**
     * 0..100; written by the loader thread and read by paint in state 3.
     */
    private int progress = 0;

    /**
     * intro
     */
    private Image splashImage;

    /**
     * constructor
     */
    public MainCanvas()
    {
        instance = this;
        this.setFullScreenMode(true);
        try
        {
            this.splashImage = Image.createImage("/intro.png");
        }
        catch (Exception e)
        {
        }
        // Starting in state 1 and repainting at once makes the first paint draw the splash and
        // start the loading sequence.
        this.state = 1;
        repaintAll();
    }

    public final void showNotify()
    {
        super.showNotify();
    }

    public final void keyPressed(int keyCode)
    {
        KeyMapper.processKey(keyCode, this);
        // Internal code -118 exits the application. For codes -116 and -117 the screen still
        // receives the command, but no repaint is requested.
        int internalCode = KeyMapper.toInternalCode(keyCode, this);
        if (internalCode == -118)
        {
            // The exit call does not return from this method; the code below still runs if a
            // screen is set.
            ELife.elife.exit();
        }
        if (this.currentScreen != null)
         {
            this.currentScreen.dispatchCommand();
            if (internalCode != -116 && internalCode != -117)
            {
                // A screen that reports no region gets a full-canvas repaint.
                RepaintRegion region = this.currentScreen.getRepaintRegion();
                if (region == null)
                {
                    repaintAll();
                }
                else
                {
                    repaintRegion(region.getX(), region.getY(), region.getWidth(), region.getHeight());
                }
            }
            return;
        }
    }

    public final void keyRepeated(int i)
    {
    }

    public final void keyReleased(int keyCode)
    {
        // Clears the mapped key on release.
        KeyMapper.mappedKey = 0;
        if (this.currentScreen != null)
        {
            this.currentScreen.onKeyReleased();
        }
    }

    /**
     * Assign screen
     *
     * @param screen
     */
    public final void setScreen(BaseScreen screen)
    {
        this.currentScreen = screen;

    }

    public final void run()
    {
        int filled = 0;
        // The loop runs only while state is 3. After 21 passes (0, 5, … 100) it sets state 0 and
        // stops, which takes about one second of 50 ms sleeps.
        while (this.state == 3)
        {
            this.progress = filled;
            this.repaintAll();
            if (filled == 100)
            {
                this.state = 0;
                KeyMapper.mappedKey = 0;
                GameApp.mainMenu.show();
            }
            filled += 5;

            try
            {
                Thread.sleep(50L);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();

            }
        }
    }

    public final void repaintAll()
    {
        repaintRegion(0, 0, getWidth(), getHeight());
    }

    public final void repaintRegion(final int x, final int y, final int width, final int height)
    {
        repaint(x, y, width, height);
        // serviceRepaints waits until the pending paint has finished, so each repaint request here
        // is synchronous.
        serviceRepaints();
    }
    private Thread loaderThread;

    protected final void paint(final Graphics g)
    {
        // The Graphics is kept in GameApp so screens can draw with it outside this call.
        GameApp.graphics = g;
        switch (this.state)
        {
            case 1:
                g.setColor(0x0619);
                g.fillRect(0, 0, this.getWidth(), this.getHeight());
                g.drawImage(this.splashImage, (this.getWidth() - this.splashImage.getWidth()) >> 1, (this.getHeight() / 3), Graphics.TOP | Graphics.LEFT);
                // State 3 is set before setup and the nested repaint, so every later paint draws
                // the progress bar instead of the splash.
                this.state = 3;
                GameApp.setup(this);
                this.repaintAll();
                GameApp.initManagers();
                this.loaderThread = new Thread(this);
                this.loaderThread.start();
                break;

            case 3:
                g.setColor(0xffffff);
                // The bar outline is centered, 15 px tall, at 9/10 of the screen height; the fill
                // below is progress pixels wide.
                g.drawRect((GameApp.screenWidth - this.barWidth) >> 1, (GameApp.screenHeight * 9) / 10, this.barWidth, 15);
                g.setColor(0xaeef);
                g.fillRect(((GameApp.screenWidth - this.barWidth) >> 1), (GameApp.screenHeight * 9) / 10, this.progress, 15);
                break;

            default:
                break;
        }

        // The splash image is released after the first paint, so it is drawn only once.
        if (this.splashImage != null)
        {
            this.splashImage = null;
        }

        // The current screen is painted on top of whatever the state drew, in every state.
        if (this.currentScreen != null)
        {
            this.currentScreen.paint(GameApp.graphics);
        }
    }
}
