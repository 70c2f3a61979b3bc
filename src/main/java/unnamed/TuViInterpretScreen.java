/*
 * Shows a server-supplied interpretation for a birth day, month, year, hour, gender and palace
 * index. The constructor stores them and starts a thread whose run() builds the query URL, loads
 * rows via HttpListLoader and takes the first row's first two fields as title and body. It then
 * builds a ScrollPanel and calls show(). Until then paint shows a loading message and the up and
 * down keys do nothing. An empty response leaves that message in place.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TuViInterpretScreen extends BaseScreen implements Runnable{
	private byte hour,day,month;
	private int year;
	private byte gender,palaceIndex;
	private String content;
	private String title;
	private ScrollPanel contentView;
	public TuViInterpretScreen(byte day,byte month, int year, byte gender, byte hour, byte palaceIndex){
		title = content = "";
		this.hour = this.gender = this.palaceIndex = 0;
		this.day = day;
		this.month = month;
		this.year = year;
		this.gender = gender;
		this.hour = hour;
		this.palaceIndex = palaceIndex;
		new Thread(this).start();	
	}
	public void run(){
		String url = GameApp.serverHost + ":8282/" + "tuvi_laybinhgiai.aspx"+"?ngay="+day+"&thang="+month+"&nam="+year+"&gio="+hour+"&gioitinh="+gender+"&cung="+palaceIndex;
		String[] param = {"ten_cung", "item"};
		HttpListLoader loader = new HttpListLoader(url, 0, "Tuvi", param, "unknown", 0);
		loader.load();
		Vector response = loader.getItems();
		if(response.size() > 0){			
			Vector v = (Vector)response.elementAt(0);	
			// The title is entity-decoded; the body only has '~' turned into line breaks.
			title = GameApp.entityDecoder.decode(v.elementAt(0).toString(), false);
			content = v.elementAt(1).toString();
			// One pixel shorter than the content area.
			ScrollPanel view = new ScrollPanel(BaseScreen.contentWidth, BaseScreen.contentHeight - 1);
			content = content.replace('~', '\n');
			view.setContent(title, content, null);
			// Set only once filled: paint and the scroll keys may run on the event thread meanwhile.
			contentView = view;
			show();		
		}
	}
	public void paint(Graphics g){
		// Draws the background and soft keys first, then blacks out the content area between the
		// bars.
		super.paintBackground();
		g.setColor(0);
		g.fillRect(0, BaseScreen.topOffset, BaseScreen.screenWidth, BaseScreen.contentHeight);
		paintTitle("Bình giải");
		// Moves the origin to the top of the content area so the panel draws at 0,0; reversed at
		// the end of paint.
		g.translate(0, BaseScreen.topOffset);
		if (contentView != null){
			contentView.paint(g);
		} else {
			g.setColor(0xf7f5f5);
			g.fillRect(0, 0, BaseScreen.contentWidth, BaseScreen.contentHeight);
			g.setFont(BaseScreen.boldFont);
			g.setColor(0);
			String s = "Đang tải dữ liệu";
			// Centred across the screen at half the content height.
			g.drawString(s, (BaseScreen.screenWidth - BaseScreen.boldFont.stringWidth(s)) >> 1, BaseScreen.contentHeight >> 1, Graphics.TOP | Graphics.LEFT);
		}
		g.translate(0, -BaseScreen.topOffset);
	}
	public void onRightSoftKey(){
		// Uses the base behaviour of returning to the previous screen.
		super.onRightSoftKey();
	}
	public void onUpKey(){
		if (contentView != null){
			contentView.scrollUp();
		}
	}
	public void onDownKey(){
		if (contentView != null){
			contentView.scrollDown();
		}
	}
}
