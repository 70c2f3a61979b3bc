/*
 * Draws a one-month calendar for a Graphics context: a rounded background, a month-and-year title,
 * a row of weekday headers starting on Monday, and a grid of day numbers with the current day
 * highlighted. The constructor calls setDate, which stores the date and derives weekRows, and then
 * calls layout, which sizes the cells from font metrics and from them derives width and height.
 * shiftDays moves the stored date by whole days and recomputes the height when the month changes.
 * paint draws at originX/originY, which are set from outside, and undoes its own Graphics
 * translations before returning.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CalendarWidget {
    // Month names in Vietnamese
    private static String[] monthNames = {"Tháng 1", "Tháng 2", "Tháng 3", "Tháng 4", "Tháng 5", "Tháng 6", "Tháng 7", "Tháng 8", "Tháng 9", "Tháng 10", "Tháng 11", "Tháng 12"};

    // Weekday names in Vietnamese
    private static String[] weekdayNames = {"T2", "T3", "T4", "T5", "T6", "T7", "CN"};

    private int unusedPad;

    private int cellPadding; // padding inside cells
    private int cellGap; // gap between cells
    private int gridColor = 7039851;
    public Font normalFont;
    public int headerColor;
    public int weekdayTextColor;
    public Font titleFont;
    public int titleColor;
    private Font cellFont;
    private int unusedIndex;
    private int backgroundColor;
    private int todayColor;
    private int todayTextColor;

    public int width;
    private int height;
    private int titleHeight;
    private int headerHeight;
    private int cellWidth;
    private int cellHeight;
    private int originX;
    private int originY;

    /**
     * Millisecond time of the shown date; shiftDays adds to this value, not to the calendar's
     * fields.
     */
    private long timeMillis;
    private Calendar calendar;
    /**
     * Number of week rows the month needs, set by setDate and read by updateHeight and paint.
     */
    private int weekRows;

    public CalendarWidget(Date initialDate) {
        this.unusedPad = 0;
        this.cellPadding = 1;
        this.cellGap = 1;
        this.normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.headerColor = 255;
        this.weekdayTextColor = 16777215;
        this.titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.titleColor = 16777215;
        this.cellFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.unusedIndex = 0;
        // Colours are packed 0xRRGGBB ints, as Graphics.setColor takes them.
        this.backgroundColor = 8421504;
        this.todayColor = 16776960;
        this.todayTextColor = 16711680;
        this.width = 0;
        this.height = 0;
        this.titleHeight = 0;
        this.headerHeight = 0;
        this.cellWidth = 0;
        this.cellHeight = 0;
        this.timeMillis = 0L;
        this.calendar = null;
        this.weekRows = 0;

        this.calendar = Calendar.getInstance();
        this.calendar.getTime().getTime();
        this.setDate(initialDate);
        this.layout();
    }

    public final void setOriginX(int x) {
        this.originX = x;
    }

    public final void setOriginY(int y) {
        this.originY = y;
    }

    public final String getDateString() {
        StringBuffer sb = new StringBuffer();
        // Calendar.MONTH is zero-based, hence the +1; no zero padding is added, so MONTH 2, day 9
        // and year Y give "3/9/Y".
        sb.append(new StringBuffer().append(this.calendar.get(Calendar.MONTH) + 1).append("/").append(this.calendar.get(Calendar.DAY_OF_MONTH)).append("/").append(this.calendar.get(Calendar.YEAR)).toString());
        return sb.toString();
    }

    private void setDate(Date date) {
        this.timeMillis = date.getTime();
        this.calendar.setTime(date);
        // Rows are the leading blank cells plus the days, divided by 7 and rounded up: 31 days
        // starting on Saturday (offset 5) gives 36/7, so 6 rows; 28 days starting on Monday gives
        // exactly 4.
        this.weekRows = (int) Math.ceil(((double) this.firstDayOffset() + (double) this.daysInMonth()) / 7.0);
    }

    public final void layout() {
        // A cell is the width of "MM" in the cell font plus padding on both sides, since
        // cellPadding << 1 doubles it.
        this.cellWidth = this.cellFont.stringWidth("MM") + (this.cellPadding << 1);
        this.cellHeight = this.cellFont.getHeight() + (this.cellPadding << 1);
        this.titleHeight = this.titleFont.getHeight() + (this.cellPadding << 1);
        this.headerHeight = this.normalFont.getHeight() + (this.cellPadding << 1);
        // Seven cells, each followed by a gap, plus one leading gap for the left border: with
        // cellWidth 20 and gap 1 this is 7*21+1 = 148.
        this.width = 7 * (this.cellWidth + this.cellGap) + this.cellGap;
        this.updateHeight();
    }

    private void updateHeight() {
        // Depends on weekRows, so it must run after setDate; one extra gap closes the bottom
        // border.
        this.height = this.titleHeight + this.headerHeight + this.weekRows * (this.cellHeight + this.cellGap) + this.cellGap;
    }

    private int daysInMonth() {
        switch (this.calendar.get(Calendar.MONTH)) {
            case Calendar.FEBRUARY:
                // Gregorian leap rule: 1900 is divisible by 100 but not by 400, so it gets 28,
                // while 2000 gets 29.
                if (this.calendar.get(Calendar.YEAR) % 4 == 0 && this.calendar.get(Calendar.YEAR) % 100 != 0 || this.calendar.get(Calendar.YEAR) % 400 == 0) {
                    return 29;
                }
                return 28;
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                return 30;
            default:
                return 31;
        }
    }

    // Weekday of the first day of the month, with Monday as 0
    private int firstDayOffset() {
        // A fresh Calendar holds the current time; only year, month and day are overwritten.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, this.calendar.get(Calendar.MONTH));
        cal.set(Calendar.YEAR, this.calendar.get(Calendar.YEAR));
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so adding 5 and taking mod 7 maps
        // MONDAY(2) to 0, SATURDAY(7) to 5 and SUNDAY(1) to 6.
        return (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    public final void shiftDays(int days) {
        int oldMonth = this.calendar.get(Calendar.MONTH);
        // Each day is taken as 86400000 ms and added to the stored time.
        long millis = this.timeMillis + (long) (days * 86400000);
        this.setDate(new Date(millis));
        // setDate has already recomputed weekRows; the height is refreshed only when the month
        // differs from the one before the shift.
        if (this.calendar.get(Calendar.MONTH) != oldMonth) {
            this.updateHeight();
        }
    }

    public final void paint(Graphics g) {
        // Fill background
        g.setColor(this.backgroundColor);
        // The last two arguments set the arc size of the rounded corners.
        g.fillRoundRect(this.originX, this.originY, this.width, this.height, 10, 10);

        // Draw month/year title
        g.setFont(this.titleFont);
        g.setColor(this.titleColor);
        g.drawString(new StringBuffer().append(monthNames[this.calendar.get(Calendar.MONTH)]).append(" ").append(this.calendar.get(Calendar.YEAR)).toString(), this.originX + 3, this.originY + 3, Graphics.TOP | Graphics.LEFT);

        // Translate for grid drawing
        g.translate(this.originX, this.originY + this.titleHeight);

        // Fill header background
        g.setColor(this.headerColor);
        g.fillRect(0, 0, this.width, this.headerHeight);

        // Draw weekday headers
        g.setColor(this.weekdayTextColor);
        // Weekday labels use GameApp.boldFont, not normalFont.
        g.setFont(GameApp.boldFont);
        int i = 0;
        while (i < 7) {
            // Each label is centred in its column: x = gap + i*(cellWidth+gap) + cellWidth/2.
            g.drawString(weekdayNames[i % 7], this.cellGap + i * (this.cellWidth + this.cellGap) + this.cellWidth / 2, this.cellPadding, Graphics.TOP | Graphics.HCENTER);
            ++i;
        }

        // Translate for day cells
        g.translate(0, this.headerHeight);
        g.setColor(this.gridColor);

        i = 0;
        // weekRows+1 horizontal lines, each cellGap thick, so that every row is bounded above and
        // below.
        while (i <= this.weekRows) {
            g.fillRect(0, i * (this.cellHeight + this.cellGap), this.width, this.cellGap);
            ++i;
        }

        i = 0;
        // Eight vertical lines bound the seven columns; their length is the grid height left after
        // the title and the header.
        while (i <= 7) {
            g.fillRect(i * (this.cellWidth + this.cellGap), 0, this.cellGap, this.height - this.titleHeight - this.headerHeight);
            ++i;
        }

        // Draw day numbers
        int dayCount = this.daysInMonth();
        // Adding 7 before mod keeps the result within 0..6.
        int startOffset = (this.firstDayOffset() + 7) % 7;

        g.setColor(0);
        int todayDay = this.calendar.get(Calendar.DAY_OF_MONTH);
        int index = 0;
        while (index < dayCount) {
            // Days fill the grid row by row after startOffset blank cells: with offset 5, day 10
            // (index 9) lands at column 14%7=0, row 2.
            int col = (startOffset + index) % 7;
            int row = (startOffset + index) / 7;
            int textX = this.cellGap + col * (this.cellWidth + this.cellGap) + this.cellWidth / 2;
            int textY = this.cellGap + row * (this.cellHeight + this.cellGap) + this.cellPadding;

            // The highlight is filled before the number is drawn, and the colour is set back to
            // black afterwards for the remaining days.
            if (index + 1 == todayDay) {
                g.setColor(this.todayColor);
                g.fillRect(this.cellGap + col * (this.cellWidth + this.cellGap), this.cellGap + row * (this.cellHeight + this.cellGap), this.cellWidth, this.cellHeight);
                g.setColor(this.todayTextColor);
            }

            g.setFont(GameApp.plainFont);
            g.drawString(new StringBuffer().append("").append(index + 1).toString(), textX, textY, Graphics.TOP | Graphics.HCENTER);

            if (index + 1 == todayDay) {
                g.setColor(0);
            }
            ++index;
        }

        // Undoes both earlier translations in one step.
        g.translate(-this.originX, -this.originY - this.titleHeight - this.headerHeight);
    }
}
