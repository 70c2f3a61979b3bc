package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Details of the day chosen in the calendar ("M/D/YYYY"). They are fetched on its own thread, and
 * paint draws a loading message until they arrive.
 */
public final class DayDetailScreen extends BaseScreen implements Runnable {
	private String date;
	private ScrollPanel detailView;

	public DayDetailScreen(String date) {
		this.date = date;
		this.leftSoftKeyLabel = "";
		new Thread(this).start();
	}

	public void run() {
		String url = GameApp.serverUrl + "/DayDetail.aspx?date=" + date;
		String[] fields = {"title", "content"};
		HttpListLoader loader = new HttpListLoader(url, 0, "item", fields, "unknown", 0);
		loader.load();
		Vector items = loader.getItems();
		if (items.size() > 0) {
			Vector v = (Vector) items.elementAt(0);
			ScrollPanel view = new ScrollPanel(contentWidth, contentHeight - 1);
			// The panel decodes the body itself but not the title. '~' marks a line break.
			view.setContent(GameApp.entityDecoder.decode(v.elementAt(0).toString(), false),
					v.elementAt(1).toString().replace('~', '\n'), null);
			detailView = view;
			show();
		}
	}

	public void paint(Graphics g) {
		super.paintBackground();
		g.setColor(0);
		g.fillRect(0, topOffset, screenWidth, contentHeight);
		paintTitle("Xem ngày");
		g.translate(0, topOffset);
		if (detailView != null) {
			detailView.paint(g);
		} else {
			g.setColor(0xf7f5f5);
			g.fillRect(0, 0, contentWidth, contentHeight);
			g.setFont(boldFont);
			g.setColor(0);
			String s = "Đang tải dữ liệu";
			g.drawString(s, (screenWidth - boldFont.stringWidth(s)) >> 1, contentHeight >> 1, Graphics.TOP | Graphics.LEFT);
		}
		g.translate(0, -topOffset);
	}

	public void onUpKey() {
		if (detailView != null) {
			detailView.scrollUp();
		}
	}

	public void onDownKey() {
		if (detailView != null) {
			detailView.scrollDown();
		}
	}
}
