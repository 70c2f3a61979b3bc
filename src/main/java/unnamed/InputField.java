/*
 * Draws a single-line text box, optionally with a centred title above it. It holds the state that
 * subclasses edit: the text, the horizontal scroll offset, the cursor position and the length
 * limit. onKey does nothing here, so typing depends on a subclass overriding it. The constructor
 * sizes the box from the body font, and setTitle grows getHeight, which lets screens stack fields
 * one below another. paint wraps every draw in a translate and its exact inverse, so the Graphics
 * origin ends where it started.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class InputField {
  private int posY = 0;
  private int posX = 0;
  protected int width = 0;
  private int height = 0;
  protected int textOffset = 0;
  protected String text;
  protected boolean enabled = true;
  protected boolean visible = true;
  protected int cursorX = 0;
  protected Font font = null;
  protected int maxWidth = 0;
  private int textHeight = 0;
  protected int scrollX = 0;
  protected byte maxLength = 0;
  private boolean focused = false;
  private String title = null;
  private Font bodyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  private Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  private int titleColor = 30975;
  private int shadowColor = 0;
  private int boxFill = 16777215;
  private int boxBorder = 30975;
  private int boxHeight = 20;

  public InputField(int x, int y, int w) {
    this.posX = x;
    this.posY = y;
    this.width = w;
    this.font = bodyFont;
    this.maxWidth = w;
    textHeight = font.getHeight();
    // The box is the font height plus 3 px of padding on each side; a 12 px font gives boxHeight
    // 18 and height 28.
    boxHeight = 3 + this.bodyFont.getHeight() + 3;
    height = (boxHeight + 10);
    text = "";
  }

  public final void setMaxLength(byte maxLength) {
    this.maxLength = maxLength;
  }

  public final void setPosition(int x, int y) {
    posX = x;
    posY = y;
  }

  public final void setTitle(String t) {
    this.title = t;
    // Height grows on every call, so setting a title twice counts it twice; a 12 px title font
    // turns height 28 into 28 + 12 + 3 = 43.
    this.height += titleFont.getHeight() + 3;
  }

  public void onKey(int keyCode) {
  }

  public final void setFocused(boolean flag) {
    focused = flag;
  }

  public final int getHeight() {
    return height;
  }

  /**
   * The argument is ignored, so the field is always disabled, and nothing here enables it again.
   */
  public final void disable(boolean tmp) {
    enabled = false;
  }

  private void drawBox(Graphics g, int x, int y) {
    g.translate(x + 3, y + 3);
    g.setColor(boxFill);
    g.fillRect(0, 0, width, boxHeight);
    g.setColor(boxBorder);
    g.drawRect(0, 0, width, boxHeight);
    g.translate(-(x + 3), -(y + 3));
  }

  public void paint(Graphics g) {
    if (title == null) {
      drawBox(g, posX, posY);
      g.translate(posX + 4, posY + 5);
      g.setColor(0);
      g.setFont(bodyFont);
      // Drawing at -textOffset scrolls long text left inside the box; the cursor line uses the
      // same translated frame, so cursorX is measured from the box's text origin.
      g.drawString(text, 0 - textOffset, 0, Graphics.TOP | Graphics.LEFT);
      if (focused && enabled && visible) {
        g.drawLine(cursorX, 0, cursorX, textHeight);
      }
      g.translate(-(posX + 4), -(posY + 5));
    } else {
      g.setFont(titleFont);
      g.setColor(titleColor);
      g.translate(posX, posY);
      g.drawString(title, (width - titleFont.stringWidth(title)) / 2, 5, Graphics.TOP | Graphics.LEFT);
      g.translate(-posX, -posY);
      drawBox(g, posX, posY + 5 + titleFont.getHeight());
      g.translate(posX + 4, posY + 10 + titleFont.getHeight());
      g.setColor(0);
      g.setFont(bodyFont);
      g.drawString(text, 0 - textOffset, 0, Graphics.TOP | Graphics.LEFT);
      if (focused && enabled && visible) {
        g.drawLine(cursorX, 0, cursorX, textHeight);
      }
      g.translate(-(posX + 4), -(posY + 10 + titleFont.getHeight()));
    }
  }

  public String getText() {
    return this.text;
  }
}
