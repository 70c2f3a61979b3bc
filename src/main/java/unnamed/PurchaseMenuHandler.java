/*
 * Runs a three-step purchase dialog on one reused AlertScreen for a PaidChapterScreen, using the
 * screen's step value to know which response it is handling. Step 1 asks whether to buy the whole
 * set or only this item. Step 2 records that choice and offers payment methods that depend on it.
 * Step 3 records the payment method and either pushes a PurchaseScreen or sends an SMS and shows a
 * waiting alert. Each choice is stored on the screen through its static accessors, so later steps
 * read what earlier ones wrote.
 */
package unnamed;

final class PurchaseMenuHandler implements ResponseListener {
    private final PaidChapterScreen menu;

    PurchaseMenuHandler(PaidChapterScreen menu) {
        this.menu = menu;
    }

    public final void onResponse(Event event) {
        AlertScreen form = (AlertScreen) event;
        switch (PaidChapterScreen.getStep(this.menu)) {
            case 1:
                form.setKind((byte) 4);
                form.setMessage("Mời bạn lựa chọn hình thức mua truyện!");
                form.setOptions(new String[]{"Mua trọn bộ", "Chỉ mua truyện này"});
                form.show();
                // Advancing the step after showing the form makes the next response go to case 2.
                PaidChapterScreen.setStep(this.menu, 2);
                return;
            case 2:
                // Index 0 is the whole-set option and 1 the single-item option, following the
                // order given to setOptions in step 1.
                PaidChapterScreen.setPurchaseType(this.menu, form.getListChosen());
                form.setKind((byte) 4);
                form.setMessage("Mời bạn lựa chọn hình thức thanh toán!");
                String[] options = null;
                // A whole set (0) offers only Paygate, and a single item (1) offers Paygate at
                // index 0 and SMS at index 1. Paygate is therefore index 0 in both lists.
                switch (PaidChapterScreen.getPurchaseType(this.menu)) {
                    case 0:
                        options = new String[]{"Dịch vụ Paygate"};
                        break;
                    case 1:
                        options = new String[]{"Dịch vụ Paygate", "Gửi SMS"};
                        break;
                }
                form.setOptions(options);
                form.show();
                PaidChapterScreen.setStep(this.menu, 3);
                return;
            case 3:
                // The payment type is the index chosen from step 2's options, so step 3 must
                // switch on the same order used there.
                PaidChapterScreen.setPaymentType(this.menu, form.getListChosen());
                switch (PaidChapterScreen.getPaymentType(this.menu)) {
                    case 0:
                        switch (PaidChapterScreen.getPurchaseType(this.menu)) {
                            case 0: {
                                // The whole-set request also passes the screen's service id;
                                // otherwise its arguments match the single-item request below.
                                PurchaseScreen request = new PurchaseScreen(
                                        PaidChapterScreen.getParentScreen(this.menu),
                                        PaidChapterScreen.getServiceId(this.menu),
                                        PaidChapterScreen.getItemCode(this.menu),
                                        PaidChapterScreen.getSessionKey(this.menu),
                                        PaidChapterScreen.getItemName(this.menu),
                                        PaidChapterScreen.getCost(this.menu),
                                        PaidChapterScreen.getResultCode(this.menu),
                                        PaidChapterScreen.getRequestIndex(this.menu));
                                GameApp.screenManager.pushScreen(PaidChapterScreen.getParentScreen(this.menu), request);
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
                        return;
                    case 1:
                        switch (PaidChapterScreen.getPurchaseType(this.menu)) {
                            case 0: {
                                // The whole-set list offered only one option, so no shown choice
                                // has index 1, and nothing is done.
                                return;
                            }
                            case 1: {
                                SmsPurchase template = new SmsPurchase(PaidChapterScreen.getTemplateId(this.menu));
                                SmsSender.getInstance().send(template.getServerCode(),
                                        null,
                                        template.describe(PaidChapterScreen.getItemCode(this.menu),
                                                PaidChapterScreen.getResultCode(this.menu) == 9 ? 1 : 0));
                                // The waiting alert is pushed with the screen's next screen as the
                                // one to return to.
                                GameApp.screenManager.pushScreen(PaidChapterScreen.getNextScreen(this.menu),
                                        new AlertScreen("Thông báo", "Xin vui lòng đợi trong giây lát", (byte) 1));
                                return;
                            }
                        }
                        return;
                }
                return;
        }
    }
}
