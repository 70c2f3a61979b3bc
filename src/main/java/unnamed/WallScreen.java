/*
 * Shows a user's wall as a list that grows one page at a time. The constructor sizes parallel
 * per-row arrays at 32 slots and starts run() on a thread. Each run() fetches one page through
 * BlogSoapClient, trims capacity and visibleRows to the server's total, writes the page into the
 * shared arrays and builds a new PostList over them. It then starts an ImageLoader, whose
 * onImageIndex callback fills avatarImages. Firing on the trailing row advances the paging fields,
 * nulls postList and reruns run(). The static helpers expose fields and restore the paging fields
 * to their starting values before restartLoader.
 */
package unnamed;

import com.dravibex.elife.ELife;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Paged wall list. Slot 0 is the compose row, records follow from slot 1, and slot visibleRows-1 is
 * the trailing row that loads the next page.
 */
public final class WallScreen extends BaseScreen implements Runnable {

    private String[] times;
    private String[] authorNames;
    private int pageOffset;
    private String[] texts;
    private int pageSize;
    private int capacity;
    private ImageLoader loader;
    private int[] commentCounts;
    private Image[] avatarImages;
    private int visibleRows;
    private int[] likeCounts;
    private int[] logTypes;
    private long accountId;
    private String[] avatarUrls;
    private long ownerId;
    private long[] authorIds;
    private int rowOffset;
    private int scrollY;
    private String title;
    private PostList postList;
    private int[] logIds;
    private String[] destNames;
    private Thread loaderThread;
    private BlogSoapClient client;
    private MessageInputBox textDialog;

    /**
     * The arrays are allocated once at 32 slots (the compose row, up to 30 records and the trailing
     * row), and every later page writes into these same arrays.
     */
    public WallScreen(String title, long ownerId) {
        this.title = title;
        this.ownerId = ownerId;
        this.pageSize = 5;
        this.pageOffset = 0;
        this.visibleRows = 7;
        this.rowOffset = 0;
        this.scrollY = 0;
        this.capacity = 30;
        // Without a logged-in account, accountId keeps its default 0.
        if (LoginForm.getAccount() != null) {
            this.accountId = LoginForm.getAccount().getAccountId();
        }
        this.leftSoftKeyLabel = "";
        this.authorIds = new long[this.capacity + 2];
        this.authorNames = new String[this.capacity + 2];
        this.destNames = new String[this.capacity + 2];
        this.texts = new String[this.capacity + 2];
        this.times = new String[this.capacity + 2];
        this.commentCounts = new int[this.capacity + 2];
        this.likeCounts = new int[this.capacity + 2];
        this.logIds = new int[this.capacity + 2];
        this.logTypes = new int[this.capacity + 2];
        this.avatarUrls = new String[this.capacity + 2];
        this.avatarImages = new Image[this.capacity + 2];
        // Started only after every array exists, because run() writes into them.
        this.startLoader();
    }

    private void startLoader() {
        // run() executes on the new thread; loaderThread is set back to null right after start, so
        // the field holds no thread once this returns.
        this.loaderThread = new Thread(this);
        this.loaderThread.start();
        this.loaderThread = null;
    }

