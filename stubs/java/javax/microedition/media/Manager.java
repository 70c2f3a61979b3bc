/*
 * Stand-in for javax.microedition.media.Manager of MicroEmulator 2.0.4 (microemu-midp), whose
 * createPlayer(String) always returns null, so no camera can be opened. This copy keeps
 * MicroEmulator's audio behaviour (players for wav/basic/mpeg and midi streams, playTone, empty
 * supported lists) and adds the camera: createPlayer("capture://image") (or "capture://video")
 * returns the camera stand-in CapturePlayer. It has to come before microemu-midp on the class path.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

public final class Manager {

	public static final String TONE_DEVICE_LOCATOR = "device://tone";

	private static final PCTone pcTone = new PCTone();

	public static String[] getSupportedContentTypes(String protocol) {
		return new String[0];
	}

	public static String[] getSupportedProtocols(String contentType) {
		return new String[0];
	}

	public static Player createPlayer(String locator) throws IOException, MediaException {
		if (locator == null) {
			throw new IllegalArgumentException("locator is null");
		}
		if (locator.startsWith("capture://image") || locator.startsWith("capture://video")) {
			Player player = new CapturePlayer(locator);
			MIDletBridge.addMediaPlayer(player);
			return player;
		}
		return null;
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
			SampledAudioPlayer player = new SampledAudioPlayer();
			player.open(stream, type);
			MIDletBridge.addMediaPlayer(player);
			return player;
		}
		if (type.equals("audio/midi")) {
			MidiAudioPlayer player = new MidiAudioPlayer();
			player.open(stream, type);
			MIDletBridge.addMediaPlayer(player);
			return player;
		}
		return null;
	}

	public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
		pcTone.play(note, duration, volume);
	}
}
