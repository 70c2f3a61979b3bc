/*
 * On any response, ignores the event and pops two screens from the manager.
 */
package unnamed;

final class NavigationListener implements ResponseListener {
  NavigationListener(FriendListScreen screen) {
  }

  public final void onResponse(Event event) {
    GameApp.screenManager.goBack();
    GameApp.screenManager.goBack();
  }
}
