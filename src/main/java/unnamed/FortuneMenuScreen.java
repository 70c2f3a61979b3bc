/*
 * Menu screen with three personality-test choices. Up and down move the selection, fire or the
 * left soft key opens a PickerScreen for the chosen index, and the right soft key closes the menu
 * and goes back. paint fills the content area black, then draws the title and the menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FortuneMenuScreen extends BaseScreen {

	private OptionList menu;

	public FortuneMenuScreen() {
		this.leftSoftKeyLabel = "Chọn";

		menu = new OptionList();
		menu.setListener(this);
		menu.setItems(new String[]{
			"Tính cách qua tên",
			"Tính cách qua con giáp",
			"Tính cách qua ngày sinh"
		}, false);

		// Landscape and portrait screens pass different third arguments to setBounds.
		if (screenWidth > screenHeight) {
			menu.setBounds(contentWidth, contentHeight - 1, 5, 2);
		} else {
			menu.setBounds(contentWidth, contentHeight - 1, 7, 2);
		}
	}

	public final void show() {
		super.show();
	}

	public final void onRightSoftKey() {
		if (menu != null) {
			this.menu.close();
			// The menu is nulled after stopping, so onFireKey does nothing once back has been
			// pressed.
			menu = null;
		}
		screenManager.goBack();
	}

	public final void onDownKey() {
		this.menu.move(1);
	}

	public final void onUpKey() {
		this.menu.move(-1);
	}

	public final void onFireKey() {
		if (this.menu != null) {
			this.menu.close();
			// The selected index 0, 1 or 2 becomes the mode byte of the picker.
			byte mode = (byte) this.menu.getSelectedIndex();
			PickerScreen pickerScreen = new PickerScreen(mode);
			screenManager.pushScreen(this, pickerScreen);
		}
	}

	public final void onLeftSoftKey() {
		this.onFireKey();
	}

	public final void paint(Graphics g) {
		super.paintBackground();
		g.setColor(0x000000);
		g.fillRect(0, topOffset, screenWidth, contentHeight - 1);
		this.paintTitle("Trắc nghiệm");
		g.translate(0, topOffset);
		this.menu.paint(g, 0, 0);
		g.translate(0, -topOffset);
	}
}
