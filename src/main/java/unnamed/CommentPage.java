package unnamed;

import com.dravibex.elife.ELife;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Shows one page of comments on a post. The page is fetched on a background thread and avatars are
 * fetched after it on another.
 */
public final class CommentPage extends BaseScreen implements Runnable {
	private String title;
	private long accountId;
	private String author;
	private String date;
	private String avatarKey;
	private int categoryId;
	private int typeId;
	private int itemCount;
	private int pageIndex;
	private int pageSize;
	private int pageCount;
	private ScrollList commentList;
	private int commentCount;
	private long userId;
	private String avatarBase;
	private CommentTextBox inputDialog;
	private String[] avatarUrls;
	private Image[] avatars;
	private ImageLoader imageLoader;
	private Thread avatarThread;
	private Thread loaderThread;
	private static long lastKeyTime = 0L;
	private static long nowTime = 0L;
	private static long elapsedTime = 0L;

	public CommentPage(String title, long accountId, String author,
			String date, String avatarKey, int categoryId, int typeId,
			int itemCount) {
		this.title = title;
		this.accountId = accountId;
		this.author = author;
		this.date = date;
		this.avatarKey = avatarKey;
		this.categoryId = categoryId;
		this.typeId = typeId;
		this.itemCount = itemCount;
		this.pageIndex = 0;
		// Two comments per page.
		this.pageSize = 2;
		imageLoader = new ImageLoader();

		if (Session2.getAccount() != null) {
			userId = Session2.getAccount().getAccountId();
			avatarBase = Session2.getAccount().getUser();
		}

		leftSoftKeyLabel = "Bình luận";
		startLoad();
	}

	/**
	 * Rounds up and is never below 1. For example, 5 items give 3 pages, 4 give 2 and 0 give 1.
	 */
	private int getPageCount() {
		if (itemCount % pageSize == 0) {
			pageCount = itemCount / pageSize;
			if (pageCount == 0)
				pageCount = 1;
		} else {
			pageCount = itemCount / pageSize + 1;
		}
		return pageCount;
	}

	private void startLoad() {
		loaderThread = new Thread(this);
		loaderThread.start();
		// Clearing the field does not stop the thread that was started.
		loaderThread = null;
	}

	/**
	 * A network or parse failure leaves comments null, which shows the connection alert instead of
	 * the list.
	 */
	public final void run() {
		BlogSoapClient client = null;
		Vector comments = null;
		// The page this load is for; each page change starts a load of its own.
		int page = pageIndex;
		try {
			client = new BlogSoapClient(GameApp.serverHost
					+ ":8986/mobileactivity.asmx");
			String raw = client.getCommentPaging("DEPtGMrGJlDKZNHR35JDaA==",
					categoryId, typeId, page, pageSize);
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
			commentCount = comments.size() + 2;
			if (commentCount > 0) {
				String[] titles = new String[commentCount];
				String[] items = new String[commentCount];
				String[] footers = new String[commentCount];
				avatarUrls = new String[commentCount];

				titles[0] = author;
				items[0] = date;
				footers[0] = avatarKey;
				// Row 0 is the post author, with a 40x40 avatar. Comment rows use 30x30.
				avatarUrls[0] = SmsPurchase.buildCachePath(
						"http://farm01.example/avatar/store", "account",
						accountId, 40, 40);

				for (int i = 0; i < comments.size(); i++) {
					DayEntry entry = (DayEntry) comments.elementAt(i);
					titles[i + 1] = entry.getNote();
					items[i + 1] = entry.getTitle();
					footers[i + 1] = entry.getDate();
					avatarUrls[i + 1] = SmsPurchase.buildCachePath(
							"http://farm01.example/avatar/store",
							"account", entry.getTimestamp(), 30, 30);
				}

				int lastIdx = comments.size() + 1;
				// The prompt row shows the current user's avatar. userId stays 0 when there is no
				// session.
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
				commentList.setItemTops(new int[commentCount]);
				commentList.setItemHeights(new int[commentCount]);

				// Not shown once loading was cancelled by leaving or opening the input box.
				if (!imageLoader.isCancelled())
					show();
			}

			// Sized to the rows so that onImageIndex can store each image at its row index.
			avatars = new Image[commentCount];
			imageLoader.setUrls(avatarUrls);
			imageLoader.setMode(ImageLoader.MODE_ALL);
			imageLoader.setListener(this);
			avatarThread = new Thread(imageLoader);
			avatarThread.start();
		} else {
			AlertScreen error = new AlertScreen("Thông báo",
					"Không kết nối được với máy chủ", (byte) 1);
			error.setExitOnYes(true);
			screenManager.pushScreen(this, error);
			error.addActionListener(new ErrorDismissListener2(this));
		}
	}

