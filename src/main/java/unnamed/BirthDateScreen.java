/*
 * Collects a name, a Gregorian birth date, a birth time and a gender, then opens a horoscope chart
 * from them. Four focus rows are used: 0 name, 1 day/month/year, 2 hour/minute, 3 gender. focusRow
 * and focusColumn are the shared state: the key handlers change them, setDateCursor/setTimeCursor
 * mirror them into field focus, and paint draws the highlight rectangle from them. Typed keys go
 * to the focused field, which jumps ahead once it is full. The fire or left soft key runs submit,
 * which calls validate() to parse and check the fields, then either shows an alert or pushes the
 * chart screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BirthDateScreen extends BaseScreen
{
    private InputField nameInput = null;

    private InputField dayField = null;

    private InputField monthField = null;

    private InputField yearField = null;

    private InputField hourField = null;

    private InputField minuteField = null;

    /**
     * 0 or 1, flipped by left/right on row 3; 0 puts the selection dot in the first (Nam) circle.
     */
    private byte gender = 0;

    /**
     * 0..3; up/down wrap between 3 and 0.
     */
    private byte focusRow = 0;

    /**
     * Vertical unit for the layout and the focus rectangle, copied from the name field's height in
     * the constructor.
     */
    private byte rowHeight = 0;

    /**
     * Column inside the focused row: 0..2 on the date row, 0..1 on the time row. Every row change
     * resets it to 0.
     */
    private byte focusColumn = 0;

    /**
     * day through fullName are filled only by validate() and read by submit() once validation
     * returns "true".
     */
    private byte day;

    private byte month;

    private int year;

    private byte hour;

    private byte minute;

    private String fullName;

    public BirthDateScreen()
    {
        this.leftSoftKeyLabel = "Xem lá số";
        // Only flag values 0 and 1 create a name field, and the calls below need one. Centering a
        // 210-px field: on a 240-px screen, (240 - 210) >> 1 = 15.
        switch (BaseScreen.wideScreenFlag)
        {
            case 0:
                this.nameInput = new MultiTapTextField((BaseScreen.screenWidth - 210) >> 1, 0, 210);
                break;
            case 1:
                this.nameInput = new TextInputField((BaseScreen.screenWidth - 210) >> 1, 0, 210);
                break;
        }
        this.callback = new BirthDateRefreshTask(this);
        this.nameInput.setTitle("Họ và tên");
        this.nameInput.disable(false);
        // rowHeight is taken after the title is set, so it is the height the field reports with
        // its title.
        this.rowHeight = (byte) this.nameInput.getHeight();
        // All digit fields start at 0,0 because paint repositions them on every frame. Their max
        // lengths (2, 2, 4, 2, 2) are the same counts onOtherKey uses to jump to the next field.
        this.dayField = new DigitTextField(0, 0, 30, 1, 31);
        this.dayField.setMaxLength((byte) 2);
        this.monthField = new DigitTextField(0, 0, 30, 1, 12);
        this.monthField.setMaxLength((byte) 2);
        this.yearField = new DigitTextField(0, 0, 60);
        this.yearField.setMaxLength((byte) 4);
        this.hourField = new DigitTextField(0, 0, 30, 0, 24);
        this.hourField.setMaxLength((byte) 2);
        this.minuteField = new DigitTextField(0, 0, 30, 0, 60);
        this.minuteField.setMaxLength((byte) 2);
        this.nameInput.setFocused(true);
        // onOtherKey restarts this timer on every typed key; submit and the exit path stop it.
        startTimer(300L);
        // Row 0 matches the name field focused just above.
        this.focusRow = 0;
    }

    public final void paint(Graphics g)
    {
        super.paintBackground();
        // 1561 is the same background colour (0x0619) the canvas uses behind its splash image.
        g.setColor(1561);
        g.fillRect(0, BaseScreen.topOffset, BaseScreen.screenWidth, this.contentHeight);
        paintTitle("Tử vi trọn đời");
        // Clip to the content area and shift the origin down by the bar height, so everything
        // below is laid out from y = 0 of the content; the last line shifts it back.
        g.setClip(0, this.barHeight, BaseScreen.screenWidth, this.contentHeight);
        g.translate(0, this.barHeight);
        this.nameInput.paint(g);
        g.setFont(BaseScreen.boldFont);
        g.setColor(30975);
        g.drawString("Ngày sinh (dương lịch)", (BaseScreen.screenWidth - BaseScreen.boldFont.stringWidth("Ngày sinh (dương lịch)")) >> 1, this.rowHeight, 0);
        g.drawString("(ngày / tháng / năm)", (BaseScreen.screenWidth - BaseScreen.boldFont.stringWidth("(ngày / tháng / năm)")) >> 1, this.rowHeight + 5 + BaseScreen.boldFont.getHeight(), 0);
        // The date row sits under the name field and two label lines: rowHeight + 2 × font height
        // + 8.
        int dateRowY = this.rowHeight + (BaseScreen.boldFont.getHeight() << 1) + 8;
        // The date row is 150 px wide: day (30 px) at +0, month (30) at +45, year (60) at +90,
        // which ends at 150. The slashes are drawn 7 px after each 30-px field, at +37 and +82.
        int startX = (BaseScreen.screenWidth - 150) >> 1;
        this.dayField.setPosition(startX, dateRowY);
        this.dayField.paint(g);
        this.monthField.setPosition(startX + 45, dateRowY);
        this.monthField.paint(g);
        this.yearField.setPosition(startX + 90, dateRowY);
        this.yearField.paint(g);
        g.setFont(BaseScreen.boldFont);
        g.setColor(30975);
        g.drawString("/", startX + 30 + 7, dateRowY + 5, 0);
        g.drawString("/", startX + 75 + 7, dateRowY + 5, 0);
        // The time row starts right below the date fields.
        int timeRowY = dateRowY + this.dayField.getHeight();
        // Centers the label plus 75 px of fields: hour (30 px) at the label's end, minute at +45
        // so it ends at +75, and the colon at +39.
        int timeLabelX = (BaseScreen.screenWidth - BaseScreen.boldFont.stringWidth("Giờ sinh (24h) : ") - 75) >> 1;
        g.drawString("Giờ sinh (24h) : ", timeLabelX, timeRowY + 5, 0);
        this.hourField.setPosition(timeLabelX + BaseScreen.boldFont.stringWidth("Giờ sinh (24h) : "), timeRowY);
        this.hourField.paint(g);
        this.minuteField.setPosition(timeLabelX + BaseScreen.boldFont.stringWidth("Giờ sinh (24h) : ") + 45, timeRowY);
        this.minuteField.paint(g);
        g.setFont(BaseScreen.boldFont);
        g.setColor(30975);
        g.drawString(":", timeLabelX + BaseScreen.boldFont.stringWidth("Giờ sinh (24h) : ") + 39, timeRowY + 5, 0);
        // The gender row is only half a rowHeight below the time row, matching the half-height
        // focus rectangle drawn for rows 2 and 3.
        int genderRowY = timeRowY + (this.rowHeight / 2);
        int genderLabelX = (BaseScreen.screenWidth - BaseScreen.boldFont.stringWidth("Giới tính :        Nam        Nữ")) >> 1;
        g.drawString("Giới tính :        Nam        Nữ", genderLabelX, genderRowY + 5, 0);
        // The first circle starts after the width of the label with its spaces, and the second
        // sits a further "     Nam  " width to the right. Both are white 10-px discs.
        int radioX = genderLabelX + BaseScreen.boldFont.stringWidth("Giới tính :   ");
        g.setColor(16777215);
        g.fillArc(radioX, genderRowY + 7, 10, 10, 0, 360);
        g.fillArc(radioX + BaseScreen.boldFont.stringWidth("     Nam  "), genderRowY + 7, 10, 10, 0, 360);
        g.setColor(30975);
        // The selected dot is an 8-px disc inset 1 px inside its 10-px circle.
        if (this.gender == 0)
        {
            g.fillArc(radioX + 1, genderRowY + 8, 8, 8, 0, 360);
        }
        else
        {
            g.fillArc(radioX + 1 + BaseScreen.boldFont.stringWidth("     Nam  "), genderRowY + 8, 8, 8, 0, 360);
        }
        g.setFont(BaseScreen.boldFont);
        g.setColor(30975);
        if (this.focusRow > 1)
        {
            // Rows 2 and 3 get half-height rectangles stacked after the name and date blocks. With
            // rowHeight 40 and a 16-px font, row 2 starts at y = 16 + 6 + 80 = 102 and row 3 at
            // 122.
            g.drawRoundRect(5, BaseScreen.boldFont.getHeight() + 6 + (this.rowHeight << 1) + ((this.focusRow - 2) * (this.rowHeight >> 1)), BaseScreen.contentWidth - 10, this.rowHeight >> 1, 7, 9);
        }
        else if (this.focusRow == 1)
        {
            // Row 1 starts 3 px above the date labels and is tall enough to enclose the labels and
            // the date fields.
            g.drawRoundRect(5, (this.focusRow * this.rowHeight) - 3, BaseScreen.contentWidth - 10, this.rowHeight + BaseScreen.boldFont.getHeight() + 5, 7, 7);
        }
        else
        {
            // Row 0 frames exactly the name field, from 0 to rowHeight.
            g.drawRoundRect(5, this.focusRow * this.rowHeight, BaseScreen.contentWidth - 10, this.rowHeight, 7, 7);
        }
        g.translate(0, -this.barHeight);
    }

    /**
     * Index -1 unfocuses all three date fields, and 0..2 focuses exactly one of them; any other
     * value changes nothing.
     */
    private void setDateCursor(int cursor)
    {
        switch (cursor)
        {
            case -1:
                this.dayField.setFocused(false);
                this.monthField.setFocused(false);
                this.yearField.setFocused(false);
                return;
            case 0:
                this.dayField.setFocused(true);
                this.monthField.setFocused(false);
                this.yearField.setFocused(false);
                return;
            case 1:
                this.dayField.setFocused(false);
                this.monthField.setFocused(true);
                this.yearField.setFocused(false);
                return;
            case 2:
                this.dayField.setFocused(false);
                this.monthField.setFocused(false);
                this.yearField.setFocused(true);
                return;
        }
    }

    /**
     * Same scheme as setDateCursor for the two time fields: -1 clears both, 0 focuses hour, 1
     * focuses minute.
     */
    private void setTimeCursor(int cursor)
    {
        switch (cursor)
        {
            case -1:
                this.hourField.setFocused(false);
                this.minuteField.setFocused(false);
                return;
            case 0:
                this.hourField.setFocused(true);
                this.minuteField.setFocused(false);
                return;
            case 1:
                this.hourField.setFocused(false);
                this.minuteField.setFocused(true);
                return;
        }
    }

    public final void onUpKey()
    {
        if (this.focusRow > 0)
        {
            this.focusRow--;
            // Entering a row always starts at its first column.
            this.focusColumn = 0;
        }
        else
        {
            // Up from the name row wraps to the gender row.
            this.focusRow = 3;
            this.focusColumn = 0;
        }
        switch (this.focusRow)
        {
            case 0:
                this.nameInput.setFocused(true);
                setDateCursor(-1);
                setTimeCursor(-1);
                break;
            case 1:
                this.nameInput.setFocused(false);
                setDateCursor(this.focusColumn);
                setTimeCursor(-1);
                break;
            case 2:
                this.nameInput.setFocused(false);
                setDateCursor(-1);
                setTimeCursor(this.focusColumn);
                break;
            // The gender row has no input field, so all field focus is cleared; only paint's
            // rectangle marks it.
            case 3:
                this.nameInput.setFocused(false);
                setDateCursor(-1);
                setTimeCursor(-1);
                break;
        }
    }

    public final void onDownKey()
    {
        if (this.focusRow < 3)
        {
            this.focusRow++;
            this.focusColumn = 0;
        }
        else
        {
            // Down from the gender row wraps back to the name row.
            this.focusRow = 0;
            this.focusColumn = 0;
        }
        switch (this.focusRow)
        {
            case 0:
                this.nameInput.setFocused(true);
                setDateCursor(-1);
                setTimeCursor(-1);
                break;
            case 1:
                this.nameInput.setFocused(false);
                setDateCursor(this.focusColumn);
                setTimeCursor(-1);
                break;
            case 2:
                this.nameInput.setFocused(false);
                setDateCursor(-1);
                setTimeCursor(this.focusColumn);
                break;
            case 3:
                this.nameInput.setFocused(false);
                setDateCursor(-1);
                setTimeCursor(-1);
                break;
        }
    }

    public final void onLeftKey()
    {
        switch (this.focusRow)
        {
            case 1:
                if (this.focusColumn > 0)
                {
                    this.focusColumn--;
                }
                else
                {
                    // The date columns cycle leftward: 0 → 2 → 1 → 0.
                    this.focusColumn = 2;
                }
                setDateCursor(this.focusColumn);
                return;
            case 2:
                if (this.focusColumn > 0)
                {
                    this.focusColumn--;
                }
                else
                {
                    // With two time columns, left just toggles between hour and minute.
                    this.focusColumn = 1;
                }
                setTimeCursor(this.focusColumn);
                return;
            case 3:
                // Left and right both simply flip the gender, since there are only two choices.
                if (this.gender == 0)
                {
                    this.gender = 1;
                }
                else
                {
                    this.gender = 0;
                }
                return;
        }
    }

    public final void onRightKey()
    {
        switch (this.focusRow)
        {
            case 1:
                if (this.focusColumn < 2)
                {
                    this.focusColumn++;
                }
                else
                {
                    // The date columns cycle rightward: 0 → 1 → 2 → 0.
                    this.focusColumn = 0;
                }
                setDateCursor(this.focusColumn);
                return;
            case 2:
                // Right also toggles: column 1 goes back to 0, and column 0 goes to 1.
                if (this.focusColumn > 0)
                {
                    this.focusColumn = 0;
                }
                else
                {
                    this.focusColumn++;
                }
                setTimeCursor(this.focusColumn);
                return;
            case 3:
                if (this.gender == 0)
                {
                    this.gender = 1;
                }
                else
                {
                    this.gender = 0;
                }
                return;
        }
    }

    public final void onRightSoftKey()
    {
        switch (this.focusRow)
        {
            case 0:
                // Only the multi-tap field (flag 0) receives key code -8 here, and only while it
                // holds text; otherwise control falls through and leaves the screen.
                if (BaseScreen.wideScreenFlag == 0)
                {
                    String text = this.nameInput.getText();
                    if ((text != null) && (text.length() > 0))
                    {
                        this.nameInput.onKey(-8);
                        show();
                        return;
                    }
                }
                break;
            case 1:
                switch (this.focusColumn)
                {
                    case 0:
                        // The text is read before -8 is sent, so the length check sees the old
                        // content. If the day field was already empty, focus moves back to the
                        // name row instead.
                        String text = this.dayField.getText();
                        if (text != null)
                        {
                            this.dayField.onKey(-8);
                            if (text.length() == 0)
                            {
                                onUpKey();
                                return;
                            }
                            show();
                            return;
                        }
                        break;
                    case 1:
                        // An already empty month field moves focus one column left (1 → 0, the day
                        // field). The year field below does the same (2 → 1).
                        text = this.monthField.getText();
                        if (text != null)
                        {
                            this.monthField.onKey(-8);
                            if (text.length() == 0)
                            {
                                onLeftKey();
                                return;
                            }
                            show();
                            return;
                        }
                        break;
                    case 2:
                        text = this.yearField.getText();
                        if (text != null)
                        {
                            this.yearField.onKey(-8);
                            if (text.length() == 0)
                            {
                                onLeftKey();
                                return;
                            }
                            show();
                            return;
                        }
                        break;
                }
                break;
            case 2:
            {
                switch (this.focusColumn)
                {
                    case 0:
                        // An already empty hour field moves focus up to the date row at column 0;
                        // an empty minute field moves left to the hour field.
                        String text = this.hourField.getText();
                        if (text != null)
                        {
                            this.hourField.onKey(-8);
                            if (text.length() == 0)
                            {
                                onUpKey();
                                return;
                            }
                            show();
                            return;
                        }
                        break;
                    case 1:
                        text = this.minuteField.getText();
                        if (text != null)
                        {
                            this.minuteField.onKey(-8);
                            if (text.length() == 0)
                            {
                                onLeftKey();
                                return;
                            }
                            show();
                            return;
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
        }
        // Reached from row 3, from row 0 when no text is removed, or when a field returns null
        // text. The field references are dropped and the timer stopped before returning to the
        // previous screen.
        this.nameInput = null;
        this.dayField = null;
        this.monthField = null;
        this.yearField = null;
        this.hourField = null;
        this.minuteField = null;
        stopTimer();
        BaseScreen.screenManager.goBack();
    }

    public final void onFireKey()
    {
        submit();
    }

    public final void onLeftSoftKey()
    {
        submit();
    }

    private void submit()
    {
        // The timer is stopped before validating, so it stays stopped when an alert is shown
        // instead.
        stopTimer();
        String result = validate();
        // validate() signals success with the literal string "true"; any other value is the
        // message to display.
        if (!result.equals("true"))
        {
            AlertScreen alert = new AlertScreen("Cảnh báo", result, (byte) 1);
            GameApp.screenManager.pushScreen(this, alert);
            alert.show();
            return;
        }
        // Convert the birth hour into a two-hour period index (1..12)
        byte hourIndex;
        // Worked values: hour 1 with 0 minutes gives (1 + 1) / 2 = 1 and stays 1. Hour 1:30 gives
        // 1 + 1 = 2. Hour 0 gives 0, which the even-hour rule raises to 1. Hour 12 gives 6 + 1 =
        // 7. Hour 23:00 gives 12.
        hourIndex = (byte) ((this.hour + 1) / 2);
        byte evenHour = (byte) ((this.hour + 1) % 2);
        // evenHour is 1 for even hours. An even hour, or any minutes past an odd hour, moves the time
        // into the next period.
        if (evenHour == 1 || this.minute != 0)
        {
            hourIndex++;
            // Wraps around past the last period: hour 23:15 gives 12 + 1 = 13, which becomes 1.
            // Hour 24, which validate accepts, gives 25 / 2 = 12 + 1, which also becomes 1.
            if (hourIndex == 13)
            {
                hourIndex = 1;
            }
        }
        // Receives the values validate() just parsed, the 0/1 gender and the period index 1..12.
        HoroscopeChartScreen horoscope = new HoroscopeChartScreen(this.day, this.month, this.year, this.gender, hourIndex, this.fullName);
        GameApp.screenManager.pushScreen(this, horoscope);
    }

    public final void onOtherKey(int key)
    {
        System.out.println(new StringBuffer().append("Key pressed : ").append(key).toString());
        // Every typed key restarts the 300 ms timer.
        startTimer(300L);
        switch (this.focusRow)
        {
            case 0:
                this.nameInput.onKey(key);
                return;
            case 1:
                switch (this.focusColumn)
                {
                    case 0:
                        this.dayField.onKey(key);
                        // A full two-digit day moves to the month, and a full month moves to the
                        // year.
                        if (this.dayField.getText().length() == 2)
                        {
                            onRightKey();
                        }
                        break;
                    case 1:
                        this.monthField.onKey(key);
                        if (this.monthField.getText().length() == 2)
                        {
                            onRightKey();
                        }
                        break;
                    case 2:
                        this.yearField.onKey(key);
                        // A full four-digit year moves down to the time row, where focus lands on
                        // the hour column.
                        if (this.yearField.getText().length() == 4)
                        {
                            onDownKey();
                            return;
                        }
                        break;
                }
                return;
            case 2:
                switch (this.focusColumn)
                {
                    case 0:
                        this.hourField.onKey(key);
                        if (this.hourField.getText().length() == 2)
                        {
                            onRightKey();
                        }
                        break;
                    case 1:
                        this.minuteField.onKey(key);
                        // A full minute field moves down to the gender row. Keys typed while on
                        // the gender row are ignored.
                        if (this.minuteField.getText().length() == 2)
                        {
                            onDownKey();
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Returns "true" or a Vietnamese message. Reads the fields, then checks, in order: the name is
     * non-empty, then the date, then the time. Any exception thrown inside, such as an empty
     * field's, returns the generic "fill everything in" text.
     */
    private String validate()
    {
        try
        {
            // Byte.parseByte and Integer.parseInt throw NumberFormatException on empty or
            // non-numeric text, or on values over 127 for the byte fields. The catch below turns
            // this into the generic message.
            this.day = Byte.parseByte(this.dayField.getText());
            this.month = Byte.parseByte(this.monthField.getText());
            this.year = Integer.parseInt(this.yearField.getText());
            this.hour = Byte.parseByte(this.hourField.getText());
            this.minute = Byte.parseByte(this.minuteField.getText());
            this.fullName = this.nameInput.getText().trim();
            if (this.fullName.equals(""))
            {
                return "Xin nhập họ và tên";
            }
            int dateValid = 1;
            // Only years from 1900 to 2100 inclusive are accepted. A bad year sets the flag but
            // checking continues, and every date problem ends in the same message.
            if ((this.year < 1900) || (this.year > 2100))
            {
                dateValid = 0;
            }
            if ((this.month > 0) && (this.month <= 12))
            {
                if ((this.day <= 0) || (this.day > 31))
                {
                    dateValid = 0;
                }
                else
                {
                    switch (this.month)
                    {
                        case 2:
                            // This is the Gregorian leap rule: 2024 and 2000 are leap years, 1900
                            // is not. So 29/2/1900 is rejected and 29/2/2000 accepted.
                            boolean leapYear = ((this.year % 4) == 0) && (((this.year % 100) != 0) || ((this.year % 400) == 0));
                            if (this.day > (leapYear ? 29 : 28))
                            {
                                dateValid = 0;
                            }
                            break;
                        // The 30-day months reject day 31. Months not listed here only had to pass
                        // the 1..31 check above.
                        case 4:
                        case 6:
                        case 9:
                        case 11:
                            if (this.day <= 30)
                            {
                                break;
                            }
                            dateValid = 0;
                            break;
                    }
                }
            }
            else
            {
                dateValid = 0;
            }
            if (dateValid == 0)
            {
                return "Xin nhập lại thông tin ngày tháng!";
            }
            byte timeValid = 0;
            // Both bounds are inclusive: hours 0..24 and minutes 0..60 pass.
            if ((this.hour >= 0) && (this.hour <= 24))
            {
                if ((this.minute >= 0) && (this.minute <= 60))
                {
                    timeValid = 1;
                }
            }
            if (timeValid == 0)
            {
                return "Xin nhập lại thông tin giờ sinh!";
            }
            return "true";
        }
        catch (Exception e)
        {
        }
        // Reached only through the catch, that is, when parsing or trimming threw.
        return "Xin nhập đầy đủ thông tin";
    }
}
