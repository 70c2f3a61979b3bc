package unnamed;

import com.dravibex.elife.ELife;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Paged wall list. Slot 0 is the compose row, records follow from slot 1, and slot pageCount-1 is
 * the trailing row that loads the next page.
 */
public final class AvatarListScreen extends BaseScreen implements Runnable {

    private String[] itemCodes;
    private String[] pageTitles;
    private int pageOffset;
    private String[] descriptions;
    private int pageStep;
    private int maxPages;
    private ImageLoader loader;
    private int[] itemTypes;
    private Image[] avatarImages;
    private int pageCount;
    private int[] itemStatuses;
    private int[] itemFlags;
    private long accountId;
    private String[] avatarUrls;
    private long productId;
    private long[] itemIds;
    private int itemOffset;
    private int scrollOffset;
    private String storeName;
    private ItemGrid grid;
    private int[] itemPrices;
    private String[] itemNames;
    private Thread loaderThread;
    private BlogSoapClient client;
    private MessageInputBox textDialog;

    /**
     * The arrays are allocated once at 32 slots (the compose row, up to 30 records and the trailing
     * row), and every later page writes into these same arrays.
     */
    public AvatarListScreen(String storeName, long productId) {
        this.storeName = storeName;
        this.productId = productId;
        this.pageStep = 5;
        this.pageOffset = 0;
        this.pageCount = 7;
        this.itemOffset = 0;
        this.scrollOffset = 0;
        this.maxPages = 30;
        // Without a current session, accountId stays 0.
        if (Session2.getAccount() != null) {
            this.accountId = Session2.getAccount().getAccountId();
        }
        this.leftSoftKeyLabel = "";
        this.itemIds = new long[this.maxPages + 2];
        this.pageTitles = new String[this.maxPages + 2];
        this.itemNames = new String[this.maxPages + 2];
        this.descriptions = new String[this.maxPages + 2];
        this.itemCodes = new String[this.maxPages + 2];
        this.itemTypes = new int[this.maxPages + 2];
        this.itemStatuses = new int[this.maxPages + 2];
        this.itemPrices = new int[this.maxPages + 2];
        this.itemFlags = new int[this.maxPages + 2];
        this.avatarUrls = new String[this.maxPages + 2];
        this.avatarImages = new Image[this.maxPages + 2];
        this.startLoader();
    }

    /**
     * The field is cleared right after start, so no reference to the running fetch thread is kept.
     */
    private void startLoader() {
        this.loaderThread = new Thread(this);
        this.loaderThread.start();
        this.loaderThread = null;
    }

