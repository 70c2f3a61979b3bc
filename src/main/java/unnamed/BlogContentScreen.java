/*
 * Shows one blog post. The constructor starts a background thread whose run fetches the post over
 * SOAP, parses it and builds a scrolling panel, while paintBackground shows a loading message
 * until that panel exists. contentView is the state shared between the loader thread and the UI
 * callbacks: it stays null until loading succeeds, and the key handlers and the options popup do
 * nothing before then. A load that fails pushes an alert and leaves the screen in its loading
 * state. The options popup leads either to the post's comment list or back.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.xmlpull.v1.XmlPullParserException;

public final class BlogContentScreen extends BaseScreen implements
                Runnable {

        /**
         * Stays 0 when no account is logged in at construction time, and that 0 is then sent as
         * the user id.
         */
        private long userId;
        private int postId;
        private String headerText;
        private ScrollPanel contentView;
        private String blogTitle;
        private String content;
        private Thread loaderThread;
        private int commentCount;
        /**
         * Offscreen image the panel paints into; the same image is also handed to the options
         * popup.
         */
        private Image buffer;
        private Graphics bufferGraphics;

        public BlogContentScreen(String captionText, String blogTitle, int postId) {
                this.headerText = captionText;
                this.blogTitle = blogTitle;
                this.postId = postId;
                this.buffer = Image.createImage(contentWidth, contentHeight);
                this.bufferGraphics = this.buffer.getGraphics();

                if (LoginForm.getAccount() != null) {
                        this.userId = LoginForm.getAccount().getAccountId();
                }

                // Loading begins as soon as the screen is constructed; the field is cleared right
                // after start, so the screen keeps no reference to the thread.
                this.loaderThread = new Thread(this);
                this.loaderThread.start();
                this.loaderThread = null;
        }

        public final void run() {
                BlogPost post = null;
                BlogSoapClient client = new BlogSoapClient(GameApp.serverHost + ":8986/mobileblog.asmx");

                String response;

                try {
                        // The post id goes to the service as a decimal string, e.g. 42 becomes
                        // "42".
                        response = client.getBlogContent(this.userId, this.postId + "");
                        post = BlogSoapClient.parseBlogContent(response);
                } catch (IOException e) {
                        // Exit-on-yes plus the return listener let the user leave the screen from
                        // the alert; returning here keeps contentView null, so the loading message
                        // stays on screen.
                        AlertScreen alertScreen = new AlertScreen("Thông báo", "Lỗi kết nối", (byte) 1);
                        alertScreen.setExitOnYes(true);
                        screenManager.pushScreen(this, alertScreen);
                        alertScreen.addActionListener(new ReturnCommandListener(this));
                        e.printStackTrace();
                        return;
                } catch (XmlPullParserException e) {
                        // An answer that does not parse fails as a lost connection does.
                        AlertScreen alertScreen = new AlertScreen("Thông báo", "Lỗi kết nối", (byte) 1);
                        alertScreen.setExitOnYes(true);
                        screenManager.pushScreen(this, alertScreen);
                        alertScreen.addActionListener(new ReturnCommandListener(this));
                        e.printStackTrace();
                        return;
                }

                this.content = post.getContent();
                this.commentCount = post.getCommentCount();

                // The panel is set up before paint can see it.
                ScrollPanel panel = new ScrollPanel(screenWidth, contentHeight);
                // Dark text (colour 0) on a light grey background, with the blog title as header
                // and the post body as content.
                panel.setDecodeText(true);
                panel.resetTextColor(0);
                panel.resetBackground(0xF7F5F5);
                panel.setHeader(this.blogTitle);
                panel.setContent(null, this.content, null);
                this.contentView = panel;
                // Repaints so the loaded panel replaces the loading message.
                show();
        }

        public final void paintBackground() {
                super.paintBackground();

                // Any exception while painting is swallowed, so a failed frame keeps whatever was
                // drawn before it.
                try {
                        this.paintTitle(headerText);
                        // Content is drawn below the title bar; the translate is undone at the end
                        // so later painting is back in screen coordinates.
                        graphics.translate(0, topOffset);

                        if (this.contentView != null) {
                                // The panel paints into the offscreen buffer, which is then copied
                                // in one drawImage at the translated origin.
                                contentView.paint(this.bufferGraphics);
                                graphics.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                        } else {
                                graphics.setFont(boldFont);
                                graphics.setColor(0x000000);
                                String loadingMsg = "Đang tải dữ liệu";
                                // Centred horizontally: with screenWidth 240 and a text 100 pixels
                                // wide, x = (240 - 100) >> 1 = 70; y is half the content height.
                                graphics.drawString(loadingMsg, (screenWidth - boldFont.stringWidth(loadingMsg)) >> 1, (contentHeight) >> 1, Graphics.TOP | Graphics.LEFT);
                        }
                        graphics.translate(0, -topOffset);
                } catch (Exception e) {
                }
        }

        public final void onRightSoftKey() {

                screenManager.goBack();
        }

        public final void onUpKey() {
                // Nothing scrolls while the loading message is shown.
                if (this.contentView != null) {
                        this.contentView.scrollUp();
                        this.show();
                }
        }

        public final void onDownKey() {
                if (this.contentView != null) {
                        this.contentView.scrollDown();
                        this.show();
                }
        }

        public final void onOptionSelected() {
                // goBack runs first for every choice; option 1 then calls it a second time.
                this.screenManager.goBack();

                switch (this.popup.getSelectedIndex()) {
                        case 0:
                                // With no comments an alert is shown instead of opening an empty
                                // comment list.
                                if (this.commentCount == 0) {
                                        AlertScreen alertScreen =
                                                        new AlertScreen("Thông báo", "Bài viết chưa có bình luận", (byte) 1);
                                        this.screenManager.pushScreen(this, alertScreen);
                                } else {
                                        CommentListScreen commentListScreen =
                                                        new CommentListScreen(this.postId, this.commentCount);
                                        this.screenManager.pushScreen(this, commentListScreen);
                                }
                                break;
                        case 1:
                                this.screenManager.goBack();
                                break;
                }
        }

        public final void onLeftSoftKey() {
                // The options popup is offered only once the post has loaded; its indexes 0 and 1
                // are handled by onOptionSelected.
                if (this.contentView != null) {

                        String[] list = new String[]{
                                        "Xem bình luận", "Quay lại"};
                        this.popup = new SelectionPopup(list, this.buffer, (byte) 2);
                        this.screenManager.pushScreen(this, popup);
                }
        }
}
