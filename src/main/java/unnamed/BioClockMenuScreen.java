/*
 * Menu screen listing four entries. Up and down move the highlight. FIRE or the left soft key push
 * the matching screen on top of this one, and the right soft key closes the menu and returns to
 * the previous screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The Đồng hồ sinh học menu with four entries. Their order must match the indexes handled in
 * openSelected.
 */
public final class BioClockMenuScreen extends BaseScreen {
    private OptionList menu;
    private String title = "";

    public BioClockMenuScreen() {
        this.title = "Đồng hồ sinh học";
        this.leftSoftKeyLabel= "Chọn";
        this.menu = new OptionList();
        this.menu.setListener(this);
        String[] items = new String[4];
        items[0]="Xem ngày";
        items[1]="Trắc nghiệm" ;
        items[2]="Phong thủy" ;
        items[3]="Tử vi" ;
        menu.setItems(items, false);
        // Landscape screens pass 5 and portrait screens pass 7 as the third argument of setBounds.
        if (screenWidth > screenHeight) {
            this.menu.setBounds(contentWidth, contentHeight-1, 5, 2);
        } else {
            this.menu.setBounds(contentWidth, contentHeight-1, 7, 2);
        }
    }

    public final void paint(Graphics g) {
        super.paint(g);
        paintTitle(title);
        // The menu is painted below the title bar by translating by topOffset, and the translation
        // is undone afterwards.
        g.translate(0, topOffset);
        if (menu != null) {
            menu.paint(g, 0, 0);
        }
        g.translate(0, -topOffset);
    }

    public final void onRightSoftKey() {
        if (menu != null) {
            menu.close();
            // With the menu nulled, a later paint skips it. onUpKey and onDownKey, however, expect
            // it to be non-null.
            menu = null;
        }
        GameApp.screenManager.goBack();
    }

    public final void onUpKey() {
        menu.move(-1);
    }

    public final void onDownKey() {
        menu.move(1);
    }

    public final void onFireKey(){
    	openSelected();
    }
    
    public final void onLeftSoftKey() {
    	openSelected();
    }
    
    /**
     * Shared by FIRE and the left soft key. Index 0 opens the calendar, 1 FortuneMenuScreen, 2
     * OptionScreen and 3 BirthDateScreen. The menu is hidden first, and any other index only hides
     * it.
     */
    private void openSelected(){
    	 // When the menu is null, as it is after the right soft key, this does nothing.
    	 if (menu != null) {
             menu.close();
             switch (menu.getSelectedIndex()) {
             	case 0:
             	{
                   CalendarScreen nextScreen = new CalendarScreen();
                   screenManager.pushScreen(this, nextScreen);
             	}
                	break;
                case 1:
                {
                    FortuneMenuScreen fortuneMenu = new FortuneMenuScreen();
                    screenManager.pushScreen(this, fortuneMenu);
                }
                    break;
                case 2:
                {
                    OptionScreen optionScreen = new OptionScreen();
                    screenManager.pushScreen(this, optionScreen);
                }
                    break;
                case 3:
                {
	                BirthDateScreen nextScreen = new BirthDateScreen();
	                screenManager.pushScreen(this, nextScreen);
                }
                break;
            default:
            }
         }
    }
}
