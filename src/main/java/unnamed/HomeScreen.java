package unnamed;

import com.dravibex.elife.ELife;

/**
 * Where the confirmed exit leads: showing it ends the MIDlet.
 */
public final class HomeScreen extends BaseScreen {

    public final void show() {
        ELife.elife.exit();
    }
}
