/*
 * Keeps app-wide static state that the screens share: the canvas and its size, the screen stack
 * and main menu, two small system fonts, an entity decoder and the server addresses. setup must
 * run first with the canvas, because it fills in the size, the wide-screen flag and the platform
 * name. initManagers then creates the main menu and the screen stack.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameApp {

    public static Graphics graphics;
    public static MainCanvas canvas;
    public static ScreenStack screenManager;

    public static int screenWidth;
    public static int screenHeight;
    public static byte wideScreenFlag = 0;

    protected static int offsetX;
    protected static int offsetY;

    public static String platform;
    protected static MainMenuScreen mainMenu;
    public SelectionPopup popup = null;

    /**
     * Resets the clip to the full size recorded by setup. Nothing in this class assigns graphics,
     * so it must be set before this is called.
     */
    public static void applyClip() {
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    public static void setup(MainCanvas canvas) {
        GameApp.screenWidth = canvas.getWidth();
        GameApp.screenHeight = canvas.getHeight();
        GameApp.canvas = canvas;
        // screenWidth and screenHeight were just read from the same canvas, so both offsets come
        // out as 0, for example (240 - 240) >> 1.
        GameApp.offsetX = (canvas.getWidth() - screenWidth) >> 1;
        GameApp.offsetY = (canvas.getHeight() - screenHeight) >> 1;
        // Only a width of exactly 320 sets the flag, and every other width resets it to 0.
        if (screenWidth == 320) {
            wideScreenFlag = 1;
        } else {
            wideScreenFlag = 0;
        }

        try {
            String platformProp = System.getProperty("microedition.platform");
            String[] platformParts = ProfileMenu.split(platformProp, "-");
            platform = platformParts[0];
        } catch (Exception e) {
            platform = "";
            e.printStackTrace();
        }
    }

    public static void initManagers() {
        GameApp.mainMenu = new MainMenuScreen();
        GameApp.screenManager = new ScreenStack();
    }

    public static EntityDecoder entityDecoder = new EntityDecoder();

    public static final Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public static String serverUrl = "http://app.example:8282";
    public static String serverHost = "http://app.example";

}
