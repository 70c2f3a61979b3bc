package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

/** Log in through the form, the remembered login, failed logins, log out. */
public class LoginTest extends AppHarness {

    /** A fresh start: no Account in the session and nothing stored. */
    private static void freshStart() throws Exception {
        toMainMenu();
        LoginForm.setAccount(null);
        Account.setLoggedIn(false);
        PreferenceStore store = new PreferenceStore("DEFAULT_ACCOUNT");
        store.remove("user");
        store.remove("pass");
        store.save();
    }

    /** Main menu, left soft key, "Đăng nhập": the login form. */
    private static void openForm() {
        press(SOFT_LEFT);
        waitText("Đăng nhập");
        press(FIRE);
        waitScreen(LoginForm.class);
    }

    /** Types both fields of the form and presses its left soft key "Đăng nhập". */
    private static void submit(String user, String pass) {
        typeText(user);
        press(FIRE);
        typeText(pass);
        press(SOFT_LEFT);
    }

    private static Object call(LoginScreen o, String method) throws Exception {
        Method m = LoginScreen.class.getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(o);
    }

    /** Waits until the feed has loaded its first page (its list is drawn off screen, not as text). */
    private static void waitFeed() throws Exception {
        Field list = FeedScreen.class.getDeclaredField("postList");
        list.setAccessible(true);
        for (int i = 0; i < 150 && list.get(waitScreen(FeedScreen.class)) == null; i++) {
            sleep(100);
        }
        assertTrue(list.get(screen()) != null);
    }

    /** Back from the feed as a user leaves it, which stops its loading (else it shows itself again later). */
    private static void leaveFeed() {
        press(SOFT_RIGHT);
        waitScreen(MainMenuScreen.class);
    }

    private static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    @Test
    public void credentialsMatchTheKnownAnswers() throws Exception {
        toMainMenu();
        // DES (FIPS 81) through the app's DES-EDE core with three equal keys
        byte[] out = new byte[8];
        DESedeEngine des = new DESedeEngine();
        des.init(true, new DESedeKey(bytes("0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF")));
        des.processBlock(bytes("4E6F772069732074"), 0, out, 0);
        assertTrue(java.util.Arrays.equals(bytes("3FA40E8A984D4815"), out));
        // LoginScreen's credentials for demo / 123456 on day 17: tmMd5, passMd5 and datasign
        LoginScreen login = new LoginScreen(null, "demo", "123456");
        String tmMd5 = new String(CryptoUtil.md5Base64("17".getBytes()));
        assertEquals("cO/fLsmwhgeXlcRCY2tV+w==", tmMd5);
        Field day = LoginScreen.class.getDeclaredField("tmMd5");
        day.setAccessible(true);
        day.set(login, tmMd5);
        assertEquals("4QrcOUm6Wau+VuBX8g+IPg==", call(login, "getPassMd5"));
        byte[] sign = (byte[]) call(login, "buildDatasign");
        assertEquals("DWNHJO0O12BMhH3w96ERxpfwhxOfFEPoNNxAYI3zmC+CeTgFdJFAuFs1J0/A+5Rytfm/Q1RPwEMras8Pk5D8FA==",
                new String(Base64.encode(sign)));
    }

    @Test
    public void formLogsInRemembersAndReachesTheFeed() throws Exception {
        freshStart();
        openForm();
        press(SOFT_LEFT);
        waitText("Vui lòng nhập tên đăng nhập và mật khẩu!");
        press(FIRE);
        waitScreen(LoginForm.class);
        submit("demo", "demo123");
        waitScreen(MainMenuScreen.class);
        assertEquals(1001L, LoginForm.getAccount().getAccountId());
        assertEquals("demo", LoginForm.getAccount().getUser());
        PreferenceStore store = new PreferenceStore("DEFAULT_ACCOUNT");
        assertEquals("demo", store.get("user"));
        assertEquals("demo123", store.get("pass"));
        press(FIRE);
        waitFeed();
        saveShot("login-feed");
        leaveFeed();
    }

    @Test
    public void failedLoginsShowTheirAlertOverTheForm() throws Exception {
        freshStart();
        openForm();
        submit("demo", "sai");
        waitText("Sai tên đăng nhập hoặc mật khẩu");
        saveShot("login-wrong-password");
        press(FIRE);
        waitScreen(LoginForm.class);
        assertNull(LoginForm.getAccount());
        // the server out of reach: the check fails with an exception and show() must still return
        pressWithoutServer(SOFT_LEFT, "Không kiểm tra được thông tin đăng nhập");
        press(FIRE);
        waitScreen(LoginForm.class);
        assertNull(LoginForm.getAccount());
    }

    @Test
    public void storedLoginIsUsedOnTheNextStart() throws Exception {
        freshStart();
        remember("demo", "demo123");
        int checks = server.requests("govn.asmx");
        press(FIRE);
        waitFeed();
        assertEquals(checks + 1, server.requests("govn.asmx"));
        assertEquals(1001L, LoginForm.getAccount().getAccountId());
        leaveFeed();
    }

    @Test
    public void failedStoredLoginShowsTheMessageAndKeepsTheMenu() throws Exception {
        freshStart();
        remember("demo", "sai");
        press(FIRE);
        waitText("Sai tên đăng nhập hoặc mật khẩu");
        assertTrue(screen() instanceof AlertScreen);
        press(FIRE);
        waitScreen(MainMenuScreen.class);
        waitText("myGo");
        assertNull(LoginForm.getAccount());
    }

    @Test
    public void logoutEmptiesTheStoreAndReturnsToTheMainMenu() throws Exception {
        freshStart();
        remember("demo", "demo123");
        press(FIRE);
        waitFeed();
        press(SOFT_LEFT);
        press(DOWN, 5);
        waitText("6. Đăng xuất");
        press(FIRE);
        waitText("Bạn muốn đăng xuất?");
        press(SOFT_RIGHT);
        waitScreen(MainMenuScreen.class);
        assertNull(LoginForm.getAccount());
        assertEquals(0, new PreferenceStore("DEFAULT_ACCOUNT").size());
        press(FIRE);
        waitText("Vui lòng đăng nhập để sử dụng chức năng này!");
    }
}
