/*
 * Multi-tap text entry: each digit key cycles through its letters and then the digit itself, and
 * the typed character stays open for change until another key is used, the clear key is pressed or
 * paint finds that tapTimeout has passed. onKey edits textBuffer at cursor, copies it into the
 * inherited text and keeps the cursor in view. paint flips enabled every blinkInterval and commits
 * the open character. The inherited visible flag is false only while the last inserted character
 * is still open.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MultiTapTextField
    extends InputField
{
    /**
     * Successive presses of a key walk through its table. Keys 7 and 9 have five entries, and key
     * 0 gives a space and then 0.
     */
    private final char[] keyOne   = {'.', '?', '!', '1'};
    private final char[] keyTwo   = {'a', 'b', 'c', '2'};
    private final char[] keyThree = {'d', 'e', 'f', '3'};
    private final char[] keyFour  = {'g', 'h', 'i', '4'};
    private final char[] keyFive  = {'j', 'k', 'l', '5'};
    private final char[] keySix   = {'m', 'n', 'o', '6'};
    private final char[] keySeven = {'p', 'q', 'r', 's', '7'};
    private final char[] keyEight = {'t', 'u', 'v', '8'};
    private final char[] keyNine  = {'w', 'x', 'y', 'z', '9'};
    private final char[] keyZero  = {' ', '0'};
    
    private StringBuffer textBuffer = new StringBuffer();
    /**
     * Integer.MIN_VALUE matches none of the digit key codes, which are KEY_NUM0 to KEY_NUM9.
     */
    private int lastKey = Integer.MIN_VALUE;
    private int tapCount = 0;
    private long lastTapTime = 0L;
    private long tapTimeout = 500L;
    private int cursor = 0;
    private long blinkInterval = 500L;
    private long lastBlinkTime = 0L;
    
    public MultiTapTextField(int posX, int posY, int width)
    {
        super(posX, posY, width);
    }
    
    private static boolean isClearKey(int keyCode) 
    {
        if (keyCode == -8 || keyCode == 8) return true;
        return false;
    }
    
    /**
     * cursorX is the pixel width of the text before the cursor, and scrollX moves just enough to
     * keep cursorX + scrollX within 0..maxWidth. For example, cursorX 150, scrollX 0 and maxWidth
     * 120 give scrollX -30.
     */
    private void clampScroll() 
    {
        cursorX = font.substringWidth(text, 0, cursor);
        if (cursorX + scrollX < 0) {
            scrollX = -cursorX;
        } else if (cursorX + scrollX > maxWidth) {
            scrollX = maxWidth - cursorX;
        }
    }
    
    /**
     * Xử lí sự kiện nhập của người dùng
     *
     */
    public final void onKey(int keyCode) 
    {
        char[] value = null;
        
        if(!isClearKey(keyCode))
        {
            GameApp.canvas.getGameAction(keyCode);
        }
        
        // Clear removes the character left of the cursor, or nothing at position 0. Setting
        // visible also commits an open character, so the next digit starts a new one.
        if(isClearKey(keyCode)) 
        {
            if(textBuffer.length() > 0) 
            {
                if(cursor > 0) 
                {
                    cursor--;
                    textBuffer.deleteCharAt(cursor);
                    text = textBuffer.toString();
                }
            }
            clampScroll();
            visible = true;
            return;
        }
        
        if(keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
        {
            // The same key while a character is open advances its cycle. Any other digit, or the
            // same one after a commit, starts a new character at tapCount 0 and keeps the previous
            // one as typed.
            if(!visible && keyCode == lastKey) 
            {
                tapCount++;
            }
            else
            {
                visible = true;
                lastKey = keyCode;
                tapCount = 0;
            }

            switch (lastKey) {
                case Canvas.KEY_NUM1:
                    value = keyOne;
                    break;
                case Canvas.KEY_NUM2:
                    value = keyTwo;
                    break;
                case Canvas.KEY_NUM3:
                    value = keyThree;
                    break;
                case Canvas.KEY_NUM4:
                    value = keyFour;
                    break;
                case Canvas.KEY_NUM5:
                    value = keyFive;
                    break;
                case Canvas.KEY_NUM6:
                    value = keySix;
                    break;
                case Canvas.KEY_NUM7:
                    value = keySeven;
                    break;
                case Canvas.KEY_NUM8:
                    value = keyEight;
                    break;
                case Canvas.KEY_NUM9:
                    value = keyNine;
                    break;
                case Canvas.KEY_NUM0:
                    value = keyZero;
                    break;
            }

            if(value != null) 
            {
                // A fifth quick press of key 2 gives tapCount 4, which wraps to 0 and shows 'a'
                // again.
                if(tapCount >= value.length) 
                {
                    tapCount -= (value.length);
                }

                // The first press inserts. Later presses replace the character just left of the
                // cursor, which is the one that press inserted.
                if(visible)
                {
                    textBuffer.insert(cursor, value[tapCount]);
                    cursor++;
                }
                else
                {
                    char lastChar = value[tapCount];
                    textBuffer.setCharAt(cursor - 1, lastChar);
                }
                
                text = textBuffer.toString();

                // textOffset is how far the text overruns width - 7. For example, text 250 pixels
                // wide in a field of width 220 gives 37.
                if(font.stringWidth(text) > width - 7)
                {
                    textOffset = font.stringWidth(text) - (width - 7);
                }

                clampScroll();

                lastTapTime = System.currentTimeMillis();
                visible = false;
            }
        }
    }
    
    /**
     * Vẽ ô nhập; đổi trạng thái nhấp nháy và chốt ký tự đang chọn khi hết thời gian chờ
     *
     */
    public final void paint(Graphics g) 
    {
        long time = System.currentTimeMillis();
        
        // The blink state flips at most once per paint, after more than blinkInterval ms since the
        // last flip.
        if(lastBlinkTime + blinkInterval < time) 
        {
            enabled = !enabled;
            lastBlinkTime = time;
        }
            
        // After more than tapTimeout ms without a press the open character is committed, so the
        // same key then starts a new character.
        if(!visible) 
        {
            if(lastTapTime + tapTimeout < time) 
            {
                visible = true;
            }
        }
        
        super.paint(g);
    }
}
