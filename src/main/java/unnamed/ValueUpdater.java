package unnamed;

final class ValueUpdater implements Callback {
    private final MessageForm form;
    private final Poller poller;

    ValueUpdater(Poller poller, MessageForm form) {
        this.poller = poller;
        this.form = form;
    }

    public final void onResponse(Event event) {
        try {
            int parseInt;
            // Re-entering the current value does nothing. Non-numeric input is printed and
            // otherwise ignored.
            if ((parseInt = Integer.parseInt(this.form.getInputText())) != Poller.getCurrent(this.poller)) {
                // Clamp the entered value to 1..max
                if (parseInt <= 0) {
                    // With max 20: input -3 or 0 gives 1, input 7 gives 7, and input 35 gives 20.
                    Poller.setCurrent(this.poller, 1);
                } else if (parseInt < Poller.getMax(this.poller)) {
                    Poller.setCurrent(this.poller, parseInt);
                } else {
                    Poller.setCurrent(this.poller, Poller.getMax(this.poller));
                }
                // The start, busy flag and pending job are reset before the refresh.
                Poller.setStart(this.poller, 0);
                Poller.setBusy(this.poller, false);
                Poller.setPending(this.poller, (PendingJob) null);
                Poller.setPendingValue(this.poller, (String) null);
                Poller.setStart(this.poller, Poller.getStart(this.poller));
                Poller.refresh(this.poller);
                return;
            }
        } catch (NumberFormatException e) {
            NumberFormatException error;
            (error = e).printStackTrace();
        }

    }
}
