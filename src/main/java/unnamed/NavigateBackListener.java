/*
 * Response listener that calls screenManager.goBack twice, popping two screens whenever a dialog
 * responds.
 */
package unnamed;

final class NavigateBackListener implements ResponseListener {
    NavigateBackListener(ProfileScreen outer) {}
    public final void onResponse(Event source) {
        GameApp.screenManager.goBack();
        GameApp.screenManager.goBack();
    }
}
