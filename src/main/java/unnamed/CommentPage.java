/*
 * Shows one post followed by a page of its comments, fetched over SOAP on a background thread.
 * Avatars load afterwards through an ImageLoader that calls back onImageIndex. Each page change
 * clears the list, cancels the current avatar loader, replaces it and starts a new load. run and
 * onImageIndex compare pageIndex and the current avatar thread, so work belonging to a page that
 * was left is dropped. The left and right keys page through the comments and up and down move the
 * selection. The last row opens a text box for a new comment, and the static accessors let other
 * classes in the package read and change the page's private state.
 */
package unnamed;

import com.dravibex.elife.ELife;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import org.xmlpull.v1.XmlPullParserException;

public final class CommentPage extends BaseScreen implements Runnable {
	private String title;
	private long authorId;
	private String author;
	private String text;
	private String time;
	private int logId;
	private int logType;
	private int commentTotal;
	private int pageIndex;
	private int pageSize;
	private int pageCount;
	private ScrollList commentList;
	private int rowCount;
	private long userId;
	private String userName;
	private CommentTextBox inputDialog;
	private String[] avatarUrls;
	private Image[] avatars;
	private ImageLoader imageLoader;
	private Thread avatarThread;
	private Thread loaderThread;
	private static long lastKeyTime = 0L;
	private static long nowTime = 0L;
	private static long elapsedTime = 0L;

	public CommentPage(String title, long authorId, String author,
			String text, String time, int logId, int logType,
			int commentTotal) {
		this.title = title;
		this.authorId = authorId;
		this.author = author;
		this.text = text;
		this.time = time;
		this.logId = logId;
		this.logType = logType;
		this.commentTotal = commentTotal;
		this.pageIndex = 0;
		this.pageSize = 2;
		imageLoader = new ImageLoader();

		if (LoginForm.getAccount() != null) {
			userId = LoginForm.getAccount().getAccountId();
			userName = LoginForm.getAccount().getUser();
		}

		leftSoftKeyLabel = "Bình luận";
		startLoad();
	}

	/**
	 * Computes the ceiling of commentTotal / pageSize, never less than 1, and also stores it in
	 * pageCount. With pageSize 2, totals of 0, 4 and 5 give 1, 2 and 3.
	 */
	private int getPageCount() {
		if (commentTotal % pageSize == 0) {
			pageCount = commentTotal / pageSize;
			if (pageCount == 0)
				pageCount = 1;
		} else {
			pageCount = commentTotal / pageSize + 1;
		}
		return pageCount;
	}

	/**
	 * Each call starts a fresh thread running run on this page. The field is cleared at once, so
	 * the thread is not kept.
	 */
	private void startLoad() {
		loaderThread = new Thread(this);
		loaderThread.start();
		loaderThread = null;
	}

