/*
 * Shows a four-item menu and opens an InputScreen whose mode is the chosen index. The item order
 * therefore fixes the mapping: the first item gives mode 0 and the fourth gives mode 3. Cancel
 * closes the menu and goes back.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class OptionScreen extends BaseScreen {
  private byte selection = 0;
  private OptionList menu;

  public OptionScreen() {
    super.leftSoftKeyLabel = "Chọn";
    String[] options = {"Hướng nhà", "Hướng làm việc", "Biển số xe", "Số điện thoại"};
    menu = new OptionList();
    menu.setListener(this);
    menu.setItems(options, false);
    // Landscape passes 5 and portrait passes 7 as the third setBounds argument.
    if (screenWidth > screenHeight) {
      menu.setBounds(contentWidth, contentHeight - 1, 5, 2);
    } else {
      menu.setBounds(contentWidth, contentHeight - 1, 7, 2);
    }
  }

  public final void onUpKey() {
    menu.move(-1);
  }

  public final void onDownKey() {
    menu.move(1);
  }

  /**
   * Nulling menu turns a later onFireKey into a no-op.
   */
  public final void onRightSoftKey() {
    if (menu != null) {
      menu.close();
      menu = null;
    }
    screenManager.goBack();
  }

  public final void onFireKey() {
    if (menu != null) {
      menu.close();
      // The index, from 0 to 3, is passed straight to InputScreen as its mode byte.
      selection = (byte) menu.getSelectedIndex();
      InputScreen input = new InputScreen(selection);
      screenManager.pushScreen(this, input);
    }
  }

  public final void onLeftSoftKey() {
    onFireKey();
  }

  public final void paint(Graphics g) {
    super.paintBackground();
    g.setColor(0);
    g.fillRect(0, topOffset, contentWidth, contentHeight - 1);
    paintTitle("Phong thủy");
    // The menu is painted below the title bar by shifting the origin down by barHeight and back.
    g.translate(0, barHeight);
    menu.paint(g, 0, 0);
    g.translate(0, -barHeight);
  }
}
