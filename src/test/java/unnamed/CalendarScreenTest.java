package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/** "Xem ngày": the calendar moves by day and by week and opens the chosen day's details. */
public class CalendarScreenTest extends AppHarness {

    @Test
    public void movesByDayAndWeekAndOpensTheDay() throws Exception {
        toMainMenu();
        press(RIGHT); // Giải trí
        press(FIRE);
        waitScreen(EntertainmentScreen.class);
        press(RIGHT); // Đồng hồ sinh học
        press(FIRE);
        waitScreen(BioClockMenuScreen.class);
        press(FIRE); // Xem ngày
        waitScreen(CalendarScreen.class);
        Calendar c = Calendar.getInstance();
        // +1 +1 -1 days, then +7 +7 -7: eight days on
        press(RIGHT, 2);
        press(LEFT);
        press(DOWN, 2);
        press(UP);
        c.add(Calendar.DATE, 8);
        int d = c.get(Calendar.DATE), m = c.get(Calendar.MONTH) + 1, y = c.get(Calendar.YEAR);
        press(FIRE);
        waitScreen(DayDetailScreen.class);
        String t = waitText("ngày " + d + "/" + m + "/" + y);
        assertEquals(1, server.requests("/DayDetail.aspx?date=" + m + "/" + d + "/" + y));
        assertTrue(t, t.indexOf("Âm lịch: ngày") >= 0);
    }
}
