/*
 * Runnable that shows again the menu screen it was built with, each time it runs.
 */
package unnamed;

final class ScreenRefreshTask implements Runnable {

    private final MainMenuScreen screen;

    ScreenRefreshTask(MainMenuScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.show();
    }
}
