/*
 * Loads one page of books for a category listing or a keyword search on a worker thread, then
 * turns the rows into a selectable menu with price subtitles under a "page/total" counter. The
 * constructor and the left and right keys set pageIndex and start a new thread on run(). run()
 * builds the request from listType, keyword, categoryId and the page, and hands non-empty replies
 * to buildList. buildList publishes the parallel id, name and price arrays and the menu, then
 * calls show. The fire key opens the intro of the selected row, and an option popup choice opens
 * the reader, the paid chapter screen, the intro or the chapter list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class BookListScreen extends BaseScreen implements Runnable {
   /**
    * Parallel arrays indexed by the menu's selected index; they stay null until the first page
    * with rows arrives.
    */
   private int[] bookIds = null;
   private String[] bookNames = null;
   private int[] bookPrices = null;
   /**
    * Zero-based. The key handlers change it on the event thread, and run() copies it when it
    * starts.
    */
   private int pageIndex;
   /**
    * Taken from the loader's total count on each reply; paintBackground raises a value of 0 or
    * less to 1.
    */
   private int pageTotal;
   /**
    * Row count of the last reply; the up and down keys move the selection only when it is above 1.
    */
   private int itemCount;
   private String keyword = "";
   private String headerTitle;
   private String categoryName;
   /**
    * 9 picks the book API and its row layout in run() and buildList, and hides the chapter-list
    * option; other values are sent as the TYPE parameter.
    */
   private int listType;
   private int categoryId;
   /**
    * Null until a non-empty page is built and again after the right soft key; paintBackground
    * shows the loading text while it is null.
    */
   private OptionList itemMenu;

   public BookListScreen(String categoryName, String headerTitle, int categoryId, int listType, String keyword) {
      this.headerTitle = headerTitle;
      this.pageIndex = 0;
      this.itemCount = 0;
      this.leftSoftKeyLabel = "Chọn";
      this.categoryName = categoryName;
      this.listType = listType;
      this.categoryId = categoryId;
      this.keyword = keyword;
      // Called last, so every field the worker reads is set before the thread starts.
      this.loadPage();
   }

   private void loadPage() {
      // Each call starts a new thread, so quick key presses can leave several loads running at
      // once.
      Thread worker = new Thread(this);
      worker.start();
   }

   public final void run() {
      // The page this load is for. Its reply is dropped when the page has changed meanwhile, as
      // the newer load shows its own.
      int page = this.pageIndex;
      StringBuffer builder = new StringBuffer();
      String[] fieldNames;
      String type;
      String url;
      // List type 9 is served by a separate book API.
      if (this.listType == 9) {
         if (this.keyword.equals("")) {
            // The book API request carries no page number.
            url = "http://203.0.113.10/truyen5/API.php?type=cate&id=";
            builder.append(url).append(this.categoryId);
         } else {
            url = "http://203.0.113.10/truyen5/API.php?type=search&keyword=";
            builder.append(url).append(this.keyword);
         }

         type = "book";
         // buildList reads type-9 rows by position in this order: 0 name, 1 id, 2 price, 3 tap.
         fieldNames = new String[]{"name", "id", "price", "tap"};
      } else {
         if (this.keyword.equals("")) {
            url = new StringBuffer().append(GameApp.serverUrl).append("/LBooksGetList.aspx?TYPE=").toString();
            // For example, listType 3, page 0 and categoryId 7 end the URL with
            // "TYPE=3&page=0&contentype=7".
            builder.append(url).append(this.listType).append("&page=").append(page).append("&contentype=").append(this.categoryId);
         } else {
            url = new StringBuffer().append(GameApp.serverUrl).append("/Elife_searchbooks.aspx?value=").toString();
            builder.append(url).append(this.keyword).append("&type=").append(this.listType).append("&page=").append(page);
         }

         // buildList reads these rows by position: 0 id, 1 name, 4 price.
         fieldNames = new String[]{"id", "name", "pagenum", "partnum", "price"};
         type = "item";
      }

      url = builder.toString();
      HttpListLoader loader = new HttpListLoader(url, 0, type, fieldNames, "unknown", 0);
      loader.load();
      if (page != this.pageIndex) {
         return;
      }
      this.itemCount = loader.getItemCount();
      Vector items = loader.getItems();
      this.pageTotal = loader.getTotalCount();
      // An empty reply keeps the previous menu and arrays; only itemCount and pageTotal change.
      if (items.size() > 0) {
         this.buildList(items);
      }

   }

   private void buildList(Vector itemList) {
      int size = itemList.size();
      // Built completely before they are published: the event thread reads them while a page loads.
      int[] bookIds = new int[size];
      String[] bookNames = new String[size];
      int[] bookPrices = new int[size];
      String[] priceLabels = new String[size];

      for(int index = 0; index < size; ++index) {
         Vector row = (Vector)itemList.elementAt(index);
         int vcoin;
         if (this.listType == 9) {
            bookIds[index] = Integer.parseInt(row.elementAt(1).toString());
            // The tap field prefixes the name, so tap "2" and name "X" give "2 : X".
            bookNames[index] = new StringBuffer().append(row.elementAt(3).toString()).append(" : ").append(row.elementAt(0).toString()).toString();
            // Price is divided by 100 with integer truncation: 1500 gives 15 Vcoin and 150 gives
            // 1. A non-numeric id or price throws on the worker thread, so nothing from this reply
            // is published.
            vcoin = Integer.parseInt(row.elementAt(2).toString()) / 100;
            priceLabels[index] = new StringBuffer().append("Giá : ").append(row.elementAt(2).toString()).append(" VND").append(" - ").append(vcoin).append(" Vcoin").toString();
         } else {
            bookIds[index] = Integer.parseInt(row.elementAt(0).toString());
            bookNames[index] = row.elementAt(1).toString();
            vcoin = Integer.parseInt(row.elementAt(4).toString()) / 100;
            priceLabels[index] = new StringBuffer().append("Giá : ").append(row.elementAt(4).toString()).append(" VND").append(" - ").append(vcoin).append(" Vcoin").toString();
         }

         // Stores the Vcoin figure, not VND; this is what the intro, paid-chapter and chapter-list
         // screens receive.
         bookPrices[index] = vcoin;
      }

      OptionList itemMenu = new OptionList();
      itemMenu.setListener(this);
      itemMenu.setItems(bookNames, true);
      itemMenu.setSubtitles(priceLabels, false);
      // Fewer rows fit in landscape.
      if (screenWidth > screenHeight) {
         itemMenu.setBounds(contentWidth, contentHeight - 1, 4, 2);
      } else {
         itemMenu.setBounds(contentWidth, contentHeight - 1, 6, 2);
      }

      this.bookIds = bookIds;
      this.bookNames = bookNames;
      this.bookPrices = bookPrices;
      // Assigned after the arrays, so any code that sees a non-null menu also sees arrays for the
      // same rows.
      this.itemMenu = itemMenu;

      // Redraws from the worker thread once the new page is in place.
      this.show();
   }

   public final void paintBackground() {
      super.paintBackground();
      paintTitle(this.headerTitle);
      graphics.setFont(boldFont);
      graphics.setColor(16777215);
      // The page is shown 1-based. A pageTotal of 0 or less is stored as 1, which also stops onRightKey
      // at the first page.
      int pageNum = this.pageIndex + 1;
      if (this.pageTotal <= 0) {
         this.pageTotal = 1;
      }

      StringBuffer pageInfo = new StringBuffer();
      pageInfo.append(pageNum).append("/").append(this.pageTotal);
      // Centres the counter in the bottom bar. Shift binds looser than minus, so a width of 240
      // and text of 30 give x = 105; y adds half of the bar height minus the font height.
      graphics.drawString(pageInfo.toString(), screenWidth - boldFont.stringWidth(pageInfo.toString()) >> 1, screenHeight - this.bgImage.getHeight() + (this.bgImage.getHeight() - boldFont.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
      // Moves the origin to the content area so the menu paints at 0,0; undone after drawing.
      graphics.translate(0, topOffset);
      if (this.itemMenu != null) {
         this.itemMenu.paint(graphics, 0, 0);
      } else {
         graphics.setFont(boldFont);
         graphics.setColor(0);
         String loading = "Đang tải dữ liệu";
         graphics.drawString(loading, screenWidth - boldFont.stringWidth(loading) >> 1, contentHeight >> 1, Graphics.TOP | Graphics.LEFT);
      }

      graphics.translate(0, -topOffset);
   }

   public final void onRightSoftKey() {
      if (this.itemMenu != null) {
         this.itemMenu.close();
         this.itemMenu = null;
      }

      screenManager.goBack();
   }

   public final void onUpKey() {
      if (this.itemCount > 1) {
         this.itemMenu.move(-1);
      }

   }

   public final void onDownKey() {
      if (this.itemCount > 1) {
         this.itemMenu.move(1);
      }

   }

   public final void onLeftKey() {
      if (this.pageIndex > 0) {
         // Changed before loading so run() requests the new page; the old menu stays on screen
         // until the reply arrives.
         --this.pageIndex;
         this.loadPage();
      }

   }

   public final void onRightKey() {
      // With pageTotal 3, pageIndex stops at 2.
      if (this.pageIndex < this.pageTotal - 1) {
         ++this.pageIndex;
         this.loadPage();
      }

   }

   public final void onLeftSoftKey() {
      this.onFireKey();
   }

   public final void onFireKey() {
      if (this.itemMenu != null) {
         this.itemMenu.close();
         this.stopTimer();
         // The menu index selects the book in the parallel arrays; the timer is stopped before the
         // intro screen is pushed.
         int index = this.itemMenu.getSelectedIndex();
         BookIntroScreen introduction = new BookIntroScreen(this.bookIds[index], this.bookNames[index], this.headerTitle, this.bookPrices[index], this.listType);
         screenManager.pushScreen(this, introduction);
      }

   }

   public final void onOptionSelected() {
      // Runs on every path, including when no list has loaded.
      screenManager.goBack();
      if (this.itemMenu == null) {
         return;
      }

      this.itemMenu.close();
      int menuIndex = this.itemMenu.getSelectedIndex();
      switch(popup.getSelectedIndex()) {
      case 0:
         int bookId = this.bookIds[menuIndex];
         Vector ownedIds;
         // Linear scan of the account's owned ids. Owned books open straight in the reader at
         // chapter 1; others go to the paid chapter screen.
         int count = (ownedIds = LoginForm.getAccount().getOwnedBookIds()).size();
         boolean isOwned = false;

         for(int i = 0; i < count; ++i) {
            if (bookId == ((Integer)ownedIds.elementAt(i)).intValue()) {
               isOwned = true;
               break;
            }
         }

         if (!isOwned) {
            PaidChapterScreen paid = new PaidChapterScreen(this, this.bookIds[menuIndex], 1, this.bookNames[menuIndex], this.headerTitle, this.bookPrices[menuIndex], this.listType, this.categoryName);
            screenManager.pushScreen(this, paid);
         } else {
            ChapterReaderScreen reader = new ChapterReaderScreen(this.bookIds[menuIndex], 1, this.bookNames[menuIndex], this.headerTitle, this.listType, this.categoryName);
            screenManager.pushScreen(this, reader);
         }
         break;
      case 1:
         BookIntroScreen intro = new BookIntroScreen(this.bookIds[menuIndex], this.bookNames[menuIndex], this.headerTitle, this.bookPrices[menuIndex], this.listType);
         screenManager.pushScreen(this, intro);
         break;
      case 2:
         // For list type 9 this option does nothing.
         if (this.listType != 9) {
            ChapterListScreen chapterList = new ChapterListScreen(this.categoryName, this.headerTitle, this.bookPrices[menuIndex], this.listType, this.bookIds[menuIndex]);
            screenManager.pushScreen(this, chapterList);
         }
         break;
      default:
         break;
      }

   }
}
