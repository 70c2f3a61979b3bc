package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** "Trắc nghiệm": each of the three tests returns the server's reading for the picked value. */
public class FortuneMenuScreenTest extends AppHarness {

    @Test
    public void eachTestReturnsItsReading() throws Exception {
        // by name: K (A + 10 cells); by zodiac: Dần (3rd); by birth day: 16 (1 + 2 weeks + 1 day)
        check(0, new int[] {RIGHT, 10}, "Bạn giàu cảm xúc", "contentype=10&val=K&c=1");
        check(1, new int[] {RIGHT, 2}, "Tuổi Dần", "contentype=12&val=3&c=1");
        check(2, new int[] {DOWN, 2, RIGHT, 1}, "Sinh vào giữa tháng", "contentype=13&val=16&c=1");
    }

    private static void check(int test, int[] moves, String reading, String query) throws Exception {
        openEntertainment(1);
        waitScreen(BioClockMenuScreen.class);
        press(DOWN); // Trắc nghiệm
        press(FIRE);
        waitScreen(FortuneMenuScreen.class);
        press(DOWN, test);
        press(FIRE);
        waitScreen(PickerScreen.class);
        for (int i = 0; i < moves.length; i += 2) {
            press(moves[i], moves[i + 1]);
        }
        press(FIRE);
        waitScreen(ResultScreen.class);
        waitText(reading);
        assertEquals(1, server.requests("FunyTest.aspx?type=4&" + query));
    }
}
