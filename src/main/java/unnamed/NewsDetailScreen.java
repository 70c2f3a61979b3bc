/*
 * Shows one news item: a background thread started by the constructor fetches it, and the result
 * is shown in a scrollable panel under the screen title. run() loads the item over HTTP with
 * HttpListLoader, turns '~' in the body into newlines, and builds the ScrollPanel with the title,
 * body and, when an image URL is given, a placeholder. An ImageLoader then replaces the
 * placeholder through onImage. Until detailView is set, the screen paints a loading message and
 * the scroll keys do nothing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NewsDetailScreen extends BaseScreen implements Runnable
{
    private ScrollPanel detailView;

    /**
     * Holds the single downloaded image only between onImage receiving it and handing it to the
     * view.
     */
    private Image[] images = null;

    private String newsTitle;

    private String screenTitle;

    private int newsId;

    public NewsDetailScreen(int newsId, String newsTitle, String screenTitle)
    {
        this.newsId = newsId;
        this.newsTitle = newsTitle;
        this.screenTitle = screenTitle;
        this.leftSoftKeyLabel = "";
        Thread loadThread = new Thread(this);
        loadThread.start();
    }

    public final void run()
    {
        StringBuffer urlBuilder = new StringBuffer();
        String[] fields =
        {
            "id", "content", "image"
        };
        // The request is built from GameApp.serverHost, a fixed port and page, and the news id as
        // the query value.
        urlBuilder.append(new StringBuffer().append(GameApp.serverHost).append(":8189/NewsDetail.aspx?newsid=").toString()).append(this.newsId);
        String url = urlBuilder.toString();
        // Each row comes back with the fields id, content and image, so below, element 1 is the
        // body and element 2 is the image URL.
        HttpListLoader loader = new HttpListLoader(url, 0, "item", fields, "unknown", 0);
        loader.load();
        Vector items = loader.getItems();
        // An empty result never sets detailView, so the loading message stays on screen.
        if (items.size() > 0)
        {
            Vector newsContent = (Vector) items.elementAt(0);
            ScrollPanel view = new ScrollPanel(BaseScreen.contentWidth, BaseScreen.contentHeight);
            String body = newsContent.elementAt(1).toString().replace('~', '\n');
            this.images = new Image[1];
            String[] imageUrls = new String[1];
            imageUrls[0] = newsContent.elementAt(2).toString();
            // A single-space image field means no picture. Otherwise a placeholder is shown until
            // onImage() delivers the image.
            // The view is set only once filled: paint and the scroll keys may run on the event
            // thread meanwhile.
            if (imageUrls[0].equals(" "))
            {
                view.setHeader(this.newsTitle);
                view.setContent(null, body, null);
                this.detailView = view;
            }
            else
            {
                view.setHeader(this.newsTitle);
                view.setContent(null, body, ListMenu.createTextImage("Đang tải ảnh", view.getImageHeight()));
                this.detailView = view;
                // The image loader starts only after detailView is set, so onImage always finds a
                // view to update.
                ImageLoader imgLoader = new ImageLoader();
                imgLoader.setListener(this);
                imgLoader.setUrls(imageUrls);
                imgLoader.setMode((byte) 0);
                new Thread(imgLoader).start();
            }
            // Repaints whenever a panel was built, with or without an image.
            this.show();
        }
    }

    public final void paintBackground()
    {
        super.paintBackground();
        paintTitle(this.screenTitle);
        // The panel or loading text is drawn below the title area, and the origin is restored
        // afterwards.
        graphics.translate(0, BaseScreen.topOffset);
        if (this.detailView != null)
        {
            this.detailView.paint(graphics);
        }
        else
        {
            graphics.setFont(boldFont);
            graphics.setColor(0);
            String msg = "Đang tải dữ liệu";
            graphics.drawString(msg, (BaseScreen.screenWidth - BaseScreen.boldFont.stringWidth(msg)) >> 1, BaseScreen.contentHeight >> 1, Graphics.TOP | Graphics.LEFT);
        }
        graphics.translate(0, -BaseScreen.topOffset);
    }

    public final void onUpKey()
    {
        if (this.detailView != null)
        {
            this.detailView.scrollUp();
        }
    }

    public final void onDownKey()
    {
        if (this.detailView != null)
        {
            this.detailView.scrollDown();
        }
    }

    public final void onImage(Image image)
    {
        this.images[0] = image;
        // The downloaded image replaces the "loading image" placeholder in the panel, and the
        // array reference is then dropped.
        this.detailView.setImage(this.images[0]);
        this.images = null;
        show();
    }
}
