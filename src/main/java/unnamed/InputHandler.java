/*
 * Starts a category search from the text typed into an AlertScreen: when the dialog responds, its
 * input goes through ProfileMenu.stripDiacritics, is lowercased and trimmed, and is handed to the
 * CategoryListScreen.
 */
package unnamed;

final class InputHandler
        implements ResponseListener {
    private final AlertScreen dialog;
    private final CategoryListScreen screen;

    InputHandler(CategoryListScreen scr, AlertScreen dlg) {
        screen = scr;
        dialog = dlg;
    }

    public final void onResponse(Event result) {
        String text = ProfileMenu.stripDiacritics(dialog.getInputText());
        CategoryListScreen.startSearch(screen, text.toLowerCase().trim());
    }
}
