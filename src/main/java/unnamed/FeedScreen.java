/*
 * Shows a paged activity feed fetched from a SOAP service and lets the user act on its entries.
 * Loading runs on a background thread: run fetches one page, writes it into parallel arrays
 * indexed by row, builds a PostList over those arrays and starts an ImageLoader whose callbacks
 * fill in avatars. Row 0 is a fixed status-update entry, and the last visible row loads the next
 * page. Key handlers ignore input while postList is null, that is, before the first page arrives
 * and while a further page loads. Menu choices arrive through onOptionSelected.
 */
package unnamed;

import com.dravibex.elife.ELife;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import org.xmlpull.v1.XmlPullParserException;

public final class FeedScreen extends BaseScreen
        implements Runnable {
    private String title;
    private BlogSoapClient webService;
    private ImageLoader loader;
    private TextInputBox statusBox;
    private Thread loadThread;
    private PostList postList;
    private long userId;
    private String accountName;
    /**
     * Posts requested per page; it is also the number of rows that each further page adds.
     */
    private int pageSize;
    /**
     * Page number sent with the request; it advances by one for each load-more.
     */
    private int pageOffset;
    /**
     * Upper bound on the posts shown. It is lowered to the server's total once a page arrives and
     * is raised again only by resetCapacity.
     */
    private int capacity;
    /**
     * Rows in the list, counting the status row and the load-more row; it starts at 7 for a first
     * page of 5 posts.
     */
    private int visibleRows;
    /**
     * Number of posts placed before the current page; the page's first post goes to row rowOffset
     * + 1.
     */
    private int rowOffset;
    private int scrollY;
    private String[] authorNames;
    private String[] destNames;
    private String[] texts;
    private String[] times;
    private String[] avatarUrls;
    private int[] commentCounts;
    private int[] likeCounts;
    private int[] logIds;
    private int[] logTypes;
    private long[] authorIds;
    private Image[] avatarImages;
    /**
     * Off-screen image that the list is painted into; it is also handed to each SelectionPopup.
     */
    private Image buffer;
    private Graphics bufferGraphics;

    public FeedScreen(String title) {
        this.title = title;
        pageSize = 5;
        pageOffset = 0;
        visibleRows = 7;
        rowOffset = 0;
        scrollY = 0;
        capacity = 30;
        buffer = Image.createImage(contentWidth, contentHeight);
        bufferGraphics = buffer.getGraphics();
        // The user id and name stay at their defaults when no account is logged in.
        if (LoginForm.getAccount() != null) {
            userId = LoginForm.getAccount().getAccountId();
            accountName = LoginForm.getAccount().getUser();
        }
        leftSoftKeyLabel = "Danh mục";
        // The parallel arrays are sized once at 32 entries (the status row, up to 30 posts and the
        // load-more row), and later pages write into the same arrays.
        authorIds = new long[capacity + 2];
        authorNames = new String[capacity + 2];
        destNames = new String[capacity + 2];
        texts = new String[capacity + 2];
        times = new String[capacity + 2];
        commentCounts = new int[capacity + 2];
        likeCounts = new int[capacity + 2];
        logIds = new int[capacity + 2];
        logTypes = new int[capacity + 2];
        avatarUrls = new String[capacity + 2];
        avatarImages = new Image[capacity + 2];
        startLoading();
    }

    private void startLoading() {
        // Each call starts a separate thread running run. The field is cleared at once, so no
        // reference to the thread is kept and nothing here waits for it.
        loadThread = new Thread(this);
        loadThread.start();
        loadThread = null;
    }

    public final void run() {
        String response = null;
        Vector vector = null;
        int total = 0;
        try {
            webService = new BlogSoapClient(GameApp.serverHost + ":8986/mobileActivity.asmx");
            // Requests page pageOffset, with pageSize entries, for the current user.
            response = webService.getMobileFeed("DEPtGMrGJlDKZNHR35JDaA==", userId, pageOffset, pageSize, 0);
            if (response != null) {
                vector = webService.parseMobileLogs(response);
                total = webService.getLogTotal();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // For example, a total of 12 lowers capacity to 12, while a total of 3 lowers capacity to
        // 3 and visibleRows to 5 (status row, three posts, load-more row). After a failure the two
        // values end at 0 and 2.
        if (capacity > total) {
            capacity = total;
        }
        if (visibleRows > capacity + 2) {
            visibleRows = capacity + 2;
        }
        authorNames[0] = "Cập nhật trạng thái";
        texts[0] = "";
        if (vector != null) {
            for (int index = 0; index < vector.size(); index++) {
                MobileLog entry = (MobileLog) vector.elementAt(index);
                // Entry i of this page lands in row i + 1 + rowOffset. With rowOffset 5, the
                // second page fills rows 6 to 10 and overwrites the previous load-more row.
                authorIds[index + 1 + rowOffset] = entry.getSourceUserId();
                authorNames[index + 1 + rowOffset] = entry.getSourceUserName();
                destNames[index + 1 + rowOffset] = entry.getDestUserName();
                texts[index + 1 + rowOffset] = entry.getContent();
                times[index + 1 + rowOffset] = entry.getCreateTime();
                commentCounts[index + 1 + rowOffset] = entry.getCommentCount();
                likeCounts[index + 1 + rowOffset] = entry.getLikeCount();
                avatarUrls[index + 1 + rowOffset] = SmsPurchase.buildCachePath("http://avatars.example/avatar/store", "account", entry.getSourceUserId(), 40, 40);
                logIds[index + 1 + rowOffset] = entry.getId();
                logTypes[index + 1 + rowOffset] = entry.getLogType();
            }
            // The last visible row is blanked so that it serves as the load-more row.
            authorNames[visibleRows - 1] = "";
            texts[visibleRows - 1] = "";
            // A new list is built on every load. It gets the same arrays plus fresh offset and
            // height arrays sized to the visible rows, and scrollY restores the position saved by
            // onFireKey.
            postList = new PostList(screenWidth, contentHeight, visibleRows, capacity, (byte) 1);
            postList.setAuthorNames(authorNames);
            postList.setDestNames(destNames);
            postList.setTexts(texts);
            postList.setTimes(times);
            postList.setCommentCounts(commentCounts);
            postList.setLikeCounts(likeCounts);
            postList.setLogTypes(logTypes);
            postList.setItemOffsets(new int[visibleRows]);
            postList.setItemHeights(new int[visibleRows]);
            postList.setRowOffset(rowOffset);
            postList.setScrollY(scrollY);
            show();
            // Avatars are fetched on their own thread, only for the rows this page added, from
            // rowOffset + 1 up to the load-more row index; the results come back through
            // onImageIndex.
            loader = new ImageLoader(rowOffset + 1, visibleRows - 1);
            loader.setCancelled(false);
            loader.setUrls(avatarUrls);
            loader.setMode(ImageLoader.MODE_RANGE);
            loader.setListener(this);
            new Thread(loader).start();
        } else {
            // When nothing could be parsed, a notice dialog with exit-on-yes set is pushed over
            // this screen, and a ConnectionErrorListener is attached to it.
            AlertScreen dialog = new AlertScreen("Thông báo",
                    "Không kết nối được với máy chủ", (byte) 1);
            dialog.setExitOnYes(true);
            screenManager.pushScreen(this, dialog);
            dialog.addActionListener(new ConnectionErrorListener(this));
        }
    }

    /**
     * The image is stored even after cancellation, but the screen is redrawn only while loading is
     * active. While a page loads the list is null, and the image waits in the array for the new
     * list.
     */
    public final void onImageIndex(Image image, int index) {
        avatarImages[index] = image;
        PostList list = postList;
        if (list != null) {
            list.setImages(avatarImages);
        }
        if (!loader.isCancelled()) {
            show();
        }
    }

    public final void paintBackground() {
        super.paintBackground();
        paintTitle(title);
        try {
            // Shifts drawing topOffset pixels down below the title. The matching -topOffset
            // translate below restores the origin for later painting.
            graphics.translate(0, topOffset);
            if (postList != null) {
                postList.paint(bufferGraphics);
                // The list is drawn into the off-screen buffer first and then copied in one call.
                graphics.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.setFont(boldFont);
                graphics.setColor(0);
                String msg = "Đang tải dữ liệu";
                // Centers the text horizontally: x holds the free width and is halved when drawn,
                // and the vertical position is half the content height.
                int x = screenWidth - boldFont.stringWidth(msg);
                graphics.drawString(msg, x >> 1, contentHeight >> 1, Graphics.TOP | Graphics.LEFT);
            }
            graphics.translate(0, -topOffset);
        } catch (Exception e) {
        }
    }

    public final void onRightSoftKey() {
        // Back is ignored until a list exists. Cancelling the loader keeps avatar callbacks from
        // repainting after this screen is left.
        if (postList != null) {
            if (loader != null) {
                loader.setCancelled(true);
            }
            screenManager.goBack();
        }
    }

    public final void onUpKey() {
        // Nothing happens while a page is loading.
        if (postList != null && postList.getSelectedIndex() >= 0) {
            postList.moveUp();
        }
    }

    public final void onDownKey() {
        // The selection cannot move past the load-more row, which is the last row.
        if (postList != null && postList.getSelectedIndex() < visibleRows - 1) {
            postList.moveDown();
        }
    }

    public final void onFireKey() {
        int selected;
        String[] options;
        if (postList != null) {
            // Any press on a loaded list first cancels the loader, so later avatar arrivals no
            // longer repaint.
            if (loader != null) {
                loader.setCancelled(true);
            }
            selected = postList.getSelectedIndex();
            // Row 0 opens a text box, limited to 250 characters, for writing a new status.
            if (selected == 0) {
                statusBox = new TextInputBox(this, this, "Nhập nội dung", "", 250, TextField.ANY);
                ELife.elife.mainDisplay.setCurrent(statusBox);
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
                    // Saves a scroll position one text line plus two paddings above the bottom of
                    // the current list, so the rebuilt list reopens near where the old one ended.
                    scrollY = postList.getContentHeight() - (plainFont.getHeight() + 2 * postList.getPadding());
                    // Clearing the list brings back the loading message and makes the key handlers
                    // ignore input until run builds the next list.
                    postList = null;
                    startLoading();
                    return;
                }
                // Any other row opens the per-post menu: view comments, visit the member, or like.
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
            // The main menu has seven entries; onOptionSelected handles them under popup style 2.
            String[] options = {"1. Cập nhật mới", "2. Đăng ảnh", "3. Bạn bè", "4. Thông tin của tôi", "5. Xem blogs", "6. Đăng xuất", "7. Hướng dẫn"};
            popup = new SelectionPopup(options, buffer, (byte) 2);
            screenManager.pushScreen(this, popup);
        }
    }

    public final void onOptionSelected() {
        int index;
        CommentPage commentPage;
        String[] info;
        AlertScreen dialog;
        int index2;
        String encodings;
        // Style 1 is the per-post menu from onFireKey; style 2 is the main menu from onLeftSoftKey.
        if (popup.getStyle() == 1) {
            // goBack first removes the popup, and the selected row's data then seeds the comment
            // page.
            switch (popup.getSelectedIndex()) {
                case 0:
                    screenManager.goBack();
                    index = postList.getSelectedIndex();
                    commentPage = new CommentPage(
                            "goMobile > Bình luận", authorIds[index],
                            authorNames[index], texts[index], times[index],
                            logIds[index], logTypes[index],
                            commentCounts[index]);
                    screenManager.pushScreen(this, commentPage);
                    break;
                case 1:
                    // The profile screen replaces this screen instead of being pushed over it.
                    long id = authorIds[postList.getSelectedIndex()];
                    ProfileScreen profile = new ProfileScreen("goMobile > Thành viên", id);
                    screenManager.replaceScreen(this, profile);
                    break;
                case 2:
                    String reply = null;
                    index2 = postList.getSelectedIndex();
                    // The like request runs inside this call rather than on a separate thread, so
                    // this method waits for the reply.
                    webService = new BlogSoapClient(GameApp.serverHost +
                            ":8986/mobileactivity.asmx");
                    try {
                        reply = webService.addLike("DEPtGMrGJlDKZNHR35JDaA==",
                                logIds[index2], logTypes[index2], userId,
                                accountName, authorIds[index2], authorNames[index2], "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (reply == null) {
                        dialog = new AlertScreen("Thông báo",
                                "Không kết nối được với máy chủ", (byte) 1);
                        screenManager.pushScreen(this, dialog);
                        break;
                    }
                    // The reply is split on ':'. It counts as a new like only when the first field
                    // is "0" and the second is not "-1", as in "0:5"; any other reply shows the
                    // already-liked notice.
                    info = ProfileMenu.split(reply, ":");
                    if (!info[0].equals("0") || info[1].equals("-1")) {
                        dialog = new AlertScreen("Thông báo",
                                "Bạn đã thích trước đó. Bạn chỉ được thích điều này một lần!", (byte) 1);
                        screenManager.pushScreen(this, dialog);
                    } else {
                        // The count is raised locally and the screen is repainted; the feed is not
                        // fetched again.
                        likeCounts[postList.getSelectedIndex()]++;
                        show();
                    }
                    break;
            }
        } else {
            if (popup.getStyle() == 2) {
                switch (popup.getSelectedIndex()) {
                    // Refresh reloads with the current pageOffset and rowOffset. After several
                    // load-more steps, it therefore refetches the latest page into its existing
                    // rows.
                    case 0:
                        screenManager.goBack();
                        startLoading();
                        break;
                    case 1:
                        screenManager.goBack();
                        // Taking a photo is offered only when the video.snapshot.encodings system
                        // property lists at least one snapshot format.
                        encodings = System.getProperty("video.snapshot.encodings");
                        if (encodings != null && encodings.length() > 0) {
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

    /**
     * Package-level accessors that let other classes read this screen's fields.
     */
    static TextInputBox getStatusBox(FeedScreen obj) {
        return obj.statusBox;
    }

    static long getUserId(FeedScreen obj) {
        return obj.userId;
    }

    static BlogSoapClient getService(FeedScreen obj) {
        return obj.webService;
    }

    /**
     * Each clear or reset helper ignores its second argument, sets the field to null or to its
     * constructor value (pageOffset 0, rowOffset 0, visibleRows 7, scrollY 0, capacity 30) and
     * returns the value it set.
     */
    static TextInputBox clearStatusBox(FeedScreen scr, TextInputBox box) {
        scr.statusBox = null;
        return null;
    }

    static PostList clearPostList(FeedScreen scr, PostList grid) {
        scr.postList = null;
        return null;
    }

    static int resetPageOffset(FeedScreen scr, int val) {
        scr.pageOffset = 0;
        return 0;
    }

    static int resetRowOffset(FeedScreen scr, int val) {
        scr.rowOffset = 0;
        return 0;
    }

    static int resetVisibleRows(FeedScreen scr, int val) {
        scr.visibleRows = 7;
        return 7;
    }

    static int resetScrollY(FeedScreen scr, int val) {
        scr.scrollY = 0;
        return 0;
    }

    static int resetCapacity(FeedScreen scr, int val) {
        scr.capacity = 30;
        return 30;
    }

    static ImageLoader getLoader(FeedScreen scr) {
        return scr.loader;
    }

    /**
     * Starts a new fetch; when run after the reset helpers, it loads the first page again.
     */
    static void restartLoading(FeedScreen scr) {
        scr.startLoading();
    }
}