    public final void run() {
        Vector parsedLogs = null;
        int logTotal = 0;
        try {
            // Fetches page pageOffset holding up to pageStep records.
            this.client = new BlogSoapClient(GameApp.serverHost + ":8986/mobileactivity.asmx");
            String rawResponse;
            if ((rawResponse = this.client.getMobileProfile("DEPtGMrGJlDKZNHR35JDaA==",
                    this.productId, this.pageOffset, this.pageStep, 0)) != null) {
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
        // When the fetch fails, logTotal stays 0, so maxPages becomes 0.
        if (this.maxPages > logTotal) {
            this.maxPages = logTotal;
        }
        // Two extra rows cover the compose slot and the trailing slot.
        if (this.pageCount > this.maxPages + 2) {
            this.pageCount = this.maxPages + 2;
        }
        // Slot 0 shows the compose prompt with the user's own avatar.
        this.pageTitles[0] = "";
        this.descriptions[0] = "Click để viết lên tường...";
        this.avatarUrls[0] = SmsPurchase.buildCachePath("http://avatars.example/avatar/store",
                "account", this.accountId, 40, 40);
        // A null result, either an exception or an empty response, takes the alert branch below.
        if (parsedLogs != null) {
            for (int i = 0; i < parsedLogs.size(); ++i) {
                RecordData record;
                // Records fill slots itemOffset+1 onward, so the first page lands in slots 1 to 5.
                this.itemIds[i + 1 + this.itemOffset] = (record = (RecordData) parsedLogs.elementAt(i))
                        .getTimestamp();
                this.pageTitles[i + 1 + this.itemOffset] = record.getExpiry();
                this.itemNames[i + 1 + this.itemOffset] = record.getOwner();
                this.descriptions[i + 1 + this.itemOffset] = record.getTitle();
                this.itemCodes[i + 1 + this.itemOffset] = record.getImagePath();
                this.itemTypes[i + 1 + this.itemOffset] = record.getLevel();
                this.itemStatuses[i + 1 + this.itemOffset] = record.getScore();
                this.avatarUrls[i + 1 + this.itemOffset] = SmsPurchase
                        .buildCachePath("http://avatars.example/avatar/store", "account",
                                record.getTimestamp(), 40, 40);
                this.itemPrices[i + 1 + this.itemOffset] = record.getCode();
                this.itemFlags[i + 1 + this.itemOffset] = record.getCount();
            }
            // The trailing row has no text of its own.
            this.pageTitles[this.pageCount - 1] = "";
            this.descriptions[this.pageCount - 1] = "";
            this.grid = new ItemGrid(this.screenWidth, this.contentHeight, this.pageCount,
                    this.maxPages, (byte) 2);
            this.grid.setTitles(this.pageTitles);
            this.grid.setAuthorNames(this.itemNames);
            this.grid.setCommentCounts(this.itemFlags);
            this.grid.setDates(this.descriptions);
            this.grid.setLinks(this.itemCodes);
            this.grid.setViewCounts(this.itemTypes);
            this.grid.setLikeCounts(this.itemStatuses);
            this.grid.setItemOffsets(new int[this.pageCount]);
            this.grid.setItemHeights(new int[this.pageCount]);
            this.grid.setRowOffset(this.itemOffset);
            this.grid.setScrollY(this.scrollOffset);
            this.show();
            // Loads avatars for slots itemOffset through pageCount-1 on its own thread.
            this.loader = new ImageLoader(this.itemOffset, this.pageCount - 1);
            this.loader.setCancelled(false);
            this.loader.setUrls(this.avatarUrls);
            this.loader.setMode(ImageLoader.MODE_RANGE);
            this.loader.setListener(this);
            new Thread(this.loader).start();
        } else {
            // The alert exits on yes, and the listener handles dismissal for this screen.
            AlertScreen alert;
            (alert = new AlertScreen("Thông báo", "Không kết nối được với máy chủ", (byte) 1))
                    .setExitOnYes(true);
            screenManager.pushScreen(this, alert);
            alert.addActionListener(new RefreshListener(this));
        }
    }

    @Override
    public final void onImageIndex(Image image, int index) {
        // This runs on the loader thread, so the image array is filled one slot at a time. While
        // a page loads the grid is null, and the image waits in the array for the new grid.
        this.avatarImages[index] = image;
        ItemGrid currentGrid = this.grid;
        if (currentGrid != null) {
            currentGrid.setImages(this.avatarImages);
        }
        // After cancellation, images are still stored but no repaint is requested.
        if (!this.loader.isCancelled()) {
            this.show();
        }
    }

    @Override
    public final void paintBackground() {
        super.paintBackground();
        this.paintTitle(this.storeName);
        try {
            // Content is drawn 20 pixels down, below the title bar.
            graphics.translate(0, 20);
            if (this.grid != null) {
                this.grid.paint(graphics);
            } else {
                graphics.setFont(boldFont);
                graphics.setColor(0);
                String loadingText = "Đang tải dữ liệu";
                // Subtraction binds before the shift, so this is (width - textWidth) / 2. Anchor
                // 20 is TOP|LEFT.
                graphics.drawString(loadingText, this.screenWidth - boldFont.stringWidth(loadingText) >> 1,
                        this.contentHeight >> 1, 20);
            }
            graphics.translate(0, -20);
            return;
        } catch (Exception paintError) {
            return;
        }
    }

    @Override
    public final void onRightSoftKey() {
        // Back is ignored while a page is loading, because grid is null then.
        if (this.grid != null) {
            if (this.loader != null) {
                // Cancels the loader so late images do not trigger repaints.
                this.loader.setCancelled(true);
            }
            screenManager.goBack();
        }
    }

    @Override
    public final void onUpKey() {
        if (this.grid != null && this.grid.getSelectedIndex() >= 0) {
            this.grid.moveUp();
        }
    }

    @Override
    public final void onDownKey() {
        // Selection stops at the trailing row, index pageCount-1.
        if (this.grid != null && this.grid.getSelectedIndex() < this.pageCount - 1) {
            this.grid.moveDown();
        }
    }

    @Override
    public final void onFireKey() {
        if (this.grid != null) {
            int selectedIndex;
            if (this.loader != null) {
                this.loader.setCancelled(true);
            }
            // Index 0 is the compose row and opens the text entry box.
            if ((selectedIndex = this.grid.getSelectedIndex()) == 0) {
                this.textDialog = new MessageInputBox(this, this, "Nhập nội dung", "", 250, 0);
                ELife.elife.mainDisplay.setCurrent(this.textDialog);
            } else if (selectedIndex == this.pageCount - 1) {
                // Once pageCount reaches maxPages + 2 every record is shown, so the trailing row
                // does nothing.
                if (this.pageCount >= this.maxPages + 2) {
                    return;
                }
                // Example: the first page has pageCount 7 and itemOffset 0. The next has pageCount
                // 12 and itemOffset 5, and its records go into slots 6 to 10.
                ++this.pageOffset;
                this.itemOffset += this.pageStep;
                this.pageCount += this.pageStep;
                // Sets the scroll so the view opens near the old bottom of the list.
                this.scrollOffset = this.grid.getContentHeight()
                        - (this.plainFont.getHeight() + 2 * this.grid.getPadding());
                // A null grid shows the loading text and disables keys until run() builds the grid
                // again.
                this.grid = null;
                this.startLoader();
            }
        }
    }

    // Package-private accessor methods
    static MessageInputBox getTextDialog(AvatarListScreen screen) {
        // The static accessors below give listener classes access to private state.
        return screen.textDialog;
    }

    static long getAccountId(AvatarListScreen screen) {
        return screen.accountId;
    }

    static long getProductId(AvatarListScreen screen) {
        return screen.productId;
    }

    static BlogSoapClient getClient(AvatarListScreen screen) {
        return screen.client;
    }

    /**
     * Both arguments besides screen are ignored, and the method always returns null.
     */
    static MessageInputBox clearTextDialog(AvatarListScreen screen, MessageInputBox dialog) {
        screen.textDialog = null;
        return null;
    }

    static ItemGrid clearGrid(AvatarListScreen screen, ItemGrid grid) {
        screen.grid = null;
        return null;
    }

    /**
     * The value argument is ignored. This restores the constructor default, as do the reset
     * methods that follow.
     */
    static int resetPageOffset(AvatarListScreen screen, int value) {
        screen.pageOffset = 0;
        return 0;
    }

    static int resetItemOffset(AvatarListScreen screen, int value) {
        screen.itemOffset = 0;
        return 0;
    }

    static int resetScrollOffset(AvatarListScreen screen, int value) {
        screen.scrollOffset = 0;
        return 0;
    }

    static int resetPageCount(AvatarListScreen screen, int value) {
        screen.pageCount = 7;
        return 7;
    }

    static int resetMaxPages(AvatarListScreen screen, int value) {
        screen.maxPages = 30;
        return 30;
    }

    static ImageLoader getLoader(AvatarListScreen screen) {
        return screen.loader;
    }

    static void restartLoader(AvatarListScreen screen) {
        screen.startLoader();
    }
}
