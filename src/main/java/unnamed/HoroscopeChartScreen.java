package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The Class HoroscopeChartScreen. Lớp hiển thị lá số tử vi.
 */
public final class HoroscopeChartScreen extends BaseScreen implements Runnable {

	/** The cell width. */
	private int cellWidth = 0;

	/** The cell height. */
	private int cellHeight = 0;

	/** The cell color. */
	private int cellColor = 0xffffff;

	/** The text color. */
	private int textColor = 0x000000;

	/** The selected index. */
	private int selectedIndex = 0;

	/** The cell draw width. */
	private int cellDrawWidth = 0;

	/** The cell draw height. */
	private int cellDrawHeight = 0;

	/** The cell draw x. */
	private int cellDrawX = 0;

	/** The cell draw y. */
	private int cellDrawY = 0;

	/** The branch names. */
	private String[] branchNames = { "Tị", "Ngọ", "Mùi", "Thân", "Thìn", "", "",
			"Dậu", "Mão", "", "", "Tuất", "Dần", "Sửu", "Tý", "Hợi" };

	/** The palace names. */
	private String[] palaceNames = new String[16];

	/** The full name. */
	private String fullName;

	/** The lunar month. */
	private byte lunarMonth = 0;

	/** The lunar day. */
	private byte lunarDay = 0;

	/** The birth year text. */
	private String birthYearText = "";

	/** The birth hour text. */
	private String birthHourText = "";

	/** The birth hour. */
	private byte birthHour = 0;

	/** The birth day. */
	private byte birthDay;

	/** The birth month. */
	private byte birthMonth;

	/** The birth year. */
	private int birthYear;

	/** The gender. */
	private byte gender = 0;

	/**
	 * Instantiates a new horoscope chart screen.
	 * 
	 * @param birthDay
	 *            the birth day
	 * @param birthMonth
	 *            the birth month
	 * @param birthYear
	 *            the birth year
	 * @param gender
	 *            the gender
	 * @param birthHour
	 *            the birth hour
	 * @param fullName
	 *            the full name
	 */
	public HoroscopeChartScreen(byte birthDay, byte birthMonth, int birthYear,
			byte gender, byte birthHour, String fullName) {
		// Khởi tạo tham số giao diện
		cellWidth = (screenWidth - 10) / 4;
		// Ten pixels are held back for the 5-pixel margin on each side that paint applies with
		// translate(5, 5). For example, a 240-wide screen gives cells 57 pixels wide.
		cellHeight = (screenHeight - 10) / 4;

		// Đọc thông tin ngày sinh
		this.fullName = fullName;
		this.birthDay = birthDay;
		this.birthMonth = birthMonth;
		this.birthYear = birthYear;
		this.gender = gender;
		this.birthHour = birthHour;

		// Khởi tạo tên cung
		for (int i = 0; i < 16; i++) {
			// The four centre cells (5, 6, 9, 10) are not in fillPalaces' border order, so they
			// keep this empty name.
			palaceNames[i] = "";
		}

		// Tải dữ liệu từ máy chủ
		Thread thread = new Thread(this);
		// The request runs on its own thread. Until it sets lunarMonth, lunarMonth stays 0 and
		// paint shows only the loading caption.
		thread.start();
	}

