package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The app starts, checks its version against the server and ends on the main menu. */
public class StartTest extends AppHarness {

    @Test
    public void startsOnTheThreeTabMainMenu() {
        assertTrue(screen() instanceof MainMenuScreen);
        String t = waitText("myGo");
        assertTrue(t, t.indexOf("Giải trí") >= 0 && t.indexOf("Giáo dục") >= 0);
        sleep(1500);
        // the version answer is 1.0, as the JAD's: no alert, the menu stays
        assertTrue(screen() instanceof MainMenuScreen);
        assertEquals(1, server.requests("/Version/version1.xml"));
    }
}
