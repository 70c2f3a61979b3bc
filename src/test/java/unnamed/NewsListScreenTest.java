/*
 * Remembers a login, moves one tab left to Giáo dục and opens the first category's paged news
 * list. The first test checks the page counter and source on each page, then opens one item,
 * counts its single detail request and waits for its picture to be drawn. The second test uses
 * StandIn.hold to make the answers arrive late. It checks that a late page-2 answer does not
 * replace page 1, and that scroll keys pressed while an item loads leave the screen usable.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

import standin.StandIn;

/** The Giáo dục tab: the news of a category, paged, and one item with its picture. */
public class NewsListScreenTest extends AppHarness {

    @Test
    public void categoryNewsPagesAndOpensAnItemWithItsPicture() throws Exception {
        toMainMenu();
        remember("demo", "demo123");
        press(LEFT); // myGo -> Giáo dục (the tabs wrap); the stored login is used by itself
        press(FIRE);
        waitScreen(CategoryScreen.class);
        waitText("Thời sự");
        press(FIRE);
        waitScreen(NewsListScreen.class);
        String t = waitText("Hà Nội mở thêm tuyến xe buýt điện");
        assertTrue(t, t.indexOf("Trang 1/2") >= 0 && t.indexOf("vnexpress.net") >= 0);
        press(RIGHT);
        t = waitText("Giá xăng giảm nhẹ");
        // Page 2 must not still show page 1's headline.
        assertTrue(t, t.indexOf("Trang 2/2") >= 0 && t.indexOf("Hà Nội") < 0);
        press(LEFT);
        waitText("Cầu mới bắc qua sông Hồng");
        // After turning back to page 1, two rows down is the item whose detail is requested with
        // newsid=103.
        press(DOWN, 2);
        press(FIRE);
        waitScreen(NewsDetailScreen.class);
        waitText("sáu làn xe");
        assertEquals(1, server.requests("NewsDetail.aspx?newsid=103"));
        // the picture replaces the white "Đang tải ảnh" box beside the text
        long end = System.currentTimeMillis() + 15000;
        // Every 200 ms for up to 15 s, a screenshot is saved and the pixel at (20, 60) is read.
        // Waiting ends once its blue byte exceeds its red byte by 60. White 0xffffff gives 255 <
        // 255+60, so the test keeps waiting; 0x2050c0 gives 192 >= 32+60, so it stops.
        int rgb;
        do {
            sleep(200);
            saveShot("news-detail");
            BufferedImage shot = ImageIO.read(new File("target/shots/news-detail.png"));
            rgb = shot.getRGB(20, 60);
        } while ((rgb & 0xff) < ((rgb >> 16) & 0xff) + 60 && System.currentTimeMillis() < end);
        assertTrue(Integer.toHexString(rgb), (rgb & 0xff) >= ((rgb >> 16) & 0xff) + 60);
        assertEquals(1, server.requests("/images/news_103.png"));
    }

    @Test
    public void lateAnswersKeepThePageShownAndTheKeysWork() throws Exception {
        toMainMenu();
        remember("demo", "demo123");
        press(LEFT);
        press(FIRE);
        waitScreen(CategoryScreen.class);
        waitText("Thời sự");
        press(FIRE);
        waitScreen(NewsListScreen.class);
        waitText("Hà Nội mở thêm tuyến xe buýt điện");
        // The count taken here lets the loop below notice the new page-0 request that LEFT causes.
        int back = server.requests("pageid=0");
        try {
            // page 2 answers after page 1 has been asked for again: page 1 stays
            StandIn.hold("pageid=1");
            press(RIGHT);
            press(LEFT);
            for (int i = 0; i < 150 && server.requests("pageid=0") == back; i++) {
                sleep(100);
            }
            // The hold is lifted in finally even if waiting fails. The sleeps give the delayed
            // page-2 answer time to arrive before page 1 is checked.
            sleep(1000);
        } finally {
            StandIn.hold(null);
        }
        sleep(1000);
        String t = waitText("Hà Nội mở thêm tuyến xe buýt điện");
        assertTrue(t, t.indexOf("Trang 1/2") >= 0 && t.indexOf("Giá xăng giảm nhẹ") < 0);
        try {
            // the scroll keys while the item loads
            StandIn.hold("NewsDetail.aspx");
            press(DOWN);
            press(FIRE);
            waitScreen(NewsDetailScreen.class);
            press(DOWN);
            press(UP);
        } finally {
            StandIn.hold(null);
        }
        // With the hold lifted, the item text must still appear after the early scroll keys.
        waitText("Các tỉnh từ Thanh Hóa");
    }
}
