/*
 * Edits a single line of text, typed one character per key. Space, digit and letter keys insert at
 * the cursor, a quick repeat of the same key rewrites the last character, two clear codes delete
 * before the cursor, and left and right move the cursor. Each change recomputes cursorX and
 * scrollX to keep the cursor in view, while textOffset tracks how far the text overflows the
 * field. paint drives the timing: it flips enabled on each blink interval and closes the repeat
 * window once repeatDelay has passed.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TextInputField extends InputField {

    private StringBuffer textBuffer = new StringBuffer();
    private int lastKey = Integer.MIN_VALUE;
    private int repeatCount = 0;
    private long lastInputTime = 0L;
    private long repeatDelay = 500L;
    private int cursorPosition = 0;
    private long blinkInterval = 500L;
    private long lastBlinkTime = 0L;

    public TextInputField(int x, int y, int width) {
        super(x, y, width);
    }

    /**
     * Shifts scrollX so the cursor stays within 0..maxWidth. For example, cursorX 130 with maxWidth
     * 100 sets scrollX to -30.
     */
    private void updateScroll() {
        this.cursorX = this.font.substringWidth(this.text, 0, this.cursorPosition);
        if (this.cursorX + this.scrollX < 0) {
            this.scrollX = -this.cursorX;
        } else if (this.cursorX + this.scrollX > this.maxWidth) {
            this.scrollX = this.maxWidth - this.cursorX;
        }
    }

    public final void onKey(int keyCode) {
        int action = GameApp.canvas.getGameAction(keyCode);
        // Key codes -8 and 8 both delete the character before the cursor, and at position 0 they
        // change nothing.
        boolean clearKey = keyCode == -8 || keyCode == 8;

        if (clearKey) {
            if (this.textBuffer.length() > 0 && this.cursorPosition > 0) {
                this.cursorPosition--;
                this.textBuffer.deleteCharAt(this.cursorPosition);
                this.text = this.textBuffer.toString();
            }

            this.updateScroll();
        } else {
            // visible is false only between typing a character and paint closing the repeat
            // window, so the same key inside that window counts as a repeat.
            if (!this.visible && keyCode == this.lastKey) {
                this.repeatCount++;
            } else {
                this.visible = true;
                this.lastKey = keyCode;
                this.repeatCount = 0;
            }

            // Maps 32 to a space, 0x1B0 to w, codes 48..57 to their digit (53 gives "5") and
            // 97..122 to the same lowercase letter. Anything else yields null and falls through to
            // cursor movement.
            String keyChar = keyCode == 32 ? " " : (keyCode == '\u01b0' ? "w" : (keyCode > '/' && keyCode < ':' ? String.valueOf(keyCode - 48) : (keyCode > '`' && keyCode < '{' ? String.valueOf("abcdefghijklmnopqrstuvwxyz".charAt(keyCode - 97)) : null)));
            if (keyChar != null) {
                if (this.visible) {
                    this.textBuffer.insert(this.cursorPosition, keyChar);
                    this.cursorPosition++;
                } else {
                    // A quick repeat of the same key replaces the last typed character
                    this.textBuffer.setCharAt(this.cursorPosition - 1, keyChar.charAt(0));
                }

                this.text = this.textBuffer.toString();
                // When the text outgrows width - 7, textOffset becomes the overflow: width 100 and
                // text 110 px wide give 17.
                if (this.font.stringWidth(this.text) > this.width - 7) {
                    this.textOffset = this.font.stringWidth(this.text) - (this.width - 7);
                }

                this.updateScroll();
                this.lastInputTime = System.currentTimeMillis();
                // Opens the repeat window; returning here skips the reset at the end of the
                // method.
                this.visible = false;
                return;
            } else if (action == Canvas.LEFT) {
                if (this.cursorPosition > 0) {
                    this.cursorPosition--;
                    this.updateScroll();
                    if (this.textOffset > 0) {
                        // Moves textOffset back by the width of the character that is now just
                        // after the cursor.
                        this.textOffset -= this.font.substringWidth(this.text, this.cursorPosition, 1);
                    }
                }
            } else if (action == Canvas.RIGHT && this.cursorPosition < this.textBuffer.length()) {
                if (this.visible) {
                    this.cursorPosition++;
                }

                this.updateScroll();
                if ((this.textOffset > 0 || this.font.stringWidth(this.text) > this.width - 15) && this.textOffset < this.font.stringWidth(this.text) - (this.width - 15)) {
                    this.textOffset += this.font.substringWidth(this.text, this.cursorPosition - 1, 1);
                }
            }
        }

        // Any key other than a typed character ends the repeat window at once.
        this.visible = true;
    }

    public final void paint(Graphics graphics) {
        long currentTime = System.currentTimeMillis();
        // Flips enabled each time more than blinkInterval (500 ms) has passed, and only advances
        // while paint is being called.
        if (this.lastBlinkTime + this.blinkInterval < currentTime) {
            this.enabled = !this.enabled;
            this.lastBlinkTime = currentTime;
        }

        // The repeat window closes here, 500 ms after the last character, and only when paint
        // runs; onKey itself never checks the time.
        if (!this.visible && this.lastInputTime + this.repeatDelay < currentTime) {
            this.visible = true;
        }

        super.paint(graphics);
    }
}
