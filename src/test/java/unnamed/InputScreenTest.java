package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** "Phong thủy": a plate of the wrong length gets the app's alert; a right one its reading. */
public class InputScreenTest extends AppHarness {

    /** Đồng hồ sinh học > Phong thủy > the given lookup. */
    private static void openLookup(int option) {
        openEntertainment(1);
        waitScreen(BioClockMenuScreen.class);
        press(DOWN, 2); // Phong thủy
        press(FIRE);
        waitScreen(OptionScreen.class);
        press(DOWN, option);
        press(FIRE);
        waitScreen(InputScreen.class);
    }

    @Test
    public void plateLookupChecksLengthThenReturnsText() throws Exception {
        openLookup(2); // Biển số xe
        type("1985");
        press(DOWN);
        typeText("29a1234");
        press(FIRE);
        waitScreen(AlertScreen.class);
        waitText("Dữ liệu nhập vào không chính xác");
        assertEquals(0, server.requests("Motor_Car.aspx"));
        press(FIRE);
        waitScreen(InputScreen.class);
        typeText("5");
        press(FIRE);
        waitScreen(LookupResultPage.class);
        String t = waitText("29A12345");
        assertTrue(t, t.indexOf("Chủ nhân tuổi Ất Sửu (1985)") >= 0);
        assertEquals(1, server.requests("Motor_Car.aspx?year=1985&number=29a12345&c=1"));
    }

    @Test
    public void yearTypedAfterAlertKeepsRepeatedDigits() throws Exception {
        openLookup(0); // Hướng nhà
        press(FIRE);
        waitScreen(AlertScreen.class);
        press(FIRE);
        waitScreen(InputScreen.class);
        for (int i = 0; i < 4; i++) {
            press("2001".charAt(i));
            sleep(800); // longer than the field's 500 ms repeat window
        }
        press(FIRE);
        waitScreen(LookupResultPage.class);
        waitText("Năm sinh 2001");
        assertEquals(1, server.requests("HouseDirection.aspx?year=2001&c=1"));
    }
}
