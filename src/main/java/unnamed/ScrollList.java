package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollList {
	// Khoảng cách giữa các dòng văn bản trên 1 item
	private int lineSpacing = 2;
	// Khoảng cách từ biên của item đến biên của list
	private int padding = 2;

	private int footerOffset = 0;
	// Khoảng cách từ biên của item đến nội dung hiển thị
	private int innerPadding = 3;

	private Font textFont = GameApp.plainFont;
	private Font titleFont = GameApp.boldFont;

	// Màu nền của list
	private int background = 0xf7f5f5;
	private int textColor = 0x000000;
	private int separatorColor = 0x999999;
	private int selectedBackground = 0xaeef;

	private int selectedTextColor = 0xffffff;
	// Màu nền của item
	private int normalBackground = 0xf7f5f5;
	// Màu nền của item đang được lựa chọn
	private int highlightColor = 0xaeef;

	// Tiêu đề
	private String[] titles = null;
	// Dòng văn bản dưới tiêu đề
	private String[][] itemLines = null;
	// Dòng văn bản cuối
	private String[] footers = null;
	// Danh sách ảnh đại diện của item
	private Image[] icons = null;
	// Ảnh đại diện mặc định
	private final Image defaultIcon;
	private final Image defaultSmallIcon;
	// index của item đang được lựa chọn
	private int selectedIndex = 0;
	// Toạ độ đỉnh của các item
	private int[] itemTops = null;
	// Chiều dài của các item
	private int[] itemHeights = null;
	// Số pixel vertical đã scroll
	private int scrollOffset = 0;
	// Tham chiếu kích thước
	private final int width, height;

	// Các giá trị kích thước thanh cuộn
	private boolean needsScrollUpdate;

	private int scrollbarY;

	private int scrollbarHeight;

	/**
	 * If either image fails to load, the stack trace is printed and that default stays null.
	 */
	public ScrollList(int width, int height) {
		this.width = width;
		this.height = height;
		this.needsScrollUpdate = true;

		Image tmpDefaultIcon = null;
		Image tmpDefaultSmallIcon = null;
		try {
			tmpDefaultIcon = Image.createImage("/noavatar.png");
			tmpDefaultSmallIcon = Image.createImage("/noavatarsmall.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		defaultIcon = tmpDefaultIcon;
		defaultSmallIcon = tmpDefaultSmallIcon;
	}

	public void setItemHeights(int[] heights) {
		itemHeights = heights;
	}

	public void setItemTops(int[] tops) {
		itemTops = tops;
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
	}

	public void setItems(String[] contents) {
		itemLines = new String[contents.length][];
		// The position and height arrays are resized only when already set, and paint fills in
		// their values.
		if (itemTops != null) {
			itemTops = new int[contents.length];
		}
		if (itemHeights != null) {
			itemHeights = new int[contents.length];
		}
		for (int i = 0; i < contents.length; i++) {
			// The first item reserves 40 pixels plus padding beside its text. Later items reserve
			// their icon width plus padding plus 20, because paint indents their icons further.
			Image icon = iconFor(i);
			int width = 0;
			if (i == 0) {
				width = itemWidth()
						- (icon != null ? (40 + innerPadding) : 0);
			} else {
				width = itemWidth()
						- (icon != null ? (icon.getWidth() + innerPadding + 20) : 0);
			}
			itemLines[i] = ProfileMenu.wrapText(contents[i], textFont, width);
		}
	}

	public void setFooters(String[] footers) {
		this.footers = footers;
	}

	private int itemWidth() {
		// This reads footerOffset as paint last left it: 0 before any paint, and 1 after the last
		// item is drawn.
		return width - 4 - 2 * footerOffset - 2 * innerPadding - 2 * padding;
	}

	private Image iconFor(final int index) {
		Image i;
		if (index == 0) {
			i = (icons == null || icons.length <= index) ? defaultIcon
					: icons[index];
		} else {
			i = (icons == null || icons.length <= index) ? defaultSmallIcon
					: icons[index];
		}
		return i;
	}

	public void setIcons(Image[] icons) {
		this.icons = new Image[icons.length];
		for (int i = 0; i < icons.length; i++) {
			// Null slots are filled with the defaults in the passed array itself before it is
			// copied.
			if (icons[i] == null) {
				if (i == 0) {
					icons[i] = defaultIcon;
				} else {
					icons[i] = defaultSmallIcon;
				}
			}
			this.icons[i] = icons[i];
		}
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, width, height);
		g.setColor(background);
		g.fillRect(0, 0, width, height);
		g.translate(0, -(scrollOffset));

		// Hiển thị các item
		// Toạ độ gốc của item (tương đối)
		int itemOffset = 0;
		Image icon;
		// footers and itemLines are read by the same index and must be at least as long as titles.
		// itemTops and itemHeights must be too, since they are written here.
		for (int i = 0; i < titles.length; i++) {
			if (i == titles.length - 1) {
				footerOffset = 1;
			} else {
				footerOffset = 0;
			}

			// Số dòng văn bản của item
			int lineCount = itemLines[i].length;
			icon = iconFor(i);

			// Tính toán chiều dài item
			int itemHeight = (lineCount + 1) * textFont.getHeight()
					+ titleFont.getHeight() + lineSpacing * (lineCount - 1);
			itemTops[i] = itemOffset;

			if (icon != null && icon.getHeight() > itemHeight) {
				// ảnh đại diện cao hơn nội dung
				itemHeight = icon.getHeight();
			}

			itemHeight += 2 * innerPadding + 2 * footerOffset;

			g.translate(0, itemOffset);
			// Viền của item cuối
			if (footerOffset > 0) {
				// The last item gets footerOffset 1, a one-pixel frame in the selection or
				// separator colour. It is indented right by the default icon width plus half the
				// small icon width.
				if (i == selectedIndex) {
					g.setColor(selectedBackground);
				} else {
					g.setColor(separatorColor);
				}
				g.fillRect(padding + 1 + defaultIcon.getWidth()
						+ defaultSmallIcon.getWidth() / 2, padding, width - 4
						- 2 * padding - defaultIcon.getWidth() - 1
						- defaultSmallIcon.getWidth() / 2, itemHeight);
			}
			// Vẽ nền item
			if (i != titles.length - 1) {
				if (i == selectedIndex) {
					g.setColor(highlightColor);
				} else {
					g.setColor(normalBackground);
				}
				g.fillRect(padding + footerOffset, padding + footerOffset,
						width - 4 - 2 * padding - 2 * footerOffset, itemHeight
								- 2 * footerOffset);
			} else {
				g.setColor(normalBackground);
				g.fillRect(padding + 1 + defaultIcon.getWidth()
						+ defaultSmallIcon.getWidth() / 2 + footerOffset,
						padding + footerOffset, width - 4 - 2 * padding
								- 2 * footerOffset - defaultIcon.getWidth() - 1
								- defaultSmallIcon.getWidth() / 2, itemHeight
								- 2 * footerOffset);
			}
			
			// Vẽ ảnh đại diện
			// vi tri cua icon doi voi phan tu dau duoc tach rieng
			int imageX;
			if (i == 0) {
				imageX = padding + footerOffset + innerPadding;
			} else {
				// Icons after the first are shifted right by half the default icon width.
				imageX = padding + footerOffset + innerPadding
						+ defaultIcon.getWidth() / 2;
			}
			if (icon != null) {
				g.drawImage(icon, imageX, padding + footerOffset + innerPadding,
						Graphics.TOP | Graphics.LEFT);
			}
			int textX = imageX + (icon != null ? icon.getWidth() + innerPadding : 0);

			// Vẽ tiêu đề
			if (i != titles.length - 1) {
				g.setFont(titleFont);
				if (i == selectedIndex) {
					g.setColor(selectedTextColor);
				} else {
					g.setColor(textColor);
				}
			} else {
				g.setFont(textFont);
				g.setColor(0x888888);
			}

			g.drawString(titles[i], textX, padding + footerOffset
					+ innerPadding, Graphics.TOP | Graphics.LEFT);

			// Vẽ văn bản thân
			g.setFont(textFont);
			for (int j = 0; j < lineCount; j++) {
				// toa do y phan noi dung
				int textY = padding + footerOffset + innerPadding + j
						* (lineSpacing + textFont.getHeight())
						+ titleFont.getHeight();
				g.drawString(itemLines[i][j], textX, textY, Graphics.TOP
						| Graphics.LEFT);
			}
			
			// ghi them phan o dong cuoi
			int footlineY = padding + footerOffset + innerPadding + lineCount
					* (lineSpacing + textFont.getHeight())
					+ titleFont.getHeight();
			g.setColor(i == selectedIndex ? selectedTextColor : 0x888888);
			g.drawString(footers[i], textX, footlineY, Graphics.TOP
					| Graphics.LEFT);

			// Vẽ đường phân cách
			int separatorY = padding + 1 + textFont.getHeight();
			g.setColor(separatorColor);
			if(i!=titles.length-1){
				g.drawLine(padding, itemHeight + 2 * padding, width - 4
						- 2 - padding, itemHeight + 2 * padding);
			}

			// Di chuyển phông màn hình trở về gốc toạ độ
			g.translate(0, -itemOffset);

			// Stored heights include the outer padding. totalHeight and the select methods use
			// them, so paint must run before selection moves.
			itemHeights[i] = itemHeight + 2 * padding;
			itemOffset += itemHeight + 2 * padding;
		}
		g.translate(0, scrollOffset);
		if (needsScrollUpdate) {
			// Cached until needsScrollUpdate is set. For example, height 200 and total 800 give a
			// 50-pixel thumb, and offset 100 puts it at 25. A total of 0 would make the integer
			// division throw.
			scrollbarHeight = Math.min(height, height * height / totalHeight());
			scrollbarY = height * scrollOffset / totalHeight();
			needsScrollUpdate = false;
		}
		g.setClip(0, footerOffset, width, height);
		g.setColor(0xc0c0c0);
		g.fillRect(width - 4, 0, 4, height);
		if (height < totalHeight()) {
			g.setClip(0, footerOffset, width, height);
			g.setColor(highlightColor);
			g.fillRect(width - 4, scrollbarY, 4, scrollbarHeight);
		}
	}

	private int totalHeight() {
		int total = 0;
		for (int i = 0; i < titles.length; i++) {
			total += itemHeights[i];
		}
		return total;
	}

	public int getSelected() {
		return selectedIndex;
	}

	public void selectPrevious() {
		if (selectedIndex > 0) {
			selectedIndex--;
			// Scrolls just far enough for the item's top to meet the top of the view.
			if (itemTops[selectedIndex] < scrollOffset) {
				scrollOffset -= (scrollOffset - itemTops[selectedIndex]);
				scrollbarY = height * scrollOffset / totalHeight();
			}
		}
	}

	public void selectNext() {
		if (selectedIndex < titles.length - 1) {
			selectedIndex++;
			// Scrolls so the item's bottom meets the view bottom. For example, top 180, height 60,
			// view 200 and offset 0 give offset 40.
			if (itemTops[selectedIndex] + itemHeights[selectedIndex] > scrollOffset
					+ height) {
				scrollOffset += (itemTops[selectedIndex]
						+ itemHeights[selectedIndex] - scrollOffset - height);
				scrollbarY = height * scrollOffset / totalHeight();
			}
		}
	}
}