	/**
	 * Tải, phân tích lá số và gọi hàm hiển thị lên màn hình.
	 */
	public void run() {
		String url = new StringBuffer().append(GameApp.serverHost)
				.append(":8282/tuvi_input.aspx?ngay=").append(this.birthDay)
				.append("&thang=").append(this.birthMonth).append("&nam=")
				.append(this.birthYear).append("&gio=").append(this.birthHour)
				.append("&gioitinh=").append(this.gender).toString();
		// Khai báo các trường XML cần nạp
		String[] fields = { "ngay_am", "thang_am", "nam_am", "chuoi_nam_am",
				"gio_am" };
		// Nạp danh sách lá số tử vi
		HttpListLoader loader = new HttpListLoader(url, 0, "Tuvi", fields,
				"unknown", 0);
		loader.load();
		// Values follow the order of fields: 0 lunar day, 1 lunar month, 3 year name, 4 hour name,
		// while index 2 is not read. With an empty list nothing is set and the screen keeps
		// loading. Byte.parseByte throws NumberFormatException on non-numeric text.
		Vector v = loader.getItems();
		// Xét danh sách trả về
		if (v.size() > 0) {
			// Lá số tử vi quan tâm là lá số đầu tiên trong danh sách
			Vector w = (Vector) v.elementAt(0);
			// Đọc ngày âm lịch
			this.lunarDay = Byte.parseByte(w.elementAt(0).toString());
			// Đọc tháng âm lịch
			this.lunarMonth = Byte.parseByte(w.elementAt(1).toString());
			// Đọc tên năm
			this.birthYearText = w.elementAt(3).toString();
			// Đọc tên giờ
			this.birthHourText = w.elementAt(4).toString();
			// Khởi tạo tên các cung
			fillPalaces();
			// Hiển thị lên màn hình
			show();
			show();
		}
	}

	/**
	 * Tính tên các cung dựa trên tháng âm lịch và giờ sinh.
	 */
	private void fillPalaces() {
		// Thứ tự các ô quanh viền lưới
		byte[] palaces = { 0, 1, 2, 3, 7, 11, 15, 14, 13, 12, 8, 4 };
		// Vị trí bắt đầu của cung Mệnh
		byte from = (byte) (-3 + lunarMonth - birthHour);
		// The palaces array lists the border cells clockwise from the top-left. The start runs -14..8
		// and is wrapped into 0..11. For example, lunar month 1 and hour 12 give -14, then 10, so MỆNH
		// lands on grid cell 8 and the other names follow clockwise.
		while (from < 0) {
			from += 12;
		}
		// Tên các cung
		String[] names = { "MỆNH", "PHỤ-MẪU", "PHÚC-ĐỨC", "ĐIỀN-TRẠCH",
				"QUAN-LỘC", "NÔ-BỘC", "THIÊN-DI", "TẬT-ÁCH", "TÀI-BẠCH",
				"TỬ-TỨC", "PHU-THÊ", "HUYNH-ĐỆ" };
		// Gán tên các cung một cách thích hợp
		for (int textIndex = 0; textIndex < 12; textIndex++) {
			// Gán tên cung
			palaceNames[palaces[from++]] = names[textIndex];
			// Quay vòng bảng chỉ số
			if (from == 12) {
				// Wrapping lets the twelve names run past the end of the border list.
				from = 0;
			}
		}
	}

	/**
	 * On fire key.
	 */
	public void onFireKey() {
		// This does nothing before data arrives. PALACE_INDICES numbers the border cells 1 to 12
		// clockwise from cell 14. The centre cells map to 0 and open birth details, and the rest
		// open TuViPalaceScreen with that number.
		if (lunarMonth != 0) {
			// Ánh xạ chỉ số ô đang được chọn (bao gồm các ô phụ)
			final byte[] PALACE_INDICES = { 6, 7, 8, 9, 5, 0, 0, 10, 4, 0, 0,
					11, 3, 2, 1, 12 };
			// Chỉ số ô đang được chọn
			byte palaceIndex = PALACE_INDICES[selectedIndex];
			// Ô trung tâm mở màn hình thông tin ngày sinh
			if (palaceIndex == 0) {
				BirthDetailScreen birthDetailScreen = new BirthDetailScreen(
						birthDay, birthMonth, birthYear, gender, birthHour,
						fullName);
				GameApp.screenManager.pushScreen(this, birthDetailScreen);
			} else {
				TuViPalaceScreen screen = new TuViPalaceScreen(birthDay, birthMonth,
						birthYear, gender, birthHour, palaceIndex);
				GameApp.screenManager.pushScreen(this, screen);
			}
		}
	}

