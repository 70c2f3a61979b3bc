package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Vertical list of rows, each a bold item with an optional plain subtitle under it. The selected
 * row is kept in view and, when its text is wider than the row, scrolls sideways: a timer then
 * repaints the owner until close() or until the list is no longer painted.
 */
public final class OptionList {
    private static final int PAUSE = 40;

    private String[] items;
    private String[] subtitles;
    private int width;
    private int height;
    private int visibleRows;
    private int gap;
    private int selected = 0;
    private int top = 0;
    private BaseScreen listener;
    private RepeatingTask timer;
    // Horizontal scroll of the selected row in px; negative values hold it at the start.
    private int marquee = -PAUSE;
    private int overflow = 0;
    private boolean painted = false;

    public OptionList() {
    }

    public final void setListener(BaseScreen screen) {
        this.listener = screen;
    }

    public final void setItems(String[] items, boolean decode) {
        this.items = decodeAll(items, decode);
    }

    public final void setSubtitles(String[] subtitles, boolean decode) {
        this.subtitles = decodeAll(subtitles, decode);
    }

    // With decode true each string goes through the server-text decoder; the caller's array is
    // left as it is.
    private static String[] decodeAll(String[] texts, boolean decode) {
        String[] out = new String[texts.length];
        for (int i = 0; i < texts.length; i++) {
            out[i] = decode ? GameApp.entityDecoder.decode(texts[i], false) : texts[i];
        }
        return out;
    }

    public final void setBounds(int width, int height, int visibleRows, int gap) {
        this.width = width;
        this.height = height;
        this.visibleRows = visibleRows;
        this.gap = gap;
    }

    /**
     * Moves the selection by delta rows, stopping at the first and last row, and scrolls just
     * enough to keep it in view.
     */
    public final void move(int delta) {
        this.selected += delta;
        if (this.selected > this.items.length - 1) {
            this.selected = this.items.length - 1;
        }
        if (this.selected < 0) {
            this.selected = 0;
        }
        if (this.selected < this.top) {
            this.top = this.selected;
        } else if (this.selected >= this.top + this.visibleRows) {
            this.top = this.selected - this.visibleRows + 1;
        }
        this.marquee = -PAUSE;
    }

    public final int getSelectedIndex() {
        return this.selected;
    }

    /**
     * Stops the repaint timer. The list can still be painted and moved; its next paint starts the
     * timer again if the selected row needs it.
     */
    public final synchronized void close() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    private synchronized void startTimer() {
        if (this.timer == null) {
            this.timer = new RepeatingTask(new Runnable() {
                public void run() {
                    tick();
                }
            }, 150L, 150L, true);
        }
    }

    // A tick with no paint since the last one means the list is no longer on screen (another
    // screen is current, or a new page replaced it), so the timer ends itself.
    private void tick() {
        if (!this.painted || this.overflow <= 0) {
            close();
            return;
        }
        this.painted = false;
        this.marquee += 5;
        if (this.marquee > this.overflow + PAUSE) {
            this.marquee = -PAUSE;
        }
        // Repaints the owner as its show() does, without making it the current screen.
        RepaintRegion region = this.listener.getRepaintRegion();
        if (region == null) {
            GameApp.canvas.repaintAll();
        } else {
            GameApp.canvas.repaintRegion(region.getX(), region.getY(), region.getWidth(),
                    region.getHeight());
        }
    }

    public final void paint(Graphics g, int x, int y) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.translate(x, y);
        g.setClip(0, 0, this.width, this.height);
        g.setColor(0xf7f5f5);
        g.fillRect(0, 0, this.width, this.height);
        int n = this.items == null ? 0 : this.items.length;
        int rowHeight = (this.height - this.gap) / this.visibleRows;
        int boxWidth = this.width - 4 - 2 * this.gap;
        int textWidth = boxWidth - 8;
        int textHeight = GameApp.boldFont.getHeight()
                + (this.subtitles != null ? GameApp.plainFont.getHeight() : 0);
        this.overflow = 0;
        for (int k = 0; k < this.visibleRows && this.top + k < n; k++) {
            int i = this.top + k;
            int rowY = this.gap + k * rowHeight;
            int boxHeight = rowHeight - this.gap;
            boolean sel = i == this.selected;
            g.setColor(0x999999);
            g.drawLine(this.gap, rowY + boxHeight, this.gap + boxWidth, rowY + boxHeight);
            if (sel) {
                g.setColor(0x00aeef);
                g.fillRoundRect(this.gap, rowY, boxWidth, boxHeight, 6, 6);
            }
            int textX = this.gap + 4;
            int textY = rowY + (boxHeight - textHeight) / 2;
            int offset = 0;
            if (sel) {
                this.overflow = GameApp.boldFont.stringWidth(this.items[i]) - textWidth;
                offset = Math.max(0, Math.min(this.marquee, this.overflow));
            }
            g.setClip(textX, rowY, textWidth, boxHeight);
            g.setFont(GameApp.boldFont);
            g.setColor(sel ? 0xffffff : 0);
            g.drawString(this.items[i], textX - offset, textY, Graphics.TOP | Graphics.LEFT);
            if (this.subtitles != null && i < this.subtitles.length) {
                g.setFont(GameApp.plainFont);
                g.setColor(sel ? 0xffffff : 0x888888);
                g.drawString(this.subtitles[i], textX, textY + GameApp.boldFont.getHeight(),
                        Graphics.TOP | Graphics.LEFT);
            }
            g.setClip(0, 0, this.width, this.height);
        }
        // Scroll bar in the colours of the other lists: grey track, blue thumb when rows are
        // hidden.
        g.setColor(0xc0c0c0);
        g.fillRect(this.width - 4, 0, 4, this.height);
        if (n > this.visibleRows) {
            g.setColor(0x00aeef);
            g.fillRect(this.width - 4, this.height * this.top / n, 4,
                    this.height * this.visibleRows / n);
        }
        g.translate(-x, -y);
        g.setClip(clipX, clipY, clipW, clipH);
        this.painted = true;
        if (this.overflow > 0) {
            startTimer();
        }
    }
}
