/*
 * Tracks navigation with two stacks. The inherited Stack holds screens to return to: pushScreen
 * pushes them and goBack pops them. historyCodes records which root menu replaceScreen replaced,
 * so restorePrevious can rebuild it once the screen stack is empty. Every method that changes a
 * stack wakes MainCanvas.garbageCollector, except pushScreen.
 */
package unnamed;

import java.util.Stack;

public final class ScreenStack extends Stack {
    private Stack historyCodes = null;
    /**
     * The screen most recently pushed by pushScreen; goBack and popScreen leave it unchanged.
     */
    private BaseScreen currentScreen;

    public ScreenStack() {
        this.historyCodes = new Stack();
    }

    public final void pushScreen(BaseScreen screen, BaseScreen next) {
        this.currentScreen = screen;
        // The caller's screen goes on the stack rather than next, so goBack later returns to it.
        this.push(screen);
        next.show();
    }

    public final synchronized void replaceScreen(BaseScreen old, BaseScreen next) {
        if (old instanceof MainMenuScreen) {
            // The codes 0 to 3 must match the cases in restorePrevious. Only a MainMenuScreen gets
            // onHide, and other screen types record no code.
            this.historyCodes.push(Integer.valueOf("0"));
            old.onHide();
        } else if (old instanceof BioClockMenuScreen) {
            this.historyCodes.push(Integer.valueOf("1"));
        } else if (old instanceof GenreScreen) {
            this.historyCodes.push(Integer.valueOf("2"));
        } else if (old instanceof EntertainmentScreen) {
            this.historyCodes.push(Integer.valueOf("3"));
        }
        next.show();
        synchronized (MainCanvas.garbageCollector) {
            MainCanvas.garbageCollector.wakeCollector();
        }
    }

    public final void popScreen(boolean animated) {
        if (!this.empty()) {
            // Unlike goBack, the popped screen is not shown again.
            this.pop();
            MainCanvas.garbageCollector.wakeCollector();
        } else {
            this.restorePrevious();
            MainCanvas.garbageCollector.wakeCollector();
        }
    }

    public final void goBack() {
        if (!this.empty()) {
            // Reshows the screen saved by the matching pushScreen. With an empty stack the newest
            // recorded root is rebuilt instead, and with no codes either nothing is shown.
            BaseScreen screen = (BaseScreen) this.pop();
            screen.show();
            MainCanvas.garbageCollector.wakeCollector();
        } else {
            this.restorePrevious();
            MainCanvas.garbageCollector.wakeCollector();
        }
    }

    // Recreates the root screen whose code was recorded by replaceScreen
    private void restorePrevious() {
        if (!this.historyCodes.empty()) {
            switch (((Integer) this.historyCodes.pop()).intValue()) {
                case 1: {
                    new BioClockMenuScreen().show();
                    break;
                }
                case 2: {
                    new GenreScreen().show();
                    break;
                }
                case 3: {
                    new EntertainmentScreen().show();
                    break;
                }
                case 0: {
                    new MainMenuScreen().show();
                    break;
                }
            }
            MainCanvas.garbageCollector.wakeCollector();
        }
    }

    public final BaseScreen getCurrent() {
        return this.currentScreen;
    }

    /**
     * Each goBack pops a screen while any remain and only then uses a code. The loop first empties
     * the screen stack, then rebuilds and shows each recorded root in turn until no codes are
     * left.
     */
    public final void clearHistory() {
        while (!this.historyCodes.empty()) {
            this.goBack();
        }
    }
}
