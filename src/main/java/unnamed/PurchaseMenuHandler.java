package unnamed;

/**
 * Runs the purchase dialog as a step machine kept in the menu state. Step 1 asks for the purchase
 * kind, step 2 for the payment method, and step 3 acts on both choices.
 */
final class PurchaseMenuHandler implements Callback {
    private final MenuState menu;

    PurchaseMenuHandler(MenuState menu) {
        this.menu = menu;
    }

    public final void onResponse(Event event) {
        MessageForm form = (MessageForm) event;
        switch (MenuState.getStep(this.menu)) {
            case 1:
                form.setKind((byte) 4);
                form.setMessage("Mời bạn lựa chọn hình thức mua truyện!");
                form.setOptions(new String[]{"Mua trọn bộ", "Chỉ mua truyện này"});
                form.show();
                // The next response on the same form is handled as step 2, so the step must
                // advance before returning.
                MenuState.setStep(this.menu, 2);
                return;
            case 2:
                // The purchase index is stored first because the payment options below depend on
                // it. Index 0 offers only Paygate; index 1 also offers SMS.
                MenuState.setPurchaseType(this.menu, form.getSelectedIndex());
                form.setKind((byte) 4);
                form.setMessage("Mời bạn lựa chọn hình thức thanh toán!");
                String[] options = null;
                // Any other purchase index leaves options null.
                switch (MenuState.getPurchaseType(this.menu)) {
                    case 0:
                        options = new String[]{"Dịch vụ Paygate"};
                        break;
                    case 1:
                        options = new String[]{"Dịch vụ Paygate", "Gửi SMS"};
                        break;
                }
                form.setOptions(options);
                form.show();
                MenuState.setStep(this.menu, 3);
                return;
            case 3:
                // Payment index 0 is Paygate and 1 is SMS, following the option order set in step
                // 2.
                MenuState.setPaymentType(this.menu, form.getSelectedIndex());
                switch (MenuState.getPaymentType(this.menu)) {
                    case 0:
                        switch (MenuState.getPurchaseType(this.menu)) {
                            // The purchase-type 0 request also carries the service id as its
                            // second argument; type 1 omits it.
                            case 0: {
                                PaymentRequest request = new PaymentRequest(
                                        MenuState.getParentScreen(this.menu),
                                        MenuState.getServiceId(this.menu),
                                        MenuState.getItemCode(this.menu),
                                        MenuState.getSessionKey(this.menu),
                                        MenuState.getItemName(this.menu),
                                        MenuState.getCost(this.menu),
                                        MenuState.getResultCode(this.menu),
                                        MenuState.getRequestIndex(this.menu));
                                AppConfig.screenManager.pushScreen(MenuState.getParentScreen(this.menu), request);
                                return;
                            }
                            case 1: {
                                PaymentRequest request = new PaymentRequest(
                                        MenuState.getParentScreen(this.menu),
                                        MenuState.getItemCode(this.menu),
                                        MenuState.getSessionKey(this.menu),
                                        MenuState.getItemName(this.menu),
                                        MenuState.getCost(this.menu),
                                        MenuState.getResultCode(this.menu),
                                        MenuState.getRequestIndex(this.menu));
                                AppConfig.screenManager.pushScreen(MenuState.getParentScreen(this.menu), request);
                                return;
                            }
                        }
                        return;
                    case 1:
                        switch (MenuState.getPurchaseType(this.menu)) {
                            case 0: {
                                return;
                            }
                            case 1: {
                                PayTemplate template = new PayTemplate(MenuState.getTemplateId(this.menu));
                                HttpService.getInstance().send(template.getServerCode(),
                                        null,
                                        template.describe(MenuState.getItemCode(this.menu),
                                                MenuState.getResultCode(this.menu) == 9 ? 1 : 0));
                                // After the SMS request is sent, a wait message is shown on top of
                                // the next screen.
                                AppConfig.screenManager.pushScreen(MenuState.getNextScreen(this.menu),
                                        new MessageForm("Thông báo", "Xin vui lòng đợi trong giây lát", (byte) 1));
                                return;
                            }
                        }
                        return;
                }
                return;
        }
    }
}
