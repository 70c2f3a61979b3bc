package unnamed;

import java.util.Stack;

/**
 * Holds pushed screens, plus a separate stack of codes for the root screens that replaceScreen
 * left. goBack rebuilds them from these codes when no screens remain.
 */
public final class ScreenStack extends Stack {
    private Stack historyCodes = null;
    private Screen currentScreen;

    public ScreenStack() {
        this.historyCodes = new Stack();
    }

    /**
     * The caller's screen is pushed and remembered as current. The next screen is shown but not
     * pushed.
     */
    public final void pushScreen(Screen screen, Screen next) {
        this.currentScreen = screen;
        this.push(screen);
        next.show();
    }

    public final synchronized void replaceScreen(Screen old, Screen next) {
        if (old instanceof LoadingScreen) {
            // The codes 0 to 3 must match the cases in restorePrevious. Only a LoadingScreen gets
            // onHide, and other screen types record no code.
            this.historyCodes.push(Integer.valueOf("0"));
            old.onHide();
        } else if (old instanceof ChooserScreen) {
            this.historyCodes.push(Integer.valueOf("1"));
        } else if (old instanceof ListScreen) {
            this.historyCodes.push(Integer.valueOf("2"));
        } else if (old instanceof MainMenuScreen) {
            this.historyCodes.push(Integer.valueOf("3"));
        }
        next.show();
        synchronized (Dispatcher.screenManager) {
            Dispatcher.screenManager.getCurrent();
        }
    }

    public final void popScreen(boolean animated) {
        if (!this.empty()) {
            // Discards the top screen without showing it.
            this.pop();
            Dispatcher.screenManager.getCurrent();
        } else {
            this.restorePrevious();
            Dispatcher.screenManager.getCurrent();
        }
    }

    public final void goBack() {
        if (!this.empty()) {
            Screen screen;
            (screen = (Screen) this.pop()).show();
            Dispatcher.screenManager.getCurrent();
        } else {
            this.restorePrevious();
            Dispatcher.screenManager.getCurrent();
        }
    }

    // Recreates the root screen whose code was recorded by replaceScreen
    private void restorePrevious() {
        if (!this.historyCodes.empty()) {
            switch (((Integer) this.historyCodes.pop()).intValue()) {
                case 1: {
                    new ChooserScreen().show();
                    break;
                }
                case 2: {
                    new ListScreen().show();
                    break;
                }
                case 3: {
                    new MainMenuScreen().show();
                    break;
                }
                case 0: {
                    new LoadingScreen().show();
                    break;
                }
            }
            Dispatcher.screenManager.getCurrent();
        }
    }

    public final Screen getCurrent() {
        return this.currentScreen;
    }

    /**
     * goBack pops screens first, so this loop unwinds every pushed screen and then every recorded
     * code.
     */
    public final void clearHistory() {
        while (!this.historyCodes.empty()) {
            this.goBack();
        }
    }
}
