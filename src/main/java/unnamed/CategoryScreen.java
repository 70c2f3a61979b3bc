/*
 * Shows education categories fetched from the server as a selectable list, plus one fixed extra
 * entry. The constructor starts a thread that runs run(), which loads id/name records, and
 * populateCategories fills two parallel arrays (names, ids), builds the OptionList and shows the
 * screen. Until that list exists, paint draws a loading message. The left soft key and fire key
 * both call openSelected, which uses the selected index into the same two arrays. The fixed entry
 * opens CategoryListScreen and every other entry opens NewsListScreen with its id. The right soft
 * key closes the list and goes back.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Category browser for education items
public final class CategoryScreen extends BaseScreen implements Runnable {
    private String[] categoryNames;
    private int[] categoryIds;
    private int categoryCount;
    private String title;
    private OptionList categoryList;

    public CategoryScreen() {
        this.categoryNames = null;
        this.categoryIds = null;
        this.title = "Giáo dục";
        this.leftSoftKeyLabel = "Chọn";
        // The thread starts last, after the title and soft-key label are set; categoryList stays
        // null until run() finishes, so paint shows the loading text meanwhile.
        new Thread(this).start();
    }

    // Load category definitions from the server
    public final void run() {
        HttpListLoader listLoader;
        int serviceType = 0;
        StringBuffer urlBuilder = new StringBuffer();
        // populateCategories reads each record by position: element 0 is parsed as the id and
        // element 1 is used as the name.
        String[] fieldNames = new String[]{"id", "name"};
        urlBuilder.append(GameApp.serverHost);
        urlBuilder.append(":8189/ListCategory.aspx");
        String elementName = "category";
        String urlString = urlBuilder.toString();
        listLoader = new HttpListLoader(urlString, 0, elementName, fieldNames,
                "unknown", serviceType);
        listLoader.load();
        // This count guards scrolling in onUpKey and onDownKey.
        this.categoryCount = listLoader.getItemCount();
        Vector result = listLoader.getItems();
        // With an empty result populateCategories is skipped, categoryList stays null and paint
        // keeps showing the loading text.
        if (result.size() > 0) {
            this.populateCategories(result);
        }
    }

    // Populate the category list from server results
    private void populateCategories(Vector categories) {
        int categoryIndex = categories.size();
        // Each array gets one extra slot for the fixed entry; with 3 records both arrays have
        // length 4, and index 3 holds id -2 and the fixed name.
        this.categoryNames = new String[categoryIndex + 1];
        this.categoryIds = new int[categoryIndex + 1];
        for (categoryIndex = 0; categoryIndex < categories.size(); ++categoryIndex) {
            Vector record = (Vector) categories.elementAt(categoryIndex);
            this.categoryNames[categoryIndex] = record.elementAt(1).toString();
            // A non-numeric id makes parseInt throw, which ends the loader thread before the list
            // is built, so the loading text stays.
            this.categoryIds[categoryIndex] =
                    Integer.parseInt(record.elementAt(0).toString());
        }
        // -2 marks the fixed entry, and openSelected routes it to CategoryListScreen.
        this.categoryIds[categories.size()] = -2;
        for (categoryIndex = 0; categoryIndex < this.categoryNames.length; ++categoryIndex) {
            this.categoryNames[categoryIndex] = GameApp.entityDecoder.decode(this.categoryNames[categoryIndex], false);
        }
        // The fixed entry is set after decoding, so its text is shown unchanged.
        this.categoryNames[categories.size()] = "Sống khỏe";
        this.categoryList = new OptionList();
        this.categoryList.setListener(this);
        this.categoryList.setItems(this.categoryNames, false);
        // Only the third bounds argument depends on orientation: 4 when the screen is wider than
        // tall, 6 otherwise.
        if (screenWidth > screenHeight) {
            this.categoryList.setBounds(contentWidth, this.contentHeight - 1, 4, 2);
        } else {
            this.categoryList.setBounds(contentWidth, this.contentHeight - 1, 6, 2);
        }
        // The screen is shown only after names, ids and list bounds are all set.
        this.show();
    }

    // Draw background and current list
    public final void paint(Graphics g) {
        super.paintBackground();
        try {
            this.paintTitle(this.title);
            // All list and text drawing is shifted down by topOffset below the title, and the
            // shift is undone at the end.
            g.translate(0, topOffset);
            if (this.categoryList != null) {
                this.categoryList.paint(g, 0, 0);
            } else {
                g.setFont(boldFont);
                g.setColor(0);
                String loadingText = "Đang tải dữ liệu";
                // Centers the text: with screenWidth 240 and a text width of 100, x = (240 - 100)
                // >> 1 = 70.
                g.drawString(loadingText, screenWidth - boldFont.stringWidth(loadingText) >> 1,
                        this.contentHeight >> 1, Graphics.TOP | Graphics.LEFT);
            }
            g.translate(0, -topOffset);
        } catch (Exception renderError) {
            // Ignore rendering failures
        }
    }

    // Move focus to the previous category
    public final void onUpKey() {
        if (this.categoryCount > 1) {
            this.categoryList.move(-1);
        }
    }

    // Move focus to the next category
    public final void onDownKey() {
        if (this.categoryCount > 1) {
            this.categoryList.move(1);
        }
    }

    public final void onRightSoftKey() {
        if (this.categoryList != null) {
            // Once cleared, openSelected does nothing and paint falls back to the loading text.
            this.categoryList.close();
            this.categoryList = null;
        }
        screenManager.goBack();
    }

    public final void onLeftSoftKey() {
        this.openSelected();
    }

    public final void onFireKey() {
        this.openSelected();
    }

    // Open the selected category
    private void openSelected() {
        if (this.categoryList != null) {
            this.categoryList.close();
            // The index is read after close() and picks both the shown name and the id from the
            // parallel arrays.
            int selectedIndex = this.categoryList.getSelectedIndex();
            // Only the fixed entry has id -2. Every other id opens NewsListScreen.
            if (this.categoryIds[selectedIndex] == -2) {
                GameApp.screenManager.pushScreen(this,
                        new CategoryListScreen(this.categoryNames[selectedIndex], 7));
            } else {
                GameApp.screenManager.pushScreen(this,
                        new NewsListScreen(this.categoryNames[selectedIndex],
                                this.categoryIds[selectedIndex]));
            }
        }
    }
}
