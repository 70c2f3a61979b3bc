/*
 * Draws a vertically scrolling, selectable list of word-wrapped items in one of three layouts
 * chosen by style, with a 4-pixel scrollbar at the right edge. The setters wrap each item with
 * ProfileMenu.wrapText to the text width left beside that item's icon, so setIcons must come
 * before setLines and setSubLines for the icons to be allowed for. paint lays out every item and
 * records its top and slot height in itemTops and itemHeights. moveUp, moveDown and the scrollbar
 * rely on those recorded values, so they depend on an earlier paint. Two static helpers scale an
 * image and render text onto a square image.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ListMenu {
	private int lineSpacing;
	private int margin;
	private Image placeholderIcon;
	/**
	 * Layout used by paint: 1 draws title lines, sub-lines and a footer; 2 draws wrapped lines
	 * only; 3 draws fixed-height numbered rounded items; any other value draws no items, only the
	 * scrollbar track.
	 */
	private byte style;
	private int padding;
	/**
	 * Wrapped main text, one array of lines per item; its length is the item count every loop
	 * uses.
	 */
	private String[][] lines;
	private Image[] icons;
	/**
	 * Read only by style 1, which indexes subLines and footers for every item in lines, so they
	 * must be at least as long.
	 */
	private String[][] subLines;
	private String[] footers;
	/**
	 * mảng lưu độ cao cho mỗi phần tử
	 * quản lý tính toán vẽ y cuộn màn hình
	 */
	private int[] itemHeights;
	/**
	 * mảng lưu vị trí đỉnh cho mỗi phần tử
	 */
	private int[] itemTops;
	
	private Font font;
	private Font subFont;
	private int borderWidth;
	private int textColor;
	private int bgColor;
	private int selectedBg; 
	/**
	 * Thickness of the ring drawn around each item in the border colour; at zero no ring is drawn
	 * and the fill covers the whole item box.
	 */
	private int borderInset;
	private int borderColor;
	private int selectedBorder;
	private int selectedIndex;
	/**
	 * Pixels of content scrolled above the viewport; paint draws items shifted up by this amount.
	 */
	private int scrollOffset;	
	
	/**
	 * Cho biết cần tính lại kích thước và vị trí thanh cuộn
	 * ở lần vẽ tiếp theo.
	 */
	private boolean scrollDirty;
	/**
	 * Scrollbar thumb top and length in pixels, measured within the list height.
	 */
	private int scrollThumbY;
	private int scrollThumbH;

	/**
	 * Viewport size; the rightmost 4 pixels of width hold the scrollbar, which is why layout
	 * subtracts 4.
	 */
	private int width;
	private int height;
	
	/**
	 * Sets the default colours and spacing; lines stays null until setLines is called, and paint
	 * needs it. If the placeholder image fails to load, it stays null and items without an icon
	 * get no icon space.
	 */
	public ListMenu(int width, int height, byte style) {
		 this.lineSpacing = 2;
		 this.margin = 2;
		 this.padding = 2;
		 this.font = GameApp.boldFont;
		 this.subFont = GameApp.plainFont;
		 this.borderWidth = 0;
		 this.textColor = 0xffffff;
		 this.bgColor = 0xf7f5f5;
		 this.selectedBg = 0x0aeef;
		 this.borderInset = 0;
		 this.borderColor = 0x999999;
		 this.selectedBorder = 0x0aeef;
		 this.selectedIndex = 0;
		 this.scrollOffset = 0;
		 this.style = style;
		 this.width = width;
		 this.height = height;
		 this.scrollDirty = true;
		 try {
		  this.placeholderIcon = Image.createImage("/noavatarsmall.png");
		 } catch(IOException e) {
		  e.printStackTrace();
		 }
	}
	
	/**
	 * Same defaults as the constructor above, but this one does not load the placeholder icon, and
	 * it wraps the given items at once.
	 */
	public ListMenu(String[] items, int width, int height, byte style) {
		 this.lineSpacing = 2;
		 this.margin = 2;
		 this.padding = 2;
		 this.font = GameApp.boldFont;
		 this.subFont = GameApp.plainFont;
		 this.borderWidth = 0;
		 this.textColor = 0xffffff;
		 this.bgColor = 0xf7f5f5;
		 this.selectedBg = 0x0aeef;
		 this.borderInset = 0;
		 this.borderColor = 0x999999;
		 this.selectedBorder = 0x0aeef;
		 this.selectedIndex = 0;
		 this.scrollOffset = 0;
		 this.style = style;
		 this.width = width;
		 this.height = height;
		 this.scrollDirty = true;
		 this.lines = new String[items.length][];
		 this.itemTops = new int[this.lines.length];
		 this.itemHeights = new int[this.lines.length];
		 
	   for(int index = 0; index < this.lines.length; ++index) {
			 // icons is still null in a new object, so icon is null here and every item wraps to
			 // the full text width.
			 Image icon = this.icons != null && this.icons.length > index?this.icons[index]:null;
			 int textWidth = this.getTextWidth();
			 int iconSpace = icon != null?icon.getWidth() + this.padding:0;
			 this.lines[index] = ProfileMenu.wrapText(items[index], this.font, textWidth - iconSpace);
		 }
	}
	
	/**
	 * Text width after the scrollbar and both sides of inset, padding and margin; for example
	 * width 176, inset 0, padding 2 and margin 2 give 176 - 4 - 0 - 4 - 4 = 164.
	 */
	private int getTextWidth() {
		 return this.width - 4 - 2 * this.borderInset - 2 * this.padding - 2 * this.margin;
	}
	
	/**
	 * Falls back to the placeholder when there is no icons array or the index is beyond it, so the
	 * result is null only when the placeholder is null.
	 */
	private Image getIcon(int index) {
		 return this.icons != null && this.icons.length > index?this.icons[index]:this.placeholderIcon;
	}
	
	/**
	 * Null entries are replaced with the placeholder in the caller's own array as well as in the
	 * copy kept here.
	 */
	public final void setIcons(Image[] images) {
		 this.icons = new Image[images.length];
		 
         for(int index = 0; index < images.length; ++index) {
			 if(images[index] == null) {
				 images[index] = this.placeholderIcon;
			 }
			
			 this.icons[index] = images[index];
		}
	}
	
	/**
	 * Keeps the caller's array itself; paint overwrites its entries with the heights it computes.
	 */
	public final void setItemHeights(int[] heights) {
		 this.itemHeights = heights;
	}
	
	/**
	 * Keeps the caller's array itself; paint overwrites its entries with each item's top.
	 */
	public final void setItemTops(int[] tops) {
		 this.itemTops = tops;
	}
	
	/**
	 * Marks the scrollbar for recalculation. itemTops and itemHeights are reallocated only when
	 * shorter than the new item count, so longer arrays are reused with their stale tail entries.
	 */
	public final void setLines(String[] items) {
		 this.lines = new String[items.length][];
		 this.scrollDirty = true;
		 if(this.itemTops == null || this.itemTops.length < this.lines.length) {
			 this.itemTops = new int[this.lines.length];
		 }

		 if(this.itemHeights == null || this.itemHeights.length < this.lines.length) {
			 this.itemHeights = new int[this.lines.length];
		 }

		 for(int index = 0; index < this.lines.length; ++index) {
			 // Uses getIcon, so when the placeholder loaded, its width is reserved for items that
			 // have no icon of their own.
			 Image icon = this.getIcon(index);
			 int textWidth = this.getTextWidth();
			 int iconSpace = icon != null?icon.getWidth() + this.padding:0;
			 this.lines[index] = ProfileMenu.wrapText(items[index], this.font, textWidth - iconSpace);
		 }
	}
	
	/**
	 * Wraps with subFont at the same width as the main lines. Unlike setLines, it allocates
	 * itemTops and itemHeights only when they are null and does not mark the scrollbar dirty.
	 */
	public final void setSubLines(String[] items) {
		 this.subLines = new String[items.length][];
		 if(this.itemTops == null) {
			 this.itemTops = new int[this.subLines.length];
		 }

		 if(this.itemHeights == null) {
			 this.itemHeights = new int[this.subLines.length];
		 }

		 for(int index = 0; index < this.subLines.length; ++index) {
			 Image icon = this.getIcon(index);
			 int textWidth = this.getTextWidth();
			 int iconSpace = icon != null?icon.getWidth() + this.padding:0;
			 this.subLines[index] = ProfileMenu.wrapText(items[index], this.subFont, textWidth - iconSpace);
		 }
	}
	
	public final void setFooters(String[] footers) {
		 this.footers = footers;
	}
	
	/**
	 * Clears the viewport, then shifts the origin up by scrollOffset so items are drawn at their
	 * content y. Each item is drawn after its own translate by y, which is undone afterwards, and
	 * y then grows by that item's slot height.
	 */
	public final void paint(Graphics g) {
		 g.setClip(0, 0, this.width, this.height);
		 g.setColor(this.bgColor);
		 g.fillRect(0, 0, this.width, this.height);
		 g.translate(0, -this.scrollOffset);
		 int y = 0;
         
		 switch(this.style) {
		 case 1:
	   for(int index = 0; index < this.lines.length; ++index) {
			 int lineCount = this.lines[index].length;
			 int subLineCount = this.subLines[index].length;
			 Image icon = this.getIcon(index);
			 // Content height is 3 + main lines + one more than the sub-line count in subFont
			 // heights + gaps between main lines; for example font heights 14 and 12 with one line
			 // and one sub-line give 3 + 14 + 24 + 0 = 41.
			 int contentHeight = 3 + lineCount * this.font.getHeight() + (subLineCount + 1) * this.subFont.getHeight() + this.lineSpacing * (lineCount - 1);
			 this.itemTops[index] = y;
			 if(icon != null && icon.getHeight() > contentHeight) {
				 contentHeight = icon.getHeight();
			 }
			
			 // Item box is the content plus padding and inset on both sides: 41 + 4 = 45 with
			 // padding 2 and inset 0. Its slot adds a margin above and below, giving 49 with
			 // margin 2.
			 int itemHeight = contentHeight + (2 * this.padding + 2 * this.borderInset);
			 g.translate(0, y);
			 // The border is a filled rectangle; the inner fill drawn next leaves only an
			 // inset-wide ring of it visible.
			 if(this.borderInset > 0) {
				 g.setColor(index == this.selectedIndex?this.selectedBorder:this.borderColor);
				 g.fillRect(this.margin, this.margin, this.width - 4 - 2 * this.margin, itemHeight);
			 }
			
			 g.setColor(index == this.selectedIndex?this.selectedBg:this.bgColor);
			 g.fillRect(this.margin + this.borderInset, this.margin + this.borderInset, this.width - 4 - 2 * this.margin - 2 * this.borderInset, itemHeight - 2 * this.borderInset);
			 if(icon != null) {
				 g.drawImage(icon, this.margin + this.borderInset + this.padding, this.margin + this.borderInset + this.padding, Graphics.TOP | Graphics.LEFT);
			 }
			
			 g.setColor(index == this.selectedIndex?this.textColor:0);
			 // Text starts after the icon and a padding gap; the extra 2 pixels sit beyond the
			 // margin, inset and padding.
			 int textX = 2 + this.margin + this.borderInset + this.padding + (icon != null?icon.getWidth() + this.padding:0);
			 g.setFont(this.font);

			 for(int line = 0; line < lineCount; ++line) {
				 g.drawString(this.lines[index][line], textX, this.margin + this.borderInset + this.padding + line * (this.lineSpacing + this.font.getHeight()), Graphics.TOP | Graphics.LEFT);
			 }
			
			 g.setFont(this.subFont);

			 for(int line = 0; line < subLineCount; ++line) {
				 g.drawString(this.subLines[index][line], textX, this.margin + this.borderInset + this.padding + line * (this.lineSpacing + this.subFont.getHeight()) + lineCount * this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
			 }
			
			 // Footer y adds subLineCount steps of lineSpacing plus the main font height after all
			 // main lines.
			 int footerY = this.margin + this.borderInset + this.padding + subLineCount * (this.lineSpacing + this.font.getHeight()) + lineCount * this.font.getHeight();
			 g.setColor(index == this.selectedIndex?this.textColor:8947848);
			 g.drawString(this.footers[index], textX, footerY, Graphics.TOP | Graphics.LEFT);
			 g.setColor(10066329);
			 // Separator along the bottom of the item's slot, drawn in grey whatever the
			 // selection.
			 g.drawLine(this.margin, itemHeight + 2 * this.margin, this.width - 4 - 2 - this.margin, itemHeight + 2 * this.margin);
			 g.translate(0, -y);
			 // Recorded for moveUp, moveDown and getTotalHeight.
			 this.itemHeights[index] = itemHeight + 2 * this.margin;
			 y += itemHeight + 2 * this.margin;
		 }
			
		 break;
		 case 2:
		 // This assignment changes the field itself, so every later getTextWidth and wrap also
		 // uses a margin of 3.
		 this.margin = 3;

   for(int index = 0; index < this.lines.length; ++index) {
			 int lineCount = this.lines[index].length;
			 Image icon = this.getIcon(index);
			 // Only the main lines count here; for example two 14-pixel lines with spacing 2 give
			 // 30.
			 int contentHeight = lineCount * this.font.getHeight() + this.lineSpacing * (lineCount - 1);
			 this.itemTops[index] = y;
			 if(icon != null && icon.getHeight() > contentHeight) {
				 contentHeight = icon.getHeight();
			 }
			
			 int itemHeight = contentHeight + (2 * this.padding + 2 * this.borderInset);
			 g.translate(0, y);
			 if(this.borderInset > 0) {
				 g.setColor(index == this.selectedIndex?this.selectedBorder:this.borderColor);
				 g.fillRect(this.margin, this.margin, this.width - 4 - 2 * this.margin, itemHeight);
			 }
			
			 g.setColor(index == this.selectedIndex?this.selectedBg:this.bgColor);
			 g.fillRect(this.margin + this.borderInset, this.margin + this.borderInset, this.width - 4 - 2 * this.margin - 2 * this.borderInset, itemHeight - 2 * this.borderInset);
			 if(icon != null) {
				 g.drawImage(icon, this.margin + this.borderInset + this.padding, this.margin + this.borderInset + this.padding, Graphics.TOP | Graphics.LEFT);
			 }
			
			 g.setColor(index == this.selectedIndex?this.textColor:0);
			 int textX = 4 + this.margin + this.borderInset + this.padding + (icon != null?icon.getWidth() + this.padding:0);

			 for(int line = 0; line < lineCount; ++line) {
				 g.setFont(this.font);
				 // Line y starts from half the placeholder icon's height, whatever icon the item
				 // actually shows.
				 g.drawString(this.lines[index][line], textX, this.placeholderIcon.getHeight() / 2 + this.borderInset - 1 + line * (this.lineSpacing + this.font.getHeight()), Graphics.TOP | Graphics.LEFT);
			 }
			
			 g.setColor(10066329);
			 g.drawLine(this.margin, itemHeight + 2 * this.margin, this.width - 4 - 2 - this.margin, itemHeight + 2 * this.margin);
			 g.translate(0, -y);
			 this.itemHeights[index] = itemHeight + 2 * this.margin;
			 y += itemHeight + 2 * this.margin;
		 }
		 break;
		 case 3:
		 // Style 3 overwrites the border and margin fields on each paint, so they also apply to
		 // later text wrapping.
		 this.borderInset = 1;
		 this.margin = 2;
		 this.borderColor = 0xf7f5f5;
		 this.selectedBorder = 10066329;

         for(int index = 0; index < this.lines.length; ++index) {
			 int lineCount = this.lines[index].length;
			 Image icon = this.getIcon(index);
			 this.font.getHeight();
			 this.itemTops[index] = y;
			 // Every item has the same height whatever its line count: 35 + 4 + 2 = 41 with
			 // padding 2 and inset 1, in a 45-pixel slot.
			 int itemHeight = 35 + (2 * this.padding + 2 * this.borderInset);
			 g.translate(0, y);
			 if(this.borderInset > 0) {
				 g.setColor(index == this.selectedIndex?this.selectedBorder:this.borderColor);
				 g.fillRoundRect(this.margin, this.margin, this.width - 4 - 2 * this.margin, itemHeight, 6, 6);
			 }

			 g.setColor(index == this.selectedIndex?this.selectedBg:this.bgColor);
			 g.fillRoundRect(this.margin + this.borderInset, this.margin + this.borderInset, this.width - 4 - 2 * this.margin - 2 * this.borderInset, itemHeight - 2 * this.borderInset, 6, 6);
			 g.setColor(index == this.selectedIndex?this.textColor:0);
			 // Leaves room for the icon even though style 3 does not draw it.
			 int textX = 4 + this.margin + this.borderInset + this.padding + (icon != null?icon.getWidth() + this.padding:0);

			 for(int line = 0; line < lineCount; ++line) {
				 g.setFont(this.font);
				 if(line == 0) {
					 // Only the first line carries the 1-based item number, for example "1. " for
					 // index 0.
					 g.drawString((index + 1) + ". " + this.lines[index][line], textX, 10 + this.margin + this.borderInset + this.padding + line * (this.lineSpacing + this.font.getHeight()), Graphics.TOP | Graphics.LEFT);
				 } else {
					 g.drawString(this.lines[index][line], textX, 10 + this.margin + this.borderInset + this.padding + line * (this.lineSpacing + this.font.getHeight()), Graphics.TOP | Graphics.LEFT);
				 }
			 }

			 g.translate(0, -y);
			 this.itemHeights[index] = itemHeight + 2 * this.margin;
			 y += itemHeight + 2 * this.margin;
		 }
		}

		// Undoes the scroll translate so the scrollbar is drawn in viewport coordinates.
		g.translate(0, this.scrollOffset);
		// Recomputed only when marked dirty, using the heights just recorded. With height 200,
		// total 400 and offset 100, the thumb is 100 long at y 50; moveUp and moveDown update the
		// position themselves.
		if(this.scrollDirty && this.getTotalHeight() > 0) {
			 this.scrollThumbH = Math.min(this.height, this.height * this.height / this.getTotalHeight());
			 this.scrollThumbY = this.height * this.scrollOffset / this.getTotalHeight();
			 this.scrollDirty = false;
		}

		// The grey 4-pixel track is always drawn along the right edge.
		g.setClip(0, this.borderInset, this.width, this.height);
		g.setColor(12632256);
		g.fillRect(this.width - 4, 0, 4, this.height);
		// The thumb appears only when the content is taller than the viewport.
		if(this.height < this.getTotalHeight()) {
			 g.setClip(0, this.borderInset, this.width, this.height);
			 g.setColor(this.selectedBg);
			 g.fillRect(this.width - 4, this.scrollThumbY, 4, this.scrollThumbH);
		}
	}
	
	/**
	 * Sums the recorded slot heights of the current items; these are zero until a paint records
	 * them, unless supplied through setItemHeights.
	 */
	private int getTotalHeight() {
		 int total = 0;

		 for(int index = 0; index < this.lines.length; ++index) {
			 total += this.itemHeights[index];
		 }

		 return total;
	}
	
	public final int getSelectedIndex() {
		 return this.selectedIndex;
	}
	
	/**
	 * Selects the previous item. If its top is above the viewport, the subtraction leaves
	 * scrollOffset equal to that top: offset 98 with top 49 becomes 49.
	 */
	public final void moveUp() {
		if(this.selectedIndex > 0) {
			--this.selectedIndex;
			if(this.itemTops[this.selectedIndex] < this.scrollOffset) {
				this.scrollOffset -= this.scrollOffset - this.itemTops[this.selectedIndex];
				this.scrollThumbY = this.height * this.scrollOffset / this.getTotalHeight();
			}
		}
	}
	
	/**
	 * Selects the next item and scrolls just enough for its bottom to meet the viewport bottom.
	 * For example, top 180, height 49, offset 0 and list height 200 give 229 > 200, so the offset
	 * becomes 29.
	 */
	public final void moveDown() {
		if(this.selectedIndex < this.lines.length - 1) {
			++this.selectedIndex;
			if(this.itemTops[this.selectedIndex] + this.itemHeights[this.selectedIndex] > this.scrollOffset + this.height) {
				this.scrollOffset += this.itemTops[this.selectedIndex] + this.itemHeights[this.selectedIndex] - this.scrollOffset - this.height;
				this.scrollThumbY = this.height * this.scrollOffset / this.getTotalHeight();
			}
		}
	}

    // Co giãn ảnh theo hai bước (theo cột rồi theo hàng), bước nhảy dạng số cố định 16.16
    public static Image scaleImage(Image source, float scale, int offsetX, int offsetY, int srcWidth, int srcHeight) {
        // A scale that rounds either size to zero or below is rejected by Image.createImage before
        // any step division runs.
        int scaledWidth = (int)(srcWidth * scale);
        int scaledHeight = (int)(srcHeight * scale);
        Image columns = Image.createImage(scaledWidth, srcHeight);
        Graphics columnGraphics = columns.getGraphics();
        // Source pixels per destination column; for example srcWidth 100 scaled to 50 gives
        // 131072, which is 2.0.
        int step = (srcWidth << 16) / scaledWidth;
        // Starting at half a step samples each destination column's centre: with step 2.0, columns
        // 0 and 1 take source columns 1 and 3.
        int position = step >> 1;
        int drawY = -offsetY;
        int column = 0;

        int limit;
        for(limit = scaledWidth; column < limit; position += step) {
             columnGraphics.setClip(column, 0, 1, srcHeight);
             // With the clip set to one column, drawing the source shifted by column -
             // sourceColumn puts the chosen source column there; offsetX and offsetY select the
             // source sub-rectangle.
             columnGraphics.drawImage(source, column - (position >> 16) - offsetX, drawY, Graphics.TOP | Graphics.LEFT);
             ++column;
        }

        Image result = Image.createImage(scaledWidth, scaledHeight);
        Graphics resultGraphics = result.getGraphics();
        // The second pass scales rows from the intermediate image the same way, row by row at one
        // pixel of height each.
        step = (srcHeight << 16) / scaledHeight;
        position = step >> 1;
        int row = 0;

        for(limit = scaledHeight; row < limit; position += step) {
             resultGraphics.setClip(0, row, scaledWidth, 1);
             resultGraphics.drawImage(columns, 0, row - (position >> 16), Graphics.TOP | Graphics.LEFT);
             ++row;
        }

        return result;
    }


	/**
	 * Leaves every field at its Java default, with no fonts, colours, items or placeholder set.
	 */
	public ListMenu() {
	}
    /**
     * Centres the text on a new white square image; the >> shifts apply to the whole differences,
     * halving (size - textWidth) and (size - fontHeight).
     */
    public static Image createTextImage(String text, int size) {
         Image image = Image.createImage(size, size);
         Graphics g = image.getGraphics();
         g.setFont(BaseScreen.plainFont);
         g.setColor(0);
         g.drawString(text, size - BaseScreen.plainFont.stringWidth(text) >> 1, size - BaseScreen.plainFont.getHeight() >> 1, Graphics.TOP | Graphics.LEFT);
         return image;
    }
}
