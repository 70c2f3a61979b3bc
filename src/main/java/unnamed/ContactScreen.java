/*
 * Paints a fixed contact page under a title. Each text line is centred horizontally, lines are 20
 * px apart, and the first line starts 40 px below the top offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ContactScreen extends BaseScreen {
  private String[] contactLines = {
    "Bản quyền thuộc về Example Studio",
    "1 Example Street, Example District",
    "Example City",
    "Điện thoại hỗ trợ",
    "0000000000"
  };
  private int textY = 0;

  public final void paint(Graphics g) {
    super.paint(g);
    this.textY = (topOffset + 40);
    g.setFont(boldFont);
    paintTitle("Liên hệ");
    g.setColor(0);
    for (int i = 0; i < contactLines.length; i++) {
      // Subtraction binds tighter than the shift, so x is (screenWidth - textWidth) >> 1, which is
      // half the leftover width.
      g.drawString(contactLines[i], screenWidth - boldFont.stringWidth(contactLines[i]) >> 1, textY, Graphics.TOP | Graphics.LEFT);
      textY += 20;
    }
  }
}
