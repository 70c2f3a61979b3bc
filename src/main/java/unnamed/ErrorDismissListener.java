/*
 * Any response steps the screen manager back twice; the constructor ignores its page.
 */
package unnamed;

final class ErrorDismissListener
  implements ResponseListener
{
  ErrorDismissListener(CommentPage page)
  {
  }

  public final void onResponse(Event event)
  {
    GameApp.screenManager.goBack();
    GameApp.screenManager.goBack();
  }
}
