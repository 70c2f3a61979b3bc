package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import standin.StandIn;

/**
 * myGo through the running app and the stand-in, logged in as demo (account 1001; one
 * test as khach, 1013): feed paging, status, comments, likes, friends, walls, blogs and photo
 * upload. Lists the app paints into off-screen images are checked through the screens' fields.
 */
public class SocialTest extends AppHarness {

    private static Object get(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the screen's field is set (a PostList: and painted once, which lays out its rows). */
    private static void waitSet(Object o, String field) {
        for (int i = 0; i < 150; i++) {
            Object v = get(o, field);
            if (v != null && (!(v instanceof PostList) || ((PostList) v).getContentHeight() > 0)) {
                return;
            }
            sleep(100);
        }
        throw new AssertionError(field + " never loaded");
    }

    /** Waits until row 1 of the screen's texts shows the new text: posts are written on a thread of their own. */
    private static void waitRow(Object o, String field, String text) {
        for (int i = 0; i < 150 && !text.equals(((String[]) get(o, field))[1]); i++) {
            sleep(100);
        }
    }

    /** Logs in (once) and opens the feed from a fresh main menu, after the last test's loads have ended. */
    private static FeedScreen feed() throws Exception {
        return feed("demo", "demo123");
    }

    /** The same for the given login, which is used when no one is logged in. */
    private static FeedScreen feed(String user, String pass) throws Exception {
        for (int n = -1; n != server.requests.size(); sleep(400)) {
            n = server.requests.size();
        }
        toMainMenu();
        remember(user, pass);
        press(FIRE);
        FeedScreen f = (FeedScreen) waitScreen(FeedScreen.class);
        waitSet(f, "postList");
        return f;
    }

    /**
     * Sets the text of a TextBox or of a Form's text field (when text is not null), then fires the
     * command of the given label (null: an Alert's dismiss) through the listener the app
     * registered, on the event thread, as the device does.
     */
    private static void command(final Displayable d, final String label, final String text) throws Exception {
        final Method cmds = Displayable.class.getDeclaredMethod("getCommands");
        cmds.setAccessible(true);
        final Field l = Displayable.class.getDeclaredField("listener");
        l.setAccessible(true);
        onEventThread(new Runnable() {
            public void run() {
                try {
                    if (text != null) {
                        if (d instanceof TextBox) {
                            ((TextBox) d).setString(text);
                        } else {
                            Form f = (Form) d;
                            for (int i = 0; i < f.size(); i++) {
                                if (f.get(i) instanceof TextField) {
                                    ((TextField) f.get(i)).setString(text);
                                }
                            }
                        }
                    }
                    if (label == null) {
                        ((CommandListener) l.get(d)).commandAction(Alert.DISMISS_COMMAND, d);
                        return;
                    }
                    Vector v = (Vector) cmds.invoke(d);
                    for (int i = 0; i < v.size(); i++) {
                        Command c = (Command) v.elementAt(i);
                        if (c.getLabel().equals(label)) {
                            ((CommandListener) l.get(d)).commandAction(c, d);
                            return;
                        }
                    }
                    throw new AssertionError("no command " + label);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** Selects the feed row whose text holds the words, loading further pages while it is not listed. */
    private static int select(FeedScreen f, String words) {
        for (int page = 0; page < 6; page++) {
            String[] texts = (String[]) get(f, "texts");
            PostList grid = (PostList) get(f, "postList");
            for (int i = 1; i < texts.length; i++) {
                if (texts[i] != null && texts[i].indexOf(words) >= 0) {
                    int at = grid.getSelectedIndex();
                    press(i > at ? DOWN : UP, Math.abs(i - at));
                    assertEquals(i, grid.getSelectedIndex());
                    return i;
                }
            }
            press(DOWN, 30);
            press(FIRE);
            waitSet(f, "postList");
        }
        throw new AssertionError(words + " is not in the feed");
    }

    /** The friends list, opened from the feed, with its first page listed. */
    private static void friends() throws Exception {
        feed();
        feedMenu(2); // 3. Bạn bè
        waitScreen(FriendListScreen.class);
        waitText("Trần Thị Lan");
    }

    /** Left soft key on the feed ("Danh mục"), then the n-th entry (0-based) of its popup. */
    private static void feedMenu(int n) {
        press(SOFT_LEFT);
        press(DOWN, n);
        press(FIRE);
    }

    /**
     * From the feed through the friend list and Lan's profile to her wall, writes text there and
     * returns the wall's newest message.
     */
    private static String wallMessage(String text) throws Exception {
        friends();
        press(FIRE);
        waitScreen(ProfileScreen.class);
        waitText("lan.tran@mail.example");
        press(DOWN);
        press(FIRE);
        WallScreen w = (WallScreen) waitScreen(WallScreen.class);
        waitText("Tường của Lan");
        waitSet(w, "postList");
        press(FIRE);
        command(waitDisplayed(TextBox.class), "Xong", text);
        waitScreen(WallScreen.class);
        waitRow(w, "texts", text);
        waitSet(w, "postList");
        return ((String[]) get(w, "texts"))[1];
    }

    @Test
    public void feedPagesAndPostedStatusComesFirst() throws Exception {
        FeedScreen f = feed();
        String[] texts = (String[]) get(f, "texts");
        for (int i = 1; i <= 5; i++) {
            assertTrue(texts[i] != null && texts[i].length() > 0);
        }
        assertEquals(null, texts[7]);
        String first = texts[1];
        press(DOWN, 6); // the load-more row
        press(FIRE);
        waitSet(f, "postList");
        assertEquals(12, ((Integer) get(f, "visibleRows")).intValue());
        assertTrue(texts[6] != null && texts[10] != null && !texts[6].equals(texts[5]));
        assertEquals(6, ((PostList) get(f, "postList")).getSelectedIndex());
        assertEquals(first, texts[1]);

        press(UP, 6);
        press(FIRE);
        command(waitDisplayed(TextBox.class), "Xong", "Xin chao tu bai kiem tra");
        waitScreen(FeedScreen.class);
        waitRow(f, "texts", "Xin chao tu bai kiem tra");
        waitSet(f, "postList");
        texts = (String[]) get(f, "texts");
        assertEquals("Xin chao tu bai kiem tra", texts[1]);
        assertEquals(7, ((Integer) get(f, "visibleRows")).intValue());
    }

    /** Opens the comments of the feed post whose text holds the words. */
    private static CommentPage comments(String words) throws Exception {
        select(feed(), words);
        press(FIRE);
        press(FIRE); // 1. Xem bình luận
        CommentPage p = (CommentPage) waitScreen(CommentPage.class);
        waitSet(p, "commentList");
        return p;
    }

    @Test
    public void commentsPageAndNewCommentLandsOnLastPage() throws Exception {
        CommentPage p = comments("Hôm nay trời đẹp");
        String t = waitText("1/2");
        assertTrue(t, t.indexOf("Đẹp thật, đi chơi thôi!") >= 0 && t.indexOf("Cho mình đi với.") < 0);
        press(DOWN, 3);
        press(FIRE);
        command(waitDisplayed(TextBox.class), "Xong", "Binh luan moi");
        waitScreen(CommentPage.class);
        t = waitText("Binh luan moi");
        assertTrue(t, t.indexOf("2/2") >= 0 && t.indexOf("Cho mình đi với.") >= 0);
        saveShot("social-comments");
        press(LEFT);
        t = waitText("1/2");
        assertTrue(t, t.indexOf("Đẹp thật, đi chơi thôi!") >= 0 && t.indexOf("Binh luan moi") < 0);
    }

    @Test
    public void nextCommentPageAfterFireOnThePostLoadsItsAvatars() throws Exception {
        CommentPage p = comments("Hôm nay trời đẹp");
        waitText("1/");
        press(FIRE); // on the post's own row: nothing opens
        sleep(1100); // a page key within a second of the last one is ignored
        press(RIGHT);
        waitText("2/");
        for (int i = 0; i < 150 && ((Image[]) get(p, "avatars"))[0] == null; i++) {
            sleep(100);
        }
        assertTrue(((Image[]) get(p, "avatars"))[0] != null);
    }

    @Test
    public void secondLikeOfAPostIsRefused() throws Exception {
        FeedScreen f = feed();
        int r = select(f, "Hoa dã quỳ");
        int[] likes = (int[]) get(f, "likeCounts");
        assertEquals(0, likes[r]);
        for (int i = 0; i < 2; i++) {
            press(FIRE);
            press(DOWN, 2); // 3. Thích
            press(FIRE);
        }
        waitText("Bạn đã thích trước đó");
        assertEquals(1, likes[r]);
    }

    @Test
    public void likeWithoutTheServerShowsTheConnectionAlert() throws Exception {
        FeedScreen f = feed();
        int r = select(f, "Cuối tuần đi biển thôi");
        int likes = ((int[]) get(f, "likeCounts"))[r];
        press(FIRE);
        press(DOWN, 2); // 3. Thích
        pressWithoutServer(FIRE, "Không kết nối được với máy chủ");
        assertEquals(likes, ((int[]) get(f, "likeCounts"))[r]);
    }

    @Test
    public void friendOpensAndWallMessageAppears() throws Exception {
        assertEquals("Loi nhan tren tuong", wallMessage("Loi nhan tren tuong"));
        saveShot("social-wall");
    }

    /** Opens the blog types from the feed's menu; returns what they show. */
    private static String blogs() throws Exception {
        feed();
        feedMenu(4); // 5. Xem blogs
        waitScreen(BlogScreen.class);
        return waitText("Tâm sự");
    }

    @Test
    public void blogTypesPostTextAndComments() throws Exception {
        String t = blogs();
        assertTrue(t, t.indexOf("Du lịch") >= 0 && t.indexOf("Ẩm thực") >= 0);
        press(FIRE);
        BlogPostScreen bp = (BlogPostScreen) waitScreen(BlogPostScreen.class);
        waitSet(bp, "postPager");
        press(RIGHT); // page 2 holds the oldest post, the one with comments
        for (int i = 0; i < 150 && ((int[]) get(bp, "postIds"))[0] != 201; i++) {
            sleep(100);
        }
        assertEquals(201, ((int[]) get(bp, "postIds"))[0]);
        saveShot("social-blogposts");
        press(FIRE);
        BlogContentScreen bc = (BlogContentScreen) waitScreen(BlogContentScreen.class);
        waitSet(bc, "contentView");
        String text = GameApp.entityDecoder.decode((String) get(bc, "content"), false);
        assertTrue(text, text.startsWith("Mưa phùn lất phất trên phố cổ."));
        press(SOFT_LEFT);
        press(FIRE); // Xem bình luận
        waitScreen(CommentListScreen.class);
        waitText("Bài viết hay quá.");
        saveShot("social-blogcomments");
    }

    @Test
    public void scrollKeysWhileABlogPostLoadsDoNothing() throws Exception {
        blogs();
        press(FIRE);
        waitSet(waitScreen(BlogPostScreen.class), "postPager");
        onEventThread(new Runnable() { // the post opens, and Up and Down come before its text
            public void run() {
                int[] keys = {FIRE, UP, DOWN};
                for (int i = 0; i < keys.length; i++) {
                    MainCanvas.instance.keyPressed(keys[i]);
                    MainCanvas.instance.keyReleased(keys[i]);
                }
            }
        });
        waitSet(waitScreen(BlogContentScreen.class), "contentView");
    }

    @Test
    public void photoWithCaptionReachesTheStandIn() throws Exception {
        feed();
        feedMenu(1); // 2. Đăng ảnh
        command(waitDisplayed(CameraScreen.class), "Chụp", null);
        command(waitDisplayed(CommentForm.class), "Đăng", "Hoang hon");
        Alert a = (Alert) waitDisplayed(ErrorAlert.class);
        assertEquals("Đăng ảnh thành công", a.getString());
        StandIn.Upload u = StandIn.getUploads().get(0);
        assertEquals("MicroEmulator - Hoang hon", u.description);
        assertEquals(1001, u.accountId);
        assertEquals("png", u.extension); // the camera refuses the sized JPEG: the PNG fallback
        assertTrue(u.bytes.length > 100);
        command(a, null, null);
        waitDisplayed(CameraScreen.class);
    }

    @Test
    public void markupInTypedTextComesBackUnchanged() throws Exception {
        FeedScreen f = feed();
        press(FIRE); // Cập nhật trạng thái
        command(waitDisplayed(TextBox.class), "Xong", "A & B <3");
        waitScreen(FeedScreen.class);
        waitRow(f, "texts", "A & B <3");
        waitSet(f, "postList");
        comments("A & B <3");
        press(DOWN);
        press(FIRE);
        command(waitDisplayed(TextBox.class), "Xong", "C & D <3");
        waitScreen(CommentPage.class);
        waitText("C & D <3");

        assertEquals("E & F <3", wallMessage("E & F <3"));

        feed();
        feedMenu(1); // 2. Đăng ảnh
        command(waitDisplayed(CameraScreen.class), "Chụp", null);
        command(waitDisplayed(CommentForm.class), "Đăng", "G & H <3");
        assertEquals("Đăng ảnh thành công", ((Alert) waitDisplayed(ErrorAlert.class)).getString());
        List<StandIn.Upload> u = StandIn.getUploads();
        assertEquals("MicroEmulator - G & H <3", u.get(u.size() - 1).description);
    }

    /** Pages the wall to its sixth page, or as far as its trailing row goes. */
    private static void wallPages(WallScreen w) {
        for (int page = 1; page < 6; page++) {
            press(DOWN, 30);
            press(FIRE);
            waitSet(w, "postList");
        }
    }

    /**
     * khach's feed and wall are its own 26 statuses: the oldest is one past five pages. After four
     * more statuses there are 30, the most listed, and the oldest is on the sixth page.
     */
    @Test
    public void feedAndWallListTheirOldestStatus() throws Exception {
        String oldest = "Ngày đầu tiên ở Vũng Tàu.";
        LoginForm.setAccount(null);
        try {
            assertEquals(26, select(feed("khach", "khach123"), oldest));
            feedMenu(3); // 4. Thông tin của tôi
            waitSet(waitScreen(ProfileScreen.class), "profileView");
            press(DOWN);
            press(FIRE);
            WallScreen w = (WallScreen) waitScreen(WallScreen.class);
            waitSet(w, "postList");
            wallPages(w);
            assertEquals(oldest, ((String[]) get(w, "texts"))[26]);
            for (int i = 1; i <= 4; i++) {
                press(UP, 30);
                press(FIRE);
                command(waitDisplayed(TextBox.class), "Xong", "Tin moi " + i);
                waitScreen(WallScreen.class);
                waitRow(w, "texts", "Tin moi " + i);
                waitSet(w, "postList");
            }
            wallPages(w);
            assertEquals(oldest, ((String[]) get(w, "texts"))[30]);
            assertEquals(30, select(feed("khach", "khach123"), oldest));
        } finally {
            LoginForm.setAccount(null);
        }
    }

    @Test
    public void backWhileAProfileLoadsStillLeadsToTheFriends() throws Exception {
        friends();
        int avatars = server.requests("appserver.example");
        press(FIRE);
        press(SOFT_RIGHT); // at once, while the profile loads
        for (int i = 0; i < 150 && server.requests("appserver.example") == avatars; i++) {
            sleep(100);
        }
        sleep(500);
        // the back key waits for the profile; once it is there, back leads to the friends and stays
        if (screen() instanceof ProfileScreen) {
            press(SOFT_RIGHT);
        }
        waitScreen(FriendListScreen.class);
        sleep(1000);
        assertTrue(screen() instanceof FriendListScreen);
    }
}
