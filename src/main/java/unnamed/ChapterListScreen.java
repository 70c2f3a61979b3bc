/*
 * Shows one page of a book's chapters and opens the chosen chapter. Each page change sets
 * pageIndex and starts a new run thread that fetches that page. populateList builds the titles,
 * ids and an OptionList on that thread, publishes them together and calls show. Paint draws a page
 * counter plus either the list or, while pageList is null, a loading message. The select keys push
 * the reader or the paid-chapter screen for the selected chapter, depending on whether the
 * logged-in account owns the book.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ChapterListScreen
    extends BaseScreen
    implements Runnable
{    
    /**
     * Titles and ids share indexes with the rows of pageList, so one selected row index reads
     * both.
     */
    private String[] chapterTitles = null;
    private int[] chapterIds = null;
    /**
     * Zero-based page that is requested and shown; the on-screen counter displays it plus one.
     */
    private int pageIndex;
    /**
     * Page count reported by the server; it also limits onRightKey.
     */
    private int pageTotal;
    /**
     * Number of items in the last loaded reply; the up and down keys move the list only when it is
     * above one.
     */
    private int totalCount;
    private String headerTitle;
    private String bookTitle;
    private int bookType;
    private int bookId;
    private int priceVcoin;
    private OptionList pageList;    
    
    public ChapterListScreen(String bookTitle, 
                             String headerTitle, 
                             int priceVcoin, 
                             int bookType,
                             int bookId)
    {
        this.headerTitle = headerTitle;
        this.bookTitle = bookTitle;
        this.bookId = bookId;
        this.priceVcoin = priceVcoin;
        this.bookType = bookType;
        this.pageIndex = 0;
        
        leftSoftKeyLabel = "Đọc truyện";
        
        startLoading();
    }
    
    private void startLoading()
    {
        Thread t = new Thread(this);
        t.start();
    }
    
    public final void run()
    {
        // The page this load is for. Its reply is dropped when the page has changed meanwhile, as
        // the newer load shows its own.
        int page = pageIndex;
        StringBuffer url = new StringBuffer();
        url.append(GameApp.serverUrl)
           .append("/LBooksGetPartList.aspx?bookid=")
           .append(bookId)
           .append("&page=")
           .append(page);
        
        String query = url.toString();
        // In each item, position 1 is the chapter title and position 2 the chapter number;
        // position 0 is not read.
        String[] keys = {"idbook","name","pageindex"};
                
        HttpListLoader loader = new HttpListLoader(query, 0, "item", keys, "unknown", 0);
        loader.load();
        
        if(page != pageIndex)
        {
            return;
        }
        
        totalCount = loader.getItemCount();
        
        Vector chapterList = loader.getItems();
        
        // The counts are read before the empty check, so an empty page still updates them while
        // the previous list stays on screen.
        pageTotal = loader.getTotalCount();
        
        if(chapterList.size() > 0) 
        {
            populateList(chapterList);
        }
    }
    
    private void populateList(Vector chapterList) 
    {
        int count = chapterList.size();
        
        // Built completely before they are published: the event thread reads them while a page loads.
        String[] chapterTitles = new String[count];
        int[] chapterIds = new int[count];
        
        for(int i = 0; i < count; i++) 
        {
            Vector chapter = (Vector)chapterList.elementAt(i);
                
            chapterTitles[i] = chapter.elementAt(1).toString();
            // A field that is not a plain integer throws NumberFormatException here, ending this
            // load thread before anything is published.
            chapterIds[i] = Integer.parseInt(chapter.elementAt(2).toString());
        }
        
        OptionList pageList = new OptionList();
        pageList.setListener(this);
        pageList.setItems(chapterTitles, true);
        
        // Landscape screens pass 5 as the third bounds argument and portrait screens pass 7.
        if(screenWidth > screenHeight)
        {
            pageList.setBounds(contentWidth, 
                               contentHeight - 1, 
                               5, 
                               2);
        }
        else
        {
            pageList.setBounds(contentWidth, 
                               contentHeight - 1, 
                               7,
                               2);
        }
        
        this.chapterTitles = chapterTitles;
        this.chapterIds = chapterIds;
        this.pageList = pageList;
        
        // Called from the load thread once the new list is in place.
        show();
    }
    
    /**
     * Vẽ nội dung
     *
     */
    public final void paintBackground() 
    {
        super.paintBackground();
        
        // Any exception inside this block ends the paint silently, leaving whatever was already
        // drawn.
        try
        {   
            paintTitle(headerTitle);
            
            graphics.setFont(boldFont);
            graphics.setColor(0x00FFFFFF);

            StringBuffer info = new StringBuffer();

            // The counter is one-based; for example, pageIndex 0 with pageTotal 0 draws "1/1",
            // because the total is raised to 1 just below.
            int i = pageIndex + 1;
           
            if(pageTotal <= 0)
            {
                pageTotal = 1;
            }            
            
            info.append(i).append("/").append(pageTotal);

            // Centred horizontally, and vertically within the strip of bgImage height at the
            // bottom of the screen.
            graphics.drawString(info.toString(),
                (screenWidth - boldFont.stringWidth(info.toString())) >> 1,
                screenHeight - bgImage.getHeight() + 
                ((bgImage.getHeight() - boldFont.getHeight()) >> 1),
                Graphics.TOP | Graphics.LEFT);
            
            graphics.translate(0, topOffset);
            {
                if(pageList != null) 
                {
                    pageList.paint(graphics, 0, 0);
                }
                else
                {
                    graphics.setFont(boldFont);
                    graphics.setColor(0x00000000);
                    String msg = "Đang tải dữ liệu";

                    graphics.drawString(msg,
                                   (screenWidth - boldFont.stringWidth(msg)) >> 1,
                                   contentHeight >> 1,
                                   Graphics.TOP | Graphics.LEFT);
                }
            }
            graphics.translate(0, -topOffset);
        } catch (Exception e) {
          
        }
    }
    
    /**
     * Closes and drops the list, so a later paint shows the loading text, then clears the screen
     * history.
     */
    public final void onRightSoftKey()
    {
        if(pageList != null) 
        {
            pageList.close();
            pageList = null;
        }
        
        screenManager.clearHistory();
    }
    
    /**
     * Xử lí hành động cuộn lên
     *
     */
    public final void onUpKey() 
    {
        if(totalCount > 1)
            pageList.move(-1);
    }
    
    /**
     * Xử lí hành động cuộn xuống
     *
     */
    public final void onDownKey() 
    {
        if(totalCount > 1)
            pageList.move(1);
    }
    
    /**
     * Quay lại trang trước
     *
     */
    public final void onLeftKey() 
    {
        // Going back stops at page 0; each step starts a fresh load for the new page.
        if(pageIndex > 0) 
        {
            pageIndex--;
            
            startLoading();
        }
    }
    
    /**
     * Chuyển sang trang sau
     *
     */
    public final void onRightKey() 
    {
        // Going forward stops at the last page: with pageTotal 3, pageIndex can reach 2 but not 3.
        if(pageIndex < pageTotal - 1) 
        {
            pageIndex++;

            startLoading();
        }
    }
    
    /**
     * Phím chọn
     *
     */
    public final void onLeftSoftKey() 
    {
        // Does nothing until a page has loaded; the list is closed before its selected index is
        // read.
        if(pageList != null) 
        {
            pageList.close();

            int index = pageList.getSelectedIndex();

            // Ownership is checked for the whole book rather than per chapter.
            if(!isBookOwned(bookId))
            {
                GameApp.screenManager.pushScreen(this, new PaidChapterScreen(this, 
                                                                          bookId, 
                                                                          chapterIds[index], 
                                                                          chapterTitles[index], 
                                                                          headerTitle, 
                                                                          priceVcoin, 
                                                                          bookType,
                                                                          bookTitle));
            }
            else
            {
                GameApp.screenManager.pushScreen(ChapterListScreen.this, new ChapterReaderScreen(
                                                              bookId, 
                                                              chapterIds[index], 
                                                              chapterTitles[index], 
                                                              headerTitle, 
                                                              bookType, 
                                                              bookTitle));
            }
        }
    }   
    
    /**
     * Same linear scan of owned ids as in the intro screen; a logged-in account is required, since
     * acc is not null-checked.
     */
    private static boolean isBookOwned(int bookId)
    {
        Account acc = LoginForm.getAccount();
        
        Vector bookInfos = acc.getOwnedBookIds();
        int count = bookInfos.size();
        
        for(int i = 0; i < count; i++)
        {
            int currentId = ((Integer)bookInfos.elementAt(i)).intValue();
            
            if(bookId == currentId)               
                return true;
        }
        
        return false;
    }
    
    /**
     * Phim đọc truyện
     *
     */
    public final void onFireKey() 
    {
        // Same selection flow as onLeftSoftKey.
        if(pageList != null) 
        {
            pageList.close();

            int index = pageList.getSelectedIndex();

            if(!isBookOwned(bookId))
            {
                GameApp.screenManager.pushScreen(this, new PaidChapterScreen(this, 
                                                                          bookId, 
                                                                          chapterIds[index], 
                                                                          chapterTitles[index], 
                                                                          headerTitle, 
                                                                          priceVcoin, 
                                                                          bookType, 
                                                                          bookTitle));
            }
            else
            {
                GameApp.screenManager.pushScreen(this, new ChapterReaderScreen(
                                                              bookId, 
                                                              chapterIds[index], 
                                                              chapterTitles[index], 
                                                              headerTitle, 
                                                              bookType, 
                                                              bookTitle));
            }
        }
    }
}
