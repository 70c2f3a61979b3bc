/*
 * MIDlet entry point: the constructor stores itself in the static elife and builds the MainCanvas,
 * which startApp shows whenever the platform starts or resumes the app.
 */
package com.dravibex.elife;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.MainCanvas;

public class ELife extends MIDlet {
	public Display mainDisplay;
	public MainCanvas canvas;

	public static ELife elife;
	public ELife() {
		
		mainDisplay = Display.getDisplay(this);
		elife = this;
		canvas = new MainCanvas();
		
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
	}

	protected void pauseApp() {
	}

	protected void startApp() {
		mainDisplay.setCurrent(canvas);
	}

	/**
	 * Ends the app through the static instance; notifyDestroyed tells the platform the MIDlet is
	 * finished.
	 */
	public void exit() {
		try {
			elife.destroyApp(false);
			elife.notifyDestroyed();
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}
	}
}
