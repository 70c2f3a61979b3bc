package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;

import standin.StandIn;

/** MBook: genres, search, lists, intro, chapters, the paid check, purchase and reading. */
public class BooksTest extends AppHarness {

    /** Main menu -> Giải trí -> MBook, then the genre 0 (comics), 1 (long stories) or 2 (jokes). */
    private static void openGenre(int genre) throws Exception {
        // Stored first, so that screens which need an account can log in without showing the form.
        remember("demo", "demo123");
        openEntertainment(0);
        waitScreen(GenreScreen.class);
        // Indexed by the genre argument: genre 1 looks for "Truyện dài".
        String name = new String[] {"Truyện tranh", "Truyện dài", "Truyện cười"}[genre];
        // Steps the carousel until the wanted name is drawn, at most 20 tries about 300 ms apart.
        // After the last try the loop ends, and FIRE opens whatever genre is centred.
        for (int i = 0; i < 20 && text().indexOf(name) < 0; i++) {
            press(RIGHT); // ignored while the carousel slides
            sleep(300);
        }
        press(FIRE);
        waitScreen(CategoryListScreen.class);
    }

    /**
     * Whether the screen shows a pixel of exactly this colour within ten seconds (covers and pages
     * are drawn in the book's colour).
     */
    private static boolean showsColour(String shot, int rgb) throws Exception {
        // Retries every 200 ms for up to ten seconds, since the picture may be drawn after the
        // screen first shows. The do-while takes at least one shot, even if the deadline has
        // already passed.
        long end = System.currentTimeMillis() + 10000;
        do {
            // saveShot repaints into a fresh image and writes it as a PNG, which is then read
            // back. Each retry overwrites the same file.
            saveShot(shot);
            BufferedImage img = ImageIO.read(new File("target/shots/" + shot + ".png"));
            for (int y = 0; y < img.getHeight(); y++) {
                for (int x = 0; x < img.getWidth(); x++) {
                    // The mask drops the alpha byte, so getRGB's 0xffcc3333 matches rgb 0xcc3333.
                    // Only exact colours count, not blended edge pixels.
                    if ((img.getRGB(x, y) & 0xffffff) == rgb) {
                        return true;
                    }
                }
            }
            sleep(200);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    @Test
    public void comicSearchIntroAndUnpaidSmsPurchase() throws Exception {
        openGenre(0);
        waitText("Hành động");
        assertTrue(text().indexOf("Cổ tích") >= 0);
        press(SOFT_LEFT); // "Tìm kiếm"
        waitScreen(AlertScreen.class);
        // Spelled by multi-tap with pauses between letters; the server sees it as
        // keyword=than+dong, checked below.
        typeText("than dong");
        press(FIRE);
        waitScreen(BookListScreen.class);
        String t = waitText("Tập 2 : Thần đồng đất Việt");
        // Both volumes are listed and an unrelated title is not, so the list holds search results
        // only.
        assertTrue(t, t.indexOf("Tập 1 : Thần đồng đất Việt") >= 0 && t.indexOf("Hesman") < 0);
        assertEquals(1, server.requests("type=search&keyword=than+dong"));
        press(FIRE);
        waitScreen(BookIntroScreen.class);
        waitText("Trạng Tí dùng trí khôn");
        assertTrue(text().indexOf("Tập 1 : Thần") >= 0);
        assertTrue("no cover", showsColour("books-intro", 0xcc3333));
        // not paid: yes/no, then SMS or Paygate
        press(FIRE);
        waitText("Bạn chưa mua truyện này (20 Vcoin)");
        // The size before sending, so the new message is the entry at index sent.
        int sent = org.microemu.cldc.sms.Connection.SENT.size();
        press(FIRE); // "Có"
        waitText("Gửi SMS");
        press(FIRE); // marks "Gửi SMS"
        press(DOWN, 2);
        press(FIRE); // OK
        // Polls for up to ten seconds until the sent list grows past its earlier size.
        long end = System.currentTimeMillis() + 10000;
        while (org.microemu.cldc.sms.Connection.SENT.size() == sent && System.currentTimeMillis() < end) {
            sleep(100);
        }
        // The sent entry is an array; Arrays.asList gives it a toString that can be compared as
        // one string.
        assertEquals("[8530, Ebook 1001 1 2000 1]", Arrays.asList(org.microemu.cldc.sms.Connection.SENT.get(sent)).toString());
        waitScreen(BookIntroScreen.class);
    }

    @Test
    public void longStoriesPageToChaptersAndPaygateRefusesUntilPaid() throws Exception {
        openGenre(1);
        waitText("Tiểu thuyết");
        press(FIRE);
        waitScreen(BookListScreen.class);
        waitText("1/2");
        press(RIGHT);
        String t = waitText("Chí Phèo");
        assertTrue(t, t.indexOf("2/2") >= 0 && t.indexOf("Tắt đèn") < 0);
        press(LEFT);
        waitText("Tắt đèn");
        // DOWN selects the second title on the first page, the book whose intro mentions chị Dậu.
        press(DOWN);
        press(FIRE);
        waitScreen(BookIntroScreen.class);
        t = waitText("chị Dậu");
        assertTrue(t, t.indexOf("Tắt đèn") >= 0);
        press(FIRE);
        waitScreen(ChapterListScreen.class);
        waitText("Chương 2: Tức nước vỡ bờ");
        press(FIRE);
        waitText("Bạn chưa mua truyện này");
        press(FIRE); // "Có"
        waitText("Mua trọn bộ"); // the book is in a group: whole set or this book
        press(FIRE);
        // Marks the first choice, then DOWN twice and FIRE reach the dialog's OK, the same steps
        // as in the SMS purchase.
        press(DOWN, 2);
        press(FIRE);
        waitText("Dịch vụ Paygate");
        press(FIRE);
        press(DOWN);
        press(FIRE);
        // With the paid flag off, the charge is refused and no purchase may be recorded.
        waitText("không đủ tiền");
        assertTrue(StandIn.getPurchases().isEmpty());
        press(FIRE);
        waitScreen(ChapterListScreen.class);
        // the same purchase once the account can pay: "Có" opens the reader
        press(FIRE);
        waitText("Bạn chưa mua truyện này");
        // Turned on only after the question has appeared, so the second attempt differs from the
        // first only in the server's answer to the charge.
        StandIn.setPaid(true);
        try {
            press(FIRE);
            waitText("Mua trọn bộ");
            press(FIRE);
            press(DOWN, 2);
            press(FIRE);
            waitText("Dịch vụ Paygate");
            press(FIRE);
            press(DOWN);
            press(FIRE);
            waitText("Mua truyện thành công. Vào đọc truyện?");
            // The only recorded purchase is the whole set bought as demo, which shows that the
            // "Mua trọn bộ" choice was sent.
            assertEquals("[demo:BuyGroup:30]", StandIn.getPurchases().toString());
            press(FIRE);
            waitScreen(ChapterReaderScreen.class);
            waitText("Làng đang rộn tiếng trống");
            press(SOFT_RIGHT);
            waitScreen(ChapterListScreen.class);
        } finally {
            // Reset even when an assertion fails, because the flag is static and later tests
            // expect an unpaid account.
            StandIn.setPaid(false);
        }
    }

    @Test
    public void paidChaptersOpenInTheReaderAndGoToPageStaysInRange() throws Exception {
        // Paid from the start, so a chapter opens straight in the reader with no purchase
        // question.
        StandIn.setPaid(true);
        try {
            openGenre(1);
            waitText("Tiểu thuyết");
            press(FIRE);
            waitText("Dế mèn phiêu lưu ký");
            press(FIRE);
            waitText("khiêm tốn");
            press(FIRE);
            waitText("Chương 1: Tôi sống độc lập");
            press(FIRE);
            waitScreen(ChapterReaderScreen.class);
            waitText("thuở bé");
            // The reader's page counter for this chapter: page 1 of 3.
            assertTrue(text().indexOf("1/3") >= 0);
            press(FIRE); // go to page
            waitText("Nhập số trang (1 - 3)");
            // 9 is above the stated range of 1 to 3; the reader is expected to land on the last
            // page, 3/3.
            type("9");
            press(FIRE);
            waitScreen(ChapterReaderScreen.class);
            String t = waitText("Đôi càng tôi");
            assertTrue(t, t.indexOf("3/3") >= 0);
            press(FIRE);
            waitText("Nhập số trang");
            // 0 is below the range; the reader is expected to land on the first page, 1/3.
            type("0");
            press(FIRE);
            t = waitText("thuở bé");
            assertTrue(t, t.indexOf("1/3") >= 0);
            press(SOFT_RIGHT); // leaving the reader ends its loader loop
            waitScreen(ChapterListScreen.class);

            // a comic chapter: its pages are pictures
            openGenre(0);
            waitText("Hành động");
            press(FIRE);
            waitText("Tập 2 : Thần đồng đất Việt");
            // Selects the book whose intro mentions Tí đi thi trạng nguyên.
            press(DOWN, 2);
            press(FIRE);
            waitText("Tí đi thi trạng nguyên");
            press(FIRE);
            waitScreen(ChapterReaderScreen.class);
            waitText("1/3");
            // The page picture is found by its own colour, 0xcc5533, which differs from the cover
            // colour checked in the first test.
            assertTrue("no page picture", showsColour("books-comic-page", 0xcc5533));
            press(RIGHT);
            waitText("2/3");
            press(SOFT_RIGHT);
            // This reader was opened from the intro, so leaving it goes back to the intro, not to
            // a chapter list.
            waitScreen(BookIntroScreen.class);
        } finally {
            StandIn.setPaid(false);
        }
    }

    /**
     * RIGHT then LEFT, with the page left answered only once the page come back to has loaded;
     * returns what the screen shows when both loads have ended.
     */
    private static String pageThereAndBack(String there, String back, Class screen) {
        // Request counts before the moves; progress is judged by these counts rising, not by what
        // is drawn.
        int a = server.requests(there), b = server.requests(back);
        // One ten-second deadline covers all three waits. On timeout the method still returns the
        // current text, and the caller's assertion reports it.
        long end = System.currentTimeMillis() + 10000;
        // The answer to the "there" page is held, so that load is still pending when LEFT is
        // pressed.
        StandIn.hold(there);
        try {
            press(RIGHT);
            // Waits until the held request has reached the server, so LEFT interrupts a load that
            // has already begun.
            while (server.requests(there) == a && System.currentTimeMillis() < end) {
                sleep(50);
            }
            press(LEFT);
            // Waits until the "back" page has been requested and at most one loader thread
            // remains. The held load cannot finish, so the one that ended is the "back" load.
            while ((server.requests(back) == b || loaders(screen) > 1) && System.currentTimeMillis() < end) {
                sleep(50);
            }
        } finally {
            // Releasing the hold lets the stale answer arrive after the "back" page is already
            // shown, which is the case the callers check.
            StandIn.hold(null);
        }
        // Waits until every loader of the screen has ended, so text() shows the state after the
        // late answer has been handled.
        while (loaders(screen) > 0 && System.currentTimeMillis() < end) {
            sleep(50);
        }
        return text();
    }

    /** A page left before it came is not shown over the page come back to. */
    @Test
    public void aPageLeftBeforeItCameIsNotShown() throws Exception {
        openGenre(1);
        waitText("Tiểu thuyết");
        press(FIRE);
        waitText("1/2");
        String t = pageThereAndBack("TYPE=3&page=1", "TYPE=3&page=0", BookListScreen.class);
        assertTrue(t, t.indexOf("Tắt đèn") >= 0 && t.indexOf("Chí Phèo") < 0);
        press(FIRE);
        waitText("khiêm tốn");
        press(FIRE);
        waitText("Chương 1: Tôi sống độc lập");
        t = pageThereAndBack("bookid=301&page=1", "bookid=301&page=0", ChapterListScreen.class);
        assertTrue(t, t.indexOf("Chương 1: Tôi sống độc lập") >= 0 && t.indexOf("Chương 5") < 0);
        // The same race on the jokes list, a third screen class with its own loader.
        openGenre(2);
        waitText("Truyện cười dân gian");
        press(FIRE);
        waitText("1/2");
        t = pageThereAndBack("TYPE=1&page=1", "TYPE=1&page=0", FreeItemListScreen.class);
        assertTrue(t, t.indexOf("Con rắn vuông") >= 0 && t.indexOf("Ba anh thợ") < 0);
    }

    /** Scroll keys while the intro loads do nothing; an intro that does not come is reported. */
    @Test
    public void anIntroThatDoesNotComeIsReportedAndScrollingWaitsForIt() throws Exception {
        openGenre(1);
        waitText("Kiếm hiệp");
        press(DOWN);
        press(FIRE);
        waitText("Hiệp khách giang hồ");
        press(DOWN);
        // The intro request is held, so the scroll keys below reach the screen while it is still
        // loading.
        StandIn.hold("bookid=307"); // the intro is still loading
        try {
            press(FIRE);
            waitScreen(BookIntroScreen.class);
            press(UP);
            press(DOWN);
        } finally {
            StandIn.hold(null);
        }
        // The intro never arrives, so the connection error is drawn; FIRE on it goes back to the
        // book list with its titles intact.
        waitText("Không kết nối được với máy chủ");
        press(FIRE);
        waitScreen(BookListScreen.class);
        waitText("Hiệp khách giang hồ");
    }

    /** No account yet but a stored login: FIRE logs in, and the paid check still answers unpaid. */
    @Test
    public void aComicLogsInWithTheStoredLoginBeforeThePaidCheck() throws Exception {
        openGenre(0);
        waitText("Hài hước");
        press(DOWN);
        press(FIRE);
        waitText("Tập 1 : Ba chàng ngốc");
        press(FIRE);
        waitText("Ba chàng ngốc gây");
        // The cover check also waits until the intro has finished drawing before the account is
        // cleared.
        assertTrue("no cover", showsColour("books-intro-login", 0x33aa33));
        LoginForm.setAccount(null); // as after a new start
        // A wrong stored password makes the automatic login fail, and the app asks for a login
        // instead of checking payment.
        remember("demo", "sai");
        press(FIRE);
        waitText("Vui lòng đăng nhập để đọc truyện!");
        press(FIRE);
        waitScreen(BookIntroScreen.class);
        // With the right password stored, the same FIRE logs in by itself and reaches the unpaid
        // question.
        remember("demo", "demo123");
        press(FIRE);
        waitText("Bạn chưa mua truyện này");
    }

    @Test
    public void aJokeOpensAsText() throws Exception {
        openGenre(2);
        waitText("Truyện cười dân gian");
        press(FIRE);
        waitScreen(FreeItemListScreen.class);
        waitText("Lợn cưới áo mới");
        press(DOWN);
        // A joke is a free item: FIRE opens its text in AboutPage, with no login or paid check.
        press(FIRE);
        waitScreen(AboutPage.class);
        waitText("tôi chẳng thấy con lợn nào chạy qua cả!");
        press(SOFT_RIGHT);
        waitScreen(FreeItemListScreen.class);
    }
}
