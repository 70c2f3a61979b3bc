package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Shows comments one page at a time, three per page, with zero-based page numbers, and loads
 * avatars after the text.
 */
public final class CommentListScreen extends BaseScreen implements Runnable {

	private String[] avatarUrls;
	private Image[] avatars;
	private int currentPage, pageCount;
	private Thread loaderThread;
	private int itemsPerPage;
	private int postId;
	private int commentTotal;
	
	private String[] names;
	private String[] messages;
	private String[] dates;
	private int rowCount;
	private long[] userIds;
	
	private ListMenu commentList;
	
	private ImageLoader imageLoader;
	private Thread avatarThread;
	
	/**
	 * This throttle is separate from FriendListScreen's but is shared by all instances of this
	 * class. Presses within 1000 ms are ignored.
	 */
	private static long lastNavTime, nowTime, elapsedTime;
	static {
		lastNavTime = 0;
		nowTime = 0;
		elapsedTime = 0;
	}
	
	public CommentListScreen(int postId, int commentTotal) {
		commentList = null;
		this.postId = postId;
		this.commentTotal = commentTotal;
		// Zero-based; the page label adds 1.
		currentPage = 0;
		itemsPerPage = 3;
		imageLoader = new ImageLoader();
		startLoader();
	}
	
	private void startLoader() {
		loaderThread = new Thread(this);
		loaderThread.start();
	}
	
	public void run() {
		BlogSoapClient bsc = null;
		Vector comments = null;
		String response = null;
		// The page this load is for; each page change starts a load of its own.
		int page = currentPage;
		try {
			bsc = new BlogSoapClient(GameApp.serverHost + ":8986/mobileactivity.asmx");
			response = bsc.getCommentPaging("iq3uv2Qs49YTvDJdhvO0Pw==", postId, 21, page, itemsPerPage);
			
			comments = bsc.parseComments(response, (byte) 1);
			
		} catch(IOException ioe) {
			// A connection failure shows the dialog and returns before pageCount is set.
			AlertScreen dialog = new AlertScreen("Thông báo", "Không kết nối được với máy chủ", (byte) 1);
			dialog.setExitOnYes(true);
			screenManager.pushScreen(this, dialog);
			dialog.addActionListener(new ReturnToMenuListener(this));
			
			ioe.printStackTrace();
			return;
		}catch(XmlPullParserException parseException) {
			// An answer that does not parse is handled as a failed connection.
			AlertScreen dialog = new AlertScreen("Thông báo", "Không kết nối được với máy chủ", (byte) 1);
			dialog.setExitOnYes(true);
			screenManager.pushScreen(this, dialog);
			dialog.addActionListener(new ReturnToMenuListener(this));
			
			parseException.printStackTrace();
			return;
		}
		// A load that ends after the page has changed again is dropped: the newer load shows its
		// own page.
		if(page != currentPage)
			return;
		rowCount = comments.size();
		// At 3 per page, a total of 7 gives 3 pages and 6 gives 2. 0 is raised to 1 so the label
		// reads 1/1.
		if(commentTotal % itemsPerPage == 0) {
			pageCount = commentTotal / itemsPerPage;
			if(pageCount == 0)
				pageCount = 1;
		}
		else
			pageCount = commentTotal / itemsPerPage + 1;
		
		if(rowCount > 0) {
			userIds = new long[rowCount];
			names = new String[rowCount];
			messages = new String[rowCount];
			dates = new String[rowCount];
			avatarUrls = new String[rowCount];
			for(int i = 0; i < rowCount; i++) {
				// Each row shows the comment's writer, message and date.
				Comment entry = (Comment) comments.elementAt(i);
				userIds[i] = entry.getFromUserId();
				names[i] = entry.getUserName();
				messages[i] = entry.getMessage();
				dates[i] = entry.getDate();
				avatarUrls[i] = SmsPurchase.buildCachePath("http://farm01.avatar-host.example/avatar/store",
						"account", userIds[i], 30 /* avatarWidth */, 30 /*avatarHeight*/);
			}
			commentList = new ListMenu(screenWidth, contentHeight, (byte) 1);
			commentList.setLines(names);
			commentList.setSubLines(messages);
			commentList.setFooters(dates);
			commentList.setItemTops(new int[rowCount]);
			commentList.setItemHeights(new int[rowCount]);
			
			if(!imageLoader.isCancelled())
				show();
			avatars = new Image[rowCount];
			imageLoader.setUrls(avatarUrls);
			imageLoader.setMode(ImageLoader.MODE_ALL);
			imageLoader.setListener(this);
			avatarThread = new Thread(imageLoader);
			avatarThread.start();
		} else if(!imageLoader.isCancelled()) {
			// No grid is built for an empty page, so this repaint brings up its message.
			show();
		}
	}
	
