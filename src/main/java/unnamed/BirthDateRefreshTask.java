/*
 * Runnable installed as the birth-date screen's callback; each run simply calls show() on that
 * screen.
 */
package unnamed;

final class BirthDateRefreshTask implements Runnable
{
    private final BirthDateScreen screen;

    BirthDateRefreshTask(BirthDateScreen screen)
    {
        this.screen = screen;
    }

    public final void run()
    {
        this.screen.show();
    }
}
