/*
 * Paints a fixed help page over the shared screen background. It fills the content area and draws
 * the title, then alternates centred bold headings with wrapped paragraphs, stacking them downward
 * through cursorY. drawWrappedText returns the y below its last line, so each following heading
 * starts beneath the paragraph before it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends BaseScreen {
   private String title = "";
   private int cursorY;
   private int textX;

   public HelpScreen(String title) {
      this.title = title;
      this.leftSoftKeyLabel = "";
      this.cursorY = topOffset + 5;
   }

   public final void paint(Graphics g) {
      super.paintBackground();
      g.setColor(16250357);
      g.fillRect(0, topOffset + 1, screenWidth, contentHeight - 1);
      this.paintTitle(this.title);
      g.setColor(0);
      g.setFont(boldFont);
      String buffer = "Di chuy\u1ec3n";
      // Restarting cursorY on every paint keeps repeated paints from pushing the text further down
      // each frame.
      this.cursorY = topOffset + 5;
      // Subtraction binds tighter than the shift, so this is half the free width: a 240-pixel
      // screen and a 100-pixel heading put the text at x = 70.
      this.textX = screenWidth - boldFont.stringWidth(buffer) >> 1;
      g.drawString(buffer, this.textX, this.cursorY, Graphics.TOP | Graphics.LEFT);
      g.setFont(plainFont);
      this.cursorY += boldFont.getHeight();
      buffer = "Di chuy\u1ec3n theo chi\u1ec1u d\u1ecdc b\u1eb1ng ph\u00edm l\u00ean xu\u1ed1ng, sang trang b\u1eb1ng ph\u00edm tr\u00e1i ph\u1ea3i";
      this.cursorY = drawWrappedText(g, buffer, this.cursorY, screenWidth, " ");
      g.setFont(boldFont);
      this.cursorY += boldFont.getHeight();
      buffer = "";
      this.textX = screenWidth - boldFont.stringWidth(buffer) >> 1;
      g.drawString(buffer, this.textX, this.cursorY, Graphics.TOP | Graphics.LEFT);
      g.setFont(plainFont);
      this.cursorY += boldFont.getHeight();
      buffer = "";
      this.cursorY = drawWrappedText(g, buffer, this.cursorY, screenWidth, " ");
      g.setFont(boldFont);
      this.cursorY += boldFont.getHeight();
      buffer = "About";
      this.textX = screenWidth - boldFont.stringWidth(buffer) >> 1;
      g.drawString(buffer, this.textX, this.cursorY, Graphics.TOP | Graphics.LEFT);
      g.setFont(plainFont);
      this.cursorY += boldFont.getHeight();
      buffer = "goMobile \u0111\u01b0\u1ee3c ph\u00e1t tri\u1ec3n b\u1edfi Sample Studio";
      this.cursorY = drawWrappedText(g, buffer, this.cursorY, screenWidth, " ");
   }

   public final void onRightSoftKey() {
      super.onRightSoftKey();
   }

   // draws the text centred, breaking lines at the delimiter; returns the y below the last line
   private static int drawWrappedText(Graphics g, String s, int yOffset, int maxWidth, String delimiter) {
      int textY = yOffset;
      String remainingText = s;
      byte delimIndex = (byte)s.indexOf(delimiter);
      String line = "";
      g.setFont(plainFont);
      // Text that already fits skips the loop and is drawn in one call below; otherwise words,
      // each with its trailing delimiter, join the line while the candidate stays narrower than
      // maxWidth.
      if (plainFont.stringWidth(remainingText) > maxWidth) {
         for(; delimIndex != -1; delimIndex = (byte)remainingText.indexOf(delimiter)) {
            String candidate = new StringBuffer().append(line).append(remainingText.substring(0, delimIndex + 1)).toString();
            if (plainFont.stringWidth(candidate) < maxWidth) {
               line = new StringBuffer().append(line).append(remainingText.substring(0, delimIndex + 1)).toString();
               remainingText = remainingText.substring(delimIndex + 1);
            } else {
               // When the next word would not fit, the gathered line is drawn centred and a new
               // row begins; the loop ends early once the remaining text fits on one row.
               g.drawString(line, maxWidth - plainFont.stringWidth(line) >> 1, textY, Graphics.TOP | Graphics.LEFT);
               textY += plainFont.getHeight();
               line = "";
               if (plainFont.stringWidth(remainingText) < maxWidth) {
                  break;
               }
            }
         }
      }

      if (!line.equals("")) {
         g.drawString(line, maxWidth - plainFont.stringWidth(line) >> 1, textY, Graphics.TOP | Graphics.LEFT);
         textY += plainFont.getHeight();
      }

      // Whatever text remains is always drawn as the final row, and the returned y already
      // includes that row's height.
      g.drawString(remainingText, maxWidth - plainFont.stringWidth(remainingText) >> 1, textY, Graphics.TOP | Graphics.LEFT);
      textY += plainFont.getHeight();
      return textY;
   }
}
