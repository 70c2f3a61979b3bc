/*
 * Loads the account's blog types from the mobile blog SOAP service on a thread started by the
 * constructor, then repaints. The names of the types go into typeList. types stays null until a
 * reply arrives, and that decides whether the back key works and which placeholder text is
 * painted. typeList is built only when at least one type came back, which keeps FIRE's index into
 * types in range.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Blog types of the logged-in account. They are loaded on a background thread; FIRE opens the
 * posts of the selected type.
 */
public final class BlogScreen extends BaseScreen implements Runnable {

	private String title;
	private long accountId;
	private BlogType[] types;
	private ListMenu typeList;

	public BlogScreen(String title) {
		this.title = title;
		leftSoftKeyLabel = "";
		// Without a logged-in account, accountId stays 0 and 0 is what gets sent.
		if(LoginForm.getAccount() != null)
			accountId = LoginForm.getAccount().getAccountId();
		new Thread(this).start();
	}

	public void run() {
		Vector items = null;
		try {
			BlogSoapClient bsc = new BlogSoapClient(GameApp.serverHost + ":8986/mobileblog.asmx");
			String rawXml = bsc.getBlogType(accountId);
			if(rawXml != null)
				items = bsc.parseBlogTypes(rawXml);
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Any exception, or a null raw reply, leaves items null. The connection alert is then
		// pushed instead of a list, and types stays null.
		if(items != null) {
			BlogType[] loaded = new BlogType[items.size()];
			String[] names = new String[loaded.length];
			for(int i = 0; i < loaded.length; i++) {
				loaded[i] = (BlogType) items.elementAt(i);
				names[i] = loaded[i].getName();
			}
			if(loaded.length > 0)
				typeList = new ListMenu(names, screenWidth, contentHeight, (byte) 3);
			// types is set even when it is empty, so paint switches from the loading text to the
			// no-blog text.
			types = loaded;
			show();
		} else {
			AlertScreen dialog = new AlertScreen("Thông báo", "Không kết nối được với máy chủ", (byte) 1);
			dialog.setExitOnYes(true);
			screenManager.pushScreen(this, dialog);
			dialog.addActionListener(new ConnectionErrorListener(this));
		}
	}

	public final void paintBackground() {
		super.paintBackground();
		try {
			paintTitle(title);
			graphics.translate(0, topOffset);
			if(typeList != null) {
				typeList.paint(graphics);
			} else {
				// Before the reply the list is loading; an empty reply leaves no list.
				String text = types == null ? "Đang tải dữ liệu" : "Chưa có blog nào";
				graphics.setFont(boldFont);
				graphics.setColor(0);
				graphics.drawString(text, (screenWidth - boldFont.stringWidth(text)) >> 1,
						contentHeight >> 1, Graphics.TOP | Graphics.LEFT);
			}
			graphics.translate(0, -topOffset);
		} catch(Exception e) {
		}
	}

	public void onRightSoftKey() {
		// Back waits for the reply, as in the sibling list screens.
		if(types != null)
			screenManager.goBack();
	}

	public void onUpKey() {
		if(typeList != null)
			typeList.moveUp();
	}

	public void onDownKey() {
		if(typeList != null)
			typeList.moveDown();
	}

	public void onFireKey() {
		if(typeList != null) {
			BlogType type = types[typeList.getSelectedIndex()];
			screenManager.pushScreen(this, new BlogPostScreen(type.getName(), type.getType()));
		}
	}
}
