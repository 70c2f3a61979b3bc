/*
 * Scrolling list of cards inside a width-by-height viewport. Each card shows wrapped bold labels,
 * wrapped plain values and a footer, with a 4-pixel scroll bar at the right edge. labels, values,
 * footers and the arrays from setItemTops and setItemHeights need one entry per item. paint fills
 * itemTops and itemHeights as it lays out the cards, and moveUp, moveDown and totalHeight read
 * them, so moves use the layout of the last paint. Moving the selection scrolls just far enough to
 * bring the card fully into view.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollableMenu {
    /**
     * Vertical gap between text lines within a card.
     */
    private int lineSpacing = 2;

    /**
     * Space around each card, which also positions the divider below it.
     */
    private int margin = 2;

    /**
     * Space between a card's edge and its text.
     */
    private int padding = 3;

    private Font valueFont;

    private Font labelFont;

    private int backgroundColor;

    private int unusedColor;

    private int selectedTextColor;

    private int itemBackgroundColor;

    private int selectedBackgroundColor;

    private int textColor;

    private int dividerColor;

    private int accentColor;

    private String[][] labels = null;

    private String[][] values = null;

    private String[] footers = null;

    /**
     * Index of the highlighted card. The move methods keep it between 0 and labels.length-1.
     */
    private int selectedIndex;

    /**
     * Top of each card in content pixels, written by paint.
     */
    private int[] itemTops;

    /**
     * Full height of each card including both margins, written by paint.
     */
    private int[] itemHeights;

    /**
     * Pixels of content scrolled above the viewport top. paint translates by its negative.
     */
    private int scrollOffset = 0;

    private int width;

    private int height;

    /**
     * Cleared once the first paint that has content sizes the thumb.
     */
    private boolean needsRecalc;

    private int thumbY;

    private int thumbHeight;

    public ScrollableMenu(int w, int h) {
        valueFont = GameApp.plainFont;
        labelFont = GameApp.boldFont;
        backgroundColor = 0xf7f5f5;
        unusedColor = 0x000000;
        selectedTextColor = 0xffffff;
        itemBackgroundColor = 0xf7f5f5;
        selectedBackgroundColor = 0x00aeef;
        textColor = 0x000000;
        dividerColor = 0x999999;
        accentColor = 0xc63a5f;
        selectedIndex = 0;
        itemTops = null;
        itemHeights = null;
        scrollOffset = 0;
        width = w;
        height = h;
        needsRecalc = true;
    }

    public final void setItemHeights(int[] heights) {
        itemHeights = heights;
    }

    public final void setItemTops(int[] tops) {
        itemTops = tops;
    }

    /**
     * Wraps each name with labelFont to the width returned by textWidth.
     */
    public final void setLabels(String[] names) {
        labels = new String[names.length][];
        int n = labels.length;
        for (int i = 0, cw = textWidth(); i < n; i++) {
            labels[i] = ProfileMenu.wrapText(names[i], labelFont, cw);
        }
    }

    public final void setValues(String[] values) {
        this.values = new String[values.length][];
        int n = this.values.length;
        for (int i = 0, cw = textWidth(); i < n; i++) {
            this.values[i] = ProfileMenu.wrapText(values[i], valueFont, cw);
        }
    }

    public final void setFooters(String[] footers) {
        this.footers = footers;
    }

    /* Width available for wrapped text inside an item. */
    private int textWidth() {
        // The 4 is the scroll bar. Example: width 240, padding 3, margin 2 gives 240-4-6-4 = 226.
        return width - 4 - 2*padding - 2*margin;
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, width, height);
        g.setColor(backgroundColor);
        g.fillRect(0, 0, width, height);
        g.translate(0, -scrollOffset);
        int itemTop = 0;
        g.setFont(labelFont);
        for (int i = 0,
                    n = labels.length, th = labelFont.getHeight(); i < n; i++) {
            int nLabels = labels[i].length;
            int nValues = values[i].length;
            // Example: 1 label and 2 values, with label height 16, value height 14 and spacing 2,
            // give 16 + 3*14 + 2*2 = 62. That makes a box of 68 and an item height of 72. The
            // extra value line in valuesHeight leaves room for the footer.
            int space = nLabels + nValues - 1;
            int lablesHeight = nLabels*th;
            int valuesHeight = (nValues + 1)*valueFont.getHeight();
            int cellsHeight = lablesHeight + valuesHeight + lineSpacing*space;
            itemTops[i] = itemTop;
            int boxHeight = cellsHeight + (padding<<1);
            g.translate(0, itemTop);
            g.setColor(i == selectedIndex
                       ? selectedBackgroundColor
                       : itemBackgroundColor);
            g.fillRect(margin,margin, width - 4 - 2*margin, boxHeight);
            g.setFont(labelFont);
            g.setColor(i == selectedIndex ? selectedTextColor : 0x000000);
            for (int j = 0; j < nLabels; j++) {
                g.drawString(labels[i][j], margin+padding,
                             margin+padding+j*(lineSpacing+th), Graphics.TOP | Graphics.LEFT);
            }
            final int valuesY = lablesHeight + nLabels*lineSpacing;
            g.setFont(valueFont);
            for (int j = 0; j < nValues; j++) {
                g.drawString(values[i][j], margin + padding,
                             valuesY+margin+padding+j*(lineSpacing+valueFont.getHeight()), Graphics.TOP | Graphics.LEFT);
            }
            // The footer sits one line after the last value.
            final int footerY = valuesY + (margin + padding + nValues*(lineSpacing+valueFont.getHeight()));
            g.setColor(8947848);
            g.drawString(footers[i], margin + padding, footerY, Graphics.TOP | Graphics.LEFT);
            g.setColor(dividerColor);
            // Every card except the last gets a divider just below its box.
            if (i != -1 + labels.length) {
                g.drawLine(margin, boxHeight + 2*margin,
                           width - 4 - 2 - margin, boxHeight + 2*margin);
            }
            g.translate(0, -itemTop);
            itemHeights[i] = boxHeight + (margin<<1);
            itemTop+= boxHeight + (margin<<1);
        }
        g.translate(0, scrollOffset);
        // The thumb size is computed on the first paint with items only. Afterwards the move
        // methods update thumbY. Example: height 200 and total 400 give thumb 100, and offset 100
        // gives thumbY 50.
        if (needsRecalc && totalHeight() > 0) {
             thumbHeight = Math.min(height, height*height/totalHeight());
             thumbY = height*scrollOffset/totalHeight();
             needsRecalc = false;
         }
        final int scrollBarW = 4;
        g.setClip(0, 0, width, height);
        g.setColor(0xc0c0c0);
        g.fillRect(width - 4, 0, scrollBarW, height);
        // The thumb is drawn only when the content is taller than the viewport.
        if (height < totalHeight()) {
            g.setClip(0, 0, width, height);
            g.setColor(selectedBackgroundColor);
            g.fillRect(width - 4, thumbY, scrollBarW, thumbHeight);
        }
    }

    private int totalHeight() {
        int n = labels.length;
        int acc = 0;
        for (int i = 0; i < n; i++) {
            acc += itemHeights[i];
        }
        return acc;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void moveUp() {
        if (selectedIndex > 0) {
            --selectedIndex;
            if (itemTops[selectedIndex] < scrollOffset) {
                // This amounts to setting scrollOffset to the card's top, so the card aligns with
                // the viewport top. Example: offset 100 and top 60 give 60.
                scrollOffset-= scrollOffset - itemTops[selectedIndex];
                thumbY = height*scrollOffset/totalHeight();
            }
        }
    }

    public final void moveDown() {
        if (selectedIndex < labels.length - 1) {
            ++selectedIndex;
            if (itemTops[selectedIndex] + itemHeights[selectedIndex] >
                scrollOffset + height) {
                // Scrolls by the overflow, so the card's bottom meets the viewport bottom.
                // Example: top 150, height 72, offset 0 and viewport height 200 give offset 22.
                scrollOffset+= itemTops[selectedIndex] +
                    itemHeights[selectedIndex] - scrollOffset - height;
                thumbY = height*scrollOffset/totalHeight();
            }
        }
    }
}
