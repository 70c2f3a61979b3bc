package unnamed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

import com.dravibex.elife.ELife;

import standin.StandIn;

/**
 * Runs the real MIDlet under MicroEmulator's headless launcher in this JVM (one app per test
 * class: surefire forks a JVM per class), with the stand-in server as the HTTP proxy, and drives it
 * with key presses on MainCanvas as a user would.
 */
public abstract class AppHarness {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
            SOFT_RIGHT = -7, CLEAR = -8;
    protected static StandIn server;

    @BeforeClass
    public static void startApp() throws Exception {
        if (server != null) {
            return;
        }
        server = StandIn.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240",
                "320", "--rms", "memory", "--propertiesjad", "ELife.jad", "com.dravibex.elife.ELife"});
        waitScreen(MainMenuScreen.class);
    }

    /** The screen MainCanvas shows now. */
    public static BaseScreen screen() {
        try {
            Field f = MainCanvas.class.getDeclaredField("currentScreen");
            f.setAccessible(true);
            return (BaseScreen) f.get(MainCanvas.instance);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The lcdui Displayable on the display (the canvas, or a TextBox, Form or Alert). */
    public static Displayable displayed() {
        return ELife.elife.mainDisplay.getCurrent();
    }

    /** Runs r on the event thread and waits until it has run. */
    public static void onEventThread(final Runnable r) {
        final Object lock = new Object();
        final boolean[] done = new boolean[1];
        final Throwable[] failure = new Throwable[1];
        Display.getDisplay(ELife.elife).callSerially(new Runnable() {
            public void run() {
                try {
                    r.run();
                } catch (Throwable t) {
                    failure[0] = t;
                } finally {
                    synchronized (lock) {
                        done[0] = true;
                        lock.notifyAll();
                    }
                }
            }
        });
        synchronized (lock) {
            long end = System.currentTimeMillis() + 20000;
            while (!done[0] && System.currentTimeMillis() < end) {
                try {
                    lock.wait(100);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        assertTrue("event thread stuck", done[0]);
        if (failure[0] != null) {
            throw new RuntimeException(failure[0]);
        }
    }

    /** One key press and release on the canvas. */
    public static void press(final int key) {
        onEventThread(new Runnable() {
            public void run() {
                MainCanvas.instance.keyPressed(key);
                MainCanvas.instance.keyReleased(key);
            }
        });
    }

    public static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            press(key);
        }
    }

    /** Types digits or letters the way the keypad sends them (their character codes). */
    public static void type(String s) {
        for (int i = 0; i < s.length(); i++) {
            press(s.charAt(i));
        }
    }

    private static final String[] KEYPAD = {" 0", ".?!1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};

    /**
     * Types text into the focused multi-tap field (MultiTapTextField, a 240-wide screen): each letter
     * is its key pressed as often as its place on the key, with a pause between letters.
     */
    public static void typeText(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            for (int k = 0; k < KEYPAD.length; k++) {
                int at = KEYPAD[k].indexOf(c);
                if (at >= 0) {
                    press('0' + k, at + 1);
                    sleep(900);
                    break;
                }
            }
        }
    }

    /** Back to a fresh main menu, as "Trở lại menu" does. */
    public static void toMainMenu() {
        onEventThread(new Runnable() {
            public void run() {
                ELife.elife.mainDisplay.setCurrent(MainCanvas.instance);
                GameApp.screenManager.clearHistory();
                if (!(screen() instanceof MainMenuScreen)) {
                    new MainMenuScreen().show();
                }
            }
        });
        waitScreen(MainMenuScreen.class);
    }

    /** Main menu > Giải trí > item 0 (MBook) or 1 (Đồng hồ sinh học). */
    public static void openEntertainment(int item) {
        toMainMenu();
        press(RIGHT);
        press(FIRE);
        waitScreen(EntertainmentScreen.class);
        press(RIGHT, item);
        press(FIRE);
    }

    /** Stores a login the way the login form does, so that myGo logs in by itself. */
    public static void remember(String user, String pass) throws Exception {
        PreferenceStore store = new PreferenceStore("DEFAULT_ACCOUNT");
        store.put("user", user);
        store.put("pass", pass);
        store.save();
    }

    /** Presses the key with the server out of reach (the proxy on a closed port); waits for the text. */
    public static String pressWithoutServer(int key, String needle) throws Exception {
        String port = System.getProperty("http.proxyPort");
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        try {
            press(key);
            return waitText(needle);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Every string the current screen draws, in order, one per line. */
    public static String text() {
        final StringBuffer sb = new StringBuffer();
        onEventThread(new Runnable() {
            public void run() {
                J2SEMutableImage img = new J2SEMutableImage(MainCanvas.instance.getWidth(), MainCanvas.instance.getHeight());
                shot = (BufferedImage) img.getImage();
                Graphics2D g2 = shot.createGraphics();
                g2.setClip(0, 0, img.getWidth(), img.getHeight());
                Graphics g = new J2SEDisplayGraphics(g2, img) {
                    public void drawString(String s, int x, int y, int anchor) {
                        sb.append(s).append('\n');
                        super.drawString(s, x, y, anchor);
                    }

                    public void drawSubstring(String s, int off, int len, int x, int y, int anchor) {
                        sb.append(s.substring(off, off + len)).append('\n');
                        super.drawSubstring(s, off, len, x, y, anchor);
                    }

                    public void drawChars(char[] c, int off, int len, int x, int y, int anchor) {
                        sb.append(c, off, len).append('\n');
                        super.drawChars(c, off, len, x, y, anchor);
                    }
                };
                MainCanvas.instance.paint(g);
            }
        });
        return sb.toString();
    }

    private static BufferedImage shot;

    /** Saves what the screen showed at the last text() as target/shots/NAME.png. */
    public static void saveShot(String name) throws Exception {
        text();
        new java.io.File("target/shots").mkdirs();
        javax.imageio.ImageIO.write(shot, "png", new java.io.File("target/shots/" + name + ".png"));
    }

    /** Waits until the current screen draws the given text. */
    public static String waitText(String needle) {
        long end = System.currentTimeMillis() + 15000;
        String t = "";
        while (System.currentTimeMillis() < end) {
            t = text();
            if (t.indexOf(needle) >= 0) {
                return t;
            }
            sleep(100);
        }
        fail("screen " + screen() + " never showed \"" + needle + "\"; it shows:\n" + t);
        return t;
    }

    /** How many threads run the screen's loader now. */
    public static int loaders(Class screen) {
        int n = 0;
        for (StackTraceElement[] st : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : st) {
                n += e.getClassName().equals(screen.getName()) && e.getMethodName().equals("run") ? 1 : 0;
            }
        }
        return n;
    }

    /** Waits until MainCanvas shows a screen of the given class. */
    public static BaseScreen waitScreen(Class c) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            BaseScreen s = MainCanvas.instance == null ? null : screen();
            if (c.isInstance(s) && displayed() == MainCanvas.instance) {
                return s;
            }
            sleep(100);
        }
        fail("expected " + c.getName() + " but the app shows " + (MainCanvas.instance == null ? null : screen())
                + " / " + displayed());
        return null;
    }

    /** Waits until the display shows an lcdui Displayable of the given class. */
    public static Displayable waitDisplayed(Class c) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            if (c.isInstance(displayed())) {
                return displayed();
            }
            sleep(100);
        }
        fail("expected " + c.getName() + " on the display, found " + displayed());
        return null;
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
