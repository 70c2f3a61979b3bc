package unnamed;

import java.io.IOException;
import java.util.Vector;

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
            try {
                // A failed download gives null.
                this.image = new ImageLoader().loadImage(this.url);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.done = true;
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
