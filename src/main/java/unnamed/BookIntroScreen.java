/*
 * Shows a book's introduction and leads the user on to reading it. The constructor starts a
 * background thread. Its run fetches the intro over HTTP and builds a ScrollPanel; for book type 9
 * it also starts a cover download that calls back onImage. Until panel is set, painting shows a
 * loading message and scrolling does nothing, and an empty fetch result pushes an alert instead.
 * The select keys first require a logged-in account, trying a stored one through a login screen.
 * They then push a paid-chapter screen, a chapter reader or a chapter list, depending on book type
 * and ownership.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

public final class BookIntroScreen
    extends BaseScreen
    implements Runnable
{
    /**
     * Assigned on the loader thread once the intro arrives and null until then, which is why the
     * paint and scroll handlers test it first.
     */
    private ScrollPanel panel;
    /**
     * One-slot holder for the cover returned by the image loader; created in run and set back to
     * null in onImage.
     */
    private Image[] coverImages = null;
    /**
     * Second field of the first returned item; for type 9 it is also appended to the path field to
     * build the cover URL.
     */
    private String content;
    private String bookTitle;
    private String headerTitle;
    private int bookId;
    private int bookType;
    private int priceVcoin;
    
    public BookIntroScreen(int bookId,
                           String bookTitle, 
                           String headerTitle, 
                           int priceVcoin,
                           int bookType)
    {
        this.bookId = bookId;
        // The title is stored decoded, so every screen pushed from here receives the decoded text.
        this.bookTitle = GameApp.entityDecoder.decode(bookTitle, false);
        this.headerTitle = headerTitle;
        this.priceVcoin = priceVcoin;
        this.bookType = bookType;
        
        // Type 9 books go straight to reading chapter 1, so the soft key gets the reading label;
        // other types lead to a chapter list.
        leftSoftKeyLabel = (bookType == 9) ? "Đọc truyện" : "Chọn";
        
        // Loading runs off the constructing thread, so the screen can be painted with its loading
        // message in the meantime.
        Thread t = new Thread(this);
        t.start();
    }
    
    public final void run()
    {
        StringBuffer url = new StringBuffer();
        String[] keys;
        
        // Type 9 uses its own endpoint and five fields, of which only positions 1, 2 and 4 are
        // read below.
        if(bookType == 9)
        {
            url.append("http://203.0.113.1/truyen5/API.php?type=book&id=").append(bookId).append("&intro=1");
            keys = new String[]{"id", "content", "introtext", "book_name", "http_path"};
        }
        else
        {
            url.append(GameApp.serverUrl).append("/GetIntro.aspx?bookid=").append(bookId);
            keys = new String[]{"idbook", "intro"};
        }
        
        String query = url.toString();
        
        // Each item comes back as a Vector of field values in the order of keys, which is what the
        // elementAt indexes below rely on.
        HttpListLoader loader = new HttpListLoader(query, 0, "item", keys, "unknown", 0);
        loader.load();
        
        Vector bookInfos = loader.getItems();
        
        // Only the first item is used; an empty result falls through to the connection alert at
        // the end of run.
        if(bookInfos.size() > 0) 
        {
            Vector book = (Vector)bookInfos.elementAt(0);
                
            content = book.elementAt(1).toString();
            
            this.panel = new ScrollPanel(contentWidth, contentHeight);

            if(bookType == 9)
            {
                String introText = book.elementAt(2).toString();
                
                // The intro marks line breaks with '~', and these are turned into newlines before
                // the panel lays out the text.
                introText = introText.replace('~', '\n');
                
                // The panel first shows a generated text image sized to the panel's image height,
                // which onImage later swaps for the downloaded cover.
                this.panel.setContent(
                            this.bookTitle,
                            introText,
                            ListMenu.createTextImage("Đang tải ảnh", this.panel.getImageHeight()));

                coverImages = new Image[1];

                String[] coverUrls = new String[1];

                // For example, path "p/" with content "a.jpg" gives the cover URL "p/a.jpg".
                coverUrls[0] = new StringBuffer().append(book.elementAt(4).toString()).append(content).toString();

                ImageLoader imageLoader = new ImageLoader();
                // Registers this screen so the loader hands the finished image to onImage.
                imageLoader.setListener(this);
                imageLoader.setUrls(coverUrls);
                imageLoader.setMode((byte) 0);
                new Thread(imageLoader).start();
            }
            else
            {
                this.panel.setContent(this.bookTitle, this.content, null);
            }

            // Repaint only: show() would wait for the event thread while a login holds it.
            canvas.repaintAll();
            return;
        }
        
        // Closing this alert is governed by exit-on-yes and by the ConnectionErrorListener, which
        // is attached only after the push.
        AlertScreen dialog = new AlertScreen("Thông báo", "Không kết nối được với máy chủ", (byte) 1);
        dialog.setExitOnYes(true);
        screenManager.pushScreen(this, dialog);
        dialog.addActionListener(new ConnectionErrorListener(this));
    }
    
    /**
     * Vẽ nội dung
     *
     */
    public final void paintBackground() 
    {
        super.paintBackground();
        
        paintTitle(headerTitle);
        
        // Shifts the origin below the title so the panel and message draw in content coordinates;
        // the opposite translate after the block restores it for later drawing.
        graphics.translate(0, topOffset);
        {
            if(panel != null)
            {
                panel.paint(graphics);
            }
            else
            {
                graphics.setFont(boldFont);
                graphics.setColor(0x00000000);
                String msg = "Đang tải dữ liệu";
                
                // Centred horizontally, so a 240-pixel screen and a 100-pixel message give x = 70;
                // the top of the text sits at half the content height.
                graphics.drawString(msg,
                                    (screenWidth - boldFont.stringWidth(msg)) >> 1,
                                    contentHeight >> 1,
                                    Graphics.TOP | Graphics.LEFT);
            }
        }
        graphics.translate(0, -topOffset);
    }
    
    /**
     * Xử lí sự kiện cuộn lên
     *
     */
    public final void onUpKey() 
    {
        if(panel != null)
            panel.scrollUp();
    }
    
    /**
     * Xử lí sự kiện cuộn xuống
     *
     */
    public final void onDownKey() 
    {
        if(panel != null)
            panel.scrollDown();
    }
    
    /**
     * Nút chọn
     *
     */
    public final void onFireKey()
    {
        // Key presses are ignored while a list load is in progress.
        if(!HttpListLoader.isLoading())
        {
            Account acc = LoginForm.getAccount();
            
            boolean validAccount = false;
            
            // A logged-in account is enough; otherwise the result of tryAutoLogin alone decides.
            validAccount = (acc != null && Account.isLoggedIn()) ||
                               tryAutoLogin();
            
            if(!validAccount)
            {
                screenManager.pushScreen(this, new AlertScreen("Thông báo","Vui lòng đăng nhập để đọc truyện!",(byte) 1));
                return;
            }
            
            if(bookType == 9)
            {
                // An unowned type 9 book opens chapter 1 through the paid-chapter screen, and an
                // owned one opens it in the reader directly.
                if(!isBookOwned(bookId))
                {
                    GameApp.screenManager.pushScreen(this, new PaidChapterScreen(this, 
                                                                              bookId, 
                                                                              1, 
                                                                              bookTitle, 
                                                                              headerTitle, 
                                                                              priceVcoin, 
                                                                              bookType,
                                                                              bookTitle));
                }
                else
                {
                    GameApp.screenManager.pushScreen(this, new ChapterReaderScreen(bookId, 
                                                                                 1, 
                                                                                 bookTitle, 
                                                                                 headerTitle, 
                                                                                 bookType, 
                                                                                 bookTitle));
                }
            }
            else
            {
                screenManager.pushScreen(this, new ChapterListScreen(bookTitle, 
                                                                   headerTitle, 
                                                                   priceVcoin, 
                                                                   bookType,
                                                                   bookId));
            }
        }
    }
    
    /**
     * Reads the user and pass entries from the DEFAULT_ACCOUNT preference store. When both exist,
     * it pushes a LoginScreen with them and reports whether LoginForm holds an account right after
     * that push. A record store failure is printed and yields false.
     */
    private boolean tryAutoLogin()
    {
        boolean flag = false;
        
        try 
        {
            PreferenceStore accStore = new PreferenceStore("DEFAULT_ACCOUNT");

            String user = accStore.get("user");
            String pass = accStore.get("pass");
            if(user != null && pass != null)
            {
                screenManager.pushScreen(this, new LoginScreen(this, user, pass));
                flag = LoginForm.getAccount() != null;
            }
        } 
        catch (RecordStoreException e) 
        {
            e.printStackTrace();
        }
        
        return flag;
    }
    
    /**
     * Phím mềm trái cũng xử lí giống như phím chọn
     *
     */
    public final void onLeftSoftKey() 
    {
        onFireKey();
    }
    
    /**
     * Linear scan of the account's owned ids, held as Integer objects; a logged-in account is
     * required, since acc is used without a null check.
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
     * Xử lí sự kiện đọc truyện
     *
     */
    public final void onOptionSelected() 
    {
        // Popup entry 0 reads chapter 1, through the paid screen when the book is not owned, and
        // entry 1 opens the chapter list; any other index does nothing.
        switch(popup.getSelectedIndex())
        {
            case 0:
                if(!isBookOwned(bookId))
                {
                    GameApp.screenManager.pushScreen(this, new PaidChapterScreen(this, 
                                                                              bookId, 
                                                                              1, 
                                                                              bookTitle, 
                                                                              headerTitle, 
                                                                              priceVcoin, 
                                                                              bookType,
                                                                              bookTitle));
                }
                else
                {
                    GameApp.screenManager.pushScreen(this, new ChapterReaderScreen(bookId, 
                                                                                 1, 
                                                                                 bookTitle, 
                                                                                 headerTitle, 
                                                                                 bookType, 
                                                                                 bookTitle));
                }
            break;
            
            case 1:
                screenManager.pushScreen(this, new ChapterListScreen(bookTitle, 
                                                                   headerTitle, 
                                                                   priceVcoin, 
                                                                   bookType,
                                                                   bookId));
            break;
        }
    }
    
    /**
     * Nhận ảnh bìa đã tải
     *
     */
    public final void onImage(Image image) 
    {
        // The one requested cover goes to the panel, after which the holder array is dropped.
        coverImages[0] = image;
        panel.setImage(coverImages[0]);
        coverImages = null;
        
        // Repaint only: the reader may already be over this screen when the cover arrives.
        canvas.repaintAll();
    }
}
