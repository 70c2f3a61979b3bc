package unnamed;

import com.dravibex.elife.ELife;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Row 0 is a fixed status-update entry and rows from 1 hold fetched posts. The row at visibleRows
 * - 1 is blank and loads the next page when chosen.
 */
public final class FeedScreen extends BaseScreen
        implements Runnable {
    private String categoryName;
    private BlogSoapClient webService;
    private ImageLoader loader;
    private TextInputBox commentForm;
    private Thread loadThread;
    private ItemGrid postList;
    private long userId;
    private String accountName;
    private int pageSize;
    private int pageOffset;
    private int capacity;
    private int visibleRows;
    private int rowOffset;
    private int scrollY;
    private String[] titles;
    private String[] authorNames;
    private String[] dates;
    private String[] links;
    private String[] avatarUrls;
    private int[] viewCounts;
    private int[] likeCounts;
    private int[] replyCounts;
    private int[] commentCounts;
    private long[] postIds;
    private Image[] avatarImages;
    private Image buffer;
    private Graphics bufferGraphics;

    public FeedScreen(String title) {
        Image image;
        Graphics bufferTarget;
        categoryName = title;
        pageSize = 5;
        pageOffset = 0;
        visibleRows = 7;
        rowOffset = 0;
        scrollY = 0;
        capacity = 30;
        image = null;
        image =
                Image.createImage(screenWidth2, contentHeight);
        buffer = image;
        Image image2 = image;
        bufferTarget = null;
        bufferTarget =
                image2.getGraphics();
        bufferGraphics = bufferTarget;
        if (Session2.getAccount() != null) {
            userId = Session2.getAccount().getAccountId();
            accountName = Session2.getAccount().getUser();
        }
        leftSoftKeyLabel = "Danh mục";
        // The parallel arrays are sized once at 32 entries (the status row, up to 30 posts and the
        // load-more row), and later pages write into the same arrays.
        postIds = new long[capacity + 2];
        titles = new String[capacity + 2];
        authorNames = new String[capacity + 2];
        dates = new String[capacity + 2];
        links = new String[capacity + 2];
        viewCounts = new int[capacity + 2];
        likeCounts = new int[capacity + 2];
        replyCounts = new int[capacity + 2];
        commentCounts = new int[capacity + 2];
        avatarUrls = new String[capacity + 2];
        avatarImages = new Image[capacity + 2];
        startLoading();
    }

    private void startLoading() {
        // The field is cleared right after start; the thread keeps running untracked.
        loadThread = new Thread(this);
        loadThread.start();
        loadThread = null;
    }

    /**
     * Runs on the loader thread. It fetches one page, fills the rows after the current offset,
     * then builds the list and starts avatar loading.
     */
    public final void run() {
        String response = null;
        Vector vector = null;
        int total = 0;
        try {
            webService = new BlogSoapClient(GameApp.serverHost + ":8986/mobileActivity.asmx");
            response = webService.getMobileFeed("DEPtGMrGJlDKZNHR35JDaA==", userId, pageOffset, pageSize, 0);
            if (response != null) {
                vector = webService.parseMobileLogs(response);
                total = webService.getLogTotal();
            }
        } catch (IOException ex) {
            IOException ex2 = ex;
            ex2.printStackTrace();
        } catch (XmlPullParserException ex) {
            XmlPullParserException ex2 = ex;
            ex2.printStackTrace();
        } catch (Exception ex) {
            Exception ex3 = ex;
            ex3.printStackTrace();
        }
        // capacity drops to the server's total, which stays 0 when the request failed.
        if (capacity > total) {
            capacity = total;
        }
        if (visibleRows > capacity + 2) {
            visibleRows = capacity + 2;
        }
        titles[0] = "Cập nhật trạng thái";
        dates[0] = "";
        if (vector != null) {
            for (int index = 0; index < vector.size(); index++) {
                RecordData entry = (RecordData) vector.elementAt(index);
                // Page entries go to index + 1 + rowOffset, after row 0 and earlier pages; with
                // rowOffset 5 the second page fills rows 6 to 10.
                postIds[index + 1 + rowOffset] = entry.getTimestamp();
                titles[index + 1 + rowOffset] = entry.getExpiry();
                authorNames[index + 1 + rowOffset] = entry.getOwner();
                dates[index + 1 + rowOffset] = entry.getTitle();
                links[index + 1 + rowOffset] = entry.getImagePath();
                viewCounts[index + 1 + rowOffset] = entry.getLevel();
                likeCounts[index + 1 + rowOffset] = entry.getScore();
                avatarUrls[index + 1 + rowOffset] = SmsPurchase.buildCachePath("http://avatars.example/avatar/store", "account", entry.getTimestamp(), 40, 40);
                replyCounts[index + 1 + rowOffset] = entry.getCode();
                commentCounts[index + 1 + rowOffset] = entry.getCount();
            }
            // Blanks the trailing row that acts as the load-more entry.
            titles[visibleRows - 1] = "";
            dates[visibleRows - 1] = "";
            postList = new ItemGrid(screenWidth, contentHeight, visibleRows, capacity, (byte) 1);
            postList.setTitles(titles);
            postList.setAuthorNames(authorNames);
            postList.setDates(dates);
            postList.setLinks(links);
            postList.setViewCounts(viewCounts);
            postList.setLikeCounts(likeCounts);
            postList.setCommentCounts(commentCounts);
            postList.setItemOffsets(new int[visibleRows]);
            postList.setItemHeights(new int[visibleRows]);
            postList.setRowOffset(rowOffset);
            postList.setScrollY(scrollY);
            show();
            // Avatars are requested for rows rowOffset + 1 through visibleRows - 1.
            loader = new ImageLoader(rowOffset + 1, visibleRows - 1);
            loader.setCancelled(false);
            loader.setUrls(avatarUrls);
            loader.setMode(ImageLoader.MODE_RANGE);
            ImageLoader imgLoader = loader;
            imgLoader.setListener(this);
            new Thread(imgLoader).start();
        } else {
            AlertScreen dialog = new AlertScreen("Thông báo",
                    "Không kết nối được với máy chủ", (byte) 1);
            dialog.setExitOnYes(true);
            screenManager.pushScreen(this, dialog);
            dialog.addActionListener(new RefreshListener(this));
        }
    }

    /**
     * The image is stored even after cancellation, but the screen is redrawn only while loading is
     * active. While a page loads the list is null, and the image waits in the array for the new
     * list.
     */
    public final void onImageIndex(Image image, int index) {
        avatarImages[index] = image;
        ItemGrid list = postList;
        if (list != null) {
            list.setImages(avatarImages);
        }
        if (!loader.isCancelled()) {
            show();
        }
    }

    public final void paintBackground() {
        Graphics canvas;
        int yPos;
        super.paintBackground();
        paintTitle(categoryName);
        try {
            canvas = graphics;
            yPos = 20;
            // Shifts drawing 20 pixels down below the title. The matching -20 translate below
            // restores the origin for later painting.
            canvas.translate(0, yPos);
            if (postList != null) {
                ItemGrid grid = postList;
                Graphics graphics2 = bufferGraphics;
                grid.paint(graphics2);
                Graphics graphics3 = graphics;
                Image image = buffer;
                // The list is drawn into the off-screen buffer first and then copied in one call;
                // anchor 20 is TOP | LEFT.
                graphics3.drawImage(image, 0, 0, 20);
            } else {
                graphics.setFont(boldFont);
                graphics.setColor(0);
                String msg = "Đang tải dữ liệu";
                Graphics graphics4 = graphics;
                // x is halved on the next line to center the text.
                int x = screenWidth - boldFont.stringWidth(msg);
                graphics4.drawString(msg, x >> 1, contentHeight >> 1, 20);
            }
            canvas = graphics;
            yPos = -20;
            canvas.translate(0, yPos);
        } catch (Exception e) {
        }
    }

    /**
     * Back is ignored until the first list has loaded, and avatar loading is cancelled before
     * leaving.
     */
    public final void onRightSoftKey() {
        if (postList != null) {
            if (loader != null) {
                loader.setCancelled(true);
            }
            screenManager.goBack();
        }
    }

    public final void onUpKey() {
        if (postList != null && postList.getSelectedIndex() >= 0) {
            postList.moveUp();
        }
    }

    public final void onDownKey() {
        if (postList != null && postList.getSelectedIndex() < visibleRows - 1) {
            postList.moveDown();
        }
    }

    public final void onFireKey() {
        int selected;
        String[] options;
        if (postList != null) {
            if (loader != null) {
                loader.setCancelled(true);
            }
            if ((selected = postList.getSelectedIndex()) == 0) {
                commentForm = new TextInputBox(this, this, "Nhập nội dung", "", 250, 0);
                ELife.elife.mainDisplay.setCurrent(commentForm);
            } else {
                // With pageSize 5, the first page shows 7 rows (status, five posts, load-more) and
                // the next shows 12 with rowOffset 5. Nothing happens once visibleRows reaches
                // capacity + 2, when every post is listed.
                if (selected == visibleRows - 1) {
                    if (visibleRows >= capacity + 2) {
                        return;
                    }
                    pageOffset++;
                    rowOffset += pageSize;
                    visibleRows += pageSize;
                    // Keeps the scroll near the old bottom, one text line plus padding above it.
                    scrollY = postList.getContentHeight() - (plainFont.getHeight() + 2 * postList.getPadding());
                    // While the list is null, painting shows the loading message and input is
                    // ignored until run rebuilds it.
                    postList = null;
                    startLoading();
                    return;
                }
                options = new String[]{"1. Xem bình luận", "2. Thăm thành viên", "3. Thích"};
                popup = new SelectionPopup(options, buffer, (byte) 1);
                screenManager.pushScreen(this, popup);
            }
        }
    }

    public final void onLeftSoftKey() {
        if (postList != null) {
            if (loader != null) {
                loader.setCancelled(true);
            }
            String[] options = {"1. Cập nhật mới", "2. Đăng ảnh", "3. Bạn bè", "4. Thông tin của tôi", "5. Xem blogs", "6. Đăng xuất", "7. Hướng dẫn"};
            popup = new SelectionPopup(options, buffer, (byte) 2);
            screenManager.pushScreen(this, popup);
        }
    }

    public final void onLoad() {
        int index;
        CommentPage commentPage;
        String[] info;
        AlertScreen dialog;
        int index2;
        String result;
        // Style 1 is the per-post menu from onFireKey; style 2 is the main menu from onLeftSoftKey.
        if (popup.getStyle() == 1) {
            switch (popup.getSelectedIndex()) {
                case 0:
                    screenManager.goBack();
                    index = postList.getSelectedIndex();
                    commentPage = new CommentPage(
                            "goMobile > Bình luận", postIds[index],
                            titles[index], dates[index], links[index],
                            replyCounts[index], commentCounts[index],
                            viewCounts[index]);
                    screenManager.pushScreen(this, commentPage);
                    break;
                case 1:
                    long id = postIds[postList.getSelectedIndex()];
                    ProfileScreen profile = new ProfileScreen("goMobile > Thành viên", id);
                    screenManager.replaceScreen(this, profile);
                    break;
                case 2:
                    String result2 = null;
                    index2 = postList.getSelectedIndex();
                    webService = new BlogSoapClient(GameApp.serverHost +
                            ":8986/mobileactivity.asmx");
                    try {
                        result2 = webService.addLike("DEPtGMrGJlDKZNHR35JDaA==",
                                replyCounts[index2], commentCounts[index2], userId,
                                accountName, postIds[index2], titles[index2], "");
                    } catch (Exception ex) {
                        Exception ex3 = ex;
                        ex3.printStackTrace();
                    }
                    if (result2 == null) {
                        dialog = new AlertScreen("Thông báo",
                                "Không kết nối được với máy chủ", (byte) 1);
                        screenManager.pushScreen(this, dialog);
                        break;
                    }
                    // The reply is split on ':'. A like counts only when the first part is "0" and
                    // the second is not "-1", and on success the count is bumped locally without
                    // refetching.
                    info = ProfileMenu.split(result2, ":");
                    if (!info[0].equals("0") || info[1].equals("-1")) {
                        dialog = new AlertScreen("Thông báo",
                                "Bạn đã thích trước đó. Bạn chỉ được thích điều này một lần!", (byte) 1);
                        screenManager.pushScreen(this, dialog);
                    } else {
                        likeCounts[postList.getSelectedIndex()]++;
                        show();
                    }
                    break;
            }
        } else {
            if (popup.getStyle() == 2) {
                switch (popup.getSelectedIndex()) {
                    case 0:
                        screenManager.goBack();
                        // Reloads with the current offsets, which are not reset here.
                        startLoading();
                        break;
                    case 1:
                        screenManager.goBack();
                        // An absent or empty snapshot-encoding property means the device cannot
                        // capture photos, so the camera screen is not opened.
                        result = System.getProperty("video.snapshot.encodings");
                        if (result != null && result.length() > 0) {
                            ELife.elife.mainDisplay.setCurrent(new CameraScreen());
                        } else {
                            screenManager.pushScreen(this, new AlertScreen("goMobile", "Rất tiếc điện thoại của bạn không hỗ trợ chức năng này", (byte) 1));
                        }
                        break;
                    case 2:
                        screenManager.goBack();
                        FriendListScreen friends = new FriendListScreen("goMobile > Bạn bè");
                        screenManager.pushScreen(this, friends);
                        break;
                    case 3:
                        ProfileScreen profile = new ProfileScreen("goMobile > Thành viên", userId);
                        screenManager.pushScreen(this, profile);
                        break;
                    case 4:
                        BlogScreen blog = new BlogScreen("goMobile > Blog");
                        screenManager.pushScreen(this, blog);
                        break;
                    case 5:
                        ConfirmScreen confirm = new ConfirmScreen("goMobile > Đăng xuất",
                                "Bạn muốn đăng xuất?", (byte) 2);
                        screenManager.pushScreen(this, confirm);
                        break;
                    case 6:
                        HelpScreen help = new HelpScreen("goMobile > Hướng dẫn");
                        screenManager.pushScreen(this, help);
                        break;
                }
            }
        }
    }

    static TextInputBox getCommentForm(FeedScreen obj) {
        return obj.commentForm;
    }

    static long getUserId(FeedScreen obj) {
        return obj.userId;
    }

    static BlogSoapClient getService(FeedScreen obj) {
        return obj.webService;
    }

    static TextInputBox clearCommentForm(FeedScreen scr, TextInputBox form) {
        TextInputBox textInputBox;
        textInputBox = (scr.commentForm = null);
        return textInputBox;
    }

    static ItemGrid clearPostList(FeedScreen scr, ItemGrid grid) {
        ItemGrid itemGrid;
        itemGrid = (scr.postList = null);
        return itemGrid;
    }

    /**
     * Each reset helper ignores its value argument and restores the constructor default: 0, 0, 7,
     * 0 and 30.
     */
    static int resetPageOffset(FeedScreen scr, int val) {
        int i;
        i = (scr.pageOffset = 0);
        return i;
    }

    static int resetRowOffset(FeedScreen scr, int val) {
        int i;
        i = (scr.rowOffset = 0);
        return i;
    }

    static int resetVisibleRows(FeedScreen scr, int val) {
        int i;
        i = (scr.visibleRows = 7);
        return i;
    }

    static int resetScrollY(FeedScreen scr, int val) {
        int i;
        i = (scr.scrollY = 0);
        return i;
    }

    static int resetCapacity(FeedScreen scr, int val) {
        int i;
        i = (scr.capacity = 30);
        return i;
    }

    static ImageLoader getLoader(FeedScreen scr) {
        return scr.loader;
    }

    static void restartLoading(FeedScreen scr) {
        scr.startLoading();
    }
}
