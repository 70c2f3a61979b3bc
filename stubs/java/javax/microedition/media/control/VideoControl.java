/*
 * Stand-in for javax.microedition.media.control.VideoControl of JSR-135 (MMAPI), which
 * MicroEmulator 2.0.4 does not ship. Only the members the app's camera screen calls: the
 * viewfinder (initDisplayMode, from GUIControl) and getSnapshot.
 */
package javax.microedition.media.control;

import javax.microedition.media.MediaException;

public interface VideoControl extends GUIControl {

	/**
	 * Takes a picture. type is null (the default encoding) or "encoding=..&width=..&height=..";
	 * an encoding the device cannot give throws MediaException.
	 */
	byte[] getSnapshot(String type) throws MediaException;
}
