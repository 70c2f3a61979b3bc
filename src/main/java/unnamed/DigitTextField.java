/*
 * A single-line numeric input. onKey inserts digits from ASCII digit codes or from a set of letter
 * codes, deletes with backspace and moves the cursor with LEFT/RIGHT, keeping textBuffer, text,
 * cursorPos, cursorX, scrollX and textOffset in step. The flag visible marks whether the next
 * digit is inserted as a new character (true) or, when the same key is pressed again soon,
 * overwrites the last one (false). paint flips enabled on a timer, sets visible again once
 * keyTimeout has passed since the last digit, and then hands drawing to InputField.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class DigitTextField extends InputField
{
  private StringBuffer textBuffer = new StringBuffer();
  private int lastKey = Integer.MIN_VALUE;
  private int repeatCount = 0;
  private long lastKeyTime = 0L;
  /**
   * Milliseconds after the last digit before paint ends the overwrite window; it is checked only
   * when paint runs.
   */
  private long keyTimeout = 500L;
  private int cursorPos = 0;
  private long blinkInterval = 500L;
  private long lastBlinkTime = 0L;
  
  public DigitTextField(int x, int y, int width)
  {
    super(x, y, width);
  }
  
  public DigitTextField(int x, int y, int width, int minValue, int maxValue)
  {
    super(x, y, width);
  }
  
  private void scrollToCursor()
  {
    // cursorX is the pixel width of the text before the cursor; scrollX is shifted only as far as
    // needed to keep cursorX + scrollX within 0..maxWidth.
    this.cursorX = this.font.substringWidth(this.text, 0, this.cursorPos);
    int cursorScreenX = this.cursorX + this.scrollX;
    if (cursorScreenX < 0) {
      this.scrollX = (-this.cursorX);
    } else if (cursorScreenX > this.maxWidth) {
      this.scrollX = (this.maxWidth - this.cursorX);
    }
  }
  
  public final void onKey(int keyCode)
  {
    boolean handled = false;
    String digitText = null;
    
    // Backspace is accepted as either -8 or 8.
    if ((keyCode == -8) || (keyCode == 8))
    {
      if ((this.textBuffer.length() > 0) && (this.cursorPos > 0))
      {
        this.cursorPos -= 1;
        this.textBuffer.deleteCharAt(this.cursorPos);
        this.text = this.textBuffer.toString();
      }
      scrollToCursor();
      this.visible = true;
      handled = true;
    }
    else if ((this.textBuffer.toString().length() < this.maxLength) || (this.maxLength == 0))
    {
      // Any key other than the last one, navigation keys included, sets visible and so ends the
      // overwrite window; repeatCount counts repeated presses of the same key.
      if (this.visible || (keyCode != this.lastKey)) {
        this.visible = true;
        this.lastKey = keyCode;
        this.repeatCount = 0;
      } else {
        this.repeatCount += 1;
      }
      switch (keyCode)
      {
      case 103: 
        digitText = String.valueOf(5);
        break;
      case 110: 
        digitText = String.valueOf(9);
        break;
      case 121: 
        digitText = String.valueOf(3);
        break;
      case 116: 
        digitText = String.valueOf(2);
        break;
      case 114: 
        digitText = String.valueOf(1);
        break;
      case 104: 
        digitText = String.valueOf(6);
        break;
      case 109: 
        digitText = String.valueOf(0);
        break;
      case 102: 
        digitText = String.valueOf(4);
        break;
      case 98: 
        digitText = String.valueOf(8);
        break;
      case 118: 
        digitText = String.valueOf(7);
      }
      // ASCII '0'..'9' (48..57) give the digit keyCode - 48, so 53 gives "5".
      if ((keyCode > 47) && (keyCode < 58)) {
        digitText = String.valueOf(keyCode - 48);
      }
      if (digitText == null)
      {
        handled = false;
      }
      else
      {
        if (this.visible)
        {
          this.textBuffer.insert(this.cursorPos, digitText);
          this.cursorPos += 1;
        }
        else
        {
          // Same key pressed again within the window replaces the character just left of the
          // cursor instead of inserting.
          this.textBuffer.setCharAt(this.cursorPos - 1, digitText.charAt(0));
        }
        this.text = this.textBuffer.toString();
        // textOffset is how many pixels the text overruns the width less 7.
        if (this.font.stringWidth(this.text) > this.width - 7) {
          this.textOffset = (this.font.stringWidth(this.text) - (this.width - 7));
        }
        scrollToCursor();
        this.lastKeyTime = System.currentTimeMillis();
        this.visible = false;
        handled = true;
      }
    }
    else
    {
      handled = true;
    }
    // Digits and backspace end here; other keys go on to cursor movement.
    if (handled) {
      return;
    }
    if (keyCode == Canvas.LEFT)
    {
      if (this.cursorPos > 0)
      {
        this.cursorPos -= 1;
        scrollToCursor();
        if (this.textOffset > 0) {
          // textOffset goes back by the pixel width of the character now at the cursor.
          this.textOffset -= this.font.substringWidth(this.text, this.cursorPos, 1);
        }
        this.visible = true;
      }
      return;
    }
    if ((keyCode != Canvas.RIGHT) || (this.cursorPos >= this.textBuffer.length())) {
      return;
    }
    if (this.visible) {
      this.cursorPos += 1;
    }
    scrollToCursor();
    // textOffset grows by the width of the character just passed, but only while it is below the
    // overrun against width - 15.
    if (((this.textOffset > 0) || (this.font.stringWidth(this.text) > this.width - 15)) && (this.textOffset < this.font.stringWidth(this.text) - (this.width - 15))) {
      this.textOffset += this.font.substringWidth(this.text, this.cursorPos - 1, 1);
    }
    this.visible = true;
  }
  
  public final void paint(Graphics g)
  {
    long now = System.currentTimeMillis();
    if (this.lastBlinkTime + this.blinkInterval < now)
    {
      // enabled is flipped whenever more than blinkInterval ms have passed since the last flip.
      this.enabled = (!this.enabled);
      this.lastBlinkTime = now;
    }
    if (!this.visible)
    {
      if (this.lastKeyTime + this.keyTimeout < now)
      {
        this.visible = true;
        this.lastKey = 32;
      }
    }
    super.paint(g);
  }
  
  public final String getText()
  {
    return this.text;
  }
}
