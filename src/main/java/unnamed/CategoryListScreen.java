/*
 * Fetches the category list for one content type on a thread started by the constructor, then
 * builds an OptionList from the rows and shows it. Until that list exists, paintBackground draws a
 * loading message. Type 9 uses its own endpoint, tag and column order, and every other type uses
 * the server's content-type listing. FIRE pushes a book or free item list for the selected
 * category. The left soft key opens a text prompt handled by an InputHandler, and startSearch
 * pushes the same kind of list with the query and the selected category's id.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Lists the categories of one content type. FIRE opens a category, and the left soft key
 * searches within the selected one.
 */
public final class CategoryListScreen extends BaseScreen implements Runnable {
    /**
     * Parallel arrays filled by populate: names[i] labels row i, and ids[i] is the id passed on to
     * the next screen when row i is chosen.
     */
    private String[] names = null;
    private int[] ids = null;
    private int totalCount;
    private String title;
    private int type;
    private OptionList menu;

    public CategoryListScreen(String title, int type) {
        this.title = title;
        this.leftSoftKeyLabel = "Tìm kiếm";
        this.totalCount = 0;
        this.type = type;
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Runs on the constructor's thread. The endpoint, XML tag and field list all depend on type,
     * and populate reads row columns by position to match these choices.
     */
    public final void run() {
        StringBuffer buffer = new StringBuffer();
        String tag;
        String[] fields;
        if (this.type == 9) {
            buffer.append("http://203.0.113.10/truyen5/API.php?type=cate");
            fields = new String[]{"name", "id"};
            tag = "cate";
        } else {
            buffer.append(new StringBuffer().append(GameApp.serverUrl).append("/GetListbyContenttype.aspx?TYPE=")
                    .toString()).append(this.type);
            fields = new String[]{"id", "name", "contenttype"};
            tag = "item";
        }
        String url = buffer.toString();
        HttpListLoader fetcher = new HttpListLoader(url, 0, tag, fields, "unknown", 0);
        fetcher.load();
        // Only a count above 1 enables scrolling in onUpKey and onDownKey.
        this.totalCount = fetcher.getItemCount();
        // An empty result leaves menu null, so the screen keeps showing the loading message.
        Vector items = fetcher.getItems();
        if (items.size() > 0) {
            this.populate(items);
        }
    }

    /**
     * For type 9, column 0 is the name and column 1 the id. Otherwise, column 1 is the name and
     * column 2 is parsed as the id.
     */
    private void populate(Vector rows) {
        int size = rows.size();
        this.names = new String[size];
        this.ids = new int[size];
        for (int i = 0; i < size; i++) {
            Vector row = (Vector) rows.elementAt(i);
            if (this.type == 9) {
                this.names[i] = row.elementAt(0).toString();
                // Integer.parseInt throws NumberFormatException on a non-numeric value, which ends
                // the loader thread before the menu is built.
                this.ids[i] = Integer.parseInt(row.elementAt(1).toString());
            } else {
                this.names[i] = row.elementAt(1).toString();
                this.ids[i] = Integer.parseInt(row.elementAt(2).toString());
            }
        }
        this.menu = new OptionList();
        this.menu.setListener(this);
        this.menu.setItems(this.names, true);
        // Only the third setBounds argument differs: 5 when the screen is wider than tall, 7
        // otherwise.
        if (screenWidth > screenHeight) {
            this.menu.setBounds(contentWidth, this.contentHeight - 1, 5, 2);
        } else {
            this.menu.setBounds(contentWidth, this.contentHeight - 1, 7, 2);
        }
        // Called from the loader thread once the menu is complete, so the list replaces the
        // loading text.
        this.show();
    }

    public final void paintBackground() {
        super.paintBackground();
        try {
            this.paintTitle(this.title);
            // Shifts drawing below the title area; the translate back afterwards restores the
            // origin for the rest of the frame.
            graphics.translate(0, topOffset);
            if (this.menu != null) {
                this.menu.paint(graphics, 0, 0);
            } else {
                graphics.setFont(boldFont);
                graphics.setColor(0);
                String s = "Đang tải dữ liệu";
                // Centers the text because the shift binds looser than the subtraction: a 240 wide
                // screen and a 100 wide string give (240 - 100) >> 1 = 70.
                graphics.drawString(s, screenWidth - boldFont.stringWidth(s) >> 1, this.contentHeight >> 1, Graphics.TOP | Graphics.LEFT);
            }
            graphics.translate(0, -topOffset);
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Closes and drops the menu before returning to the previous screen.
     */
    public final void onRightSoftKey() {
        if (this.menu != null) {
            this.menu.close();
            this.menu = null;
        }
        screenManager.goBack();
    }

    public final void onUpKey() {
        if (this.totalCount > 1) {
            this.menu.move(-1);
        }
    }

    public final void onDownKey() {
        if (this.totalCount > 1) {
            this.menu.move(1);
        }
    }

    /**
     * Does nothing until the list has loaded. The prompt is pushed with this screen as the one to
     * return to, and its listener is attached afterwards.
     */
    public final void onLeftSoftKey() {
        if (this.menu != null) {
            this.menu.close();
            AlertScreen form = new AlertScreen("Tìm kiếm", "Nhập chuỗi : ", (byte) 2);
            screenManager.pushScreen(this, form);
            form.addActionListener(new InputHandler(this, form));
        }
    }

    public final void onFireKey() {
        if (this.menu != null) {
            this.menu.close();
            // The selected index picks the matching entry from both parallel arrays, so names and
            // ids must stay the same length as the menu's items.
            int index = this.menu.getSelectedIndex();
            // Types 3 and 9 (long stories, comics) open the priced book list; every other type opens
            // the free item list.
            if (this.type == 3 || this.type == 9) {
                screenManager.pushScreen(this,
                        new BookListScreen(this.names[index], this.title, this.ids[index], this.type, ""));
            } else {
                screenManager.pushScreen(this,
                        new FreeItemListScreen(this.names[index], this.title, this.ids[index], this.type, ""));
            }
        }
    }

    /**
     * Empty text does nothing. Compared with onFireKey, the screen title takes the place of the
     * category name, and a fixed results heading takes the place of the title.
     */
    static void startSearch(CategoryListScreen screen, String text) {
        if (!text.equals("")) {
            // Spaces become '+' for the query string
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c != ' ') {
                    buffer.append(c);
                } else {
                    // Only spaces are replaced, so "tam quoc" becomes "tam+quoc" while every other
                    // character is kept as it is.
                    buffer.append('+');
                }
            }
            String encoded = buffer.toString();
            int index = screen.menu.getSelectedIndex();
            if (screen.type == 3 || screen.type == 9) {
                screenManager.pushScreen(screen,
                        new BookListScreen(screen.title, "Kết quả tìm kiếm", screen.ids[index], screen.type, encoded));
            } else {
                screenManager.pushScreen(screen,
                        new FreeItemListScreen(screen.title, "Kết quả tìm kiếm", screen.ids[index], screen.type, encoded));
            }
        }
    }
}
