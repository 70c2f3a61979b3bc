package unnamed;

/**
 * "Có" on the purchase success dialog: the book is owned from now on and its reader opens.
 */
final class PurchaseConfirmListener implements ResponseListener {
    private final PurchaseScreen purchase;

    PurchaseConfirmListener(PurchaseScreen purchase) {
        this.purchase = purchase;
    }

    public final void onResponse(Event event) {
        PurchaseScreen s = this.purchase;
        LoginForm.getAccount().getOwnedBookIds().addElement(new Integer(s.index));
        // The dialog goes back to the top of the stack after its listeners, so the reader is put
        // there and comes up over the parent.
        GameApp.screenManager.push(new ChapterReaderScreen(s.index, s.cost, s.itemName, s.itemCode,
                s.serviceId, s.sessionKey));
    }
}
