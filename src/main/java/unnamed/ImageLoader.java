/*
 * Downloads images over HTTP on a thread of its own and hands each one to a BaseScreen listener.
 * The caller sets the URLs, mode and listener before starting it. run then loads one image, all of
 * them, or an index range, checking the cancelled flag before each download in the loop modes.
 * loadImage returns null instead of throwing when a download or decode fails, so the listener can
 * receive null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public final class ImageLoader implements Runnable {

	private String urls[] = null;
	/**
	 * Mode values; the mode field starts at 0, so a loader whose mode was never set loads only
	 * urls[0].
	 */
	public static byte MODE_SINGLE = 0;
	public static byte MODE_ALL = 1;
	public static byte MODE_RANGE = 2;
	private int startIndex;
	private int endIndex;
	private byte mode;
	private BaseScreen listener;

	/**
	 * Checked before each image in the ALL and RANGE loops; a download already under way is not
	 * interrupted.
	 */
	private boolean cancelled = false;

	public ImageLoader() {

	}
	
	public ImageLoader(int startIndex, int endIndex) {
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	public final void setUrls(String[] urls) {
		this.urls = urls;
	}

	public final void setMode(byte mode) {
		this.mode = mode;
	}

	public final void setListener(BaseScreen listener) {
		this.listener = listener;
	}

	public final void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	public final void run() {
		if (mode == MODE_ALL) {
			for (int i = 0; i < urls.length; i++) {
				if (cancelled) {
					break;
				}
				try {
					listener.onImageIndex(loadImage(urls[i]), i);
				} catch (IOException ex) {
					System.out.println("Error Download Images");
				} catch (NullPointerException ex) {

				}
			}
		} else if (mode == MODE_RANGE) {
			// startIndex is included and endIndex excluded: a range of 3 to 6 loads urls[3],
			// urls[4] and urls[5].
			for (int i = startIndex; i < endIndex; i++) {
				if (cancelled) {
					break;
				}
				try {
					listener.onImageIndex(loadImage(urls[i]), i);
				} catch (IOException ex) {
					System.out.println("Error Download Images");
				} catch (NullPointerException ex) {
					ex.printStackTrace();
				}
			}
		} else {
			try {
				listener.onImage(loadImage(urls[0]));
			} catch (IOException e) {
				System.out.println("Error Download Images");
				e.printStackTrace();
			} catch (NullPointerException ex) {
			}
		}

	}

	/**
	 * Synchronized, so downloads through one loader run one at a time.
	 */
	synchronized Image loadImage(String url) throws IOException {
		HttpConnection hc = null;
		InputStream in = null;
		ByteArrayOutputStream baos = null;
		int length = -1;

		try {
			hc = (HttpConnection) Connector.open(url);
			length = (int) hc.getLength();
			in = hc.openInputStream();
			baos = new ByteArrayOutputStream();

			byte b[] = new byte[512];
			int l;

			while ((l = in.read(b, 0, 512)) != -1) {
				baos.write(b, 0, l);
			}

			// Decodes only the first getLength() bytes of what was read, or all of it when the
			// length is unknown.
			return Image.createImage(baos.toByteArray(), 0, length < 0 ? baos.size() : length);
		} catch (IOException e) {
			return null;
		} catch (Exception ex) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
				}
			}
			if (hc != null) {
				try {
					hc.close();
				} catch (IOException e) {
				}
			}
			// Runs after every attempt, successful or not.
			MainCanvas.garbageCollector.wakeCollector();
		}

	}
}
