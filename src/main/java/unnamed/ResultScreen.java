/*
 * Shows a result fetched from the server. The constructor starts a thread whose run builds the
 * request from contentType and value, loads the items and, if any arrived, fills a new ScrollPanel
 * with the first item's text and calls show. Until resultText is set, paint draws a loading
 * message; after that it draws the panel. Up and down page through the panel, the right soft key
 * goes back, and the left soft key opens a one-option popup whose choice clears the screen
 * history.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ResultScreen extends BaseScreen
  implements Runnable
{
  private int contentType;
  private String value;
  private ScrollPanel panel;
  private String resultText;
  private SelectionPopup popup;

  public ResultScreen(int type, String val)
  {
    this.contentType = type;
    this.value = val;
    // The load runs off the UI thread, so panel and resultText stay null until it finishes; paint
    // checks resultText for that reason.
    Thread thread = new Thread(this);
    thread.start();
  }

  public final void run()
  {
    StringBuffer url = new StringBuffer();
    String[] fields = { "idbook", "content" };
    url.append(GameApp.serverHost + ":8282/FunyTest.aspx?type=" + 4 + "&contentype=");
    url.append(this.contentType);
    url.append("&val=").append(this.value);
    url.append("&c=1");
    HttpListLoader loader = new HttpListLoader(url.toString(), 0, "item", fields, "unknown", 0);
    loader.load();
    Vector items = loader.getItems();
    // With no items, show is never called and the screen keeps its loading state.
    if (items.size() > 0)
    {
      this.panel = new ScrollPanel(BaseScreen.contentWidth, BaseScreen.contentHeight);
      String title = "Kết quả";
      if (items.size() > 0)
      {
        // Each item is a Vector of the requested fields in order, so index 1 is the "content"
        // field.
        this.resultText = ((Vector)items.elementAt(0)).elementAt(1).toString().replace('~', '\n');
        this.panel.setContent(title, this.resultText, null);
      }
      show();
    }
  }

  public final void onUpKey()
  {
    this.panel.scrollUp();
  }

  public final void onDownKey()
  {
    this.panel.scrollDown();
  }

  public final void onRightSoftKey()
  {
    screenManager.goBack();
    this.panel = null;
  }

  public final void onOptionSelected()
  {
    // Requires the popup created by onLeftSoftKey.
    if (this.popup.getSelectedIndex() == 0)
    {
      screenManager.clearHistory();
    }
    else
      return;
  }

  public final void onLeftSoftKey()
  {
    String[] options = { "Trở lại menu" };
    this.popup = new SelectionPopup(options);
    screenManager.pushScreen(this, this.popup);
  }

  public final void show()
  {
    super.show();
  }

  public final void dispatchCommand()
  {
    super.dispatchCommand();
  }

  public final void paint(Graphics graphics)
  {
    super.paintBackground();
    graphics.setColor(0);
    graphics.fillRect(0, BaseScreen.topOffset, BaseScreen.screenWidth, BaseScreen.contentHeight);
    super.paintTitle("Trắc nghiệm");
    graphics.translate(0, BaseScreen.topOffset);
    if (this.resultText != null)
      this.panel.paint(graphics);
    else
    {
      graphics.setColor(0, 0, 0);
      graphics.fillRect(0, super.topOffset + 1, BaseScreen.contentWidth, BaseScreen.contentHeight);
      graphics.setColor(255, 255, 255);
      graphics.drawString("Đang tải...", 5, super.topOffset + 1, Graphics.TOP | Graphics.LEFT);
    }
    graphics.translate(0, -BaseScreen.topOffset);
  }
}
