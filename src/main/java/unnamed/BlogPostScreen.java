/*
 * Loads one page of blog posts at a time on a background thread and shows them in an ItemListView.
 * The constructor and the left and right keys set currentIndex and call startLoader. run then
 * fetches and parses that page through BlogSoapClient, fills parallel arrays and calls show.
 * paintBackground draws the page counter, then either the pager through an offscreen buffer or a
 * message chosen by pageTotal. The fire key and the options popup open the selected post or its
 * comments, looking up postIds, postTitles and commentCounts at the pager's selected index.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Paged list of blog posts for the session account. currentIndex is the zero-based page number,
 * and pageTotal holds the value from getItemTotal, which the code uses as the page total.
 */
public final class BlogPostScreen extends BaseScreen implements Runnable {
    private long accountId;
    private String title;
    private int currentIndex;
    private int pageTotal;
    /**
     * Parallel arrays: entry i of postIds, postTitles, postDates, commentCounts and postViews
     * describes the post at pager index i.
     */
    private int[] postIds;
    private String[] postTitles;
    private String[] postDates;
    private int[] commentCounts;
    private int[] postViews;
    private ItemListView postPager;
    private int postCount;
    private int blogType;
    private Thread loaderThread;
    /**
     * Offscreen image the size of the content area. The pager paints into it, paintBackground
     * copies it to the screen, and the options popup receives it too.
     */
    private Image bufferImage;
    private Graphics bufferGraphics;
    /**
     * Static, so the one-second key window is also shared by every BlogPostScreen instance, not
     * only by the two handlers.
     */
    private static long lastKeyTime = 0L;
    private static long nowTime = 0L;
    private static long keyInterval = 0L;

    public BlogPostScreen(String title, int blogType) {
        this.title = title;
        this.blogType = blogType;
        this.postCount = 0;
        this.currentIndex = 0;
        // -1 means no response has arrived yet. Paint shows the loading text and onRightSoftKey does
        // nothing while it stays -1.
        this.pageTotal = -1;
        // With no account in the session, accountId stays 0.
        if (LoginForm.getAccount() != null) {
            this.accountId = LoginForm.getAccount().getAccountId();
        }

        this.leftSoftKeyLabel = "Tùy chọn";
        this.bufferImage = Image.createImage(contentWidth, contentHeight);
        this.bufferGraphics = this.bufferImage.getGraphics();
        // Loading starts at once, and the screen keeps the loading text until run calls show.
        this.startLoader();
    }

    private void startLoader() {
        this.loaderThread = new Thread(this);
        this.loaderThread.start();
        // The field is cleared right after start, so it holds no thread between loads. Several
        // loads can run together, and the page check in run decides which one publishes.
        this.loaderThread = null;
    }

