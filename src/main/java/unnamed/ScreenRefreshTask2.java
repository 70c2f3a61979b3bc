package unnamed;

/**
 * Calls show() on the birth-date screen it was built with.
 */
final class ScreenRefreshTask2 implements Runnable
{
    private final BirthDateScreen screen;

    ScreenRefreshTask2(BirthDateScreen screen)
    {
        this.screen = screen;
    }

    public final void run()
    {
        this.screen.show();
    }
}
