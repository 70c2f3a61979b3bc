/*
 * Runs a two-step payment dialog on one AlertScreen for a PaidChapterScreen. The first response
 * turns the form into a two-option choice, and the second acts on it. It either sends an SMS built
 * from the screen's template, or pushes a PurchaseScreen over the screen's parent. The form's kind
 * value tells the handler which step it is on.
 */
package unnamed;

final class PaymentChoiceHandler implements ResponseListener {
    private final PaidChapterScreen menu;

    PaymentChoiceHandler(PaidChapterScreen menu) {
        this.menu = menu;
    }

    public final void onResponse(Event event) {
        AlertScreen form;
        // Kind 0 marks the first response; switching the form to kind 4 sends the next response to
        // the branch below.
        if ((form = (AlertScreen) event).getKind() == 0) {
            form.setKind((byte) 4);
            form.setOptions(new String[]{"Gửi SMS", "Dịch vụ Paygate"});
            form.setMessage("Mời bạn lựa chọn hình thức thanh toán!");
            return;
        }
        if (form.getKind() == 4) {
            switch (form.getListChosen()) {
                case 0: {
                    SmsPurchase template = new SmsPurchase(PaidChapterScreen.getTemplateId(this.menu));
                    // The final describe argument is 1 only when the screen's result code is 9,
                    // otherwise 0.
                    SmsSender.getInstance().send(template.getServerCode(),
                            null,
                            template.describe(PaidChapterScreen.getItemCode(this.menu),
                                    PaidChapterScreen.getResultCode(this.menu) == 9 ? 1 : 0));
                    return;
                }
                case 1: {
                    PurchaseScreen request = new PurchaseScreen(
                            PaidChapterScreen.getParentScreen(this.menu),
                            PaidChapterScreen.getItemCode(this.menu),
                            PaidChapterScreen.getSessionKey(this.menu),
                            PaidChapterScreen.getItemName(this.menu),
                            PaidChapterScreen.getCost(this.menu),
                            PaidChapterScreen.getResultCode(this.menu),
                            PaidChapterScreen.getRequestIndex(this.menu));
                    GameApp.screenManager.pushScreen(PaidChapterScreen.getParentScreen(this.menu), request);
                    return;
                }
            }
        }
    }
}
