/*
 * Fetches one about-text from the server on a background thread that the constructor starts, then
 * shows it in a scrolling panel. The URL is built from the server host and the given id. The first
 * field of the first parsed item becomes the text, with each '~' turned into a line break. Until
 * that text arrives, paint draws a centred loading message. The up and down keys scroll the panel,
 * and the right soft key goes back and drops it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class AboutPage extends BaseScreen implements Runnable {
	private String title;
	private String header;
	private ScrollPanel detailView;
	private String text;
	private int aboutId;

	public AboutPage(String title, String header, int aboutId) {
		this.aboutId = aboutId;
		this.title = title;
		this.header = header;
		leftSoftKeyLabel = "";
		Thread t = new Thread(this);
		t.start();
	}

	public final void run() {
		StringBuffer url = new StringBuffer();
		String[] paths = { "content" };
		url.append(GameApp.serverHost).append(":8282/Elife_About_Details_")
				.append(aboutId).append(".xml");
		HttpListLoader loader = new HttpListLoader(url.toString(), 0, "item",
				paths, "unknown", 0);
		loader.load();
		Vector items = loader.getItems();
		// With no items, detailView stays null and show is not called from here, so paint keeps
		// drawing the loading message.
		if (items.size() > 0) {
			text = ((Vector) items.elementAt(0)).elementAt(0).toString()
					.replace('~', '\n');
			detailView = new ScrollPanel(screenWidth, contentHeight);
			detailView.setDecodeText(true);
			detailView.resetTextColor(0);
			detailView.resetBackground(0xF7F5F5);
			detailView.setHeader(header);
			detailView.setContent(null, text, null);
			show();
		}
	}

	public final void onUpKey() {
		detailView.scrollUp();
	}

	public final void onDownKey() {
		detailView.scrollDown();
	}

	public final void onRightSoftKey() {
		screenManager.goBack();
		detailView = null;
	}

	public final void paint(Graphics g) {
		super.paintBackground();
		try {
			paintTitle(title);
			g.translate(0, topOffset);
			if (detailView != null) {
				detailView.paint(g);
			} else {
				g.setFont(boldFont);
				g.setColor(0);
				String loadingText = "Đang tải dữ liệu";
				// The shift binds looser than the minus, so x is (screenWidth - textWidth) / 2: a
				// screen 240 wide and text 100 wide give 70.
				g.drawString(loadingText, screenWidth
						- boldFont.stringWidth(loadingText) >> 1, contentHeight >> 1, Graphics.TOP | Graphics.LEFT);
			}
			g.translate(0, -topOffset);
		} catch (Exception e) {
			return;
		}
	}
}
