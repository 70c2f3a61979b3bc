/*
 * Keeps the reader's state in volatile fields shared by the key handlers, the UpdateLoop thread
 * that calls poll, and paint. At most one PendingJob is referenced at a time: poll starts it on
 * its own thread, collects it once it is done, then repaints. A comic needs two kinds of job:
 * first the URL list, which also sets max, then one image per page. A text page job returns the
 * page and the page count together.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows one chapter page by page: text pages (one request per page, the page count in the root's
 * attribute) or, for comics (type 9), page images listed by the book API. LEFT and RIGHT turn the
 * page, UP and DOWN scroll it, FIRE or the left soft key asks for a page number (GoToPageListener).
 * UpdateLoop polls it: a changed page starts a PendingJob, and a finished job is shown.
 */
public final class ChapterReaderScreen extends BaseScreen {
    private int bookId;
    private int chapterId;
    private String chapterTitle;
    private int type;
    /**
     * current is 1-based and the page keys keep it within 1..max. pageUrls is indexed with current
     * - 1.
     */
    private volatile int current = 1;
    private volatile int max = 1;
    // first pixel row of the page on screen
    private volatile int start = 0;
    /**
     * busy is true from the start of a job until poll collects it or a page turn drops it.
     * Meanwhile paint shows the loading text.
     */
    private volatile boolean busy = false;
    private volatile PendingJob pending = null;
    private volatile String pageText = null;
    private String[] lines = null;
    // type 9: the image URL of each page
    private String[] pageUrls = null;
    private Image pageImage = null;
    private boolean imageFailed = false;
    private volatile boolean running = true;
    /**
     * Starts true, so the first poll loads page 1, or for a comic the URL list.
     */
    private volatile boolean changed = true;

