/*
 * Camera stand-in (no part of JSR-135 itself): the Player that the stand-in Manager returns for
 * "capture://image". There is no camera on the host, so its VideoControl shows a generated
 * picture as the viewfinder Item and returns a generated PNG picture as the snapshot; every
 * snapshot moves the sun a little, so two photos differ. JPEG is not offered: a snapshot asked as
 * "encoding=jpeg" throws MediaException, as on a phone that only encodes PNG.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.media.control.VideoControl;

import org.microemu.MIDletBridge;

final class CapturePlayer implements Player {

	private static int shots = 0;

	private final String locator;
	private final Vector listeners = new Vector();
	private final Camera camera = new Camera();
	private int state = UNREALIZED;

	CapturePlayer(String locator) {
		this.locator = locator;
	}

	private void checkOpen() {
		if (state == CLOSED) {
			throw new IllegalStateException("player is closed");
		}
	}

	private void send(String event, Object data) {
		for (int i = 0; i < listeners.size(); i++) {
			((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
		}
	}

	public void realize() throws MediaException {
		checkOpen();
		if (state == UNREALIZED) {
			state = REALIZED;
		}
	}

	public void prefetch() throws MediaException {
		realize();
		if (state == REALIZED) {
			state = PREFETCHED;
		}
	}

	public void start() throws MediaException {
		prefetch();
		if (state != STARTED) {
			state = STARTED;
			send(PlayerListener.STARTED, Long.valueOf(0L));
		}
	}

	public void stop() throws MediaException {
		checkOpen();
		if (state == STARTED) {
			state = PREFETCHED;
			send(PlayerListener.STOPPED, Long.valueOf(0L));
		}
	}

	public void deallocate() {
		checkOpen();
		if (state == STARTED) {
			state = PREFETCHED;
			send(PlayerListener.STOPPED, Long.valueOf(0L));
		}
		if (state == PREFETCHED) {
			state = REALIZED;
		}
	}

	public void close() {
		if (state != CLOSED) {
			state = CLOSED;
			MIDletBridge.removeMediaPlayer(this);
			send(PlayerListener.CLOSED, null);
		}
	}

	public long setMediaTime(long now) throws MediaException {
		checkOpen();
		throw new MediaException("a live camera has no media time to set");
	}

	public long getMediaTime() {
		checkOpen();
		return TIME_UNKNOWN;
	}

	public int getState() {
		return state;
	}

	public long getDuration() {
		checkOpen();
		return TIME_UNKNOWN;
	}

	public String getContentType() {
		checkOpen();
		return "image/png";
	}

	/**
	 * The count is ignored and the state goes unchecked, so a STARTED player accepts it; JSR-135
	 * throws IllegalStateException in that state.
	 */
	public void setLoopCount(int count) {
		checkOpen();
		if (count == 0) {
			throw new IllegalArgumentException("loop count 0");
		}
	}

	public void addPlayerListener(PlayerListener listener) {
		checkOpen();
		if (listener != null && !listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	public void removePlayerListener(PlayerListener listener) {
		checkOpen();
		listeners.removeElement(listener);
	}

	public Control[] getControls() {
		checkOpen();
		return new Control[] {camera};
	}

	/**
	 * A null type throws NullPointerException here at type.indexOf, unlike JSR-135, which throws
	 * IllegalArgumentException for a null type.
	 */
	public Control getControl(String type) {
		checkOpen();
		if (type.indexOf('.') < 0) {
			type = "javax.microedition.media.control." + type;
		}
		if (type.equals("javax.microedition.media.control.VideoControl")
				|| type.equals("javax.microedition.media.control.GUIControl")) {
			return camera;
		}
		return null;
	}

	public String toString() {
		return "CapturePlayer[" + locator + "]";
	}

	/** A picture of a sky with a sun and a meadow; the sun's place depends on the shot number. */
	static byte[] picture(int width, int height, int shot) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setPaint(new GradientPaint(0, 0, new Color(0x3a7bd5), 0, height, new Color(0xd0e8ff)));
		g.fillRect(0, 0, width, height);
		int r = Math.max(4, height / 8);
		int x = r + (shot * width / 5) % Math.max(1, width - 2 * r);
		g.setColor(new Color(0xffc107));
		g.fillOval(x - r, height / 4 - r, 2 * r, 2 * r);
		g.setColor(new Color(0x4caf50));
		g.fillRect(0, height * 2 / 3, width, height - height * 2 / 3);
		g.setColor(new Color(0x795548));
		g.fillRect(width / 6, height / 2, width / 20 + 1, height / 6 + 1);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String param(String type, String name, String otherwise) {
		if (type == null) {
			return otherwise;
		}
		String key = name + "=";
		int at = ("&" + type).indexOf("&" + key);
		if (at < 0) {
			return otherwise;
		}
		int end = type.indexOf('&', at);
		return type.substring(at + key.length(), end < 0 ? type.length() : end);
	}

	private final class Camera implements VideoControl {

		private ImageItem viewfinder;

		public Object initDisplayMode(int mode, Object arg) {
			if (viewfinder != null) {
				throw new IllegalStateException("display mode already set");
			}
			if (mode != USE_GUI_PRIMITIVE || (arg != null && !"javax.microedition.lcdui.Item".equals(arg))) {
				throw new IllegalArgumentException("only USE_GUI_PRIMITIVE with an lcdui Item");
			}
			try {
				// The viewfinder picture is drawn once, from the shot count at this moment, and
				// stays fixed; later snapshots move the sun only in the snapshot pictures, unlike
				// a live camera viewfinder.
				byte[] png = picture(160, 120, shots);
				Image frame = Image.createImage(png, 0, png.length);
				viewfinder = new ImageItem(null, frame, Item.LAYOUT_CENTER, "camera");
			} catch (IOException e) {
				throw new IllegalStateException("no viewfinder picture: " + e.getMessage());
			}
			return viewfinder;
		}

		public byte[] getSnapshot(String type) throws MediaException {
			checkOpen();
			if (state == UNREALIZED) {
				throw new IllegalStateException("player is not realized");
			}
			String encoding = param(type, "encoding", "png");
			if (!encoding.equals("png")) {
				throw new MediaException("unsupported snapshot encoding: " + encoding);
			}
			try {
				int width = Integer.parseInt(param(type, "width", "320"));
				int height = Integer.parseInt(param(type, "height", "240"));
				return picture(width, height, ++shots);
			} catch (NumberFormatException e) {
				throw new MediaException("bad snapshot size in " + type);
			} catch (IOException e) {
				throw new MediaException("snapshot failed: " + e.getMessage());
			}
		}
	}
}
