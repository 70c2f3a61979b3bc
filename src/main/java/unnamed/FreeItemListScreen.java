package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Paged list of free items (jokes, Sống khỏe) loaded over HTTP on a background thread. The menu
 * stays null until a non-empty page arrives, and it keeps the last loaded page until a new
 * non-empty page replaces it.
 */
public final class FreeItemListScreen extends BaseScreen implements Runnable {
    private int pageIndex;
    private int pageCount;
    private String categoryName;
    private String headerTitle;
    private int contentType;
    private int listType;
    private OptionList menu;
    private int[] itemIds = null;
    private String[] itemNames = null;
    private int totalCount;
    private String searchText = "";

    public FreeItemListScreen(String categoryName, String headerTitle, int contentType, int type, String search) {
        this.headerTitle = headerTitle;
        // Type 7 only changes the left soft key text. onFireKey opens the same detail screen for
        // every type.
        if(type==7){
        	this.leftSoftKeyLabel = "Chi tiết";
        }else{
        	this.leftSoftKeyLabel = "Đọc truyện";
        }
        pageIndex = 0;
        totalCount = 0;
        this.categoryName = categoryName;
        listType = type;
        this.contentType = contentType;
        searchText = search;
        startLoad();
    }

    /**
     * Each call starts a new thread, and that thread reads pageIndex when it runs. Paging changes
     * the index first, then calls this.
     */
    private void startLoad() {
        Thread thread = new Thread(this);
        thread.start();
    }

    public final void run() {
    	// The page this load is for. Its reply is dropped when the page has changed meanwhile, as
    	// the newer load shows its own.
    	int page = pageIndex;
    	StringBuffer buff = new StringBuffer();
    	// An empty searchText uses the list endpoint, which takes contentType. Any other text uses
    	// the search endpoint, which has no content-type parameter.
    	if(searchText.equals("")){
    		buff.append(GameApp.serverHost+":8282/LBooksGetList.aspx?TYPE=")
    		.append(listType)
    		.append("&page=")
    		.append(page)
    		.append("&contentype=")
    		.append(this.contentType);
    	}else{
    		buff.append(GameApp.serverHost+":8282/Elife_searchbooks.aspx?value=")
    		.append(searchText)
    		.append("&type=")
    		.append(listType)
    		.append("&page=")
    		.append(page);

    	}
    	String url = buff.toString();
    	// Order matters: parseItems reads index 0 as the id and index 1 as the name.
    	String[] columns ={"id","name","pagenum","partnum"};
        System.out.println("StoryContentMenu.run() url = " + url);
        HttpListLoader loader = new HttpListLoader(url, 0, "item", columns, "unknown", 0);
        loader.load();
        if (page != pageIndex) {
            return;
        }
        // totalCount is the number of items on this page and gates onUpKey/onDownKey. pageCount is
        // the total number of pages and bounds onRightKey.
        this.totalCount = loader.getItemCount();
        Vector items = loader.getItems();
        this.pageCount = loader.getTotalCount();
        // An empty page skips parseItems, so the previous arrays and menu stay in place.
        if (items.size() > 0) {
        	parseItems(items);
        }
    }

	private void parseItems(Vector items) {
		int count = items.size();
        // Built completely before they are published: the event thread reads them while a page loads.
        int[] itemIds = new int[count];
        String[] itemNames = new String[count];
        for (int i = 0; i < count; i++) {
            Vector item = (Vector) items.elementAt(i);    
            // A non-numeric id throws NumberFormatException, which ends the load thread before the
            // menu is built.
            itemIds[i] = Integer.parseInt(item.elementAt(0).toString());
            itemNames[i] = item.elementAt(1).toString();
        }

        OptionList menu = new OptionList();
        menu.setListener(this);
        menu.setItems(itemNames, true);
        // Landscape passes 5 as the third bound, portrait passes 7.
        if (screenWidth > screenHeight) {
            menu.setBounds(contentWidth, contentHeight-1, 5, 2);
        } else {
            menu.setBounds(contentWidth, contentHeight-1, 7, 2);
        }
        this.itemIds = itemIds;
        this.itemNames = itemNames;
        this.menu = menu;
        super.show();
	}

    public final void paintBackground() {
        super.paintBackground();
        try {
        	paintTitle(headerTitle);
            graphics.setFont(boldFont);
            graphics.setColor(0xffffff);
            int currPage = pageIndex + 1;
            // A count of zero or less is shown as one page, so "1/1" appears and onRightKey stays
            // blocked. Example: pageIndex 0 with 3 pages shows "1/3".
            if (pageCount <= 0) {
                pageCount = 1;
            }
            StringBuffer pageStr = new StringBuffer();
            pageStr.append(currPage).append("/").append(pageCount);
            int x, y, w;
            w = boldFont.stringWidth(pageStr.toString()); // text width
            // The shift binds looser than the minus, so this is (screenWidth - w) / 2, which
            // centres the text.
            x = screenWidth - w >> 1;
            // Centres the text vertically in the bgImage band at the bottom of the screen.
            y = screenHeight - bgImage.getHeight() + (bgImage.getHeight() - boldFont.getHeight() >> 1);
            graphics.drawString(pageStr.toString(), x, y, Graphics.TOP | Graphics.LEFT);
            // The menu is drawn 20 px lower. The translate below must undo this before returning.
            graphics.translate(0, topOffset);
            if (menu != null) {
                menu.paint(graphics, 0, 0);
            } else {
                graphics.setFont(boldFont);
                graphics.setColor(0x000000);
                String msg = "Đang tải dữ liệu";
                w = screenWidth - boldFont.stringWidth(msg) >> 1;
                y = contentHeight >> 1;
                graphics.drawString(msg, w, y, Graphics.TOP | Graphics.LEFT);
            }
            graphics.translate(0, -topOffset);
        } catch (Exception ignored) {
        }
    }

    public final void show() {
        super.show();
    }

    public final void onRightSoftKey() {
        if (menu != null) {
            menu.close();
            menu = null;
        }
        screenManager.goBack();
    }

    public final void onUpKey() {
        if (totalCount > 1) {
            menu.move(-1);
        }
    }

    public final void onDownKey() {
        if (totalCount > 1) {
            menu.move(1);
        }
    }

    public final void onLeftKey() {
        // The old menu stays visible until the new page's parseItems replaces it.
        if (pageIndex > 0) {
            pageIndex--;
            this.startLoad();
        }
    }

    public final void onRightKey() {
        if (pageIndex < pageCount - 1) {
            pageIndex++;
            this.startLoad();
        }
    }

    public final void onLeftSoftKey() {
        if (menu != null) {
            menu.close();
            int idx = menu.getSelectedIndex();
            // idx indexes itemIds, which parseItems built from the same rows given to the menu.
            BookDetailScreen info = new BookDetailScreen(itemIds[idx],categoryName,headerTitle,listType);
            screenManager.pushScreen(this, info);
        }
    }

    public final void onFireKey() {
    	if (menu != null) {
            menu.close();
            int idx = menu.getSelectedIndex();
            BookDetailScreen info = new BookDetailScreen(itemIds[idx],categoryName,headerTitle,listType);
            screenManager.pushScreen(this, info);
        }
    }
}
