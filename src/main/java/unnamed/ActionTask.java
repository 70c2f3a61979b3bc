package unnamed;

/**
 * Wraps showing the given list screen as a Runnable.
 */
final class ActionTask implements Runnable {
    private final ListScreen screen;

    ActionTask(ListScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.show();
    }
}
