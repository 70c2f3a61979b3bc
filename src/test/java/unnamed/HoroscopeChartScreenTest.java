package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** "Tử vi": the birth form, the chart, one palace with its reading, and the birth reading. */
public class HoroscopeChartScreenTest extends AppHarness {

    /** Đồng hồ sinh học > Tử vi: the birth form. */
    private static void openForm() {
        openEntertainment(1);
        waitScreen(BioClockMenuScreen.class);
        press(DOWN, 3); // Tử vi
        press(FIRE);
        waitScreen(BirthDateScreen.class);
    }

    @Test
    public void formChartPalaceAndBirthReading() throws Exception {
        openForm();
        // 15/02/2010 (lunar 2/1) at 21:30 (hour 12, Hợi), the name left empty
        press(DOWN);
        type("15022010");
        type("2130");
        press(FIRE);
        waitScreen(AlertScreen.class);
        waitText("Xin nhập họ và tên");
        assertTrue(server.requests("tuvi_input.aspx") == 0);
        press(FIRE);
        waitScreen(BirthDateScreen.class);
        press(UP, 3);
        typeText("an");
        press(FIRE);
        waitScreen(HoroscopeChartScreen.class);
        // the server's lunar date; the palaces placed by the app (Mệnh at Mão, then clockwise)
        String t = waitText("Tháng :1");
        assertTrue(t, t.indexOf("Năm sinh :Canh Dần\nTháng :1\nNgày :2\nGiờ :Hợi") >= 0);
        assertTrue(t, t.indexOf("Mão\nMỆNH\n") >= 0 && t.indexOf("Hợi\nTÀI-BẠCH\n") >= 0);
        assertTrue(server.requests("tuvi_input.aspx?ngay=15&thang=2&nam=2010&gio=12&gioitinh=0") == 1);
        press(FIRE); // the selected cell, Tị
        waitScreen(TuViPalaceScreen.class);
        t = waitText("Phúc đức");
        assertTrue(t, t.indexOf("LIÊM TRINH, THAM LANG\nThiên quý") >= 0);
        assertTrue(server.requests("tuvi_laycung.aspx?ngay=15&thang=2&nam=2010&gio=12&gioitinh=0&cung=6") == 1);
        press(FIRE);
        waitScreen(TuViInterpretScreen.class);
        waitText("Liêm trinh chủ về pháp luật");
        press(SOFT_RIGHT, 2);
        waitScreen(HoroscopeChartScreen.class);
        press(DOWN);
        press(RIGHT); // the centre
        press(FIRE);
        waitScreen(WeightEstimateScreen.class);
        t = waitText("an: 3 lượng 1 chỉ");
        assertTrue(t, t.indexOf("Sinh ngày 2 tháng 1 năm Canh Dần") >= 0);
        assertTrue(server.requests("BirthDetail.aspx?day=15&month=2&year=2010&gender=0&hour=12") == 1);
        press(SOFT_RIGHT);
        waitScreen(HoroscopeChartScreen.class);
    }

    @Test
    public void upFromTheTopRowAndDownFromTheBottomRowWrap() throws Exception {
        openForm();
        typeText("an");
        press(DOWN);
        type("150220102130");
        press(FIRE);
        waitScreen(HoroscopeChartScreen.class);
        waitText("Tháng :1");
        press(RIGHT); // Ngọ
        press(UP); // the bottom of the column on the left: Dần
        press(FIRE);
        waitScreen(TuViPalaceScreen.class);
        waitText("THÁI DƯƠNG, CỰ MÔN");
        for (int i = 0; i < 150 && loaders(TuViPalaceScreen.class) > 0; i++) {
            sleep(100); // its loader shows it once more when done
        }
        assertTrue(server.requests("tuvi_laycung.aspx?ngay=15&thang=2&nam=2010&gio=12&gioitinh=0&cung=3") == 1);
        press(SOFT_RIGHT);
        waitScreen(HoroscopeChartScreen.class);
        press(DOWN); // the top of the column on the right: Ngọ
        press(FIRE);
        waitScreen(TuViPalaceScreen.class);
        waitText("THÁI ÂM");
        assertTrue(server.requests("tuvi_laycung.aspx?ngay=15&thang=2&nam=2010&gio=12&gioitinh=0&cung=7") == 1);
    }

    @Test
    public void emptyFieldAlertsAndFormGoesOn() throws Exception {
        openForm();
        typeText("an");
        press(DOWN);
        type("1502201010"); // the minutes left empty
        press(FIRE);
        waitScreen(AlertScreen.class);
        waitText("Xin nhập đầy đủ thông tin");
        press(FIRE);
        waitScreen(BirthDateScreen.class);
        type("30");
        press(FIRE);
        waitScreen(HoroscopeChartScreen.class);
        waitText("Giờ :Tị");
    }
}