    public final void run() {
        Vector parsedLogs = null;
        int logTotal = 0;
        try {
            // Fetches page pageOffset holding up to pageSize records.
            this.client = new BlogSoapClient(GameApp.serverHost + ":8986/mobileactivity.asmx");
            String rawResponse = this.client.getMobileProfile("DEPtGMrGJlDKZNHR35JDaA==",
                    this.ownerId, this.pageOffset, this.pageSize, 0);
            if (rawResponse != null) {
                parsedLogs = this.client.parseMobileLogs(rawResponse);
                logTotal = this.client.getLogTotal();
            }
        } catch (IOException ioError) {
            ioError.printStackTrace();
        } catch (XmlPullParserException parseError) {
            parseError.printStackTrace();
        } catch (Exception generalError) {
            generalError.printStackTrace();
        }
        // When the fetch fails, logTotal stays 0, so capacity becomes 0.
        if (this.capacity > logTotal) {
            this.capacity = logTotal;
        }
        // The trailing row must fit within capacity + 2 slots; logTotal 3 gives capacity 3 and
        // visibleRows 5: compose row 0, records 1 to 3, trailing row 4.
        if (this.visibleRows > this.capacity + 2) {
            this.visibleRows = this.capacity + 2;
        }
        this.authorNames[0] = "";
        this.texts[0] = "Click để viết lên tường...";
        // Slot 0 shows the viewer's own avatar, built from accountId, with a blank name and the
        // compose prompt.
        this.avatarUrls[0] = SmsPurchase.buildCachePath("http://avatars.example/avatar/store",
                "account", this.accountId, 40, 40);
        if (parsedLogs != null) {
            for (int i = 0; i < parsedLogs.size(); ++i) {
                MobileLog record = (MobileLog) parsedLogs.elementAt(i);
                // Records fill slots rowOffset+1 onward, so the first page lands in slots 1 to 5.
                this.authorIds[i + 1 + this.rowOffset] = record.getSourceUserId();
                this.authorNames[i + 1 + this.rowOffset] = record.getSourceUserName();
                this.destNames[i + 1 + this.rowOffset] = record.getDestUserName();
                this.texts[i + 1 + this.rowOffset] = record.getContent();
                this.times[i + 1 + this.rowOffset] = record.getCreateTime();
                this.commentCounts[i + 1 + this.rowOffset] = record.getCommentCount();
                this.likeCounts[i + 1 + this.rowOffset] = record.getLikeCount();
                this.avatarUrls[i + 1 + this.rowOffset] = SmsPurchase
                        .buildCachePath("http://avatars.example/avatar/store", "account",
                                record.getSourceUserId(), 40, 40);
                this.logIds[i + 1 + this.rowOffset] = record.getId();
                this.logTypes[i + 1 + this.rowOffset] = record.getLogType();
            }
            // Blanked after the records are written, so the trailing row at visibleRows - 1 has no
            // name or text.
            this.authorNames[this.visibleRows - 1] = "";
            this.texts[this.visibleRows - 1] = "";
            // A new list is built for each page over the same arrays, so rows from earlier pages
            // stay in place above the new ones.
            this.postList = new PostList(this.screenWidth, this.contentHeight, this.visibleRows,
                    this.capacity, (byte) 2);
            this.postList.setAuthorNames(this.authorNames);
            this.postList.setDestNames(this.destNames);
            this.postList.setLogTypes(this.logTypes);
            this.postList.setTexts(this.texts);
            this.postList.setTimes(this.times);
            this.postList.setCommentCounts(this.commentCounts);
            this.postList.setLikeCounts(this.likeCounts);
            // Offset and height arrays are new for each page and sized to the current visibleRows.
            this.postList.setItemOffsets(new int[this.visibleRows]);
            this.postList.setItemHeights(new int[this.visibleRows]);
            this.postList.setRowOffset(this.rowOffset);
            // scrollY is 0 for the first page; later pages get the value onFireKey computed from
            // the previous list.
            this.postList.setScrollY(this.scrollY);
            this.show();
            // Loads avatars for slots rowOffset through visibleRows-1 on its own thread.
            this.loader = new ImageLoader(this.rowOffset, this.visibleRows - 1);
            this.loader.setCancelled(false);
            this.loader.setUrls(this.avatarUrls);
            this.loader.setMode(ImageLoader.MODE_RANGE);
            this.loader.setListener(this);
            new Thread(this.loader).start();
        } else {
            // With no parsed logs, postList stays null, so keys stay ignored and the alert is the
            // only way forward.
            AlertScreen alert = new AlertScreen("Thông báo", "Không kết nối được với máy chủ", (byte) 1);
            alert.setExitOnYes(true);
            screenManager.pushScreen(this, alert);
            alert.addActionListener(new ConnectionErrorListener(this));
        }
    }

    @Override
    public final void onImageIndex(Image image, int index) {
        // This runs on the loader thread, so the image array is filled one slot at a time. While
        // a page loads the list is null, and the image waits in the array for the new list.
        this.avatarImages[index] = image;
        PostList currentList = this.postList;
        if (currentList != null) {
            currentList.setImages(this.avatarImages);
        }
        // After back or fire has cancelled the loader, late images are still stored but no repaint
        // is requested.
        if (!this.loader.isCancelled()) {
            this.show();
        }
    }

