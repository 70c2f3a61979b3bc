/*
 * Runnable that, when run, shows the GenreScreen it was given.
 */
package unnamed;

final class ActionTask implements Runnable {
    private final GenreScreen screen;

    ActionTask(GenreScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.show();
    }
}
