package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Post list of the feed (style 1) and of a wall (style 2). Row 0 is the compose row, rows 1 to
 * rows - 2 are posts, and the last row is the blank row that loads the next page; it is one text
 * line plus twice the padding high. The arrays are indexed by row and may be longer than rows.
 * paint lays the rows out into the offsets and heights arrays, which the moves then use.
 */
public final class PostList {
	// Khoảng cách từ biên của item đến nội dung
	private int padding = 3;
	private int lineGap = 2;
	private int avatarSize = 40;
	private Font nameFont = GameApp.boldFont;
	private Font textFont = GameApp.plainFont;

	private int background = 0xf7f5f5;
	private int selectedBackground = 0x00aeef;
	private int textColor = 0x000000;
	private int selectedTextColor = 0xffffff;
	private int greyColor = 0x888888;
	private int separatorColor = 0x999999;

	private final int width, height;
	// Number of rows shown, compose and load-more rows included
	private final int rows;
	// Posts the server has in all; the load-more row shows a mark while fewer are listed
	private final int total;
	private final byte style;

	private String[] authorNames = null;
	private String[] destNames = null;
	private String[][] textLines = null;
	private String[] times = null;
	private int[] commentCounts = null;
	private int[] likeCounts = null;
	private int[] logTypes = null;
	private Image[] images = null;
	private final Image defaultAvatar;

	private int[] itemOffsets = null;
	private int[] itemHeights = null;
	private int contentHeight = 0;
	private int scrollY = 0;
	private int selectedIndex = 0;