	public final void run() {
		BlogSoapClient client = null;
		Vector comments = null;
		// The page this load is for; each page change starts a load of its own.
		int page = pageIndex;
		try {
			client = new BlogSoapClient(GameApp.serverHost
					+ ":8986/mobileactivity.asmx");
			String raw = client.getCommentPaging("DEPtGMrGJlDKZNHR35JDaA==",
					logId, logType, page, pageSize);
			if (raw != null) {
				comments = client.parseComments(raw, (byte) 0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		// A load that ends after the page has changed again is dropped: the newer load shows its
		// own page.
		if (page != pageIndex)
			return;
		if (comments != null) {
			// first row is the post itself, last row is the prompt to add a comment
			rowCount = comments.size() + 2;
			if (rowCount > 0) {
				String[] titles = new String[rowCount];
				String[] items = new String[rowCount];
				String[] footers = new String[rowCount];
				avatarUrls = new String[rowCount];

				// Row 0 holds the post itself, with the author's 40x40 avatar; comment rows use
				// 30x30 avatars.
				titles[0] = author;
				items[0] = text;
				footers[0] = time;
				avatarUrls[0] = SmsPurchase.buildCachePath(
						"http://farm01.example/avatar/store", "account",
						authorId, 40, 40);

				for (int i = 0; i < comments.size(); i++) {
					Comment entry = (Comment) comments.elementAt(i);
					titles[i + 1] = entry.getUserName();
					items[i + 1] = entry.getMessage();
					footers[i + 1] = entry.getDate();
					avatarUrls[i + 1] = SmsPurchase.buildCachePath(
							"http://farm01.example/avatar/store",
							"account", entry.getFromUserId(), 30, 30);
				}

				// The prompt row comes right after the comments: 2 comments give rows 0 to 3, with
				// the prompt at 3. Its avatar is the signed-in user's, and userId stays 0 when no
				// account existed at construction.
				int lastIdx = comments.size() + 1;
				avatarUrls[lastIdx] = SmsPurchase.buildCachePath(
						"http://farm01.example/avatar/store", "account",
						userId, 30, 30);
				titles[lastIdx] = "Click để bình luận...";
				items[lastIdx] = "";
				footers[lastIdx] = "";

				commentList = new ScrollList(screenWidth, contentHeight);
				commentList.setTitles(titles);
				commentList.setItems(items);
				commentList.setFooters(footers);
				// These are zero-filled arrays with one slot per row.
				commentList.setItemTops(new int[rowCount]);
				commentList.setItemHeights(new int[rowCount]);

				// Once the loader has been cancelled by going back or by opening the comment box,
				// this load does not show the page again.
				if (!imageLoader.isCancelled())
					show();
			}

			// The URLs are given in row order, so the index the loader reports for an image is the
			// row it belongs to.
			avatars = new Image[rowCount];
			imageLoader.setUrls(avatarUrls);
			imageLoader.setMode(ImageLoader.MODE_ALL);
			imageLoader.setListener(this);
			// The thread is kept so that onImageIndex can tell callbacks from this page's loader
			// apart from those of older ones.
			avatarThread = new Thread(imageLoader);
			avatarThread.start();
		} else {
			// When the fetch or parse failed, or the server returned nothing, an alert is pushed
			// over this page and a listener holding this page is attached to it.
			AlertScreen error = new AlertScreen("Thông báo",
					"Không kết nối được với máy chủ", (byte) 1);
			error.setExitOnYes(true);
			screenManager.pushScreen(this, error);
			error.addActionListener(new ErrorDismissListener(this));
		}
	}

	/**
	 * The image loader calls this with each image and its row index. The icons array is handed to
	 * the list again after every store.
	 */
	public final void onImageIndex(Image img, int index) {
		// An avatar of a page that was left is dropped: the list is being reloaded, or the arrays
		// are another page's.
		if (commentList == null || Thread.currentThread() != avatarThread)
			return;
		avatars[index] = img;
		commentList.setIcons(avatars);
		if (!imageLoader.isCancelled())
			show();
	}

	/**
	 * Draws the page indicator, such as "2/3", centred in the bgImage band at the bottom of the
	 * screen. Then it draws the list or a loading message, shifted down by topOffset. For the
	 * text's y, a screen 320 high, a band of 30 and a font of 14 give 290 + 8 = 298.
	 */
	public final void paintBackground() {
		super.paintBackground();
		try {
			paintTitle(title);

			if (commentList != null) {
				graphics.setFont(boldFont);
				graphics.setColor(0xFFFFFF);
				StringBuffer pageInfo = new StringBuffer();
				pageInfo.append(pageIndex + 1).append("/")
						.append(getPageCount());
				int textWidth = boldFont.stringWidth(pageInfo.toString());
				int x = screenWidth - textWidth >> 1;
				int y = screenHeight - bgImage.getHeight()
						+ (bgImage.getHeight() - boldFont.getHeight() >> 1);
				graphics.drawString(pageInfo.toString(), x, y, Graphics.TOP | Graphics.LEFT);
			}

			graphics.translate(0, topOffset);
			if (commentList != null) {
				commentList.paint(graphics);
			} else {
				graphics.setFont(boldFont);
				graphics.setColor(0);
				String loadingText = "Đang tải dữ liệu";
				int x = screenWidth - boldFont.stringWidth(loadingText) >> 1;
				int y = contentHeight >> 1;
				graphics.drawString(loadingText, x, y, Graphics.TOP | Graphics.LEFT);
			}
			graphics.translate(0, -topOffset);
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Going back works only once the list is shown; while a page is loading, this key does
	 * nothing.
	 */
	public final void onRightSoftKey() {
		if (commentList != null) {
			if (imageLoader != null)
				imageLoader.setCancelled(true);
			screenManager.goBack();
			return;
		}
	}

	public final void onUpKey() {
		if (commentList != null && commentList.getSelected() >= 0)
			commentList.selectPrevious();
	}

	public final void onDownKey() {
		if (commentList != null && commentList.getSelected() <= rowCount - 1)
			commentList.selectNext();
	}

	/**
	 * The key times are static, so they are shared by the left and right keys and by every page.
	 * The first press always passes. lastKeyTime is updated even on an ignored press, so presses
	 * less than a second apart keep being ignored.
	 */
	public final void onLeftKey() {
		// ignore page changes within a second of the previous one
		if (lastKeyTime == 0L) {
			lastKeyTime = System.currentTimeMillis();
		} else {
			nowTime = System.currentTimeMillis();
			elapsedTime = nowTime - lastKeyTime;
			lastKeyTime = nowTime;
			if (elapsedTime <= 1000L)
				return;
		}

		if (pageIndex > 0) {
			// Clearing the list first makes paint show the loading message and makes onImageIndex
			// drop the old loader's callbacks.
			commentList = null;
			pageIndex--;
			// The old page's avatars stop; the new page gets a loader of its own, not cancelled by
			// the keys pressed on the old one.
			imageLoader.setCancelled(true);
			imageLoader = new ImageLoader();
			startLoad();
		}
	}

	public final void onRightKey() {
		if (lastKeyTime == 0L) {
			lastKeyTime = System.currentTimeMillis();
		} else {
			nowTime = System.currentTimeMillis();
			elapsedTime = nowTime - lastKeyTime;
			lastKeyTime = nowTime;
			if (elapsedTime <= 1000L)
				return;
		}

		// pageIndex stops at getPageCount() - 1: 5 comments with pageSize 2 allow pages 0 to 2.
		if (pageIndex < getPageCount() - 1) {
			commentList = null;
			pageIndex++;
			// The old page's avatars stop; the new page gets a loader of its own, not cancelled by
			// the keys pressed on the old one.
			imageLoader.setCancelled(true);
			imageLoader = new ImageLoader();
			startLoad();
		}
	}

	/**
	 * Cancels avatar loading whether or not the box opens. The box opens only on the last row, the
	 * prompt, and takes up to 250 characters of any input.
	 */
	public final void onFireKey() {
		if (imageLoader != null)
			imageLoader.setCancelled(true);
		if (commentList != null && commentList.getSelected() == rowCount - 1) {
			inputDialog = new CommentTextBox(this, this, "Nhập nội dung", "",
					250, TextField.ANY);
			ELife.elife.mainDisplay.setCurrent(inputDialog);
		}
	}

	/**
	 * Behaves the same as onFireKey.
	 */
	public final void onLeftSoftKey() {
		if (imageLoader != null)
			imageLoader.setCancelled(true);
		if (commentList != null && commentList.getSelected() == rowCount - 1) {
			inputDialog = new CommentTextBox(this, this, "Nhập nội dung", "",
					250, TextField.ANY);
			ELife.elife.mainDisplay.setCurrent(inputDialog);
		}
	}

	/**
	 * These static accessors let other classes in the package read and change this page's private
	 * fields.
	 */
	static CommentTextBox getInputDialog(CommentPage page) {
		return page.inputDialog;
	}

	static int getLogId(CommentPage page) {
		return page.logId;
	}

	static long getUserId(CommentPage page) {
		return page.userId;
	}

	static long getAuthorId(CommentPage page) {
		return page.authorId;
	}

	static String getUserName(CommentPage page) {
		return page.userName;
	}

	static String getAuthor(CommentPage page) {
		return page.author;
	}

	static int getLogType(CommentPage page) {
		return page.logType;
	}

	/**
	 * Both clear helpers ignore their second argument, set the field to null and return null.
	 */
	static CommentTextBox clearInputDialog(CommentPage page, CommentTextBox dialog) {
		page.inputDialog = null;
		return null;
	}

	static ScrollList clearCommentList(CommentPage page, ScrollList list) {
		page.commentList = null;
		return null;
	}

	/**
	 * Returns the total as it was before the increment.
	 */
	static int incrementCommentTotal(CommentPage page) {
		return page.commentTotal++;
	}

	static int setPageIndex(CommentPage page, int index) {
		page.pageIndex = index;
		return index;
	}

	static int pageCountOf(CommentPage page) {
		return page.getPageCount();
	}

	static ImageLoader getImageLoader(CommentPage page) {
		return page.imageLoader;
	}

	/**
	 * Starts a new load for the current pageIndex, which reuses the current image loader.
	 */
	static void restartLoad(CommentPage page) {
		page.startLoad();
	}
}
