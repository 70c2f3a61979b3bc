package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads one page of friends on a background thread, lists their names, then fills in
 * avatars as ImageLoader reports each one.
 */
public final class FriendListScreen extends BaseScreen implements Runnable {

	private String title;
	private int pageCount;
	private int currentPage;
	private int pageSize;
	private int friendCount;
	private int totalItems;
	private Thread loaderThread;
	
	private ListMenu friendList;
	
	private String[] friendNames;
	private String[] avatarUrls;
	private long[] friendIds;
	private Image[] avatars;
	private long accountId;
	
	private ImageLoader imageLoader;
	// The thread of the current page's loader (null while a page loads); images that arrive on
	// any other thread are dropped.
	private Thread avatarThread;
	
	/**
	 * Static, so every instance of this screen shares one throttle: a page change within 1000 ms
	 * of the previous key press is ignored.
	 */
	private static long lastNavTime, nowTime, elapsedTime;
	static {
		lastNavTime = 0;
		nowTime = 0;
		elapsedTime = 0;
	}
	
	public FriendListScreen(String title) {
		friendList = null;
		// -1 means the total is not known yet. 0 means the server reported no friends and paint
		// shows the empty message. Any other value with no list shows the loading text.
		totalItems = -1;
		this.title = title;
		currentPage = 1;
		pageSize = 10;
		leftSoftKeyLabel = "";
		imageLoader = new ImageLoader();
		if(LoginForm.getAccount() != null)
			accountId = LoginForm.getAccount().getAccountId();
			
		startLoader();
	}
	
	private void startLoader() {
		loaderThread = new Thread(this);
		loaderThread.start();
		// Only the started thread keeps running; this screen holds no reference to join or stop
		// it.
		loaderThread = null;
	}
	
	public void run() {
		BlogSoapClient bsc = null;
		Vector friends = null;
		
		bsc = new BlogSoapClient(GameApp.serverHost + ":8986/mobilefriend.asmx");
		
		try {
			String rawXml = bsc.getMyFriendsForMobile(accountId, currentPage, pageSize);
			if(rawXml != null) {
				friends = bsc.parseFriends(rawXml);
				totalItems = bsc.getFriendTotal();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException bpe) {
			bpe.printStackTrace();
		}
		// No list is built for an empty list, so this repaint is what brings up the empty message.
		if(totalItems == 0)
			show();
		
		// Ceiling division: 25 friends at 10 per page gives 3 pages, and 20 gives 2.
		if(totalItems % pageSize == 0)
			pageCount = totalItems / pageSize;
		else
			pageCount = totalItems / pageSize + 1;
		if(friends != null) {
			friendCount = friends.size();
			if(friendCount > 0) {
				friendIds = new long[friendCount];
				friendNames = new String[friendCount];
				avatarUrls = new String[friendCount];
				
				for(int i = 0; i < friendCount; i++) {
					Friend friend = (Friend) friends.elementAt(i);
					// The friend id comes from getAccountId and the display name from getFullName.
					friendIds[i] = friend.getAccountId();
					friendNames[i] = friend.getFullName();
					avatarUrls[i] = SmsPurchase.buildCachePath("http://farm01.avatar-host.example/avatar/store", "account",
							friendIds[i], 30 /* avatarWidth */, 30 /*avatarHeight*/);
				}
				
				friendList = new ListMenu(screenWidth, contentHeight, (byte) 2);
				friendList.setLines(friendNames);
				friendList.setItemTops(new int[friendCount]);
				friendList.setItemHeights(new int[friendCount]);
				
				// Skips the repaint once onRightSoftKey or onFireKey has cancelled the loader.
				if(!imageLoader.isCancelled())
					show();
				// Sized like avatarUrls, so index i from the loader maps to friend i.
				avatars = new Image[friendCount];
				imageLoader.setUrls(avatarUrls);
				imageLoader.setMode(ImageLoader.MODE_ALL);
				imageLoader.setListener(this);
				avatarThread = new Thread(imageLoader);
				avatarThread.start();
			}
		} else {
			// Reached when the request failed or returned nothing; the dialog is pushed over this
			// screen.
			AlertScreen dialog = new AlertScreen("Thông báo", "Không kết nối được với máy chủ", (byte) 1);
			dialog.setExitOnYes(true);
			screenManager.pushScreen(this, dialog);
			dialog.addActionListener(new NavigationListener(this));
		}
	}
	
	public void onImageIndex(Image image, int i) {
		// An image from the loader of a page that has been left is dropped.
		if(Thread.currentThread() != avatarThread)
			return;
		this.avatars[i] = image;
		friendList.setIcons(avatars);
		// Both arrays are released when the final index arrives.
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
			paintTitle(title);
			
			if(friendList != null) {
				BaseScreen.graphics.setFont(BaseScreen.boldFont);
				BaseScreen.graphics.setColor(0x00FFFFFF);
				StringBuffer sb = new StringBuffer();
				sb.append(currentPage).append("/").append(pageCount);
				
				BaseScreen.graphics.drawString(sb.toString(), (screenWidth - BaseScreen.boldFont.stringWidth(sb.toString())) >> 1, screenHeight - bgImage.getHeight() + ((bgImage.getHeight() - BaseScreen.boldFont.getHeight()) >> 1), Graphics.TOP | Graphics.LEFT);
			}
			
			// Content is drawn 20 pixels below the title; the shift is undone after painting.
			graphics.translate(0, topOffset);
			
			if(friendList != null) {
				friendList.paint(graphics);
			} else {
				if(totalItems == 0) {
					BaseScreen.graphics.setColor(0x00F7F5F5);
					BaseScreen.graphics.fillRect(0, 0, screenWidth, contentHeight);
					
					BaseScreen.graphics.setFont(BaseScreen.boldFont);
					BaseScreen.graphics.setColor(0);
					String nothingToShow = "Chưa có bạn bè";
					BaseScreen.graphics.drawString(nothingToShow, (screenWidth - BaseScreen.boldFont.stringWidth(nothingToShow)) >> 1,
							contentHeight >> 1, Graphics.TOP | Graphics.LEFT);
				} else {
					BaseScreen.graphics.setColor(0x00F7F5F5);
					BaseScreen.graphics.fillRect(0, 0, screenWidth, contentHeight);
					
					BaseScreen.graphics.setFont(BaseScreen.boldFont);
					BaseScreen.graphics.setColor(0);
					String nothingToShow = "Đang tải dữ liệu";
					BaseScreen.graphics.drawString(nothingToShow, (screenWidth - BaseScreen.boldFont.stringWidth(nothingToShow)) >> 1,
							contentHeight >> 1, Graphics.TOP | Graphics.LEFT);
				}
			}
			graphics.translate(0, -topOffset);
		}catch(Exception e) {
		}
	}
	