	/**
	 * On up key. Chuyển ô đang chọn lên một hàng.
	 */
	public void onUpKey() {
		// This moves up a row. Entering the merged centre from 13 or 14 lands on 5 or 6, so the
		// next press leaves it for 1 or 2. From the top row the selection wraps to the bottom of
		// the column on the left: 0 to 15, 1 to 12, 2 to 13 and 3 to 14.
		if (selectedIndex > 0) {
			selectedIndex -= 4;
			if (selectedIndex < 0) {
				selectedIndex += 15;
			}
			if (selectedIndex == 9) {
				selectedIndex = 5;
			}
			if (selectedIndex == 10) {
				selectedIndex = 6;
			}
		} else {
			selectedIndex = 15;
		}
	}

	/**
	 * On down key. Chuyển ô đang chọn xuống một hàng.
	 */
	public void onDownKey() {
		// This moves down a row. From 1 or 2 the centre is entered as 9 or 10, so the next press
		// leaves for 13 or 14. From the bottom row the selection wraps to the top of the column
		// on the right: 15 to 0, 12 to 1, 13 to 2 and 14 to 3.
		if (selectedIndex < 15) {
			selectedIndex += 4;
			if (selectedIndex > 15) {
				selectedIndex -= 15;
			}
			if (selectedIndex == 5) {
				selectedIndex = 9;
			}
			if (selectedIndex == 6) {
				selectedIndex = 10;
			}
		} else {
			selectedIndex = 0;
		}
	}

	/**
	 * On left key.
	 */
	public void onLeftKey() {
		// This moves back one cell. From 7 or 11 the centre is entered as 5 or 9, and the next
		// press leaves for 4 or 8. From 0 the selection wraps to 15.
		if (selectedIndex > 0) {
			selectedIndex--;
			if (selectedIndex == 6) {
				selectedIndex = 5;
			}
			if (selectedIndex == 10) {
				selectedIndex = 9;
			}
		} else {
			selectedIndex = 15;
		}
	}

	/**
	 * On right key.
	 */
	public void onRightKey() {
		// This moves forward one cell. From 4 or 8 the centre is entered as 6 or 10, and the next
		// press leaves for 7 or 11. From 15 the selection wraps to 0.
		if (selectedIndex < 15) {
			selectedIndex++;
			if (selectedIndex == 5) {
				selectedIndex = 6;
			}
			if (selectedIndex == 9) {
				selectedIndex = 10;
			}
		} else {
			selectedIndex = 0;
		}
	}

