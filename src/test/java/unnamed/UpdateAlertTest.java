package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.StandIn;

/** A server version newer than the JAD's 1.0 shows the update alert; OK opens the link and exits. */
public class UpdateAlertTest extends AppHarness {

    @Test
    public void newerVersionShowsTheUpdateAlert() throws Exception {
        toMainMenu();
        StandIn.version = "1.1";
        try {
            // the start's last step again (MainCanvas.run): the first show of the start menu checks
            onEventThread(new Runnable() {
                public void run() {
                    MainCanvas.updateCheckPending = true;
                    GameApp.mainMenu.show();
                }
            });
            waitScreen(AlertScreen.class);
            waitText("Cập nhật phiên bản mới");
        } finally {
            StandIn.version = "1.0";
        }
        press(FIRE); // OK
        long end = System.currentTimeMillis() + 10000;
        while (!ExitTest.destroyed() && System.currentTimeMillis() < end) {
            sleep(100);
        }
        assertTrue("the update alert's OK did not end the MIDlet", ExitTest.destroyed());
    }
}
