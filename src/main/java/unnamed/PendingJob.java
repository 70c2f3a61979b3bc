package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * One load of ChapterReaderScreen on its own thread: the rows named by fields from a server list,
 * or, with no fields, one image. The reader takes the result once isDone() is true.
 */
final class PendingJob implements Runnable {
    private String url;
    private String[] fields;
    private Vector items;
    private int total;
    private Image image;
    private volatile boolean done = false;

    PendingJob(String url, String[] fields) {
        this.url = url;
        this.fields = fields;
    }

    public final void run() {
        if (this.fields != null) {
            HttpListLoader loader = new HttpListLoader(this.url, 0, "item", this.fields, "unknown", 0);
            loader.load();
            this.items = loader.getItems();
            this.total = loader.getTotalCount();
        } else {
            this.image = loadImage();
        }
        this.done = true;
    }

    // A failed download gives null.
    private Image loadImage() {
        HttpConnection hc = null;
        InputStream in = null;
        try {
            hc = (HttpConnection) Connector.open(this.url);
            in = hc.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[512];
            int l;
            while ((l = in.read(b, 0, 512)) != -1) {
                out.write(b, 0, l);
            }
            byte[] data = out.toByteArray();
            return Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (hc != null) {
                    hc.close();
                }
            } catch (Exception e) {
            }
        }
    }

    final boolean isDone() {
        return this.done;
    }

    final Vector getItems() {
        return this.items;
    }

    final int getTotal() {
        return this.total;
    }

    final Image getImage() {
        return this.image;
    }
}
