package unnamed;

/**
 * The text of one free item (jokes, Sống khỏe), shown by AboutPage under the list's title with the
 * category name in bold.
 */
public final class BookDetailScreen extends BaseScreen {
    private AboutPage page;

    public BookDetailScreen(int itemId, String categoryName, String listTitle, int type) {
        this.page = new AboutPage(listTitle, GameApp.entityDecoder.decode(categoryName, false), itemId);
    }

    public final void show() {
        this.page.show();
    }
}
