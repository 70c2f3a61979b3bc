package unnamed;

final class ErrorDismissListener2
  implements ResponseListener
{
  ErrorDismissListener2(CommentPage page)
  {
  }

  /**
   * Pops two screens on any response. The page argument is not kept.
   */
  public final void onResponse(Event event)
  {
    GameApp.screenManager.goBack();
    GameApp.screenManager.goBack();
  }
}
