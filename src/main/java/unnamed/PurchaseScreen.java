/*
 * Runs one purchase request and then replaces itself with a result alert. show() starts a thread
 * for run() and waits for it with join. run() sends either requestIndex (when it is not -1) or
 * index through a SoapClient and stores the returned code and message, or sets failed on any
 * exception. After the thread ends, show() goes back and, unless failed, pushes a success alert
 * with PurchaseConfirmListener for code 0 or the decoded server message otherwise.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Purchase screen that completes a purchase
final class PurchaseScreen extends BaseScreen implements Runnable {
    int index;
    BaseScreen parentScreen;
    String sessionKey;
    protected int cost;
    protected String itemName;
    protected String itemCode;
    protected int serviceId;
    private int requestIndex;
    private int resultCode;
    private String resultMessage;
    private boolean failed;

    /**
     * requestIndex stays -1 here, so run() sends costIndex through a SoapClient created with
     * false.
     */
    public PurchaseScreen(BaseScreen parent, int costIndex, int price,
                          String name, String code, int svcId, String key) {
        this.index = 0;
        this.requestIndex = -1;
        this.resultCode = 100;
        this.parentScreen = parent;
        this.index = costIndex;
        this.cost = price;
        this.itemName = name;
        this.itemCode = code;
        this.serviceId = svcId;
        this.sessionKey = key;
    }

    public PurchaseScreen(BaseScreen parent, int reqIndex, int costIndex, int price,
                          String name, String code, int svcId, String key) {
        this.index = 0;
        this.requestIndex = -1;
        this.resultCode = 100;
        this.parentScreen = parent;
        // With a value other than -1, run() sends this index through a SoapClient created with
        // true, and costIndex is stored but not sent.
        this.requestIndex = reqIndex;
        this.index = costIndex;
        this.cost = price;
        this.itemName = name;
        this.itemCode = code;
        this.serviceId = svcId;
        this.sessionKey = key;
    }

    // Runs the purchase and shows the result
    public final void show() {
        super.show();
        // Cleared before the thread starts, so only an exception from this attempt suppresses the
        // alert.
        this.failed = false;
        Thread thread = new Thread(this);
        thread.start();
        try {
            // join blocks the thread that called show() until run() returns, so resultCode and
            // resultMessage are settled below.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // This screen is left first, and the alert is then pushed with parentScreen as its first
        // argument.
        screenManager.goBack();
        if (!this.failed) {
            AlertScreen alert;
            if (this.resultCode == 0) {
                alert = new AlertScreen("Xác nhận",
                        "Mua truyện thành công. Vào đọc truyện?", (byte) 0);
                screenManager.pushScreen(this.parentScreen, alert);
                alert.addActionListener(new PurchaseConfirmListener(this));
            } else {
                // Any code other than 0 shows the server's message, decoded, in a type 1 alert.
                String translatedMsg = GameApp.entityDecoder.decode(this.resultMessage, false);
                screenManager.pushScreen(this.parentScreen,
                        new AlertScreen("Xác nhận", translatedMsg, (byte) 1));
            }
        }
    }

    // Make the purchase on a background thread
    public final void run() {
        NamePair purchaseResult;
        SoapClient client;
        if (this.requestIndex != -1) {
            new NamePair();
            client = new SoapClient(true, this.serviceId);
            try {
                // The pair's name carries the numeric result code and its value the message; a
                // non-numeric name throws, is caught and sets failed.
                this.resultCode = Integer.parseInt((purchaseResult = client
                        .purchase(this.requestIndex)).getName());
                this.resultMessage = purchaseResult.getValue();
            } catch (Exception e) {
                this.failed = true;
                e.printStackTrace();
            }
        } else {
            new NamePair();
            client = new SoapClient(false, this.serviceId);
            try {
                this.resultCode = Integer.parseInt((purchaseResult = client
                        .purchase(this.index)).getName());
                this.resultMessage = purchaseResult.getValue();
            } catch (Exception e) {
                this.failed = true;
                e.printStackTrace();
            }
        }
    }

    // Draw the purchasing overlay
    public final void paint(Graphics g) {
        super.paintBackground();
        g.setColor(8421504);
        // Draws a horizontal line on every second row (y = 0, 2, 4, ...) in a single colour,
        // striping the whole screen.
        for (int i = 0; i < screenHeight; i += 2) {
            g.drawLine(0, i, screenWidth, i);
        }
        String label = "Đang xử lý thanh tóan";
        g.setColor(0);
        g.setFont(boldFont);
        // 20 is Graphics.TOP | Graphics.LEFT (16 | 4), and x centers the label horizontally.
        g.drawString(label,
                screenWidth - boldFont.stringWidth(label) >> 1, 100, 20);
    }
}
