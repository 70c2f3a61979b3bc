/*
 * Sends birth day, month, year, hour, gender and palace number to the chart service and reads back
 * a single row. The constructor sets these values and starts a worker thread on run(), which fills
 * the header labels, title, caption and the lines list that paint and the key handlers read. paint
 * draws the header, a title wrapped at a comma, and up to two columns of lines once lines is
 * non-empty. The fire key and the single popup option both push the interpretation screen with the
 * same six values.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Shows one palace of a chart. The data is fetched on a background thread, and paint shows a
 * loading message until at least one line has been parsed.
 */
public final class TuViPalaceScreen extends BaseScreen implements Runnable {
    private byte hour = 0;
    private byte day;
    private byte month;
    private int year;
    private byte gender = 0;
    private byte palaceIndex = 0;
    /**
     * Header texts: left, centre and right. Slot 0 is set by the constructor, slots 1 and 2 by
     * run(); paint uses 1 and 2 only after lines has entries.
     */
    private String[] labels = new String[3];
    /**
     * Drawn centred 17 px above the bottom edge.
     */
    private String caption = "";
    /**
     * Drawn upper-cased as the title above the lines.
     */
    private String subtitle = "";
    /**
     * Created in the constructor, filled by the worker through parseLines, and read by paint and
     * onFireKey; its size gates both.
     */
    private Vector lines = null;
    private SelectionPopup commentMenu;

