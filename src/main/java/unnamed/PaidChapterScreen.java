package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Asks the server whether the account has paid for the book before it is read. Paid opens the
 * reader in place of this screen; not paid opens the purchase dialog, run by PurchaseMenuHandler
 * when the book belongs to a group (whole-set purchase) and by PaymentChoiceHandler otherwise. The
 * static accessors are the handlers' view of this screen.
 */
public final class PaidChapterScreen extends BaseScreen implements Runnable {
    private BaseScreen parent;
    private int bookId;
    private int chapterId;
    private String chapterTitle;
    private String headerTitle;
    private int priceVcoin;
    private int type;
    private String bookTitle;
    private int groupId;
    private int step;
    private int purchaseType;
    private int paymentType;
    private String status = "Đang tải dữ liệu";
    private boolean started = false;
    private boolean left = false;

    public PaidChapterScreen(BaseScreen parent, int bookId, int chapterId, String chapterTitle,
                             String headerTitle, int priceVcoin, int type, String bookTitle) {
        this.parent = parent;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterTitle = chapterTitle;
        this.headerTitle = headerTitle;
        this.priceVcoin = priceVcoin;
        this.type = type;
        this.bookTitle = bookTitle;
        this.leftSoftKeyLabel = "";
    }

    // The check starts once this screen is up, so its outcome always comes over it.
    public final void show() {
        super.show();
        if (!this.started) {
            this.started = true;
            new Thread(this).start();
        }
    }

    public final void run() {
        Dimension result;
        try {
            // width 0 is "not paid"; height is the group id (type 9 gives -1, no group)
            result = new BookCheckClient(this.type).fetchBookStatus(this.bookId);
        } catch (Exception e) {
            e.printStackTrace();
            if (!this.left) {
                screenManager.replaceScreen(this, new AlertScreen("Thông báo", "Lỗi kết nối server", (byte) 1));
            }
            return;
        }
        if (this.left) {
            return;
        }
        if (result.getWidth() != 0) {
            LoginForm.getAccount().getOwnedBookIds().addElement(new Integer(this.bookId));
            screenManager.replaceScreen(this, new ChapterReaderScreen(this.bookId, this.chapterId,
                    this.chapterTitle, this.headerTitle, this.type, this.bookTitle));
            return;
        }
        this.groupId = result.getHeight();
        this.status = "Bạn chưa mua truyện này";
        AlertScreen dialog = new AlertScreen("Xác nhận", new StringBuffer().append("Bạn chưa mua truyện này (")
                .append(this.priceVcoin).append(" Vcoin). Bạn có muốn mua không?").toString(), (byte) 0);
        // "Có" notifies the handler and keeps the dialog open, which the handler turns into its
        // option list.
        dialog.acceptInput(true);
        this.step = 1;
        if (this.groupId > 0) {
            dialog.addActionListener(new PurchaseMenuHandler(this));
            // Two OK rows pop two screens: the first back to this screen (the handler shows the
            // dialog again), the second back to the parent.
            screenManager.pushScreen(this, dialog);
        } else {
            dialog.addActionListener(new PaymentChoiceHandler(this));
            // The one OK row pops back to the parent.
            screenManager.replaceScreen(this, dialog);
        }
    }

    public final void paintBackground() {
        super.paintBackground();
        paintTitle(this.headerTitle);
        graphics.setFont(boldFont);
        graphics.setColor(0);
        graphics.drawString(this.status, screenWidth - boldFont.stringWidth(this.status) >> 1,
                20 + (contentHeight >> 1), Graphics.TOP | Graphics.LEFT);
    }

    public final void onRightSoftKey() {
        this.left = true;
        screenManager.goBack();
    }

    static int getStep(PaidChapterScreen s) {
        return s.step;
    }

    static void setStep(PaidChapterScreen s, int step) {
        s.step = step;
    }

    static int getPurchaseType(PaidChapterScreen s) {
        return s.purchaseType;
    }

    static void setPurchaseType(PaidChapterScreen s, int purchaseType) {
        s.purchaseType = purchaseType;
    }

    static int getPaymentType(PaidChapterScreen s) {
        return s.paymentType;
    }

    static void setPaymentType(PaidChapterScreen s, int paymentType) {
        s.paymentType = paymentType;
    }

    static BaseScreen getParentScreen(PaidChapterScreen s) {
        return s.parent;
    }

    // The SMS wait note goes over the parent as well.
    static BaseScreen getNextScreen(PaidChapterScreen s) {
        return s.parent;
    }

    static int getServiceId(PaidChapterScreen s) {
        return s.groupId;
    }

    static int getItemCode(PaidChapterScreen s) {
        return s.bookId;
    }

    static int getSessionKey(PaidChapterScreen s) {
        return s.chapterId;
    }

    static String getItemName(PaidChapterScreen s) {
        return s.chapterTitle;
    }

    static String getCost(PaidChapterScreen s) {
        return s.headerTitle;
    }

    static int getResultCode(PaidChapterScreen s) {
        return s.type;
    }

    static String getRequestIndex(PaidChapterScreen s) {
        return s.bookTitle;
    }

    static int getTemplateId(PaidChapterScreen s) {
        return s.priceVcoin;
    }
}