	/**
	 * Called once per loaded avatar. The icons are set again each time so that a partly loaded set
	 * still displays.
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
				// Shift binds looser than minus, so this centres the label. For example, page
				// index 0 of 3 pages shows "1/3".
				int x = screenWidth - textWidth >> 1;
				// Centres the text vertically in the band of bgImage's height at the bottom of the
				// screen.
				int y = screenHeight - bgImage.getHeight()
						+ (bgImage.getHeight() - boldFont.getHeight() >> 1);
				graphics.drawString(pageInfo.toString(), x, y, 20);
			}

			graphics.translate(0, 20);
			if (commentList != null) {
				commentList.paint(graphics);
			} else {
				graphics.setFont(boldFont);
				graphics.setColor(0);
				String loadingText = "Đang tải dữ liệu";
				int x = screenWidth - boldFont.stringWidth(loadingText) >> 1;
				int y = contentHeight >> 1;
				graphics.drawString(loadingText, x, y, 20);
			}
			graphics.translate(0, -20);
		} catch (Exception e) {
			return;
		}
	}

	public final void onRightSoftKey() {
		// Back does nothing while a page is loading.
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
		if (commentList != null && commentList.getSelected() <= commentCount - 1)
			commentList.selectNext();
	}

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
			// A null list makes paint show the loading text until the new page arrives.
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

	public final void onFireKey() {
		// Avatar loading is cancelled on any press. Only the last row, the prompt, opens the input
		// box.
		if (imageLoader != null)
			imageLoader.setCancelled(true);
		if (commentList != null && commentList.getSelected() == commentCount - 1) {
			inputDialog = new CommentTextBox(this, this, "Nhập nội dung", "",
					250, 0);
			ELife.elife.mainDisplay.setCurrent(inputDialog);
		}
	}

	public final void onLeftSoftKey() {
		if (imageLoader != null)
			imageLoader.setCancelled(true);
		if (commentList != null && commentList.getSelected() == commentCount - 1) {
			inputDialog = new CommentTextBox(this, this, "Nhập nội dung", "",
					250, 0);
			ELife.elife.mainDisplay.setCurrent(inputDialog);
		}
	}

	static CommentTextBox getInputDialog(CommentPage page) {
		return page.inputDialog;
	}

	static int getCategoryId(CommentPage page) {
		return page.categoryId;
	}

	static long getUserId(CommentPage page) {
		return page.userId;
	}

	static long getAccountId(CommentPage page) {
		return page.accountId;
	}

	static String getAvatarBase(CommentPage page) {
		return page.avatarBase;
	}

	static String getAuthor(CommentPage page) {
		return page.author;
	}

	static int getTypeId(CommentPage page) {
		return page.typeId;
	}

	static CommentTextBox clearInputDialog(CommentPage page, CommentTextBox dialog) {
		page.inputDialog = null;
		return null;
	}

	static ScrollList clearCommentList(CommentPage page, ScrollList list) {
		page.commentList = null;
		return null;
	}

	static int incrementItemCount(CommentPage page) {
		return page.itemCount++;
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

	static void restartLoad(CommentPage page) {
		page.startLoad();
	}
}