	public void onRightSoftKey() {
		// While a page is loading (friendList null), back does nothing unless the list is known to be
		// empty.
		if(totalItems == 0 || friendList != null) {
			if(imageLoader != null)
				imageLoader.setCancelled(true);
			screenManager.goBack();
		}
	}
	
	public void onUpKey() {
		if(friendList != null && friendList.getSelectedIndex() > 0)
			friendList.moveUp();
	}
	
	public void onDownKey() {
		if(friendList != null && friendList.getSelectedIndex() < friendCount)
			friendList.moveDown();
	}
	
	/**
	 * Goes to the previous page. The very first press only records the time and then proceeds.
	 */
	public void onLeftKey() {

		if(friendList != null) {
			if(lastNavTime == 0)
				lastNavTime = System.currentTimeMillis();
			else {
				nowTime = System.currentTimeMillis();
				elapsedTime = nowTime - lastNavTime;
				lastNavTime = nowTime;
				
				if(elapsedTime <= 1000)
					return;
			}
			
			if(currentPage > 1) {
				// Clearing the list makes paint show the loading text and blocks back and the
				// right key until the new page arrives. The running loader is cancelled, and the new
				// page gets a loader of its own.
				friendList = null;
				currentPage--;
				imageLoader.setCancelled(true);
				imageLoader = new ImageLoader();
				avatarThread = null;
				startLoader();
			}
		}
	}
	
	public void onRightKey() {

		if(friendList != null) {
			if(lastNavTime == 0)
				lastNavTime = System.currentTimeMillis();
			else {
				nowTime = System.currentTimeMillis();
				elapsedTime = nowTime - lastNavTime;
				lastNavTime = nowTime;
				
				if(elapsedTime <= 1000)
					return;
			}
			
			if(currentPage < pageCount) {
				friendList = null;
				currentPage++;
				imageLoader.setCancelled(true);
				imageLoader = new ImageLoader();
				avatarThread = null;
				startLoader();
			}
		}
	}
	
	public void onFireKey() {
		if(friendList != null) {
			if(imageLoader != null)
				imageLoader.setCancelled(true);
			
			// The list rows are built from friendNames in the same order, so the selected index
			// also indexes friendIds.
			ProfileScreen profile = new ProfileScreen("goMobile > Profile", friendIds[friendList.getSelectedIndex()]);
			screenManager.pushScreen(this, profile);
		}
	}

}
