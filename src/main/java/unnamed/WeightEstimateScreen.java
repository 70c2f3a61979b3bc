/*
 * Builds the scroll panel once at construction from the given title and text, then paints it on a
 * black content area under a fixed screen title. The up and down keys scroll it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Shows a block of text, as it is (not decoded), in a scroll panel under a fixed title.
 */
public final class WeightEstimateScreen extends BaseScreen{
   private ScrollPanel weightView = new ScrollPanel(contentWidth, contentHeight - 1);

   public WeightEstimateScreen(String content, String title) {
      this.weightView.setDecodeText(false);
      // A '~' in the content stands for a line break, and each becomes '\n' before the panel gets
      // the text.
      content = content.replace('~', '\n');
      this.weightView.setContent(title, content, null);
      this.show();
   }

   public final void paint(Graphics g) {
      super.paintBackground();

      g.setColor(0);
      g.fillRect(0, topOffset, screenWidth, contentHeight);
      this.paintTitle("Cân xương đoán lượng");
      // Moves the origin to the content area so the panel paints from y 0, and the shift is undone
      // after painting.
      g.translate(0, topOffset);
      if (this.weightView != null) {
         this.weightView.paint(g);
      } else {
         g.setColor(16250357);
         g.fillRect(0, 0, contentWidth, contentHeight);
         g.setFont(boldFont);
         g.setColor(0);
         String msg = "Đang tải dữ liệu";
         g.drawString(msg, (screenWidth - boldFont.stringWidth(msg)) >> 1, contentHeight >> 1, Graphics.TOP | Graphics.LEFT);
      }

      g.translate(0, -topOffset);

   }

   /**
    * Up scrolls the panel up and down scrolls it down.
    */
   public final void onUpKey() {
      if (this.weightView != null) {
         this.weightView.scrollUp();
      }

   }

   public final void onDownKey() {
      if (this.weightView != null) {
         this.weightView.scrollDown();
      }

   }

   public final void onRightSoftKey() {
      super.onRightSoftKey();
   }
}