	/**
	 * Paint. Phương thức hiển thị bố cục lá số lên màn hình.
	 * 
	 * @param graphics
	 *            the graphics
	 */
	public void paint(Graphics graphics) {
		// Xóa phông màn hình
		graphics.setColor(0x0619);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		// Các ô được vẽ cách lề 5 pixels
		graphics.translate(5, 5);
		// Cho phép màn hình vẽ khi đã nhận đủ tiêu đề ngày âm
		if (lunarMonth != 0) {
			// Ô đang được chọn
			int hilightIndex = selectedIndex;
			// Vẽ các ô hình vuông
			for (int row = 0; row < 4; row++) {
				for (int column = 0; column < 4; column++) {
					// Tùy biến kích thước và màu sắc các ô riêng
					cellDrawWidth = cellWidth;
					cellDrawHeight = cellHeight;
					cellDrawX = column * cellWidth;
					cellDrawY = row * cellHeight;
					textColor = 0x000000;
					// Tùy biến màu ô và chỉ số ô được chọn
					switch (column + row * 4) {
					case 0:
					case 1:
						cellColor = 0xc50000;
						break;
					case 2:
					case 4:
					case 11:
					case 13:
						cellColor = 0xffae00;
						break;
					case 3:
					case 7:
						cellColor = 0xfbfbfb;
						break;
					case 5:
					case 6:
					case 9:
					case 10:
						// All four centre indices draw the same 2x2 rectangle, and cell 10 is
						// drawn last over the others. The highlight is therefore moved to 10 so it
						// stays visible, and drawBirthInfo runs only for 10.
						cellDrawWidth = cellWidth << 1;
						cellDrawHeight = cellHeight << 1;
						cellDrawX = cellWidth;
						cellDrawY = cellHeight;
						cellColor = 0xffffd9;
						if (selectedIndex == column + row * 4) {
							hilightIndex = 10;
						}
						break;
					case 8:
					case 12:
						cellColor = 0x8505;
						break;
					case 14:
					case 15:
						cellColor = 0x1010;
						textColor = 0xffffff;
						break;
					}
					// Vẽ ô vuông và đường viền
					graphics.setColor(cellColor);
					graphics.fillRect(cellDrawX, cellDrawY, cellDrawWidth,
							cellDrawHeight);
					graphics.setColor(0x717eb6);
					graphics.drawRect(cellDrawX, cellDrawY, cellDrawWidth,
							cellDrawHeight);
					graphics.setFont(GameApp.plainFont);
					// Tên địa chi của ô
					graphics.setColor(textColor);
					graphics.drawString(branchNames[column + row * 4],
							cellDrawX + 2, cellDrawY + 2, 0);
					// Tiêu đề ô vuông
					graphics.setFont(GameApp.boldFont);
					// Shift binds looser than minus, so this is (cellDrawHeight - font height) /
					// 2, which centres one line. A wrapped title's second line sits 20 pixels
					// lower.
					paintWordWrap(graphics, palaceNames[column + row * 4],
							cellDrawX, cellDrawY
									+ (cellDrawHeight - GameApp.boldFont
											.getHeight() >> 1), cellDrawWidth,
							"-");
					// Ô trung tâm
					if (column + row * 4 == 10) {
						drawBirthInfo(graphics, cellDrawX, cellDrawY,
								cellDrawWidth);
					}
					// Vẽ đường viền của ô đang được chọn
					if (hilightIndex == column + row * 4) {
						graphics.setColor(0x0078ff);
						graphics.drawRect(cellDrawX + 1, cellDrawY + 1,
								cellDrawWidth - 2, cellDrawHeight - 2);
						graphics.drawRect(cellDrawX + 2, cellDrawY + 2,
								cellDrawWidth - 4, cellDrawHeight - 4);
					}
				}
			}
		} else {
			// Trường hợp đang trong quá trình kết nối và tải lá số
			graphics.setColor(0xF7F5F5);
			graphics.fillRect(0, 0, contentWidth, contentHeight);
			graphics.setFont(GameApp.boldFont);
			graphics.setColor(0x000000);
			String caption = "Đang tải dữ liệu";
			graphics.drawString(caption, (screenWidth - GameApp.boldFont
					.stringWidth(caption)) >> 1, contentHeight >> 1,
					Graphics.TOP | Graphics.LEFT);
		}
		// Khôi phục tọa độ phông màn hình
		graphics.translate(-5, -5);
	}