    public ChapterReaderScreen(int bookId, int chapterId, String chapterTitle, String headerTitle,
                               int type, String bookTitle) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterTitle = chapterTitle;
        this.type = type;
        this.leftSoftKeyLabel = "Chuyển trang";
        new Thread(new UpdateLoop(this)).start();
    }

    /**
     * Takes a finished job, or starts the job for the current page when it changed.
     */
    public final void poll() {
        // A job that is still running blocks any new one. A page turn clears pending, so a job it
        // abandons is never read.
        PendingJob job = this.pending;
        if (job != null) {
            if (!job.isDone()) {
                return;
            }
            this.pending = null;
            this.busy = false;
            Vector items = job.getItems();
            // For a comic with no URLs yet, the finished job was the list request. An empty list
            // leaves pageUrls null and max unchanged.
            if (this.type == 9 && this.pageUrls == null) {
                if (items != null && items.size() > 0) {
                    String[] urls = new String[items.size()];
                    for (int i = 0; i < urls.length; i++) {
                        Vector row = (Vector) items.elementAt(i);
                        // rows are id, content (the image file), http_path
                        urls[i] = row.elementAt(2).toString() + row.elementAt(1).toString();
                    }
                    this.pageUrls = urls;
                    this.max = urls.length;
                    // The list may hold fewer pages than current, so current is clamped. Setting
                    // changed makes the next poll fetch that page's image.
                    if (this.current > this.max) {
                        this.current = this.max;
                    }
                    this.changed = true;
                }
            } else if (this.type == 9) {
                Image image = job.getImage();
                // A page wider than the screen is scaled down to its width.
                if (image != null && image.getWidth() > screenWidth) {
                    // The factor is screen width over image width, e.g. 0.5 for a 480-pixel page
                    // on a 240-pixel screen.
                    image = ListMenu.scaleImage(image, (float) screenWidth / image.getWidth(), 0, 0,
                            image.getWidth(), image.getHeight());
                }
                this.pageImage = image;
                // A null image sets imageFailed, which paint shows as an error instead of the
                // loading text.
                this.imageFailed = image == null;
            } else if (items != null && items.size() > 0) {
                // The reply's total becomes the page count, or 1 when it is 0 or less. Each ~ in
                // the text becomes a line break.
                this.max = job.getTotal() > 0 ? job.getTotal() : 1;
                setPageText(this, ((Vector) items.elementAt(0)).elementAt(0).toString().replace('~', '\n'));
            }
            canvas.repaintAll();
            return;
        }
        // A new job starts only when the page changed and none is in flight. changed is cleared
        // first, so one change starts one job.
        if (this.changed && !this.busy) {
            this.changed = false;
            this.busy = true;
            if (this.type == 9 && this.pageUrls == null) {
                job = new PendingJob("http://203.0.113.10/truyen5/API.php?type=book&id=" + this.bookId,
                        new String[]{"id", "content", "http_path"});
            } else if (this.type == 9) {
                job = new PendingJob(this.pageUrls[this.current - 1], null);
            } else {
                job = new PendingJob(new StringBuffer().append(GameApp.serverUrl).append("/ChapterContent.aspx?id=")
                        .append(this.chapterId).append("&page=").append(this.current).toString(),
                        new String[]{"content"});
            }
            this.pending = job;
            new Thread(job).start();
        }
    }

    public final void paintBackground() {
        super.paintBackground();
        paintTitle(GameApp.entityDecoder.decode(this.chapterTitle, false));
        graphics.setFont(boldFont);
        graphics.setColor(0xffffff);
        // The counter is centred across the screen and vertically within a bottom strip as tall as
        // bgImage. For example, a 240-pixel screen and a 40-pixel label put it at x 100.
        String pageInfo = new StringBuffer().append(this.current).append("/").append(this.max).toString();
        graphics.drawString(pageInfo, screenWidth - boldFont.stringWidth(pageInfo) >> 1,
                screenHeight - bgImage.getHeight() + (bgImage.getHeight() - boldFont.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
        // The clip keeps scrolled text or image inside the content area below the title.
        graphics.setClip(0, topOffset, screenWidth, contentHeight);
        graphics.setColor(0);
        String text = this.pageText;
        // Because of the order of these checks, busy always shows the loading text, and so does a
        // comic page with neither an image nor a failure.
        if (!this.busy && this.type == 9 && this.pageImage != null) {
            int x = screenWidth - this.pageImage.getWidth() >> 1;
            graphics.drawImage(this.pageImage, x, topOffset - this.start, Graphics.TOP | Graphics.LEFT);
        } else if (!this.busy && this.type == 9 && this.imageFailed) {
            drawCentred("Lỗi tải ảnh");
        } else if (!this.busy && this.type != 9 && text != null) {
            String[] shown = this.lines;
            // The wrapped lines are cached until setPageText clears them. The 12 pixels leave a
            // 6-pixel margin on each side.
            if (shown == null) {
                shown = ProfileMenu.wrapText(GameApp.entityDecoder.decode(text, false), plainFont, screenWidth - 12);
                this.lines = shown;
            }
            graphics.setFont(plainFont);
            for (int i = 0; i < shown.length; i++) {
                // Each line sits one font height below the previous one, starting at y 24 and
                // raised by start.
                graphics.drawString(shown[i], 6, 24 + i * plainFont.getHeight() - this.start, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            drawCentred("Đang tải dữ liệu");
        }
        applyClip();
    }

    private void drawCentred(String msg) {
        graphics.setFont(boldFont);
        graphics.drawString(msg, screenWidth - boldFont.stringWidth(msg) >> 1, topOffset + (contentHeight >> 1), Graphics.TOP | Graphics.LEFT);
    }

    // UP and DOWN scroll by half a screen within the page.
    public final void onUpKey() {
        // Scrolls up half a content height per press and stops at 0. For example, start 100 with
        // contentHeight 280 goes to 0.
        this.start = Math.max(0, this.start - (contentHeight >> 1));
    }

    public final void onDownKey() {
        // start may not pass height - contentHeight, and never goes below 0. For 30 text lines of
        // 16 pixels the height is 488, so with contentHeight 280 two presses give 140 and then
        // 208.
        int height = 0;
        if (this.type == 9 && this.pageImage != null) {
            height = this.pageImage.getHeight();
        } else if (this.type != 9 && this.lines != null) {
            height = this.lines.length * plainFont.getHeight() + 8;
        }
        this.start = Math.min(Math.max(0, height - contentHeight), this.start + (contentHeight >> 1));
    }

    public final void onLeftKey() {
        if (this.current > 1) {
            turnTo(this.current - 1);
        }
    }

    public final void onRightKey() {
        if (this.current < this.max) {
            turnTo(this.current + 1);
        }
    }

    // Same reset as the go-to-page dialog.
    private void turnTo(int page) {
        // Dropping pending and clearing busy lets poll start the new page at once, even while the
        // old job is still running.
        this.current = page;
        this.start = 0;
        this.busy = false;
        this.pending = null;
        setPageText(this, null);
        refresh(this);
    }

    public final void onFireKey() {
        AlertScreen form = new AlertScreen("Chuyển trang", new StringBuffer().append("Nhập số trang (1 - ")
                .append(this.max).append(") : ").toString(), (byte) 3);
        screenManager.pushScreen(this, form);
        form.addActionListener(new GoToPageListener(this, form));
    }

    public final void onLeftSoftKey() {
        onFireKey();
    }

    public final void onRightSoftKey() {
        // ends UpdateLoop
        this.running = false;
        screenManager.goBack();
    }

    /**
     * These static accessors take the screen as an argument and expose its state to other classes
     * in the package.
     */
    static int getCurrent(ChapterReaderScreen r) {
        return r.current;
    }

    static void setCurrent(ChapterReaderScreen r, int page) {
        r.current = page;
    }

    static int getMax(ChapterReaderScreen r) {
        return r.max;
    }

    static int getStart(ChapterReaderScreen r) {
        return r.start;
    }

    static void setStart(ChapterReaderScreen r, int start) {
        r.start = start;
    }

    static void setBusy(ChapterReaderScreen r, boolean busy) {
        r.busy = busy;
    }

    static void setPending(ChapterReaderScreen r, PendingJob job) {
        r.pending = job;
    }

    // The text of the current page; its wrapped lines are made again on the next paint.
    static void setPageText(ChapterReaderScreen r, String text) {
        r.pageText = text;
        r.lines = null;
    }

    // The current page changed: drop what is shown and let UpdateLoop load it.
    static void refresh(ChapterReaderScreen r) {
        r.pageImage = null;
        r.imageFailed = false;
        r.changed = true;
    }

    static boolean isRunning(ChapterReaderScreen r) {
        return r.running;
    }

    static boolean hasChanged(ChapterReaderScreen r) {
        return r.changed;
    }

    /**
     * True only when a job is referenced and has finished, which is the case poll collects.
     */
    static boolean hasPending(ChapterReaderScreen r) {
        PendingJob job = r.pending;
        return job != null && job.isDone();
    }
}
