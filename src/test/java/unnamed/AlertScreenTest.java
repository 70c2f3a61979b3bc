package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

import standin.StandIn;

/**
 * The dialog kinds (AlertScreen) on the app's own paths, the list widget (OptionList) under its
 * owner's keys, and the diacritics table of search and posts.
 */
public class AlertScreenTest extends AppHarness {

    /** Kind 1: the login notice of myGo; a digit does nothing, FIRE and Back close it onto the menu. */
    @Test
    public void okNoticeClosesOntoTheScreenUnder() throws Exception {
        Account.setLoggedIn(false);
        PreferenceStore store = new PreferenceStore("DEFAULT_ACCOUNT");
        store.remove("user");
        store.remove("pass");
        store.save();
        toMainMenu();
        press(FIRE);
        waitText("Vui lòng đăng nhập để sử dụng chức năng này!");
        assertTrue(screen() instanceof AlertScreen);
        press('5'); // no field on this kind: the digit is ignored
        press(FIRE);
        waitScreen(MainMenuScreen.class);
        press(FIRE);
        waitScreen(AlertScreen.class);
        press(SOFT_RIGHT);
        waitScreen(MainMenuScreen.class);
    }

    /** Kind 2: multi-tap text with clear; OK hands it to the search, Back hands nothing on. */
    @Test
    public void textInputSearchesWithTheTypedWordOrBacksOut() throws Exception {
        toComics();
        int searches = server.requests("type=search");
        press(SOFT_LEFT);
        waitText("Nhập chuỗi");
        typeText("tamx");
        waitText("tamx");
        press(CLEAR);
        String t = waitText("tam");
        saveShot("alert-text-input");
        assertTrue(t, t.indexOf("tamx") < 0);
        press(SOFT_RIGHT);
        waitScreen(CategoryListScreen.class);
        waitText("Cổ tích");
        assertEquals(searches, server.requests("type=search"));
        press(SOFT_LEFT);
        waitText("Nhập chuỗi");
        typeText("tam");
        press(FIRE);
        // the dialog is gone before the search opens its list, so the list is on top at once
        assertTrue(String.valueOf(screen()), screen() instanceof BookListScreen);
        waitText("Tấm Cám");
        assertEquals(1, server.requests("type=search&keyword=tam"));
        // the result list is on top of the category list
        press(SOFT_RIGHT);
        waitScreen(CategoryListScreen.class);
        waitText("Cổ tích");
    }

    /** Kind 3: the reader's go-to-page takes digits only, clears, and Back leaves the page. */
    @Test
    public void digitInputJumpsToTheTypedPage() throws Exception {
        remember("demo", "demo123");
        StandIn.setPaid(true);
        try {
            toComics();
            press(FIRE);
            waitText("Dũng sĩ Hesman");
            press(FIRE);
            waitScreen(BookIntroScreen.class);
            waitText("Tí, Sửu");
            waitLoaded();
            press(FIRE);
            waitScreen(ChapterReaderScreen.class);
            waitText("1/3");
            press(FIRE);
            waitText("Nhập số trang (1 - 3)");
            type("1");
            press(CLEAR);
            type("a2");
            saveShot("alert-digit-input");
            press(FIRE);
            waitScreen(ChapterReaderScreen.class);
            waitText("2/3");
            press(FIRE);
            waitText("Nhập số trang");
            type("3");
            press(SOFT_RIGHT);
            waitScreen(ChapterReaderScreen.class);
            sleep(500);
            String t = waitText("2/3");
            assertTrue(t, t.indexOf("3/3") < 0);
        } finally {
            StandIn.setPaid(false);
        }
    }

    /**
     * Kind 0 then 4: the purchase question toggles with LEFT/RIGHT, "Không" goes back, "Có" turns
     * into the payment list; a row is chosen only by FIRE on it, the OK row hands it on.
     */
    @Test
    public void yesNoThenOptionListHandsTheChosenRowOn() throws Exception {
        remember("demo", "demo123");
        toComics();
        press(DOWN, 2);
        press(FIRE);
        waitText("Tấm Cám");
        press(FIRE);
        waitScreen(BookIntroScreen.class);
        waitText("Cô Tấm");
        waitLoaded();
        press(FIRE);
        waitText("muốn mua không?");
        press(RIGHT);
        saveShot("alert-yes-no");
        press(FIRE);
        waitScreen(BookIntroScreen.class);
        press(FIRE);
        waitText("muốn mua không?");
        press(RIGHT);
        press(LEFT);
        press(FIRE);
        String t = waitText("Mời bạn lựa chọn hình thức thanh toán!");
        assertTrue(t, t.indexOf("Gửi SMS") >= 0 && t.indexOf("Dịch vụ Paygate") >= 0);
        // UP stays on the first row, DOWN stops at the OK row; the second row is chosen
        press(UP);
        press(DOWN);
        press(FIRE);
        press(DOWN, 3);
        saveShot("alert-option-list");
        int buys = server.requests("truyentranh.asmx");
        press(FIRE);
        // Paygate (row 1) asks the server, which answers unpaid
        waitText("không đủ tiền");
        assertEquals(buys + 1, server.requests("truyentranh.asmx"));
        press(FIRE);
        waitScreen(BookIntroScreen.class);
    }

