/*
 * Sends a lookup by year, plus a number for two of the query types, to one of four server pages
 * chosen by queryType. It runs on a thread started by either constructor and shows the first field
 * of the first returned item in a scrolling panel. A blank, single-space or "die" result is
 * replaced by a fixed no-data message. paint draws the panel, a loading line or the no-data line,
 * depending on noData and resultText. The left soft key opens a one-entry popup whose choice
 * clears the screen history, and the right soft key goes back and drops the loaded state.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class LookupResultPage extends BaseScreen implements Runnable {
	private byte queryType;
	private String year;
	private String number;
	private boolean noData = false;
	private ScrollPanel resultView;
	private String resultText;
	private SelectionPopup backMenu;

	public LookupResultPage(String yearStr, byte type) {
		this.queryType = type;
		this.year = yearStr;
		startThread();
	}

	public LookupResultPage(String yearStr, String numStr, byte type) {
		this.queryType = type;
		this.year = yearStr;
		this.number = numStr;
		startThread();
	}

	private void startThread() {
		Thread t = new Thread(this);
		t.start();
	}

	public final void run() {
		StringBuffer url = new StringBuffer();
		// Types 0 and 1 send only the year. Types 2 and 3 also send the number, which only the
		// three-argument constructor sets.
		switch (queryType) {
		case 0:
			url.append(GameApp.serverHost)
					.append(":8282/HouseDirection.aspx?year=");
			url.append(year);
			break;

		case 1:
			url.append(GameApp.serverHost)
					.append(":8282/workingDirection.aspx?year=");
			url.append(year);
			break;

		case 2:
			url.append(GameApp.serverHost)
					.append(":8282/Motor_Car.aspx?year=");
			url.append(year);
			url.append("&number=");
			url.append(number);
			break;

		case 3:
			url.append(GameApp.serverHost).append(":8282/mobile.aspx?year=");
			url.append(year);
			url.append("&number=");
			url.append(number);
			break;
		}
		url.append("&c=1");
		String[] paths = { "content" };
		HttpListLoader loader = new HttpListLoader(url.toString(), 0, "item",
				paths, "unknown", 0);
		loader.load();
		Vector items = loader.getItems();
		// With no items, nothing is shown from here.
		if (items.size() > 0) {
			resultView = new ScrollPanel(contentWidth, contentHeight);
			String title = "Kết quả";
			if (items.size() > 0) {
				resultText = ((Vector) items.elementAt(0)).elementAt(0)
						.toString().replace('~', '\n');

				// An empty string, a single space or "die" counts as no result. It is replaced by
				// a message shown as it is (not decoded).
				if (resultText.equals("")
						|| resultText.equals(" ")
						|| resultText.equals("die")) {
					resultText = "Không có dữ liệu phù hợp!";
					resultView.setDecodeText(false);
				}

				resultView.setContent(title, resultText, null);
			}

			// Both branches call show; noData only changes what paint draws.
			boolean hasData = !resultText.equals("die");
			if (hasData) {
				noData = false;
				show();
			} else {
				noData = true;
				show();
			}
		}
	}

	public final void onUpKey() {
		resultView.scrollUp();
	}

	public final void onDownKey() {
		resultView.scrollDown();
	}

	public final void onRightSoftKey() {
		super.onRightSoftKey();
		resultView = null;
		resultText = null;
		year = null;
		number = null;
	}

	public final void onOptionSelected() {
		// Reads the popup built in onLeftSoftKey. Its only entry, index 0, returns to the menu.
		if (backMenu.getSelectedIndex() == 0)
			screenManager.clearHistory();
	}

	public final void onLeftSoftKey() {
		String[] items = { "Trở lại menu" };
		backMenu = new SelectionPopup(items);
		screenManager.pushScreen(this, backMenu);
	}

	public final void show() {
		super.show();
	}

	public final void dispatchCommand() {
		super.dispatchCommand();
	}

	public final void paint(Graphics g) {
		super.paintBackground();
		g.fillRect(0, topOffset, screenWidth, contentHeight);
		paintTitle("Phong thủy");
		g.translate(0, topOffset);
		// When noData is set, paint draws the no-data line. Otherwise it draws the panel once
		// resultText is set, and the loading line before that.
		if (!noData) {
			if (resultText != null) {
				resultView.paint(g);
			} else if (resultText == null) {
				g.fillRect(0, topOffset + 1, contentWidth, contentHeight);
				g.setColor(0);
				g.drawString("Đang  tải...", 5, topOffset + 1, Graphics.TOP | Graphics.LEFT);
			}
		} else if (noData) {
			g.drawString("Không có dữ liệu phù hợp!", 5, topOffset + 1,
					Graphics.TOP | Graphics.LEFT);
		}
		g.translate(0, -topOffset);
	}
}