	public void onImageIndex(Image image, int i) {
		// An avatar of a page that was left is dropped: the grid is being reloaded, or the
		// arrays are another page's.
		if(commentList == null || Thread.currentThread() != avatarThread)
			return;
		avatars[i] = image;
		commentList.setIcons(avatars);
		if(i == avatars.length - 1) {
			avatars = null;
			avatarUrls = null;
		}
		if(!imageLoader.isCancelled())
			this.show();
	}
	
	public final void paintBackground() {
		super.paintBackground();
		try {
			paintTitle("goMobile > Bình luận");
			
			if(commentList != null) {
				BaseScreen.graphics.setFont(BaseScreen.boldFont);
				BaseScreen.graphics.setColor(0x00FFFFFF);
				StringBuffer sb = new StringBuffer();
				sb.append(currentPage + 1).append("/").append(pageCount);
				BaseScreen.graphics.drawString(sb.toString(), (screenWidth - BaseScreen.boldFont.stringWidth(sb.toString())) >> 1, screenHeight - bgImage.getHeight() + ((bgImage.getHeight() - BaseScreen.boldFont.getHeight()) >> 1), Graphics.TOP | Graphics.LEFT);
			}
			
			graphics.translate(0, topOffset);
			
			if(commentList != null) {
				commentList.paint(graphics);
			} else {
				BaseScreen.graphics.setFont(BaseScreen.boldFont);
				BaseScreen.graphics.setColor(0);
				// A page that came back without comments says so instead of loading for ever.
				String nothingToShow = pageCount > 0 && rowCount == 0 ? "Bài viết chưa có bình luận" : "Đang tải dữ liệu";
				BaseScreen.graphics.drawString(nothingToShow, (screenWidth - BaseScreen.boldFont.stringWidth(nothingToShow)) >> 1,
						contentHeight >> 1, Graphics.TOP | Graphics.LEFT);
			}
			graphics.translate(0, -topOffset);
		}catch(Exception e) {
		}
	}
	
	/**
	 * Cancelling stops pending avatar callbacks from repainting after the screen is popped.
	 */
	public void onRightSoftKey() {
		if(imageLoader != null)
			imageLoader.setCancelled(true);
		screenManager.goBack();
	}

	public void onUpKey() {
		if(commentList != null && commentList.getSelectedIndex() >= 0)
			commentList.moveUp();
	}
	
	public void onDownKey() {
		if(commentList != null && commentList.getSelectedIndex() <= rowCount - 1)
			commentList.moveDown();
	}
	
	public void onLeftKey() {

		if(lastNavTime == 0)
			lastNavTime = System.currentTimeMillis();
		else {
			nowTime = System.currentTimeMillis();
			elapsedTime = nowTime - lastNavTime;
			lastNavTime = nowTime;
			
			if(elapsedTime <= 1000)
				return;
		}
			
		if(currentPage > 0) {
			// Clearing the grid makes paint show the loading text until the reload finishes.
			commentList = null;
			currentPage--;
			// The old page's avatars stop; the new page gets a loader of its own.
			imageLoader.setCancelled(true);
			imageLoader = new ImageLoader();
			startLoader();
		}
		
	}
	
	public void onRightKey() {

		if(lastNavTime == 0)
			lastNavTime = System.currentTimeMillis();
		else {
			nowTime = System.currentTimeMillis();
			elapsedTime = nowTime - lastNavTime;
			lastNavTime = nowTime;
			
			if(elapsedTime <= 1000)
				return;
		}
			
		// The last page is pageCount - 1 because pages start at 0.
		if(currentPage < pageCount - 1) {
			commentList = null;
			currentPage++;
			// The old page's avatars stop; the new page gets a loader of its own.
			imageLoader.setCancelled(true);
			imageLoader = new ImageLoader();
			startLoader();
		}
	}
}
