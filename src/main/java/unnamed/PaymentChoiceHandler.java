package unnamed;

/**
 * A one-step payment dialog. Here SMS is listed first, unlike the purchase handler, where Paygate
 * is index 0.
 */
final class PaymentChoiceHandler implements Callback {
    private final MenuState menu;

    PaymentChoiceHandler(MenuState menu) {
        this.menu = menu;
    }

    public final void onResponse(Event event) {
        MessageForm form;
        // State 0 fills the form with the choices. A later response in state 4 then acts on the
        // selected index.
        if ((form = (MessageForm) event).getState() == 0) {
            form.setKind((byte) 4);
            form.setOptions(new String[]{"Gửi SMS", "Dịch vụ Paygate"});
            form.setMessage("Mời bạn lựa chọn hình thức thanh toán!");
            return;
        }
        if (form.getState() == 4) {
            switch (form.getSelectedIndex()) {
                // Index 0 is SMS, matching the option order set above.
                case 0: {
                    PayTemplate template = new PayTemplate(MenuState.getTemplateId(this.menu));
                    HttpService.getInstance().send(template.getServerCode(),
                            null,
                            template.describe(MenuState.getItemCode(this.menu),
                                    MenuState.getResultCode(this.menu) == 9 ? 1 : 0));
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
        }
    }
}
