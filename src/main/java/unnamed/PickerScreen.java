/*
 * Shows a grid picker in one of three modes fixed at construction: letters A to Z and days 1 to 31
 * in rows of 7, or twelve zodiac names in four rows of 3. The arrow keys move selectedIndex inside
 * the mode's range, wrapping at the ends when moving left and right, and paint draws the grid with
 * the selected cell highlighted. The fire or left soft key pushes a ResultScreen carrying the
 * choice onto the screen stack. In letter mode the choice comes from selectedChar, which only
 * paint sets, so a paint must come between moving and confirming.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PickerScreen extends BaseScreen {

    /**
     * 0 is letters, 1 zodiac names, 2 days of the month; with any other value no grid is drawn and
     * the keys do nothing.
     */
    private byte mode;
    /**
     * Row-major cell index, ranging over 0..25, 0..11 and 0..30 for modes 0, 1 and 2. The int
     * default of 0 selects the first cell.
     */
    private int selectedIndex;
    /**
     * Written only by paint. In mode 2 it receives the day number as a char code, which onFireKey
     * does not read for that mode.
     */
    private char selectedChar;

    public PickerScreen(byte type) {
        super();
        this.mode = type;
        this.leftSoftKeyLabel = "Chi tiết";
    }

    public final void show() {
        super.show();
    }

    public final void onRightSoftKey() {
        super.onRightSoftKey();
    }

    public final void dispatchCommand() {
        super.dispatchCommand();
    }

    public final void onOtherKey(int key) {
    }

    /**
     * The left soft key confirms the choice, the same as the fire key.
     */
    public final void onLeftSoftKey() {
        onFireKey();
    }

    public final void onFireKey() {
        switch (this.mode) {
            case 0: // Letter picker
                // selectedChar comes from the last paint, not from selectedIndex, so a confirm
                // before any paint sends the char with code 0. Letter W gets an alert instead of a
                // result.
                if (selectedChar != 'W') {
                    ResultScreen resultScreen = new ResultScreen(10, String.valueOf(selectedChar));
                    GameApp.screenManager.pushScreen(this, resultScreen);
                } else {
                    AlertScreen alertScreen = new AlertScreen("Thông báo", "Vui lòng chọn chữ khác", (byte) 1);
                    GameApp.screenManager.pushScreen(this, alertScreen);
                }
                break;
            case 1: // Zodiac picker
                // Sends a 1-based number: index 0 gives "1" and index 11 gives "12".
                ResultScreen resultScreen = new ResultScreen(12, String.valueOf(selectedIndex + 1));
                GameApp.screenManager.pushScreen(this, resultScreen);
                break;
            case 2: // Day picker
                // Index 30, the last cell, gives "31".
                resultScreen = new ResultScreen(13, String.valueOf(selectedIndex + 1));
                GameApp.screenManager.pushScreen(this, resultScreen);
                break;
        }
    }

    public final void onDownKey() {
        switch (this.mode) {
            case 0:
                // A step down is one row of 7, and the guard stops at the last row: 18 becomes 25,
                // but 19 stays because 26 would be past Z.
                if (selectedIndex < 19) {
                    selectedIndex += 7;
                }
                break;
            case 1:
                // Rows of 3: 8 becomes 11, while 9, 10 and 11 are already on the bottom row.
                if (selectedIndex < 9) {
                    selectedIndex += 3;
                }
                break;
            case 2:
                // 23 becomes 30; from 24 up a step of 7 would pass day 31, so the index stays.
                if (selectedIndex < 24) {
                    selectedIndex += 7;
                }
                break;
        }
    }

    public final void onUpKey() {
        switch (this.mode) {
            case 0:
                // Moves up a row only from the second row on, so 7 becomes 0 while 0 to 6 stay.
                // The other modes use the same bounds as their down guards.
                if (selectedIndex > 6) {
                    selectedIndex -= 7;
                }
                break;
            case 1:
                if (selectedIndex > 2) {
                    selectedIndex -= 3;
                }
                break;
            case 2:
                if (selectedIndex > 6) {
                    selectedIndex -= 7;
                }
                break;
        }
    }

    public final void onLeftKey() {
        switch (this.mode) {
            case 0:
                if (selectedIndex > 0) {
                    selectedIndex--;
                } else if (selectedIndex == 0) {
                    selectedIndex = 25;
                }
                break;
            case 1:
                if (selectedIndex > 0) {
                    selectedIndex--;
                } else if (selectedIndex == 0) {
                    selectedIndex = 11;
                }
                break;
            case 2:
                if (selectedIndex > 0) {
                    selectedIndex--;
                } else if (selectedIndex == 0) {
                    selectedIndex = 30;
                }
                break;
        }
    }

    public final void onRightKey() {
        switch (this.mode) {
            case 0:
                // Right from the last cell wraps to 0, the reverse of the wrap in onLeftKey.
                if (selectedIndex < 25) {
                    selectedIndex++;
                } else if (selectedIndex == 25) {
                    selectedIndex = 0;
                }
                break;
            case 1:
                if (selectedIndex < 11) {
                    selectedIndex++;
                } else if (selectedIndex == 11) {
                    selectedIndex = 0;
                }
                break;
            case 2:
                if (selectedIndex < 30) {
                    selectedIndex++;
                } else if (selectedIndex == 30) {
                    selectedIndex = 0;
                }
                break;
        }
    }

    public final void paint(Graphics graphics) {
        super.paint(graphics);
        graphics.setColor(0);
        // Clears the content area to black before drawing; topOffset, contentHeight and
        // screenWidth are inherited.
        graphics.fillRect(0, topOffset, screenWidth, contentHeight);
        paintTitle("Trắc nghiệm");

        // Count cells drawn so far; a count divisible by 7 starts a new row.
        int lettersDrawn = 0;
        int daysDrawn = 0;
        graphics.setFont(GameApp.plainFont);
        
        switch (this.mode) {
            case 0: {
                String[] descLines = {"Chọn chữ cái bắt đầu", "tên của bạn"};
                graphics.setColor(0xFFFFFF);
                
                for (int i = 0; i < descLines.length; i++) {
                    graphics.drawString(descLines[i], (screenWidth - GameApp.plainFont.stringWidth(descLines[i])) >> 1, 35 + i * 15, Graphics.LEFT | Graphics.TOP);
                }
                
                // Each cell is the width of W plus 4, and a row is 7 cells with 6 gaps of 3, so 7
                // * cellWidth + 18 wide, centred. For example, a 240 wide screen with W 10 px wide
                // gives cellWidth 14, a row of 116 and startX 62.
                int cellWidth = GameApp.plainFont.charWidth('W') + 4;
                int cellHeight = GameApp.plainFont.getHeight() + 4;
                int startX = (screenWidth - ((cellWidth * 7) + 18)) >> 1;
                int startY = 80;
                int currentX = 0;
                
                graphics.setColor(0xFFFFFF);
                currentX = startX;
                
                int currentY = startY;
                // Codes 65 to 90 are A to Z. The 26 letters fill rows of 7, 7, 7 and 5, which
                // matches the bounds used by the arrow keys.
                for (int letter = 65; letter <= 90; letter++) {
                    if (lettersDrawn % 7 == 0) {
                        // currentY moves down before the first row is drawn, so the first row sits
                        // at 80 + cellHeight + 3.
                        currentY += cellHeight + 3;
                        // Works out the same value as startX, giving the first column of each row.
                        int startXCol = (screenWidth - (cellWidth * 7) - 18) >> 1;
                        graphics.setColor(0x808080);
                        graphics.fillRoundRect(startXCol, currentY, cellWidth, cellHeight, 2, 2);
                        
                        if (selectedIndex + 65 == letter) {
                            graphics.setColor(0x04BBBB);
                            graphics.fillRoundRect(startXCol, currentY, cellWidth, cellHeight, 2, 2);
                            // Paint is where the chosen letter is recorded; onFireKey reads it
                            // from here.
                            selectedChar = (char) letter;
                        }
                        
                        graphics.setColor(0xFFFFFF);
                        graphics.drawChar((char) letter, startXCol + ((cellWidth - GameApp.plainFont.charWidth((char) letter)) >> 1), currentY + ((cellHeight - GameApp.plainFont.getHeight()) >> 1), Graphics.LEFT | Graphics.TOP);
                        
                        // The next cell starts one cell width plus a 3 px gap to the right.
                        currentX = startXCol + (cellWidth + 3);
                        lettersDrawn++;
                    } else {
                        graphics.setColor(0x808080);
                        graphics.fillRoundRect(currentX, currentY, cellWidth, cellHeight, 2, 2);
                        
                        if (selectedIndex + 65 == letter) {
                            graphics.setColor(0x04BBBB);
                            graphics.fillRoundRect(currentX, currentY, cellWidth, cellHeight, 2, 2);
                            selectedChar = (char) letter;
                        }
                        
                        graphics.setColor(0xFFFFFF);
                        graphics.drawChar((char) letter, currentX + ((cellWidth - GameApp.plainFont.charWidth((char) letter)) >> 1), currentY + ((cellHeight - GameApp.plainFont.getHeight()) >> 1), Graphics.LEFT | Graphics.TOP);
                        
                        currentX += cellWidth + 3;
                        lettersDrawn++;
                    }
                }
                break;
            }
            case 1: {
                String title = "Chọn con giáp";
                String[] zodiacs = {"Tý", "Sửu", "Dần", "Mão", "Thìn", "Tỵ", "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi"};
                
                graphics.setColor(0xFFFFFF);
                graphics.drawString(title, (screenWidth - GameApp.plainFont.stringWidth(title)) >> 1, 35, Graphics.LEFT | Graphics.TOP);
                
                // Cell width is the width of the fifth name plus 6, and a row is 3 cells with 2
                // gaps of 6, so 3 * cellWidth + 12 wide, centred.
                int cellWidth = GameApp.plainFont.stringWidth(zodiacs[4]) + 6;
                int cellHeight = GameApp.plainFont.getHeight() + 4;
                int startX = (screenWidth - ((cellWidth * 3) + 12)) >> 1;
                int startY = 100;
                int index = 0;
                int currentX = startX;
                int currentY = startY;
                
                // Four rows of three walk index 0..11 row-major, the same order the up and down
                // keys step through in threes.
                for (int row = 0; row < 4; row++) {
                    for (int col = 0; col < 3; col++) {
                        graphics.setColor(0x808080);
                        // Boxes start 2 px above the text's top edge, so the name sits inside the
                        // box's padding.
                        graphics.fillRoundRect(currentX, currentY - 2, cellWidth, cellHeight, 6, 6);
                        
                        if (index == selectedIndex) {
                            graphics.setColor(0x04BBBB);
                            graphics.fillRoundRect(currentX, currentY - 2, cellWidth, cellHeight, 6, 6);
                        }
                        
                        graphics.setColor(0xFFFFFF);
                        graphics.drawString(zodiacs[index], currentX + ((cellWidth - GameApp.plainFont.stringWidth(zodiacs[index])) >> 1), currentY, Graphics.LEFT | Graphics.TOP);
                        
                        currentX += cellWidth + 6;
                        index++;
                    }
                    currentX = startX;
                    currentY += cellHeight + 6;
                }
                break;
            }
            case 2: {
                String title = "Lựa chọn ngày sinh";
                // No setColor precedes this, so the title uses whatever colour earlier drawing
                // left current.
                graphics.drawString(title, (screenWidth - GameApp.plainFont.stringWidth(title)) >> 1, 35, Graphics.LEFT | Graphics.TOP);
                
                // Cells fit two digits plus 4, with the same 7-column centring as the letter grid,
                // but starting higher at 55.
                int cellWidth = GameApp.plainFont.stringWidth("00") + 4;
                int cellHeight = GameApp.plainFont.getHeight() + 4;
                int startX = (screenWidth - ((cellWidth * 7) + 18)) >> 1;
                int startY = 55;
                int currentX = 0;
                int currentY = startY;
                
                graphics.setColor(0xFFFFFF);
                currentX = startX;
                
                // The 31 days fill four rows of 7 and a last row of 3, and a cell is highlighted
                // when selectedIndex + 1 equals its day.
                for (int day = 1; day <= 31; day++) {
                    String dayStr = String.valueOf(day);
                    if (daysDrawn % 7 == 0) {
                        currentY += cellHeight + 3;
                        int startXCol = (screenWidth - (cellWidth * 7) - 18) >> 1;
                        graphics.setColor(0x808080);
                        graphics.fillRoundRect(startXCol, currentY, cellWidth, cellHeight, 2, 2);
                        
                        if (selectedIndex + 1 == day) {
                            graphics.setColor(0x04BBBB);
                            graphics.fillRoundRect(startXCol, currentY, cellWidth, cellHeight, 2, 2);
                            selectedChar = (char) day;
                        }
                        
                        graphics.setColor(0xFFFFFF);
                        graphics.drawString(dayStr, startXCol + ((cellWidth - GameApp.plainFont.stringWidth(dayStr)) >> 1), currentY + ((cellHeight - GameApp.plainFont.getHeight()) >> 1), Graphics.LEFT | Graphics.TOP);
                        
                        currentX = startXCol + (cellWidth + 3);
                        daysDrawn++;
                    } else {
                        graphics.setColor(0x808080);
                        graphics.fillRoundRect(currentX, currentY, cellWidth, cellHeight, 2, 2);
                        
                        if (selectedIndex + 1 == day) {
                            graphics.setColor(0x04BBBB);
                            graphics.fillRoundRect(currentX, currentY, cellWidth, cellHeight, 2, 2);
                            selectedChar = (char) day;
                        }
                        
                        graphics.setColor(0xFFFFFF);
                        graphics.drawString(dayStr, currentX + ((cellWidth - GameApp.plainFont.stringWidth(dayStr)) >> 1), currentY + ((cellHeight - GameApp.plainFont.getHeight()) >> 1), Graphics.LEFT | Graphics.TOP);
                        
                        currentX += cellWidth + 3;
                        daysDrawn++;
                    }
                }
                break;
            }
        }
    }
}
