/*
 * Drives the running app from its main menu with key presses and checks which screen each one
 * opens. The three tabs wrap in both directions, with myGo first and Giáo dục last. myGo and Giáo
 * dục show a login alert when no login is stored, and open the feed and the category list once one
 * is remembered. The options popup leads to help and contact, and the exit question can be
 * declined. Only storedLoginOpensMyGoAndEducation stores a login, and it clears the session
 * account and the DEFAULT_ACCOUNT store afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The main menu: tab movement and targets, the options popup (help, contact) and the exit question. */
public class MainMenuScreenTest extends AppHarness {

    @Test
    public void tabMovementWrapsAndOpensEntertainment() {
        toMainMenu();
        press(RIGHT, 4); // 0 -> 1 -> 2 -> 0 (wraps) -> 1
        press(FIRE);
        waitScreen(EntertainmentScreen.class);
        press(SOFT_RIGHT);
        waitScreen(MainMenuScreen.class);
        press(LEFT, 2); // 0 -> 2 (wraps) -> 1
        press(FIRE);
        waitScreen(EntertainmentScreen.class);
    }

    @Test
    public void myGoAndEducationAskForALoginWhenNoneIsStored() {
        toMainMenu();
        press(FIRE); // myGo
        assertTrue(waitScreen(AlertScreen.class) instanceof AlertScreen);
        waitText("Vui lòng đăng nhập");
        press(FIRE); // OK: back to a fresh main menu
        waitScreen(MainMenuScreen.class);
        press(LEFT); // wraps to Giáo dục
        press(FIRE);
        waitScreen(AlertScreen.class);
        waitText("Vui lòng đăng nhập");
        press(FIRE);
        waitScreen(MainMenuScreen.class);
    }

    @Test
    public void storedLoginOpensMyGoAndEducation() throws Exception {
        toMainMenu();
        remember("demo", "demo123");
        // The cleanup runs even when an assertion fails, so a test that expects no stored login is
        // not affected, whatever order the tests run in.
        try {
            press(FIRE); // myGo: logs in with the stored login, then the feed
            BaseScreen feed = waitScreen(FeedScreen.class);
            loaded(feed, "postList"); // Back works once the feed is loaded
            press(SOFT_RIGHT);
            waitScreen(MainMenuScreen.class);
            // From myGo (tab 0) two steps right reach tab 2, Giáo dục, the same tab that one step
            // left reaches by wrapping.
            press(RIGHT, 2);
            press(FIRE); // Giáo dục: the category names come decoded (EntityDecoder)
            waitScreen(CategoryScreen.class);
            waitText("Thời sự");
            press(SOFT_RIGHT);
            waitScreen(MainMenuScreen.class);
        } finally {
            onEventThread(new Runnable() {
                public void run() {
                    LoginForm.setAccount(null);
                }
            });
            PreferenceStore store = new PreferenceStore("DEFAULT_ACCOUNT");
            store.remove("user");
            store.remove("pass");
            store.save();
        }
    }

    /**
     * Reads the field on the screen's runtime class, so it must be declared there and not in a
     * superclass. It polls every 100 ms for up to 150 tries (about 15 s) and then fails, naming
     * the field.
     */
    private static void loaded(Object screen, String field) throws Exception {
        java.lang.reflect.Field f = screen.getClass().getDeclaredField(field);
        f.setAccessible(true);
        for (int i = 0; i < 150 && f.get(screen) == null; i++) {
            sleep(100);
        }
        assertTrue(field + " never loaded", f.get(screen) != null);
    }

    @Test
    public void helpAndContactOpenFromTheOptionsAndBackReturns() {
        toMainMenu();
        press(SOFT_LEFT); // "Tùy chọn"
        waitScreen(SelectionPopup.class);
        String t = waitText("Hướng dẫn sử dụng");
        assertTrue(t, t.indexOf("Liên hệ") >= 0);
        press(SOFT_RIGHT); // "Hủy"
        waitScreen(MainMenuScreen.class);

        press(SOFT_LEFT);
        // One step down selects the popup's second entry, the help text.
        press(DOWN);
        press(FIRE);
        waitScreen(HelpScreen.class);
        waitText("goMobile được phát triển bởi Sample Studio");
        press(SOFT_RIGHT);
        waitScreen(MainMenuScreen.class);

        press(SOFT_LEFT);
        // Two steps down select the contact entry, which is then chosen with the "Chọn" soft key
        // rather than FIRE.
        press(DOWN, 2);
        press(SOFT_LEFT); // "Chọn"
        waitScreen(ContactScreen.class);
        waitText("Điện thoại hỗ trợ");
        press(SOFT_RIGHT);
        waitScreen(MainMenuScreen.class);
    }

    @Test
    public void exitQuestionNoReturnsToTheMenu() {
        toMainMenu();
        BaseScreen menu = screen();
        press(SOFT_RIGHT); // "Thoát"
        waitScreen(ConfirmScreen.class);
        waitText("Thoát khỏi goMobile?");
        press(SOFT_LEFT); // "Không"
        waitScreen(MainMenuScreen.class);
        // "Không" must restore the same menu object that was shown before, not build a new one as
        // the login alert's OK does.
        assertEquals(menu, screen());
        waitText("Giáo dục");
    }
}
