package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Loads the birth reading ("Cân xương đoán lượng") for the chart's birth data on its own thread,
 * then hands it to WeightEstimateScreen, which shows itself. Until then a loading message is painted.
 */
public final class BirthDetailScreen extends BaseScreen implements Runnable {
	private byte day, month, gender, hour;
	private int year;
	private String name;

	public BirthDetailScreen(byte day, byte month, int year, byte gender, byte hour, String name) {
		this.day = day;
		this.month = month;
		this.year = year;
		this.gender = gender;
		this.hour = hour;
		this.name = name;
		this.leftSoftKeyLabel = "";
		new Thread(this).start();
	}

	public void run() {
		String url = GameApp.serverUrl + "/BirthDetail.aspx?day=" + day + "&month=" + month + "&year=" + year
				+ "&gender=" + gender + "&hour=" + hour;
		String[] fields = {"title", "content"};
		HttpListLoader loader = new HttpListLoader(url, 0, "item", fields, "unknown", 0);
		loader.load();
		Vector items = loader.getItems();
		if (items.size() > 0) {
			Vector v = (Vector) items.elementAt(0);
			// WeightEstimateScreen shows its text as given, so both parts are decoded here.
			String title = name + ": " + GameApp.entityDecoder.decode(v.elementAt(0).toString(), false);
			new WeightEstimateScreen(GameApp.entityDecoder.decode(v.elementAt(1).toString(), false), title);
		}
	}

	public void paint(Graphics g) {
		super.paintBackground();
		paintTitle("Cân xương đoán lượng");
		g.setColor(0xf7f5f5);
		g.fillRect(0, topOffset, contentWidth, contentHeight);
		g.setFont(boldFont);
		g.setColor(0);
		String s = "Đang tải dữ liệu";
		g.drawString(s, (screenWidth - boldFont.stringWidth(s)) >> 1, topOffset + (contentHeight >> 1), Graphics.TOP | Graphics.LEFT);
	}
}