    /**
     * Fetches page currentIndex of the posts of type blogType. The arrays and pager are rebuilt
     * only when the page has posts and the total is non-zero.
     */
    public final void run() {
        Vector blogItems = null;
        BlogSoapClient blogService = new BlogSoapClient(GameApp.serverHost+":8986/mobileblog.asmx");
        // The page this load is for; each paging key starts a load of its own.
        int page = this.currentIndex;

        try {
            // blogType and the page number are sent as decimal strings.
            String response = blogService.getBlogItems(this.accountId, Integer.toString(this.blogType), Integer.toString(page));
            blogItems = blogService.parseBlogItems(response);
            // pageTotal is written before the stale-page check below, so even a load that is later
            // dropped updates it.
            this.pageTotal = blogService.getItemTotal();
            // A total of 0 clears the options label and repaints while postPager stays as it was.
            // On a first load it is still null, so paint falls through to the empty message.
            if (this.pageTotal == 0) {
                this.leftSoftKeyLabel = "";
                this.show();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            AlertScreen alert = new AlertScreen("Thông báo", "Không kết nối được với máy chủ", (byte) 1);
            alert.setExitOnYes(true);
            screenManager.pushScreen(this, alert);
            alert.addActionListener(new ConnectionErrorListener(this));
            return;
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
            // An answer that does not parse is handled as a failed connection.
            AlertScreen alert = new AlertScreen("Thông báo", "Không kết nối được với máy chủ", (byte) 1);
            alert.setExitOnYes(true);
            screenManager.pushScreen(this, alert);
            alert.addActionListener(new ConnectionErrorListener(this));
            return;
        }

        // A load that ends after the page has changed again is dropped: the newer load shows its
        // own page.
        if (page != this.currentIndex) {
            return;
        }
        this.postCount = blogItems.size();
        if (this.postCount > 0 && this.pageTotal != 0) {
            String[] postTitles = new String[this.postCount];
            int[] postIds = new int[this.postCount];
            String[] postDates = new String[this.postCount];
            int[] commentCounts = new int[this.postCount];
            int[] postViews = new int[this.postCount];

            for (int i = 0; i < this.postCount; ++i) {
                // Each item arrives as a BlogItem. Its create date fills the date line.
                BlogItem item = (BlogItem) blogItems.elementAt(i);
                postIds[i] = item.getId();
                postTitles[i] = item.getTitle();
                postDates[i] = item.getCreateDate();
                commentCounts[i] = item.getCommentCount();
                postViews[i] = item.getViewCount();
            }

            ItemListView postPager = new ItemListView(screenWidth, contentHeight);
            postPager.setTexts(postTitles);
            postPager.setSubtitles(postDates);
            postPager.setCommentCounts(commentCounts);
            postPager.setViewCounts(postViews);
            // Both are passed as zeroed arrays with one entry per post.
            postPager.setItemTops(new int[this.postCount]);
            postPager.setItemHeights(new int[this.postCount]);
            // The arrays the keys read are published with the pager, once complete.
            this.postTitles = postTitles;
            this.postIds = postIds;
            this.postDates = postDates;
            this.commentCounts = commentCounts;
            this.postViews = postViews;
            this.postPager = postPager;
            this.show();
        }
    }

    @Override
    public final void paintBackground() {
        super.paintBackground();

        try {
            this.paintTitle(this.title);
            if (this.postPager != null) {
                if (this.postPager != null) {
                    this.graphics.setFont(boldFont);
                    this.graphics.setColor(16777215);
                    StringBuffer pageInfo = new StringBuffer();
                    // The counter is the one-based page over pageTotal: currentIndex 2 with
                    // pageTotal 5 gives "3/5".
                    pageInfo.append(this.currentIndex + 1).append("/").append(this.pageTotal);
                    int x = (screenWidth - boldFont.stringWidth(pageInfo.toString())) >> 1;
                    // Centres the text vertically in the bottom bar, which is bgImage's height.
                    // With screenHeight 320, a bar of 30 and a font of 14, y = 290 + 8 = 298.
                    int y = screenHeight - this.bgImage.getHeight() + ((this.bgImage.getHeight() - boldFont.getHeight()) >> 1);
                    this.graphics.drawString(pageInfo.toString(), x, y, Graphics.TOP | Graphics.LEFT);
                }
            }

            // Shifts the origin to the content area so the buffer and messages draw from y 0. The
            // shift is reversed after the branches.
            this.graphics.translate(0, topOffset);
            if (this.postPager != null) {
                this.postPager.paint(this.bufferGraphics);
                this.graphics.drawImage(this.bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            } else if (this.pageTotal == 0) {
                this.graphics.setFont(boldFont);
                this.graphics.setColor(0);
                String emptyMsg = "Chưa có bài viết nào";
                this.graphics.drawString(emptyMsg, (screenWidth - plainFont.stringWidth(emptyMsg)) >> 1, contentHeight >> 1, Graphics.TOP | Graphics.LEFT);
            } else if (this.pageTotal == -1) {
                this.graphics.setFont(boldFont);
                this.graphics.setColor(0);
                String loadingMsg = "Đang tải dữ liệu";
                this.graphics.drawString(loadingMsg, (screenWidth - boldFont.stringWidth(loadingMsg)) >> 1, contentHeight >> 1, Graphics.TOP | Graphics.LEFT);
            }

            this.graphics.translate(0, -topOffset);
        } catch (Exception ex) {
        }
    }

    @Override
    public final void onRightSoftKey() {
        // If the first load fails, pageTotal keeps -1, so this key stays inactive.
        if (this.pageTotal != -1) {
            screenManager.goBack();
        }
    }

    @Override
    public final void onUpKey() {
        if (this.postPager != null && this.postPager.getSelectedIndex() >= 0) {
            this.postPager.selectPrevious();
        }
    }

    @Override
    public final void onDownKey() {
        if (this.postPager != null && this.postPager.getSelectedIndex() <= this.postCount - 1) {
            this.postPager.selectNext();
        }
    }

    /**
     * The timing fields are static and shared with onRightKey, so a press in either handler restarts the
     * one-second window.
     */
    @Override
    public final void onLeftKey() {
        // ignore presses that follow the previous one within a second
        if (lastKeyTime == 0L) {
            // The very first press, on any instance, only records its time and is acted on.
            lastKeyTime = System.currentTimeMillis();
        } else {
            nowTime = System.currentTimeMillis();
            keyInterval = nowTime - lastKeyTime;
            // lastKeyTime advances even on an ignored press. With presses at 0, 800 and 1500 ms,
            // the second gives 800 and the third gives 700, so both are ignored.
            lastKeyTime = nowTime;
            if (keyInterval <= 1000L) {
                return;
            }
        }

        if (this.currentIndex > 0) {
            --this.currentIndex;
            // The counter reads currentIndex, so it can show the new page number over the old
            // posts until run publishes the new ones.
            this.startLoader();
        }
    }

    @Override
    public final void onRightKey() {
        // ignore presses that follow the previous one within a second
        if (lastKeyTime == 0L) {
            lastKeyTime = System.currentTimeMillis();
        } else {
            nowTime = System.currentTimeMillis();
            keyInterval = nowTime - lastKeyTime;
            lastKeyTime = nowTime;
            if (keyInterval <= 1000L) {
                return;
            }
        }

        // The last page is pageTotal - 1. While pageTotal is -1 or 0, no paging happens.
        if (this.currentIndex < this.pageTotal - 1) {
            ++this.currentIndex;
            this.startLoader();
        }
    }

    @Override
    public final void onFireKey() {
        if (this.postPager != null) {
            // The selected index addresses postTitles and postIds, which run publishes together
            // with this pager.
            BlogContentScreen contentScreen = new BlogContentScreen(this.title,
                                                                    this.postTitles[this.postPager.getSelectedIndex()],
                                                                    this.postIds[this.postPager.getSelectedIndex()]);
            screenManager.pushScreen(this, contentScreen);
        }
    }

    @Override
    public final void onLeftSoftKey() {
        if (this.postPager != null) {
            String[] options = {"Xem chi tiết", "Xem bình luận"};
            // The popup gets the two options along with the buffer image.
            this.popup = new SelectionPopup(options, this.bufferImage, (byte) 2);
            screenManager.pushScreen(this, this.popup);
        }
    }

    @Override
    public final void onOptionSelected() {
        // The popup is popped first, so the chosen screen is pushed over this list and not over
        // the popup.
        screenManager.goBack();
        switch (this.popup.getSelectedIndex()) {
            case 0:
                if (this.postPager != null) {
                    BlogContentScreen contentScreen = new BlogContentScreen(this.title,
                                                                            this.postTitles[this.postPager.getSelectedIndex()],
                                                                            this.postIds[this.postPager.getSelectedIndex()]);
                    screenManager.pushScreen(this, contentScreen);
                }
                break;
            case 1:
                if (this.postPager != null) {
                    // A post with zero comments gets an alert instead of a comment list.
                    if (this.commentCounts[this.postPager.getSelectedIndex()] == 0) {
                        AlertScreen alert = new AlertScreen("Thông báo", "Bài viết chưa có bình luận", (byte) 1);
                        screenManager.pushScreen(this, alert);
                        return;
                    }

                    CommentListScreen commentList = new CommentListScreen(this.postIds[this.postPager.getSelectedIndex()],
                                                                          this.commentCounts[this.postPager.getSelectedIndex()]);
                    screenManager.pushScreen(this, commentList);
                }
        }
    }
}
