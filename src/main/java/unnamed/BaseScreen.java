/*
 * Base class for the app's screens: it draws the shared chrome, routes keys to overridable
 * handlers and runs an optional repeating timer. The constructor loads the bar image that
 * paintBackground, paintTitle and paintSoftKeys all tile or measure. show() makes this the
 * canvas's current screen and requests a repaint. Input arrives as KeyMapper.mappedKey, and
 * dispatchCommand turns it into one handler call. paint stores the Graphics in the shared
 * GameApp.graphics field, which the drawing helpers use. Timers run the callback field, so
 * setCallback must come before startTimer or startTimerWithPeriod.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseScreen extends GameApp
{
	private boolean showBackground=true;
	private boolean showSoftKeys=true;
	/**
	 * Non-null while a timer exists; both start methods do nothing then, so call stopTimer before
	 * restarting with another period.
	 */
	private RepeatingTask timer;
	/**
	 * Passed to RepeatingTask when the timer is created; assigning it later does not change the
	 * reference the running task already holds.
	 */
	protected Runnable callback;
	
	/**
	 * Drawn at the left and right ends of the bottom bar by paintBackground; subclasses may
	 * replace them.
	 */
	protected String rightSoftKeyLabel="Quay lại", leftSoftKeyLabel ="Tùy chọn";
	/**
	 * The bottom bar image starts at screenHeight - barHeight, but labels are centred using the
	 * image's own height.
	 */
	public int barHeight = 20;
	protected Image bgImage;
	public static int originX = 0;
	public static int topOffset = 20;
	/**
	 * Reserves topOffset at top and bottom: with screenHeight 320 and topOffset 20 this gives 320
	 * - 40 = 280, computed once at class initialisation.
	 */
	public static int contentHeight = screenHeight - (topOffset << 1);
	public static int contentWidth = screenWidth;
	private RepaintRegion repaintRegion;
	public BaseScreen(){
		// On failure bgImage stays null and construction still completes.
		try {
			this.bgImage = Image.createImage("/taskbar/bg.png");			
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public final void setRepaintRegion(RepaintRegion region){
		repaintRegion = region;
	}
	public final RepaintRegion getRepaintRegion(){
		return repaintRegion;
	}
	public final void setCallback(Runnable callback){
		this.callback = callback;
	}
		
	public synchronized void show()
	{
		// Set before repainting so the repaint paints this screen.
		MainCanvas.instance.setScreen(this);
		
		// Without a repaint region the whole canvas is repainted; otherwise only that
		// rectangle.
		if(repaintRegion == null){
            canvas.repaintAll();			
		} else {
            canvas.repaintRegion(repaintRegion.getX(), repaintRegion.getY(), repaintRegion.getWidth(), repaintRegion.getHeight());
		}
	}
	// Routes the key code stored by KeyMapper to its handler, then clears it
	public void dispatchCommand(){
		// Every branch clears mappedKey after its handler, so each stored key is handled once.
		switch(KeyMapper.mappedKey){
			case Canvas.UP:
				onUpKey();
				KeyMapper.mappedKey = 0;
			break;
			case Canvas.LEFT:
				onLeftKey();
				KeyMapper.mappedKey = 0;
			break;
			case Canvas.RIGHT:
				onRightKey();
				KeyMapper.mappedKey = 0;
			break;	
			case Canvas.DOWN:
				onDownKey();
				KeyMapper.mappedKey = 0;
			break;	
			case Canvas.KEY_POUND:
				onPoundKey();
				KeyMapper.mappedKey = 0;
			break;	
			case Canvas.KEY_STAR:
				onStarKey();
				KeyMapper.mappedKey = 0;
			break;	
			// These three codes select the soft key and fire handlers.
			case 1048570:
				onRightSoftKey();
				KeyMapper.mappedKey = 0;
			break;
			case 1048571:
				onLeftSoftKey();
				KeyMapper.mappedKey = 0;
			break;
			case 1048572:
				onFireKey();
				KeyMapper.mappedKey = 0;
			break;
			default:
				// Codes with no case of their own go to onOtherKey, which subclasses override.
				onOtherKey(KeyMapper.mappedKey);
				KeyMapper.mappedKey = 0;
			break;
		}
	}
	public void onOtherKey(int key){
	}
	public void onKeyReleased(){
		
	}
	/**
	 * Subclasses calling super.paint draw afterwards with the origin shifted by -offsetX,
	 * -offsetY.
	 */
	public void paint(Graphics g){
		GameApp.graphics = g;
		applyClip();
		paintBackground();
		g.translate(-offsetX, -offsetY);
	}
	public void paintBackground(){
		graphics.setColor(0xf7f5f5);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		if(showBackground){
			// One draw per x from offsetX up to screenWidth - 1, repeating the image along the top
			// bar.
			for(int px = offsetX; px < screenWidth; px++){
				graphics.drawImage(bgImage, px, offsetY, Graphics.TOP | Graphics.LEFT);
			}
		}		
		if(showSoftKeys)
			paintSoftKeys(leftSoftKeyLabel, rightSoftKeyLabel);
	}
	public void onUpKey(){
	}
	public void onDownKey(){
		
	}
	public void onLeftKey(){
		
	}
	public void onRightKey(){
		
	}
	public void onFireKey(){
		
	}
	public void onLeftSoftKey(){
		
	}
	public void onStarKey(){
	
	}
	public void onPoundKey(){
	
	}
	public void onRightSoftKey(){
		// Default right soft key returns to the previous screen.
		screenManager.goBack();
	}
	public final void paintTitle(String title){
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		graphics.setFont(font);
		graphics.setColor(0xffffff);
		// Centred horizontally and within the bar image: screenWidth 240 and title width 60 give x
		// = 90.
		graphics.drawString(title, (screenWidth - font.stringWidth(title)) >> 1, (bgImage.getHeight() - font.getHeight()) >> 1, Graphics.TOP | Graphics.LEFT);
	}
	protected void paintSoftKeys(String leftLabel, String rightLabel){
		int py = screenHeight - barHeight;
		for(int px = offsetX; px < screenWidth; px++){
			graphics.drawImage(bgImage, px, py, Graphics.TOP | Graphics.LEFT);
		}
		graphics.setFont(boldFont);
		graphics.setColor(0xffffff);
		// y is the bar image top plus half the spare height: screenHeight 320, image 20, font 14
		// give 300 + 3 = 303.
		graphics.drawString(leftLabel, 5, (screenHeight - bgImage.getHeight()) + ((bgImage.getHeight() - boldFont.getHeight()) >> 1), Graphics.TOP | Graphics.LEFT);
		graphics.setFont(boldFont);
		graphics.setColor(0xffffff);
		// The right label ends 5 pixels from the right edge.
		graphics.drawString(rightLabel, (screenWidth - 5) - boldFont.stringWidth(rightLabel), (screenHeight - bgImage.getHeight()) + ((bgImage.getHeight() - boldFont.getHeight()) >> 1), Graphics.TOP | Graphics.LEFT);
	}
	public void onOptionSelected(){
	}
	public void onImage(Image i){
	}
	public void onImageIndex(Image i, int context){
	}
	public void onHide(){
		
	}
	public final void startTimerWithPeriod(long delayInMs, long periodInMs){
		if (timer == null){
			 timer = new RepeatingTask(callback, delayInMs, periodInMs, true);
		}
	}	
	public final void startTimer(long periodInMs){
		if (timer == null){
			 // Same as startTimerWithPeriod with a fixed 10 ms initial delay.
			 timer = new RepeatingTask(callback, 10L, periodInMs, true);
		}		
	}
	public final void stopTimer(){
		if (timer != null){
			timer.cancel();
			timer = null;
		}
	}
}
