/*
 * Pop-up list of text items with a wrapping, highlighted selection. The one-argument constructor
 * builds a strip that sits just above the soft-key bar and sets a repaint region and clip for it.
 * The three-argument constructor dims a copy of a background image and records a style: style 1
 * centres a rounded box, style 2 draws the strip over the dimmed image, and any other style draws
 * only the strip. Both constructors size the list from the item texts in the same way. active is
 * set by both list constructors and cleared by onRightSoftKey; while it is clear, Up and Down do
 * nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SelectionPopup extends BaseScreen {
  private String[] items;
  private int padding = 5;
  /**
   * Each row advances itemHeight + padding = 21 px.
   */
  private int itemHeight = 16;
  private int selectedIndex;
  private boolean active = false;
  private int fillColor = 16250357;
  private int selectedFillColor = 44783;
  private int borderColor = 6710886;
  private int itemColor = 4539717;
  private int selectedTextColor = 16777215;
  /**
   * The widest item text plus padding on both sides; in style 1 this is also the highlight width.
   */
  private int itemWidth = 0;
  private int totalHeight = 0;
  private int textX;
  private int textY;
  /**
   * Stays 0 unless the image constructor sets it; only the values 1 and 2 change how paint draws.
   */
  private byte style;
  private Image backgroundImage;

  /**
   * Leaves items null, so paint draws only the soft-key labels; active stays false, so Up and Down
   * are ignored.
   */
  public SelectionPopup() {
  }

  public SelectionPopup(String[] items) {
    this.selectedIndex = 0;
    this.items = items;
    this.active = true;
    for (int i = 0; i < this.items.length; i++) {
      int w = boldFont.stringWidth(this.items[i]);
      if (w > this.itemWidth) {
        this.itemWidth = w;
      }
      // Each item adds 21 px, and one more padding after the loop closes the bottom. For example,
      // three items give 3 * 21 + 5 = 68.
      this.totalHeight += this.itemHeight + this.padding;
    }
    this.totalHeight += this.padding;
    // For example, a widest text of 60 px gives itemWidth 70.
    this.itemWidth += 2 * this.padding;

    // The repaint region starts 1 px above the strip and runs past the bottom of the screen.
    RepaintRegion region = new RepaintRegion(0, screenHeight - 21 - this.totalHeight, screenWidth,
        this.totalHeight + 22);
    setRepaintRegion(region);
    // The clip's top edge, screenHeight - barHeight - totalHeight, is the same top edge that paint
    // uses for the strip.
    graphics.setClip(0, screenHeight - barHeight - this.totalHeight, screenWidth, this.totalHeight + 22);
  }

  public SelectionPopup(String[] items, Image image, byte style) {
    this.style = style;
    int width = image.getWidth();
    int height = image.getHeight();
    int[] pixels = new int[width * height];
    // Reads the whole image into an ARGB array so it can be changed and rebuilt with
    // createRGBImage, which keeps the alpha.
    image.getRGB(pixels, 0, image.getWidth(), 0, 0, width, height);
    // Dim the background by clearing the low bits of every colour channel
    for (int i = 0; i < pixels.length; i++) {
      pixels[i] &= 0xFFC0C0C0;
    }
    this.backgroundImage = Image.createRGBImage(pixels, width, height, true);
    this.selectedIndex = 0;
    this.items = items;
    this.active = true;
    for (int i = 0; i < this.items.length; i++) {
      // This variant adds 10 px to each text before the padding is added, so a 60 px text gives
      // itemWidth 80.
      int w = boldFont.stringWidth(this.items[i]) + 10;
      if (w > this.itemWidth) {
        this.itemWidth = w;
      }
      this.totalHeight += this.itemHeight + this.padding;
    }
    this.totalHeight += this.padding;
    this.itemWidth += 2 * this.padding;
  }

  public final int getSelectedIndex() {
    return this.selectedIndex;
  }

  public final void paint(Graphics g) {
    int selectedIndex = this.selectedIndex;
    if (this.items != null) {
      g.setColor(15790320);
      if (this.style == 1) {
        g.drawImage(this.backgroundImage, 0, topOffset, Graphics.TOP | Graphics.LEFT);
        g.setColor(this.borderColor);
        // The box is centred in the area above the soft-key bar. Its width is itemWidth + padding,
        // so the highlight, which is itemWidth wide, fits inside it.
        g.drawRoundRect((screenWidth - (this.itemWidth + this.padding)) / 2,
            (screenHeight - barHeight - this.totalHeight) / 2, this.itemWidth + this.padding,
            this.totalHeight - 1, 8, 8);
        g.setColor(this.fillColor);
        g.fillRoundRect(
            (screenWidth - (this.itemWidth + this.padding)) / 2 + 1,
            (screenHeight - barHeight - this.totalHeight) / 2 + 1, this.itemWidth
                + this.padding - 1, this.totalHeight - 2, 8, 8);
        // The text column is placed so that itemWidth is centred; each label is indented by
        // padding within it.
        this.textX = (screenWidth - this.itemWidth) / 2;
        this.textY = ((screenHeight - barHeight - this.totalHeight) / 2 + this.padding);
        for (int i = 0; i < this.items.length; i++) {
          if (i != selectedIndex) {
            g.setColor(this.itemColor);
            g.setFont(plainFont);
            g.drawString(this.items[i], this.textX + this.padding, this.textY,
                Graphics.TOP | Graphics.LEFT);
          } else {
            g.setColor(this.selectedFillColor);
            // The highlight starts 2 px above the text and is 4 px taller than a row.
            g.fillRoundRect(this.textX, this.textY - 2, this.itemWidth,
                this.itemHeight + 4, this.padding, this.padding);
            g.setColor(this.selectedTextColor);
            g.setFont(boldFont);
            g.drawString(this.items[i], this.textX + this.padding, this.textY,
                Graphics.TOP | Graphics.LEFT);
          }
          this.textY += this.padding + this.itemHeight;
        }
      } else {
        if (this.style == 2) {
          g.drawImage(this.backgroundImage, 0, topOffset, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(this.borderColor);
        g.drawRect(0, screenHeight - barHeight - this.totalHeight, screenWidth - 1,
            this.totalHeight - 1);
        g.setColor(this.fillColor);
        g.fillRect(1, screenHeight - barHeight - this.totalHeight + 1, screenWidth - 2,
            this.totalHeight - 2);
        this.textX = this.padding;
        this.textY = (screenHeight - barHeight - this.totalHeight + this.padding);
        for (int i = 0; i < this.items.length; i++) {
          if (i != selectedIndex) {
            g.setColor(this.itemColor);
            g.setFont(plainFont);
            g.drawString(this.items[i], this.textX + this.padding, this.textY,
                Graphics.TOP | Graphics.LEFT);
          } else {
            g.setColor(this.selectedFillColor);
            // In strip mode the highlight spans the screen width minus padding on each side.
            g.fillRoundRect(this.textX, this.textY - 2,
                screenWidth - (this.padding << 1) - 1, this.itemHeight + 4, this.padding,
                this.padding);
            g.setColor(this.selectedTextColor);
            g.setFont(boldFont);
            g.drawString(this.items[i], this.textX + this.padding, this.textY,
                Graphics.TOP | Graphics.LEFT);
          }
          this.textY += this.padding + this.itemHeight;
        }
      }
    }
    // Soft keys are drawn on every paint, even when items is null.
    super.paintSoftKeys("Chọn", "Hủy");
  }

  public final byte getStyle() {
    return this.style;
  }

  public final void onUpKey() {
    if (active) {
      // Wraps: moving up from the first item goes to the last.
      selectedIndex--;
      if (selectedIndex < 0) {
        selectedIndex = items.length - 1;
      }
    }
  }

  public final void onDownKey() {
    if (active) {
      selectedIndex++;
      // Moving down past the last item returns to index 0.
      if (selectedIndex > items.length - 1) {
        selectedIndex = 0;
      }
    }
  }

  /**
   * Pops only if onRightSoftKey already cleared active. Either way, the screen current afterwards is told
   * the popup closed.
   */
  public final void onFireKey() {
    if (!active) {
      active = true;
      screenManager.goBack();
    }
    screenManager.getCurrent().onOptionSelected();
  }

  public final void onLeftSoftKey() {
    if (!active) {
      active = true;
      screenManager.goBack();
    }
    screenManager.getCurrent().onOptionSelected();
  }

  public final void onRightSoftKey() {
    // Only a press on an active popup pops it; clearing active also stops Up and Down from moving
    // the selection.
    if (active) {
      active = false;
      screenManager.goBack();
    }
  }
}
