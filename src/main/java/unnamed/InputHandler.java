package unnamed;

final class InputHandler
        implements ResponseListener {
    private final AlertScreen dialog;
    private final ServiceScreen screen;

    InputHandler(ServiceScreen scr, AlertScreen dlg) {
        screen = scr;
        dialog = dlg;
    }

    public final void onResponse(Event result) {
        // Search text has diacritics stripped, is lowercased and is trimmed before the search
        // runs.
        String text = ProfileMenu.stripDiacritics(dialog.getInputText());
        ServiceScreen.performSearch(screen, text.toLowerCase().trim());
    }
}
