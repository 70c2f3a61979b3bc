/*
 * Draws a vertical list of items in a fixed width and height, with a 4-pixel scroll bar at the
 * right edge. Each item is a wrapped text block, a subtitle line and optional comment and view
 * counters with icons. setTexts wraps each text to fit, and the other setters take arrays indexed
 * by item that paint reads for every wrapped text. paint lays out each item and writes its top and
 * height into the caller's itemTops and itemHeights arrays. selectPrevious and selectNext read
 * those arrays to keep the selection in view, so they rely on a paint having run first.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemListView {
	private int width;
	private int height;
	private int lineGap = 2;
	private int padding = 2;
	private int innerPadding = 3;
	private Font subtitleFont = GameApp.plainFont;
	private Font textFont = GameApp.boldFont;
	private int bgColor = 0xF7F5F5;
	private int darkColor = 0;
	private int selectedTextColor = 0xFFFFFF;
	private int normalBgColor = 0xF7F5F5;
	private int selectedBgColor = 0x00AEEF;
	private int textColor = 0;
	private int separatorColor = 0x999999;
	private int highlightColor = 0xC63A5F;
	private String[][] lines = null;
	private String[] subtitles = null;
	private int[] commentCounts = null;
	private int[] viewCounts = null;
	private int selectedIndex = 0;
	private int[] itemTops = null;
	private int[] itemHeights = null;
	private int scrollOffset = 0;
	private boolean scrollDirty;
	private int scrollBarY;
	private int scrollBarHeight;
	private Image commentSelIcon;
	private Image commentUnselIcon;
	private Image viewSelIcon;
	private Image viewUnselIcon;

	public ItemListView(int width, int height) {
		this.width = width;
		this.height = height;
		scrollDirty = true;
		// The four icons come from resources. If reading fails, the error is printed and the
		// remaining icons stay null.
		try {
			commentSelIcon = Image.createImage("/commentsel.png");
			commentUnselIcon = Image.createImage("/commentunsel.png");
			viewSelIcon = Image.createImage("/viewsel.png");
			viewUnselIcon = Image.createImage("/viewunsel.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void setItemHeights(int[] heights) {
		itemHeights = heights;
	}

	public final void setItemTops(int[] tops) {
		itemTops = tops;
	}

	/**
	 * Wrap width is the full width less the 4-pixel scroll bar, inner padding on both sides and
	 * outer padding on both sides. With the defaults, width 240 gives 240 - 4 - 6 - 4 = 226.
	 */
	public final void setTexts(String[] texts) {
		lines = new String[texts.length][];
		for (int i = 0; i < texts.length; i++)
			lines[i] = ProfileMenu.wrapText(texts[i], textFont, width
					- 4
					- 2 * innerPadding - 2 * padding);
	}

	public final void setSubtitles(String[] subs) {
		subtitles = subs;
	}

	public final void setCommentCounts(int[] counts) {
		commentCounts = counts;
	}

	public final void setViewCounts(int[] counts) {
		viewCounts = counts;
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, width, height);
		g.setColor(bgColor);
		g.fillRect(0, 0, width, height);
		// Content is shifted up by scrollOffset so that item tops stay in list coordinates.
		g.translate(0, -scrollOffset);
		int itemTop = 0;

		g.setFont(textFont);
		for (int i = 0; i < lines.length; i++) {

			int lineCount = lines[i].length;
			int textHeight;
			// items with counters need an extra row for the icons
			if (viewCounts[i] == 0 && commentCounts[i] == 0) {
				// For example, 2 lines with a 14-pixel text font, a 12-pixel subtitle font and a gap
				// of 2 give 28 + 12 + 2 = 42. The counter row adds another 12.
				textHeight = lineCount
						* textFont.getHeight() + subtitleFont.getHeight() + lineGap
						* (lineCount - 1);
			} else {
				// Items with a counter get a second subtitle-height row, which holds the icons.
				textHeight = lineCount
						* textFont.getHeight() + subtitleFont.getHeight() * 2
						+ lineGap * (lineCount - 1);

			}
			itemTops[i] = itemTop;
			// The box is the text height plus inner padding: 42 gives 48. The item then takes 48 +
			// 2 * padding = 52 pixels, and the next item starts 52 lower.
			int h = textHeight + 2 * innerPadding;

			g.translate(0, itemTop);
			g.setColor(i == selectedIndex ? selectedBgColor : normalBgColor);
			g.fillRect(padding, padding, width - 4
					- padding * 2, h);

			g.setFont(textFont);
			g.setColor(i == selectedIndex ? selectedTextColor : darkColor);
			int textLeft = padding + innerPadding;

			for (int k = 0; k < lineCount; k++)
				g.drawString(lines[i][k], textLeft, padding + innerPadding + k
						* (lineGap + textFont.getHeight()), Graphics.TOP | Graphics.LEFT);

			int subtitleY = padding + innerPadding + lineCount
					* (lineGap + textFont.getHeight());
			g.setFont(subtitleFont);
			g.setColor(i == selectedIndex ? selectedTextColor : 0x888888);
			g.drawString(subtitles[i], textLeft, subtitleY, Graphics.TOP | Graphics.LEFT);
			subtitleY += subtitleFont.getHeight();
			g.setColor(darkColor);

			if (commentCounts[i] != 0) {
				int iconX;
				int textX;
				// With comments only, the count sits 15 pixels from the right edge and its icon 2
				// pixels left of it. With views as well, the comment group moves left past the
				// view count and its icon. For example, width 240, view text 12, view icon 10,
				// comment text 8 and comment icon 10 give iconX 163 and textX 175.
				if (viewCounts[i] == 0) {
					iconX = width - 15
							- subtitleFont.stringWidth(String
									.valueOf(commentCounts[i]))
							- commentSelIcon.getWidth() - 2;
					textX = width - 15
							- subtitleFont.stringWidth(String
									.valueOf(commentCounts[i]));
				} else {
					iconX = width - 37
							- subtitleFont.stringWidth(String.valueOf(viewCounts[i]))
							- viewSelIcon.getWidth()
							- subtitleFont.stringWidth(String
									.valueOf(commentCounts[i]))
							- commentSelIcon.getWidth();
					textX = width - 35
							- subtitleFont.stringWidth(String.valueOf(viewCounts[i]))
							- viewSelIcon.getWidth()
							- subtitleFont.stringWidth(String
									.valueOf(commentCounts[i]));
				}
				Image commentIcon = i == selectedIndex ? commentSelIcon
						: commentUnselIcon;
				g.drawImage(commentIcon, iconX, subtitleY, Graphics.TOP | Graphics.LEFT);
				g.drawString("" + commentCounts[i], textX, subtitleY, Graphics.TOP | Graphics.LEFT);
			}

			// The view count is rightmost, 15 pixels from the edge, with its icon 2 pixels before
			// it.
			if (viewCounts[i] != 0) {
				Image viewIcon = i == selectedIndex ? viewSelIcon : viewUnselIcon;
				g.drawImage(
						viewIcon,
						width - 15
								- subtitleFont.stringWidth(String.valueOf(viewCounts[i]))
								- viewSelIcon.getWidth() - 2, subtitleY, Graphics.TOP | Graphics.LEFT);
				g.drawString("" + viewCounts[i], width - 15
						- subtitleFont.stringWidth(String.valueOf(viewCounts[i])), subtitleY,
						Graphics.TOP | Graphics.LEFT);
			}

			g.setColor(0x999999);
			// A separator goes in the bottom gap of each item except the last.
			if (i != lines.length - 1) {
				g.drawLine(padding, h + padding * 2, width
						- 4 - 2 - padding, h + padding * 2);
			}
			g.translate(0, -itemTop);
			// Stored heights include the outer padding above and below, so they sum to the full
			// content height.
			itemHeights[i] = h + padding * 2;
			itemTop += h + padding * 2;
		}

		g.translate(0, scrollOffset);
		// Recomputed only on the first paint with items, in integer arithmetic. For example, height
		// 200 and total 800 give a thumb of 50, and offset 100 puts it at y 25.
		if (scrollDirty && getTotalHeight() > 0) {
			int total = getTotalHeight();
			scrollBarHeight = Math.min(height, height * height / total);
			scrollBarY = height * scrollOffset / getTotalHeight();
			scrollDirty = false;
		}
		g.setClip(0, 0, width, height);
		g.setColor(0xC0C0C0);
		g.fillRect(width - 4, 0, 4, height);
		// The grey track is always drawn; the thumb is drawn only when the content is taller than
		// the view.
		if (height < getTotalHeight()) {
			g.setClip(0, 0, width, height);
			g.setColor(selectedBgColor);
			g.fillRect(width - 4, scrollBarY, 4, scrollBarHeight);
		}
	}

	/**
	 * Sums the heights recorded by the last paint.
	 */
	private int getTotalHeight() {
		int total = 0;
		for (int i = 0; i < lines.length; i++)
			total += itemHeights[i];
		return total;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * When the new item's top is above the view, the offset becomes that top: offset 100 and top
	 * 60 give 60. The thumb then moves to 200 * 60 / 800 = 15 for height 200 and total 800.
	 */
	public final void selectPrevious() {
		if (selectedIndex > 0) {
			selectedIndex--;
			if (itemTops[selectedIndex] < scrollOffset) {
				scrollOffset -= scrollOffset - itemTops[selectedIndex];
				scrollBarY = height * scrollOffset / getTotalHeight();
			}
		}
	}

	/**
	 * When the new item's bottom passes the view's bottom, the offset grows just enough to line
	 * them up. Top 180, height 52, offset 0 and view 200 give offset 32.
	 */
	public final void selectNext() {
		if (selectedIndex < lines.length - 1) {
			selectedIndex++;
			if (itemTops[selectedIndex] + itemHeights[selectedIndex] > scrollOffset
					+ height) {
				scrollOffset += itemTops[selectedIndex]
						+ itemHeights[selectedIndex] - scrollOffset - height;
				scrollBarY = height * scrollOffset / getTotalHeight();
			}
		}
	}
}
