/*
 * Checks that answering "Thoát" on the exit question destroys the MIDlet. It reads MIDlet's
 * private destroyed flag by reflection before the key press, then polls it for up to ten seconds
 * afterwards.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import com.dravibex.elife.ELife;

/** "Thoát" on the exit question ends the MIDlet (its own class: the app is gone afterwards). */
public class ExitTest extends AppHarness {

    /**
     * Reads the field named destroyed, declared on the emulator's MIDlet class, from the running
     * ELife instance.
     */
    static boolean destroyed() throws Exception {
        Field f = MIDlet.class.getDeclaredField("destroyed");
        f.setAccessible(true);
        return f.getBoolean(ELife.elife);
    }

    @Test
    public void confirmedExitEndsTheMidlet() throws Exception {
        toMainMenu();
        press(SOFT_RIGHT);
        waitScreen(ConfirmScreen.class);
        // False before the answer, so a later true can only come from the confirmation.
        assertFalse(destroyed());
        press(SOFT_RIGHT); // "Thoát"
        long end = System.currentTimeMillis() + 10000;
        while (!destroyed() && System.currentTimeMillis() < end) {
            sleep(100);
        }
        assertTrue("notifyDestroyed did not run", destroyed());
    }
}