    @Override
    public final void paintBackground() {
        super.paintBackground();
        this.paintTitle(this.title);
        try {
            graphics.translate(0, topOffset);
            if (this.postList != null) {
                this.postList.paint(graphics);
            } else {
                graphics.setFont(boldFont);
                graphics.setColor(0);
                String loadingText = "Đang tải dữ liệu";
                // Subtraction binds before the shift, so this is (width - textWidth) / 2.
                graphics.drawString(loadingText, this.screenWidth - boldFont.stringWidth(loadingText) >> 1,
                        this.contentHeight >> 1, Graphics.TOP | Graphics.LEFT);
            }
            graphics.translate(0, -topOffset);
            return;
        } catch (Exception paintError) {
            return;
        }
    }

    @Override
    public final void onRightSoftKey() {
        // Back is ignored while a page is loading, because postList is null then.
        if (this.postList != null) {
            if (this.loader != null) {
                // Cancelling first keeps late avatar callbacks from calling show() after the
                // screen is left.
                this.loader.setCancelled(true);
            }
            screenManager.goBack();
        }
    }

    @Override
    public final void onUpKey() {
        if (this.postList != null && this.postList.getSelectedIndex() >= 0) {
            this.postList.moveUp();
        }
    }

    @Override
    public final void onDownKey() {
        // Selection stops at the trailing row, index visibleRows-1.
        if (this.postList != null && this.postList.getSelectedIndex() < this.visibleRows - 1) {
            this.postList.moveDown();
        }
    }

    @Override
    public final void onFireKey() {
        if (this.postList != null) {
            if (this.loader != null) {
                // The loader is cancelled on every fire, even on a record row, where nothing else
                // happens.
                this.loader.setCancelled(true);
            }
            int selectedIndex = this.postList.getSelectedIndex();
            if (selectedIndex == 0) {
                // Input is limited to 250 characters of any kind, and the box becomes the current
                // displayable in place of this screen.
                this.textDialog = new MessageInputBox(this, this, "Nhập nội dung", "", 250, TextField.ANY);
                ELife.elife.mainDisplay.setCurrent(this.textDialog);
            } else if (selectedIndex == this.visibleRows - 1) {
                // Once visibleRows reaches capacity + 2 every record is shown, so the trailing row
                // does nothing.
                if (this.visibleRows >= this.capacity + 2) {
                    return;
                }
                // Example: the first page has visibleRows 7 and rowOffset 0. The next has
                // visibleRows 12 and rowOffset 5, and its records go into slots 6 to 10.
                ++this.pageOffset;
                this.rowOffset += this.pageSize;
                this.visibleRows += this.pageSize;
                // Passed to the next list so it opens near the end of the old content; content
                // height 600, font height 16 and padding 4 give 600 - (16 + 8) = 576.
                this.scrollY = this.postList.getContentHeight()
                        - (this.plainFont.getHeight() + 2 * this.postList.getPadding());
                // A null postList shows the loading text and disables keys until run() builds the list
                // again.
                this.postList = null;
                this.startLoader();
            }
        }
    }

    // Package-private accessor methods
    static MessageInputBox getTextDialog(WallScreen screen) {
        // The getters let other classes in the package read fields that are otherwise private.
        return screen.textDialog;
    }

    static long getAccountId(WallScreen screen) {
        return screen.accountId;
    }

    static long getOwnerId(WallScreen screen) {
        return screen.ownerId;
    }

    static BlogSoapClient getClient(WallScreen screen) {
        return screen.client;
    }

    static MessageInputBox clearTextDialog(WallScreen screen, MessageInputBox dialog) {
        // Each clear or reset helper ignores its second argument and returns the value it stores.
        screen.textDialog = null;
        return null;
    }

    static PostList clearPostList(WallScreen screen, PostList grid) {
        screen.postList = null;
        return null;
    }

    static int resetPageOffset(WallScreen screen, int value) {
        screen.pageOffset = 0;
        return 0;
    }

    static int resetRowOffset(WallScreen screen, int value) {
        screen.rowOffset = 0;
        return 0;
    }

    static int resetScrollY(WallScreen screen, int value) {
        screen.scrollY = 0;
        return 0;
    }

    static int resetVisibleRows(WallScreen screen, int value) {
        // 7 here and 30 below match the constructor's starting values; capacity must be restored
        // because run() only ever lowers it.
        screen.visibleRows = 7;
        return 7;
    }

    static int resetCapacity(WallScreen screen, int value) {
        screen.capacity = 30;
        return 30;
    }

    static ImageLoader getLoader(WallScreen screen) {
        return screen.loader;
    }

    static void restartLoader(WallScreen screen) {
        // After the reset helpers, this fetches page 0 again and rewrites the arrays from slot 1.
        screen.startLoader();
    }
}