	/**
	 * Vẽ chữ in hoa căn giữa trong độ rộng cho trước; nếu quá rộng thì ngắt
	 * thành hai dòng tại dấu phân cách.
	 * 
	 * @param graphics
	 *            the graphics
	 * @param text
	 *            the text
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param width
	 *            the width
	 * @param separator
	 *            the separator
	 * @return tọa độ y của dòng cuối cùng đã vẽ
	 */
	private static int paintWordWrap(Graphics graphics, String text, int x,
			int y, int width, String separator) {
		// This returns y for a single line, or y + 20 when the text wraps onto a second line.
		int lastY = y;
		String rest = text.toUpperCase();
		if (GameApp.boldFont.stringWidth(rest) >= width) {
			byte index = (byte) rest.indexOf(separator);
			String firstLine = "";
			// The first line grows by whole separator-ended pieces while it fits, and rest keeps
			// everything not taken. For example, a too-wide "PHU-THÊ" gives "PHU-" and "THÊ". With
			// no separator, or a first piece already too wide, the first line is empty and all
			// text goes on the second.
			for (; index != -1; rest = rest.substring(index + 1), index = (byte) rest
					.indexOf(separator)) {
				String candidate = firstLine + rest.substring(0, index + 1);
				if (GameApp.boldFont.stringWidth(candidate) >= width) {
					break;
				}
				firstLine = candidate;
			}
			graphics.drawString(firstLine,
					x + (width - GameApp.boldFont.stringWidth(firstLine)) / 2,
					y, Graphics.TOP | Graphics.LEFT);
			lastY += 20;
			graphics.drawString(rest,
					x + (width - GameApp.boldFont.stringWidth(rest)) / 2,
					lastY, Graphics.TOP | Graphics.LEFT);
		} else {
			graphics.drawString(rest,
					x + (width - GameApp.boldFont.stringWidth(rest)) / 2, y,
					Graphics.TOP | Graphics.LEFT);
		}
		return lastY;
	}

	/**
	 * Decodes the numeric character references in server text.
	 * 
	 * @param str
	 *            the text
	 * @return the decoded text
	 */
	private static String decode(String str) {
		return GameApp.entityDecoder.decode(str, false);
	}

	/**
	 * Draw birth info. Vẽ thông tin ngày sinh ở ô trung tâm
	 * 
	 * @param graphics
	 *            the graphics
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param w
	 *            the w
	 */
	private void drawBirthInfo(Graphics graphics, int x, int y, int w) {
		graphics.setColor(0x000000);
		// Vẽ tên
		graphics.setFont(GameApp.boldFont);
		// The name wraps at spaces. y then points at its last line, and every later line is drawn
		// 20 pixels further down.
		y = paintWordWrap(graphics, fullName, x, y, w, " ");
		// Vẽ năm sinh (Âm lịch)
		graphics.setFont(GameApp.plainFont);
		String prefix = "Năm sinh :";
		String text = prefix + decode(birthYearText);
		// Năm sinh quá dài sẽ cắt thành 2 dòng
		if (GameApp.plainFont.stringWidth(text) > (w - 2)) {
			y += 20;
			graphics.drawString(prefix, x
					+ (w - GameApp.plainFont.stringWidth(prefix)) / 2, y,
					Graphics.TOP | Graphics.LEFT);
			y += 20;
			String suffix = decode(birthYearText);
			graphics.drawString(suffix,
					x
							+ (w - GameApp.plainFont.stringWidth(suffix)) / 2,
					y, Graphics.TOP | Graphics.LEFT);
		} else {
			y += 20;
			graphics.drawString(text,
					x + (w - GameApp.plainFont.stringWidth(text)) / 2, y,
					Graphics.TOP | Graphics.LEFT);
		}
		// Vẽ tháng sinh
		text = "Tháng :" + lunarMonth;
		y += 20;
		graphics.drawString(text,
				x + (w - GameApp.plainFont.stringWidth(text)) / 2, y,
				Graphics.TOP | Graphics.LEFT);
		// Vẽ ngày sinh
		text = "Ngày :" + lunarDay;
		y += 20;
		graphics.drawString(text,
				x + (w - GameApp.plainFont.stringWidth(text)) / 2, y,
				Graphics.TOP | Graphics.LEFT);
		// Vẽ giờ sinh (Âm lịch)
		text = "Giờ :" + decode(birthHourText);
		y += 20;
		graphics.drawString(text,
				x + (w - GameApp.plainFont.stringWidth(text)) / 2, y,
				Graphics.TOP | Graphics.LEFT);
	}
}