    /** OptionList under its owner's keys: stops at both ends and keeps the selection in view. */
    @Test
    public void optionListStopsAtBothEndsAndKeepsTheSelectionInView() throws Exception {
        String[] items = new String[10];
        for (int i = 0; i < items.length; i++) {
            items[i] = "Mục " + i;
        }
        OptionList list = openBiologyMenu(items);
        press(UP);
        assertEquals(0, list.getSelectedIndex());
        press(DOWN, 12);
        assertEquals(9, list.getSelectedIndex());
        String t = text();
        assertTrue(t, t.indexOf("Mục 9") >= 0 && t.indexOf("Mục 3") >= 0 && t.indexOf("Mục 2") < 0);
        press(UP, 12);
        assertEquals(0, list.getSelectedIndex());
        t = text();
        assertTrue(t, t.indexOf("Mục 0") >= 0 && t.indexOf("Mục 6") >= 0 && t.indexOf("Mục 7") < 0);
        press(FIRE);
        waitScreen(CalendarScreen.class);
    }

    /** The repaint timer of a too-wide row ends once its screen is left and brings nothing back. */
    @Test
    public void optionListTimerEndsWhenItsScreenIsLeft() throws Exception {
        final OptionList list = openBiologyMenu(new String[] {
                "Xem ngày tốt xấu, giờ hoàng đạo và những việc nên làm trong ngày", "Trắc nghiệm"});
        waitTimer(list, true);
        int start = ((Integer) get(list, "marquee")).intValue();
        long end = System.currentTimeMillis() + 5000;
        while (((Integer) get(list, "marquee")).intValue() < start + 15 && System.currentTimeMillis() < end) {
            sleep(100);
        }
        assertTrue("the row scrolls", ((Integer) get(list, "marquee")).intValue() >= start + 15);
        press(FIRE);
        waitScreen(CalendarScreen.class);
        sleep(600);
        assertNull(get(list, "timer"));
        assertTrue(screen() instanceof CalendarScreen);
        press(SOFT_RIGHT);
        waitScreen(BioClockMenuScreen.class);
        waitTimer(list, true);
        // left without close(): the timer sees no paint and ends by itself
        toMainMenu();
        waitTimer(list, false);
        sleep(600);
        assertTrue(screen() instanceof MainMenuScreen);
    }

    @Test
    public void stripDiacriticsLeavesPlainLetters() {
        assertEquals("Duong doi dau tien cua De Men, Thuy Tinh, My Y, OC AO",
                ProfileMenu.stripDiacritics("Đường đời đầu tiên của Dế Mèn, Thủy Tinh, Mỹ Ý, ỐC ẢO"));
        assertEquals("aaaaaaaaaaaaaaaaa eeeeeeeeeee iiiii ooooooooooooooooo uuuuuuuuuuu yyyyy d",
                ProfileMenu.stripDiacritics("àáảãạăằắẳẵặâầấẩẫậ èéẻẽẹêềếểễệ ìíỉĩị òóỏõọôồốổỗộơờớởỡợ "
                        + "ùúủũụưừứửữự ỳýỷỹỵ đ"));
    }

    private static void toComics() {
        openEntertainment(0);
        waitScreen(GenreScreen.class);
        press(FIRE);
        waitScreen(CategoryListScreen.class);
        waitText("Cổ tích");
    }

    /** Giải trí > Đồng hồ sinh học, its list given these rows. */
    private static OptionList openBiologyMenu(final String[] items) throws Exception {
        openEntertainment(1);
        final BaseScreen menu = waitScreen(BioClockMenuScreen.class);
        final OptionList list = (OptionList) get(menu, "menu");
        onEventThread(new Runnable() {
            public void run() {
                list.setItems(items, false);
                menu.show();
            }
        });
        waitText(items[1]);
        return list;
    }

    /**
     * Waits until the intro's loader thread has ended: FIRE logs in on the event thread, which
     * must not overlap the loader's show() (both hold the screen; see the report).
     */
    private static void waitLoaded() {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            boolean running = false;
            for (StackTraceElement[] st : Thread.getAllStackTraces().values()) {
                for (StackTraceElement e : st) {
                    running |= e.getClassName().equals("unnamed.BookIntroScreen") && e.getMethodName().equals("run");
                }
            }
            if (!running) {
                return;
            }
            sleep(50);
        }
    }

    private static void waitTimer(OptionList list, boolean running) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while ((get(list, "timer") != null) != running && System.currentTimeMillis() < end) {
            sleep(50);
        }
        if (running) {
            assertNotNull(get(list, "timer"));
        } else {
            assertNull(get(list, "timer"));
        }
    }

    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
