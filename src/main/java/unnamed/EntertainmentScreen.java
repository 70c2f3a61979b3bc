/*
 * Draws two icons centered on a filled background, overdraws the selected one with its highlighted
 * image, and moves the selection with the left and right keys. FIRE hands over to the chosen
 * screen through replaceScreen rather than pushScreen. That call records a code for this screen
 * instead of putting it on the screen stack.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The two-icon menu of the Giải trí tab. onLeftKey moves the selection left, onRightKey moves it
 * right, and FIRE replaces this screen with the chosen one.
 */
public final class EntertainmentScreen extends BaseScreen {
    private Image[] icons = null;
    private Image[] selectedIcons = null;
    private int selectedIndex = 0;
    /**
     * Number of icons, taken from the label array's length (2). It sizes both image arrays and
     * bounds selectedIndex.
     */
    private int tabCount;

    public EntertainmentScreen() {
        String[] tabLabels = new String[]{"MBook", "Đồng hồ sinh học"};
        this.tabCount = tabLabels.length;
        this.icons = new Image[this.tabCount];
        this.selectedIcons = new Image[this.tabCount];
        try {
            this.icons[0] = Image.createImage("/e1.png");
            this.icons[1] = Image.createImage("/e2.png");
            this.selectedIcons[0] = Image.createImage("/e1o.png");
            this.selectedIcons[1] = Image.createImage("/e2o.png");
        } catch (IOException e) {
            System.out.println("Error loading images");
            e.printStackTrace();
            return;
        }
    }

    public final void paint(Graphics graphics) {
        super.paintBackground();
        graphics.setColor(1561);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setFont(boldFont);
        graphics.setColor(14, 172, 218);
        graphics.drawString(this.rightSoftKeyLabel, screenWidth - 5 - boldFont.stringWidth(this.rightSoftKeyLabel),
                screenHeight - this.barHeight + (this.barHeight - boldFont.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
        graphics.setFont(boldFont);
        // The starting x centers both icons plus the 20 pixel gap: on a 240 wide screen with two
        // 60 wide icons, (240 - 60 - 60 - 20) >> 1 = 50.
        int x = screenWidth - this.icons[0].getWidth() - this.icons[1].getWidth() - 20 >> 1;
        // Vertical centering uses the first icon's height for every icon.
        int y = screenHeight - this.icons[0].getHeight() >> 1;
        for (int index = 0; index < this.tabCount; index++) {
            graphics.drawImage(this.icons[index], x, y, Graphics.TOP | Graphics.LEFT);
            if (index == this.selectedIndex) {
                graphics.setColor(3, 117, 231);
                // The highlighted image is drawn over the normal one at the same position;
                // drawImage ignores the color set just before it.
                graphics.drawImage(this.selectedIcons[index], x, y, Graphics.TOP | Graphics.LEFT);
            }
            x += this.icons[index].getWidth() + 20;
        }
    }

    public final void show() {
        super.show();
    }

    public final void onRightSoftKey() {
        screenManager.goBack();
    }

    public final void onLeftKey() {
        // Keeps selectedIndex within 0..tabCount-1; a press at either end neither changes the
        // selection nor repaints.
        if (this.selectedIndex > 0) {
            this.selectedIndex--;
            super.show();
        }
    }

    public final void onRightKey() {
        if (this.selectedIndex < this.tabCount - 1) {
            this.selectedIndex++;
            super.show();
        }
    }

    public final void onFireKey() {
        switch (this.selectedIndex) {
            case 0: {
                // replaceScreen records code 3 for this screen, so screenManager.goBack can rebuild the menu
                // once no screens are left.
                screenManager.replaceScreen(this, new GenreScreen());
                return;
            }
            case 1: {
                screenManager.replaceScreen(this, new BioClockMenuScreen());
                return;
            }
        }
    }
}
