/*
 * Response listener that ignores the response and calls goBack twice on the screen manager.
 */
package unnamed;

final class ReturnCommandListener implements ResponseListener
{
    ReturnCommandListener(BlogContentScreen screen)
    {
    }

    public final void onResponse(Event result)
    {
        GameApp.screenManager.goBack();
        GameApp.screenManager.goBack();
    }
}
