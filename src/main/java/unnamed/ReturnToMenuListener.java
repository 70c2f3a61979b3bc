/*
 * On any response, pops two screens off the stack; the screen passed in is not stored.
 */
package unnamed;

final class ReturnToMenuListener implements ResponseListener {
    ReturnToMenuListener(CommentListScreen screen) {
    }

    public final void onResponse(Event event) {
        GameApp.screenManager.goBack();
        GameApp.screenManager.goBack();
    }
}