	public PostList(int width, int height, int rows, int total, byte style) {
		this.width = width;
		this.height = height;
		this.rows = rows;
		this.total = total;
		this.style = style;
		Image avatar = null;
		try {
			avatar = Image.createImage("/noavatar.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		defaultAvatar = avatar;
	}

	/** Bold name line of each row (SourceUserName; on row 0 the feed's prompt). */
	public void setAuthorNames(String[] authorNames) {
		this.authorNames = authorNames;
	}

	/** Second name shown after the first (DestUserName), when there is one. */
	public void setDestNames(String[] destNames) {
		this.destNames = destNames;
	}

	/** Body text of each row (the post's Content; on row 0 the wall's prompt), wrapped here. */
	public void setTexts(String[] texts) {
		textLines = new String[rows][];
		for (int i = 0; i < rows; i++) {
			if (i < texts.length && texts[i] != null && texts[i].length() > 0) {
				textLines[i] = ProfileMenu.wrapText(texts[i], textFont, width - 4 - textX(i) - padding);
			} else {
				textLines[i] = new String[0];
			}
		}
	}

	/** Time of each post (CreateTime), shown in grey under the text. */
	public void setTimes(String[] times) {
		this.times = times;
	}

	/** Comment count of each post (CommentCount). */
	public void setCommentCounts(int[] counts) {
		commentCounts = counts;
	}

	/** Like count of each post (LikeCount); the owner raises it after a like. */
	public void setLikeCounts(int[] counts) {
		likeCounts = counts;
	}

	/** Log type of each post (LogType), kept with the row like the owner's copy. */
	public void setLogTypes(int[] types) {
		logTypes = types;
	}

	public void setItemOffsets(int[] offsets) {
		itemOffsets = offsets;
	}

	public void setItemHeights(int[] heights) {
		itemHeights = heights;
	}

	/**
	 * Rows before the page just loaded. After a load-more the selection starts on the first new
	 * post, which the owner's scroll puts at the top.
	 */
	public void setRowOffset(int offset) {
		selectedIndex = offset > 0 ? Math.min(offset + 1, rows - 1) : 0;
	}

	public void setScrollY(int y) {
		scrollY = y;
	}

	/** Avatars by row; a null slot shows the default avatar. */
	public void setImages(Image[] images) {
		this.images = images;
	}

	private boolean hasAvatar(int i) {
		// The feed's compose row has no avatar; the wall's shows the user's own.
		return i < rows - 1 && (i > 0 || style == 2);
	}

	private int textX(int i) {
		return padding + (hasAvatar(i) ? avatarSize + padding : 0);
	}

	private boolean has(String[] texts, int i) {
		return texts != null && i < texts.length && texts[i] != null && texts[i].length() > 0;
	}

	private String nameOf(int i) {
		if (has(destNames, i) && !destNames[i].equals(authorNames[i])) {
			return authorNames[i] + " > " + destNames[i];
		}
		return authorNames[i];
	}

	private int rowHeight(int i) {
		if (i == rows - 1) {
			return textFont.getHeight() + 2 * padding;
		}
		int h = textLines[i].length * (textFont.getHeight() + lineGap);
		if (has(authorNames, i)) {
			h += nameFont.getHeight() + lineGap;
		}
		if (has(times, i)) {
			h += textFont.getHeight() + lineGap;
		}
		if (i > 0) {
			// the counters line of a post
			h += textFont.getHeight() + lineGap;
		}
		h -= lineGap;
		if (hasAvatar(i) && h < avatarSize) {
			h = avatarSize;
		}
		return h + 2 * padding;
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, width, height);
		g.setColor(background);
		g.fillRect(0, 0, width, height);
		contentHeight = 0;
		for (int i = 0; i < rows; i++) {
			itemOffsets[i] = contentHeight;
			itemHeights[i] = rowHeight(i);
			contentHeight += itemHeights[i];
		}
		if (scrollY > contentHeight - height) {
			scrollY = contentHeight - height;
		}
		if (scrollY < 0) {
			scrollY = 0;
		}
		g.translate(0, -scrollY);
		for (int i = 0; i < rows; i++) {
			if (itemOffsets[i] + itemHeights[i] > scrollY && itemOffsets[i] < scrollY + height) {
				paintRow(g, i);
			}
		}
		g.translate(0, scrollY);
		// Thanh cuộn
		g.setColor(0xc0c0c0);
		g.fillRect(width - 4, 0, 4, height);
		if (contentHeight > height) {
			g.setColor(selectedBackground);
			g.fillRect(width - 4, height * scrollY / contentHeight, 4, height * height / contentHeight);
		}
	}

	private void paintRow(Graphics g, int i) {
		int top = itemOffsets[i];
		boolean selected = i == selectedIndex;
		g.setColor(selected ? selectedBackground : background);
		g.fillRect(0, top, width - 4, itemHeights[i]);
		if (i == rows - 1) {
			if (rows - 2 < total) {
				// more posts to load: a small arrow in the middle of the row
				int cx = (width - 4) >> 1;
				int cy = top + (itemHeights[i] >> 1);
				g.setColor(selected ? selectedTextColor : greyColor);
				g.fillTriangle(cx - 5, cy - 2, cx + 5, cy - 2, cx, cy + 3);
			}
			return;
		}
		if (hasAvatar(i)) {
			Image avatar = images != null && i < images.length && images[i] != null ? images[i] : defaultAvatar;
			if (avatar != null) {
				g.drawImage(avatar, padding, top + padding, Graphics.TOP | Graphics.LEFT);
			}
		}
		int x = textX(i);
		int y = top + padding;
		g.setColor(selected ? selectedTextColor : textColor);
		if (has(authorNames, i)) {
			g.setFont(nameFont);
			g.drawString(nameOf(i), x, y, Graphics.TOP | Graphics.LEFT);
			y += nameFont.getHeight() + lineGap;
		}
		g.setFont(textFont);
		for (int j = 0; j < textLines[i].length; j++) {
			g.drawString(textLines[i][j], x, y, Graphics.TOP | Graphics.LEFT);
			y += textFont.getHeight() + lineGap;
		}
		g.setColor(selected ? selectedTextColor : greyColor);
		if (has(times, i)) {
			g.drawString(times[i], x, y, Graphics.TOP | Graphics.LEFT);
			y += textFont.getHeight() + lineGap;
		}
		if (i > 0) {
			g.drawString("Bình luận: " + commentCounts[i] + "   Thích: " + likeCounts[i], x, y,
					Graphics.TOP | Graphics.LEFT);
		}
		// Đường phân cách
		g.setColor(separatorColor);
		g.drawLine(padding, top + itemHeights[i] - 1, width - 4 - padding, top + itemHeights[i] - 1);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public int getContentHeight() {
		return contentHeight;
	}

	public int getPadding() {
		return padding;
	}

	public void moveUp() {
		if (selectedIndex > 0) {
			selectedIndex--;
			showSelected();
		}
	}

	public void moveDown() {
		if (selectedIndex < rows - 1) {
			selectedIndex++;
			showSelected();
		}
	}

	/** Scrolls just far enough to show the selected row; a row taller than the view shows its top. */
	private void showSelected() {
		int top = itemOffsets[selectedIndex];
		int bottom = top + itemHeights[selectedIndex];
		if (top < scrollY || bottom - top > height) {
			scrollY = top;
		} else if (bottom > scrollY + height) {
			scrollY = bottom - height;
		}
	}
}
