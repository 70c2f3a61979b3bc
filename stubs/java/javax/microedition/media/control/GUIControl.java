/*
 * Stand-in for javax.microedition.media.control.GUIControl of JSR-135 (MMAPI), which
 * MicroEmulator 2.0.4 does not ship. Only what the app's camera screen uses: the GUI primitive
 * display mode.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface GUIControl extends Control {

	/** initDisplayMode returns an lcdui Item to append to a Form. */
	int USE_GUI_PRIMITIVE = 0;

	Object initDisplayMode(int mode, Object arg);
}
