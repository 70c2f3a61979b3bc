/*
 * Date picker built on CalendarWidget, starting on today. Left and right move the selected day by
 * one, and up and down move it by a week. FIRE or the left soft key push a DayDetailScreen for the
 * selected date string. The right soft key returns to the previous screen.
 */
package unnamed;

import java.util.Date;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CalendarScreen extends BaseScreen {
    private CalendarWidget calendar;

    public CalendarScreen() {
    	this.leftSoftKeyLabel = "Chọn";
        // Starts on today's date. layout() runs after the fonts are set and before calendar.width is
        // used for centring.
        calendar = new CalendarWidget(new Date());
        calendar.titleFont = Font.getFont(Font.FACE_PROPORTIONAL,
                                          Font.STYLE_BOLD, Font.SIZE_LARGE);
        calendar.normalFont = Font.getFont(Font.FACE_PROPORTIONAL,
                                           Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        calendar.headerColor = 0xccccff;
        calendar.weekdayTextColor = 0x0000ff;
        calendar.titleColor = 0xffffff;
        calendar.layout();
        // The shift halves the spare width, which centres the calendar horizontally. Its top sits
        // below the bar, below the bold caption line that paint draws, and below a further
        // 15-pixel gap.
        calendar.setOriginX(screenWidth - calendar.width >> 1);
        calendar.setOriginY(barHeight + boldFont.getHeight() + 15);
    }

    public final void show() {
        super.show();
    }

    public final void onRightSoftKey() {
    	GameApp.screenManager.goBack();
    }

    public final void onDownKey() {
       calendar.shiftDays(7);
    }

    public final void onLeftKey() {
       calendar.shiftDays(-1);
    }

    public final void onRightKey() {
       calendar.shiftDays(+1);
    }

    public final void onUpKey() {
       calendar.shiftDays(-7);
    }

    public final void onFireKey() {
       // Both the fire key and the left soft key open the detail screen for the selected date string.
       DayDetailScreen result =new DayDetailScreen(calendar.getDateString());
       screenManager.pushScreen(this, result);
    }

    public final void onLeftSoftKey() {
 	   DayDetailScreen result =new DayDetailScreen(calendar.getDateString());
       screenManager.pushScreen(this, result);
    }

    /**
     * Clears the content area to black, then draws the Chọn ngày caption centred 5 pixels below
     * the bar, and the calendar beneath it.
     */
    public final void paint(Graphics g) {
    	super.paintBackground();
    	paintTitle("Xem ngày");
        g.setColor(0);
        g.fillRect(0, topOffset, contentWidth, contentHeight);
        final String title = "Chọn ngày";
        g.setFont(boldFont);
        g.setColor(0xffffff);
        g.drawString(title, screenWidth - boldFont.stringWidth(title) >> 1,
                     barHeight + 5, Graphics.TOP | Graphics.LEFT);
        calendar.paint(g);
    }
}
