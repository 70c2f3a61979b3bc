/*
 * Shows three tabs over a sliding cover-image view and opens a category list for the chosen tab.
 * Left and right move the selection and start a 100 ms timer while the ImageSlider animates, and
 * paintBackground stops that timer once the slider reports the slide has finished. Fire replaces
 * this screen with the tab's CategoryListScreen, and the right soft key goes back.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GenreScreen extends BaseScreen {
    private String[] tabNames;
    private int selectedTab;
    private int scrollOffset;
    private int visibleTabs;
    private int tabCount;
    private Image[] coverImages;
    private Image textImage;
    private ImageSlider tabView;

    public GenreScreen() {
        tabNames = new String[]{"Truyện tranh", "Truyện dài", "Truyện cười"};
        coverImages = null;
        textImage = null;
        tabView = null;
        // Counts the tabs that fit side by side at 52 pixels each after a 10-pixel margin. A
        // content width of 176 gives 3 and a width of 128 gives 2; the result is capped at the
        // three tabs.
        visibleTabs = (contentWidth - 10) / 52;
        selectedTab = 0;
        scrollOffset = 0;
        tabCount = 3;
        if (visibleTabs > tabCount) {
            visibleTabs = tabCount;
        }
        coverImages = new Image[tabCount];
        for (int index = 0; index < tabCount; index++) {
            try {
                // Covers are loaded from resources numbered 1a.png to 3a.png, and a missing
                // resource leaves a null entry.
                coverImages[index] = Image.createImage("/MBook/" + (index + 1) + "a.png");
            } catch (IOException e) {
            }
        }
        try {
            textImage = Image.createImage("/MBook/mbooktext.png");
        } catch (IOException e) {
        }
        try {
            tabView = new ImageSlider(tabNames, coverImages, screenWidth, screenHeight);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        callback = new ActionTask(this);
    }

    public final void paintBackground() {
        super.paintBackground();
        graphics.setColor(0x000619);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        tabView.paint(graphics);
        // Once the slide has finished, the timer is stopped and the slider is painted a second
        // time.
        if (!tabView.isAnimating()) {
            stopTimer();
            tabView.paint(graphics);
        }
        // Centers three 40-pixel indicator boxes with 5-pixel gaps, 130 pixels in all. On a
        // 176-pixel screen the boxes start at x = 23, 68 and 113.
        int x = (screenWidth - 40 * tabCount - 5 * (tabCount - 1)) >> 1;
        int y = screenHeight - 25;
        for (int index = 0; index < tabCount; index++) {
            graphics.setColor(0xf0f0f0);
            graphics.drawRect(x, y, 40, 10);
            // The selected tab's box is filled, one pixel inside its outline.
            if (index == selectedTab) {
                graphics.setColor(0xc1c1c1);
                graphics.fillRect(x, y, 39, 9);
            }
            x += 45;
        }
        graphics.setFont(boldFont);
        graphics.setColor(14, 172, 218);
        // The label is right-aligned 5 pixels from the edge. The shift binds after the
        // subtraction, so (barHeight - font height) is halved, which centers the label in the
        // bottom bar.
        graphics.drawString(rightSoftKeyLabel,
                screenWidth - 5 - boldFont.stringWidth(rightSoftKeyLabel),
                screenHeight - barHeight + (barHeight - boldFont.getHeight() >> 1),
                Graphics.TOP | Graphics.LEFT);
        // This also parses as (screenWidth - width) >> 1, which centers the title image at the
        // top.
        int imageX = screenWidth - textImage.getWidth() >> 1;
        int imageY = 5;
        graphics.drawImage(textImage, imageX, imageY, 0);
    }

    public final void onLeftKey() {
        // Keys are ignored during a slide, and scrollOffset never drops below 0.
        if (!tabView.isAnimating() && selectedTab > 0) {
            if (scrollOffset != 0) {
                scrollOffset--;
            }
            selectedTab--;
            startTimer(100L);
            tabView.move(-1);
        }
    }

    public final void onRightKey() {
        if (!tabView.isAnimating() && selectedTab < tabCount - 1) {
            // The window scrolls once the selection moves past the last visible tab: with 2
            // visible tabs, moving from tab 1 to tab 2 sets scrollOffset to 1.
            if (selectedTab >= visibleTabs - 1) {
                scrollOffset++;
            }
            selectedTab++;
            startTimer(100L);
            tabView.move(1);
        }
    }

    public final void onFireKey() {
        CategoryListScreen screen = null;
        // Each tab opens a category list with its own numeric argument, and this screen is
        // replaced rather than kept underneath.
        stopTimer();
        switch (selectedTab) {
            case 0:
                screen = new CategoryListScreen(tabNames[selectedTab], 9);
                break;
            case 1:
                screen = new CategoryListScreen(tabNames[selectedTab], 3);
                break;
            case 2:
                screen = new CategoryListScreen(tabNames[selectedTab], 1);
                break;
        }
        GameApp.screenManager.replaceScreen(this, screen);
    }

    public final void onRightSoftKey() {
        stopTimer();
        GameApp.screenManager.goBack();
    }
}
