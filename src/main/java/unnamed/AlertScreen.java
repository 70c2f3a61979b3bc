/*
 * Modal dialog drawn as a box centred on the screen, whose kind picks its behaviour: 0 is a
 * Có/Không question, 1 an OK message, 2 a text input, 3 a digit input and 4 a radio list with an
 * OK row. The constructor lays out the box and, for kinds 2 and 3, places the input field inside
 * it. show recomputes the layout, so a later setKind takes effect. Key handlers move the
 * selection. onFireKey confirms: depending on kind, it pops the dialog through screenManager and
 * calls each ResponseListener's onResponse with this dialog, which can then read getKind,
 * getInputText or getListChosen. onRightSoftKey cancels without notifying listeners.
 */
package unnamed;

import com.dravibex.elife.ELife;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class AlertScreen extends BaseScreen implements Event {

    private String message = null;

    private String header = null;

    /**
     * Dialog kind, 0 to 4 as handled in layoutBox, onFireKey and paint. Any other value leaves the
     * box size unchanged and draws no controls.
     */
    private byte kind = 0;

    /**
     * True while Có is highlighted in kind 0. It starts true, so pressing FIRE without moving
     * answers yes.
     */
    private boolean yesSelected;

    private Vector listeners;

    /**
     * When set, FIRE in kind 1 notifies without popping, and the right soft key exits the
     * application instead of going back.
     */
    private boolean exitOnYes;

    /**
     * Created only for kinds 2 and 3, and null for every other kind.
     */
    private InputField inputWidget;

    private String okLabel;

    /**
     * Box geometry in screen pixels, written by layoutBox and read by paint and by the input
     * field's placement.
     */
    private int boxWidth;

    private int boxHeight;

    private int boxX;

    private int boxY;

    /**
     * Highlighted row in kind 4, ranging from 0 to options.length, where the last value is the OK
     * button.
     */
    private int listSelected = 0;

    /**
     * Row whose radio circle is filled. It changes only when FIRE is pressed on an option row, and
     * layoutBox resets it to 0 for kind 4.
     */
    private int listChosen;

    private String[] options;

    /**
     * Set by acceptInput. Once true, answering Có re-shows this dialog instead of popping it.
     */
    private boolean inputAccepted = false;

    public AlertScreen(String title, String message, byte type) {
        this.header = title;
        this.message = message;
        this.kind = type;
        this.exitOnYes = false;
        this.listeners = new Vector();
        this.yesSelected = true;
        this.inputAccepted = false;
        // Layout must come first, because the input field below is placed 30 pixels above the
        // box's bottom edge.
        this.layoutBox();
        if (type == 2) {
            // wideScreenFlag 1 selects TextInputField. Any other value selects MultiTapTextField.
            if(GameApp.wideScreenFlag==1){
            	this.inputWidget = new TextInputField(boxX + 2,
                    this.boxY + this.boxHeight - 30, 120);
            }else{
            	this.inputWidget = new MultiTapTextField(boxX + 2,
                        this.boxY + this.boxHeight - 30, 120);
            }
            this.inputWidget.setFocused(true);
            this.okLabel = "   OK   ";
        } else if (type == 3) {
            System.out.println("Select numberic");
        	this.inputWidget = new DigitTextField(boxX + 2,
                    this.boxY + this.boxHeight - 30, 120); 
            this.inputWidget.setFocused(true);
            this.okLabel = "   OK   ";
        }
        this.callback = new DialogRunner(this);
    }

    /**
     * Width is screenWidth-8 for every kind, and the box is centred by halving the spare space.
     * Only the number of plain text lines in the height differs: 5, 4, 4, 4 and 6. Example: a
     * 240x320 screen gives boxWidth 232 and boxX (240-232)>>1 = 4. The shift binds looser than the
     * subtraction, so the whole difference is halved.
     */
    private void layoutBox() {
        switch (kind) {
        case 0:
            this.boxWidth = screenWidth - 8;
            this.boxHeight = boldFont.getHeight() + (plainFont.getHeight() * 5) + 10;
            this.boxX = screenWidth - this.boxWidth >> 1;
            this.boxY = screenHeight - this.boxHeight >> 1;
            break;
        case 1:
        case 2:
        case 3:
            this.boxWidth = screenWidth - 8;
            this.boxHeight = boldFont.getHeight() + (plainFont.getHeight() * 4) + 10;
            this.boxX = screenWidth - this.boxWidth >> 1;
            this.boxY = screenHeight - this.boxHeight >> 1;
            break;
        case 4:
            this.listSelected = 0;
            this.listChosen = 0;
            this.boxWidth = screenWidth - 8;
            this.boxHeight = boldFont.getHeight() + (plainFont.getHeight() * 6) + 10;
            this.boxX = screenWidth - this.boxWidth >> 1;
            this.boxY = screenHeight - this.boxHeight >> 1;
            break;
        default:
        }
    }

    public final void show() {
        super.show();
        // Re-running the layout picks up a kind changed by setKind after construction. For kind 4
        // it also resets both list indexes to 0.
        this.layoutBox();
    }

    public final void dispatchCommand() {
        super.dispatchCommand();
    }

    public final void onOtherKey(int key) {
        // Only kinds 2 and 3 have a field. On the other kinds a digit key is ignored, since the
        // exception it would raise ends the emulator's event thread.
        if (this.inputWidget != null) {
            this.inputWidget.onKey(key);
        }
    }

    /**
     * With only two buttons, left and right both simply toggle between them in kind 0.
     */
    public final void onLeftKey() {
        if (this.kind == 0) {
            if (this.yesSelected) {
                this.yesSelected = false;
            } else {
                this.yesSelected = true;
            }
        }
    }

    /**
     * Stops at row 0, so the list does not wrap around.
     */
    public final void onUpKey() {
        switch (this.kind) {
        case 4:
            if (this.options == null) {
                break;
            }
            if (this.listSelected > 0) {
                --this.listSelected;
            }
        default:
        }
    }

    public final void onDownKey() {
        switch (this.kind) {
        case 4:
            if (this.options == null) {
                break;
            }
            // listSelected may reach options.length. That index is the OK row in both paint and
            // onFireKey.
            if (this.listSelected < this.options.length) {
                ++this.listSelected;
            }
        default:
        }
    }

    public final void onRightKey() {
        if (this.kind == 0) {
            if (this.yesSelected) {
                this.yesSelected = false;
            } else {
                this.yesSelected = true;
            }
        }
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final byte getKind() {
        return this.kind;
    }

    public final int getListChosen() {
        return this.listChosen;
    }

    /**
     * Options for kind 4, one radio row per string. paint skips the list while this is null.
     */
    public final void setOptions(String[] options) {
        this.options = options;
    }

    /**
     * Keeps a kind 0 dialog on screen after Có. A listener may call this from onResponse, because
     * onFireKey checks the flag after notifying.
     */
    public final void acceptInput(boolean option) {
        this.inputAccepted = true;
    }

    /**
     * Kind 0: Có notifies and then pops, or re-shows the dialog if acceptInput was called; Không
     * clears the message and pops without notifying. Kind 1 pops before notifying unless exitOnYes
     * is set, in which case the dialog stays. In kind 4, FIRE on an option row chooses it, and
     * FIRE on the OK row confirms.
     */
    public final void onFireKey() {
        switch (this.kind) {
        case 0:
            if (this.yesSelected) {
                this.notifyListeners();
                if (!this.inputAccepted) {
                    screenManager.goBack();
                } else {
                    this.show();
                }
            } else {
                // Clearing the message means the dialog paints no text if it is shown again.
                this.message = null;
                screenManager.goBack();
            }
            break;
        case 1:
            if (!this.exitOnYes) {
                screenManager.goBack();
                this.notifyListeners();
            } else {
                this.notifyListeners();
            }
            break;
        case 2:
        case 3:
            // The timer stops before the listeners run, and they can still read getInputText. The
            // pop comes first, as in kinds 1 and 4, so a screen a listener opens stays on top.
            this.stopTimer();
            screenManager.goBack();
            this.notifyListeners();
            break;
        case 4:
            // Row options.length is the OK row. Picking an option only moves the filled circle and
            // keeps the dialog open.
            if (this.listSelected == this.options.length) {
                screenManager.goBack();
                this.notifyListeners();
            } else {
                this.listChosen = this.listSelected;
            }
            break;
        }
    }

    public final void setExitOnYes(boolean b) {
        this.exitOnYes = true;
    }

    /**
     * Usable only for kinds 2 and 3, where inputWidget exists.
     */
    public final String getInputText() {
        return this.inputWidget.getText();
    }

    public final void onLeftSoftKey() {
        this.onFireKey();
    }

    /**
     * Cancel: stops the input timer, then either pops without notifying listeners or, when
     * exitOnYes is set, ends the application.
     */
    public final void onRightSoftKey() {
        this.stopTimer();
        if (!this.exitOnYes) {
            screenManager.goBack();
        } else {
        	ELife.elife.exit();
        }
    }

    /**
     * Draws a rounded button whose body is always light grey. strokeColor outlines it and
     * fillColor colours the label. The label is centred using boldFont metrics within a height of
     * one plain line plus 2.
     */
    private static void drawButton(int x, int y, int width,
                                   int strokeColor, int fillColor, String label) {
        int height = plainFont.getHeight() + 2;
        graphics.setColor(strokeColor);
        graphics.drawRoundRect(x,y,width,height,8,8);
        graphics.setColor(0xe7e2e1);
        graphics.fillRoundRect(x+1,y+1,width-2,height-2,8,8);
        graphics.setColor(fillColor);
        graphics.setFont(boldFont);
        graphics.drawString(label, x + (width - boldFont.stringWidth(label) >> 1),
                     y + (height - boldFont.getHeight() >> 1),
                     Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Layers, in order: the grey box, a dark border one pixel outside it, an 18-pixel blue title
     * bar with a divider at 20, the white header, the wrapped message, then the controls for the
     * kind.
     */
    public final void paint(Graphics g) {
        g.setColor(0xababab);
        g.fillRect(this.boxX, this.boxY, this.boxWidth, this.boxHeight);
        g.setColor(0x454545);
        g.drawRect(this.boxX - 1, this.boxY - 1, this.boxWidth + 2,
                   this.boxHeight + 2);
        g.drawLine(this.boxX, this.boxY + 20, this.boxX + this.boxWidth,
                   this.boxY + 20);
        g.setColor(0x00aeef);
        g.fillRect(this.boxX + 1, this.boxY + 1, this.boxWidth - 1, 18);
        if (this.header != null) {
            g.setColor(0xffffff);
            g.setFont(boldFont);
            g.drawString(this.header, this.boxX + 3, this.boxY + 1,
                         Graphics.TOP | Graphics.LEFT);
        }
        if (this.message != null && !this.message.equals("")) {
            // Message lines start 25 pixels below the box top and are 15 pixels apart. Text is
            // wrapped to boxWidth-2, with no limit on the number of lines.
            final String[] lines = ProfileMenu.wrapText(this.message, plainFont,
                                                        this.boxWidth-2);
            g.setFont(plainFont);
            g.setColor(0xffffff);
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], this.boxX + 4, this.boxY + 25 + 15*i,
                             Graphics.TOP | Graphics.LEFT);
            }
        }
        switch (this.kind) {
        case 0: {
            final String yesLabel = "Có";
            final String noLabel = "Không";
            // Both buttons take the width of Không plus 6, so they match. Có sits 5 pixels in from
            // the left edge and Không 5 pixels in from the right.
            int buttonWidth = plainFont.stringWidth(noLabel);
            buttonWidth = buttonWidth+6;
            int x1 = this.boxX + 5;
            int x2 = this.boxX + this.boxWidth - 5 - buttonWidth;
            final int y = this.boxY + this.boxHeight - plainFont.getHeight() - 6;
            g.setFont(plainFont);
            // The selected button gets a black outline and label. The other is drawn in 0xababab,
            // the box colour.
            if (this.yesSelected) {
                drawButton(x1, y-2, buttonWidth, 0, 0, yesLabel);
                drawButton(x2, y-2, buttonWidth, 0xababab, 0xababab, noLabel);
            } else {
                drawButton(x1, y-2, buttonWidth, 0xababab, 0xababab, yesLabel);
                drawButton(x2, y-2, buttonWidth, 0, 0, noLabel);
            }
            return;
        }
        case 1: {
            g.setColor(0);
            g.setFont(plainFont);
            // Example: with boxX 4, boxWidth 232 and a label 40 wide, x is ((4+232-40)>>1)-4 = 94
            // and the button is 48 wide.
            int okWidth = boldFont.stringWidth("   OK   ");
            drawButton((boxX + boxWidth - okWidth >> 1) - 4,
                       this.boxY + this.boxHeight - plainFont.getHeight() - 8,
                       okWidth + 8, 0, 0, "   OK   ");
            return;
        }
        case 2:
        case 3: {
            // The timer restarts on every paint of an input dialog. onFireKey and onRightSoftKey stop it.
            this.startTimer(50L);
            this.inputWidget.paint(g);
            g.setColor(0xffffff);
            g.setFont(plainFont);
            // The OK text is centred in the part of the box to the right of the 120-wide field.
            // Example: boxWidth 232 and a label 40 wide give okX = boxX + 130 + 31.
            final int okX = this.boxX + 130 + (this.boxWidth - 130 - plainFont.stringWidth(okLabel) >> 1);
            final int okY = this.boxY + this.boxHeight - 24;
            g.drawString(okLabel, okX, okY, Graphics.TOP | Graphics.LEFT);
            return;
        }
        case 4: {
            if (this.options == null) {
                break;
            }
            // Option rows start four plain lines above the box bottom, less 4 pixels, and each row
            // steps by one plain line plus 2.
            final int h = plainFont.getHeight() << 2;
            final int optionsY = this.boxY + this.boxHeight - h - 4;
            final int n = this.options.length;
            for (int i = 0; i < n; i++) {
                g.setColor(0xffffff);
                g.setFont(plainFont);
                g.drawArc(this.boxX + 4, optionsY + i*(plainFont.getHeight() + 2),
                          12, 12, 0, 360);
                // The highlighted row is drawn bold, and the chosen row gets a filled dot inside
                // its circle.
                if (this.listSelected == i) {
                    g.setFont(boldFont);
                }
                g.drawString(this.options[i], this.boxX +22,
                             optionsY + i*(plainFont.getHeight() + 2),
                             Graphics.TOP | Graphics.LEFT);
                if (this.listChosen == i) {
                    g.fillArc(this.boxX +4 +2,
                              optionsY + i *(plainFont.getHeight() + 2) + 2,
                              10, 10, 0, 360);
                }
            }
            // The shift binds last, so okX is (boxX+boxWidth-labelWidth)/2. The button is drawn
            // black when the highlight is on row n, the OK row.
            int okX = this.boxX + this.boxWidth - boldFont.stringWidth("   OK   ") >> 1;
            int okY = this.boxY + this.boxHeight - boldFont.getHeight() - 10;
            int okW = boldFont.stringWidth("   OK   ") + 8;
            if (this.listSelected == n) {
                drawButton(okX, okY, okW, 0, 0, "   OK   ");
            } else {
                drawButton(okX, okY, okW, 0xababab, 0xababab, "   OK   ");
            }
            break;
        }
        default:
        }
    }

    public final void addActionListener(ResponseListener l) {
        if (this.listeners != null) {
            this.listeners.addElement(l);
        } else {
            System.out.println("AlertScreen.addActionListener() vector null");
        }
    }

    /**
     * Calls listeners in the order they were added, passing this dialog as the source.
     */
    private void notifyListeners() {
        if (!this.listeners.isEmpty()) {
            for (int i = 0; i < this.listeners.size(); i++) {
                ResponseListener l = (ResponseListener) this.listeners.elementAt(i);
                l.onResponse(this);
            }
        }
    }
}
