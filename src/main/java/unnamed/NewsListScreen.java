/*
 * Pages through a news list fetched over HTTP and opens a detail screen for the selected item. The
 * constructor and each accepted page change start a loader thread. run builds the URL from
 * pageIndex and categoryId, ignores the result if the page changed meanwhile, and hands rows to
 * populateList. populateList decodes the text and swaps in a new ScrollableMenu. paint shows a
 * one-based page counter and a loading message until the first list exists.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class NewsListScreen extends BaseScreen implements Runnable {
    private ScrollableMenu list = null;
    private String title;
    /**
     * Parallel arrays indexed by the list's selected index. newsIds and titles are replaced
     * together with list, while urlSources and descriptions are assigned at the start of
     * populateList.
     */
    private int[] newsIds = null;
    private String[] titles = null;
    private String[] urlSources = null;
    private String[] descriptions = null;
    private int pageIndex = 0;
    /**
     * Starts at 1, so onRightKey cannot page forward until a load reports a larger total.
     */
    private int pageCount = 1;
    /**
     * Item count reported by the loader. It sizes the menu's position arrays and gates up and down
     * scrolling.
     */
    private int itemCount;
    private int categoryId;

    public NewsListScreen(String title, int categoryId) {
        this.title = title;
        this.categoryId = categoryId;
        this.leftSoftKeyLabel = "Chi tiết";
        this.startLoader();
    }

    /**
     * Each call starts a new thread, so page changes load in the background while the old list
     * stays on screen. A load that ends after the page has changed again is dropped.
     */
    private void startLoader() {
        Thread thread = new Thread(this);
        thread.start();
    }

    public final void run() {
        // Read once, so the URL and the check after loading both use the same page even if a key
        // changes pageIndex during the request.
        int page = this.pageIndex;
        StringBuffer buffer = new StringBuffer();
        String[] fields = new String[]{"id", "title", "urlsource", "des"};
        // A negative category lists news from all categories
        if (this.categoryId < 0) {
            buffer.append(new StringBuffer().append(GameApp.serverHost).append(":8189/ListNews.aspx?pageid=").toString())
                    .append(page);
        } else {
            buffer.append(new StringBuffer().append(GameApp.serverHost).append(":8189/ListNews.aspx?catid=").toString())
                    .append(this.categoryId).append("&pageid=").append(page);
        }
        String tag = "item";
        String url = buffer.toString();
        HttpListLoader fetcher = new HttpListLoader(url, 0, tag, fields, "unknown", 0);
        fetcher.load();
        if (page != this.pageIndex) {
            return;
        }
        this.itemCount = fetcher.getItemCount();
        Vector items = fetcher.getItems();
        // The total comes straight from the loader; paint raises a value of 0 or less to 1.
        this.pageCount = fetcher.getTotalCount();
        // An empty page keeps the previous list and arrays, so the old items stay on screen under
        // the new page number.
        if (items.size() > 0) {
            this.populateList(items);
        }
    }

    private void populateList(Vector rows) {
        int size = rows.size();
        int[] newsIds = new int[size];
        String[] titles = new String[size];
        this.urlSources = new String[size];
        this.descriptions = new String[size];
        for (int i = 0; i < size; i++) {
            Vector row = (Vector) rows.elementAt(i);
            newsIds[i] = Integer.parseInt(row.elementAt(0).toString());
            titles[i] = row.elementAt(1).toString();
            this.urlSources[i] = row.elementAt(2).toString();
            this.descriptions[i] = row.elementAt(3).toString();
        }
        // Each array is decoded in place through the app's entity decoder before it reaches the
        // menu.
        decodeAll(titles);
        decodeAll(this.urlSources);
        decodeAll(this.descriptions);
        ScrollableMenu list = new ScrollableMenu(contentWidth, this.contentHeight);
        // Both arrays are sized from the loader's item count rather than from the number of rows.
        list.setItemTops(new int[this.itemCount]);
        list.setItemHeights(new int[this.itemCount]);
        list.setValues(this.descriptions);
        list.setLabels(titles);
        list.setFooters(this.urlSources);
        // Set only once complete: paint and the keys may run on the event thread while a page
        // loads.
        this.newsIds = newsIds;
        this.titles = titles;
        this.list = list;
        super.show();
    }

    private static void decodeAll(String[] ss) {
        for (int i = 0; i < ss.length; i++) {
            ss[i] = GameApp.entityDecoder.decode(ss[i], false);
        }
    }

    public final void paint(Graphics graphics) {
        super.paintBackground();
        this.paintTitle(this.title);
        graphics.setFont(boldFont);
        graphics.setColor(16777215);
        // Shown one-based: pageIndex 0 with 5 pages reads "Trang 1/5".
        int page = this.pageIndex + 1;
        if (this.pageCount <= 0) {
            this.pageCount = 1;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("Trang ").append(page).append("/").append(this.pageCount);
        // Centered horizontally, and vertically within a bottom band as tall as the background
        // image.
        graphics.drawString(buffer.toString(), screenWidth - boldFont.stringWidth(buffer.toString()) >> 1,
                screenHeight - this.bgImage.getHeight() + (this.bgImage.getHeight() - boldFont.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
        graphics.translate(0, topOffset);
        if (this.list != null) {
            this.list.paint(graphics);
        } else {
            graphics.setFont(boldFont);
            graphics.setColor(0);
            String s = "Đang tải dữ liệu";
            graphics.drawString(s, screenWidth - boldFont.stringWidth(s) >> 1, this.contentHeight >> 1, Graphics.TOP | Graphics.LEFT);
        }
        graphics.translate(0, -topOffset);
    }

    public final void show() {
        super.show();
    }

    public final void onRightSoftKey() {
        if (this.list != null) {
            // Drops the list reference before returning to the previous screen.
            this.list = null;
        }
        BaseScreen.screenManager.goBack();
    }

    public final void onUpKey() {
        if (this.itemCount > 1) {
            this.list.moveUp();
        }
    }

    public final void onDownKey() {
        if (this.itemCount > 1) {
            this.list.moveDown();
        }
    }

    /**
     * onLeftKey pages back and onRightKey pages forward, bounded to 0..pageCount-1.
     */
    public final void onLeftKey() {
        if (this.pageIndex > 0) {
            // The index changes at once and another load starts; the list on screen stays until
            // that load reaches populateList.
            this.pageIndex--;
            this.startLoader();
        }
    }

    public final void onRightKey() {
        if (this.pageIndex < this.pageCount - 1) {
            this.pageIndex++;
            this.startLoader();
        }
    }

    /**
     * The fire key and the left soft key both open the selected item.
     */
    public final void onFireKey() {
        if (this.list != null) {
            // The index is safe for newsIds and titles because populateList assigns them together
            // with list.
            int selected = this.list.getSelectedIndex();
            GameApp.screenManager.pushScreen(this,
                    new NewsDetailScreen(this.newsIds[selected], this.titles[selected], this.title));
        }
    }

    public final void onLeftSoftKey() {
        if (this.list != null) {
            int selected = this.list.getSelectedIndex();
            GameApp.screenManager.pushScreen(this,
                    new NewsDetailScreen(this.newsIds[selected], this.titles[selected], this.title));
        }
    }
}