    public TuViPalaceScreen(byte day, byte month, int year, byte gender, byte hour, byte palaceIndex) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.gender = gender;
        this.hour = hour;
        this.palaceIndex = palaceIndex;
        // palaceIndex is 1-based: 1 picks "Thủy (+)" and 12 picks "Thủy (-)". A value outside 1..12
        // throws from the array index before the fetch starts.
        String[] names = new String[]{"Thủy (+)", "Thổ (-)", "Mộc (+)", "Mộc (-)", "Thổ (+)", "Hỏa (-)", "Hỏa (+)", "Thổ (-)", "Kim (+)", "Kim (-)", "Thổ (+)", "Thủy (-)"};
        this.labels[0] = names[palaceIndex - 1];
        this.lines = new Vector();
        // Started last, after every field run() reads is set.
        Thread worker = new Thread(this);
        worker.start();
    }

    public final void run() {
        // All six values go into the query as decimal numbers.
        String url = new StringBuffer().append(GameApp.serverHost).append(":8282/tuvi_laycung.aspx?ngay=").append(this.day).append("&thang=").append(this.month).append("&nam=").append(this.year).append("&gio=").append(this.hour).append("&gioitinh=").append(this.gender).append("&cung=").append(this.palaceIndex).toString();
        // run() reads the row by position in this order: 0 right label, 10 and 1 centre label, 3
        // title, 12 caption, the rest as line groups.
        String[] fieldNames = new String[]{"ten_cung", "tuoi_tinh_dai_han", "tuoi_tinh_tieu_han", "chinhtinh_tuhoa", "sao_dac_biet", "sao_theo_can", "sao_theo_chi", "sao_theo_gio", "sao_theo_thang", "chuoi_bac_sy", "chuoi_phu_mau", "chuoi_thai_tue", "chuoi_trang_sinh", "chuoi_bo_xung", "chuoi_hoa_khi"};
        HttpListLoader loader = new HttpListLoader(url, 0, "Tuvi", fieldNames, "unknown", 0);
        loader.load();
        Vector items = loader.getItems();
        // An empty reply leaves lines empty, so the loading text stays and nothing retries.
        if (items.size() > 0) {
            Vector first = (Vector)items.elementAt(0);
            this.subtitle = decode(first.elementAt(3).toString());
            // Field values P and Q give the centre label "P / Q".
            this.labels[1] = decode(new StringBuffer().append(first.elementAt(10).toString()).append(" / ").append(first.elementAt(1).toString()).toString());
            this.labels[2] = decode(first.elementAt(0).toString());
            this.caption = decode(first.elementAt(12).toString());
            // This call order fixes the order in which the groups appear on screen.
            this.parseLines(first.elementAt(4).toString());
            this.parseLines(first.elementAt(5).toString());
            this.parseLines(first.elementAt(6).toString());
            this.parseLines(first.elementAt(7).toString());
            this.parseLines(first.elementAt(8).toString());
            this.parseLines(first.elementAt(9).toString());
            this.parseLines(first.elementAt(11).toString());
            this.parseLines(first.elementAt(13).toString());
            this.parseLines(first.elementAt(14).toString());
            this.show();
            this.show();
        }
    }

    /**
     * Adds the pieces of one star group to lines. Text that decodes to a single space adds
     * nothing. Comma-separated text adds one trimmed entry for each non-empty piece, plus the
     * trailing piece even when it is empty. For example, "a, b,,c" adds "a", "b", "c", and "a,"
     * adds "a" and "".
     */
    private void parseLines(String text) {
        text = decode(text);
        if (!text.equals(" ")) {
            byte commaPos = (byte)text.indexOf(",");
            if (commaPos >= 0) {
                StringBuffer builder = new StringBuffer();

                for(int i = 0; i < text.length(); ++i) {
                    char c = text.charAt(i);
                    if (c == ',') {
                        if (builder.length() > 0) {
                            this.lines.addElement(builder.toString().trim());
                            builder.setLength(0);
                        }
                    } else {
                        builder.append(c);
                    }
                }

                this.lines.addElement(builder.toString().trim());
            } else {
                // Without a comma the decoded text is added untrimmed, and an empty text adds an
                // empty line.
                this.lines.addElement(text);
            }
        }
    }

    public final void paint(Graphics graphics) {
        super.paintBackground();
        graphics.setColor(0);
        graphics.fillRect(0, this.topOffset, screenWidth, this.contentHeight);
        // The left label is drawn alone first; when lines exist, the next call draws the header
        // again with all three labels.
        drawHeader(this.labels[0], "", "");
        if (this.lines.size() > 0) {
            drawHeader(this.labels[0], this.labels[1], this.labels[2]);
            graphics.setFont(boldFont);
            graphics.setColor(16777215);
            graphics.drawString(this.caption, screenWidth - boldFont.stringWidth(this.caption) >> 1, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
            // Shifts the origin 5 px right and below the top bar; reversed at the end of this
            // branch.
            graphics.translate(5, this.topOffset + 3);
            graphics.setFont(boldFont);
            int x = 0;
            int maxWidth = screenWidth;
            graphics.setFont(boldFont);
            int startY = 0;
            String title = this.subtitle.toUpperCase();
            // A title wider than the screen is split after a comma onto two lines.
            if (boldFont.stringWidth(title) >= maxWidth) {
                byte commaPos = (byte)title.indexOf(",");
                String firstLine = "";
                // Appends comma-ended pieces to firstLine while the result stays narrower than the
                // screen; title keeps the rest. If "A," fits but "A, B," does not, "A, B, C"
                // becomes "A," and " B, C".
                for (; commaPos != -1; title = title.substring(commaPos + 1), commaPos = (byte)title.indexOf(",")) {
                    String candidate = new StringBuffer().append(firstLine).append(title.substring(0, commaPos + 1)).toString();
                    if (boldFont.stringWidth(candidate) >= maxWidth) {
                        break;
                    }
                    firstLine = new StringBuffer().append(firstLine).append(title.substring(0, commaPos + 1)).toString();
                }
                graphics.drawString(firstLine, (maxWidth - boldFont.stringWidth(firstLine)) / 2, 0, Graphics.TOP | Graphics.LEFT);
                // With a two-line title the rows start 20 px lower.
                startY += 20;
                graphics.drawString(title, (maxWidth - boldFont.stringWidth(title)) / 2, 20, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.drawString(title, (maxWidth - boldFont.stringWidth(title)) / 2, 0, Graphics.TOP | Graphics.LEFT);
            }

            int y = startY;
            graphics.setFont(plainFont);

            // Lines continue in a second column once the first one is full.
            for(int i = 0; i < this.lines.size(); ++i) {
                // Rows are 15 px apart. Once y passes screenHeight - 35, drawing restarts at the
                // first row below the title in the right half of the screen.
                y += 15;
                // With screenHeight 320 the limit is 285: rows 15 to 285 hold 19 lines from startY
                // 0, and the 20th goes to y 15 at half the screen width.
                if (y > screenHeight - 35) {
                    y = startY + 15;
                    x = screenWidth >> 1;
                }

                graphics.drawString(this.lines.elementAt(i).toString(), x, y, Graphics.TOP | Graphics.LEFT);
            }

            graphics.translate(-5, -(this.topOffset + 3));
        } else {
            // Loading state: a light fill over the content with the message centred.
            graphics.setColor(16250357);
            graphics.fillRect(0, 0, contentWidth, this.contentHeight);
            graphics.setFont(boldFont);
            graphics.setColor(0);
            String loading = "Đang tải dữ liệu";
            graphics.drawString(loading, screenWidth - boldFont.stringWidth(loading) >> 1, this.contentHeight >> 1, Graphics.TOP | Graphics.LEFT);
        }

    }

    /**
     * Draws the left text 5 px from the left, the right text 5 px from the right edge and the
     * centre text in bold centred, all at y 3.
     */
    private static void drawHeader(String left, String center, String right) {
        graphics.setFont(plainFont);
        graphics.setColor(16777215);
        graphics.drawString(left, 5, 3, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(right, screenWidth - 5 - plainFont.stringWidth(right), 3, Graphics.TOP | Graphics.LEFT);
        graphics.setFont(boldFont);
        graphics.drawString(center, screenWidth - boldFont.stringWidth(center) >> 1, 3, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Decodes entities in server text, with the same flag as the other decode calls.
     */
    private static String decode(String text) {
        return GameApp.entityDecoder.decode(text, false);
    }

    /**
     * The interpretation screen is only opened once the palace lines have loaded.
     */
    public final void onFireKey() {
        if (this.lines.size() > 0) {
            TuViInterpretScreen interpretScreen = new TuViInterpretScreen(this.day, this.month, this.year, this.gender, this.hour, this.palaceIndex);
            GameApp.screenManager.pushScreen(this, interpretScreen);
        }

    }

    public final void onLeftSoftKey() {
        String[] items = new String[]{"Xem bình giải"};
        // A new one-item popup each time, so option index 0 is its only entry.
        this.commentMenu = new SelectionPopup(items);
        GameApp.screenManager.pushScreen(this, this.commentMenu);
    }

    /**
     * commentMenu is only assigned in onLeftSoftKey.
     */
    public final void onOptionSelected() {
        // Unlike onFireKey, this path does not wait for lines to load.
        if (this.commentMenu.getSelectedIndex() == 0) {
            TuViInterpretScreen interpretScreen = new TuViInterpretScreen(this.day, this.month, this.year, this.gender, this.hour, this.palaceIndex);
            GameApp.screenManager.pushScreen(this, interpretScreen);
        }

    }

    public final void onRightSoftKey() {
        super.onRightSoftKey();
    }
}
