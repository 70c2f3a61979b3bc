package unnamed;

final class ValueUpdater implements ResponseListener {
    private final AlertScreen form;
    private final ChapterReaderScreen poller;

    ValueUpdater(ChapterReaderScreen poller, AlertScreen form) {
        this.poller = poller;
        this.form = form;
    }

    public final void onResponse(Event event) {
        try {
            int parseInt;
            // Re-entering the current value does nothing. Non-numeric input is printed and
            // otherwise ignored.
            if ((parseInt = Integer.parseInt(this.form.getInputText())) != ChapterReaderScreen.getCurrent(this.poller)) {
                // Clamp the entered value to 1..max
                if (parseInt <= 0) {
                    // With max 20: input -3 or 0 gives 1, input 7 gives 7, and input 35 gives 20.
                    ChapterReaderScreen.setCurrent(this.poller, 1);
                } else if (parseInt < ChapterReaderScreen.getMax(this.poller)) {
                    ChapterReaderScreen.setCurrent(this.poller, parseInt);
                } else {
                    ChapterReaderScreen.setCurrent(this.poller, ChapterReaderScreen.getMax(this.poller));
                }
                // The start, busy flag and pending job are reset before the refresh.
                ChapterReaderScreen.setStart(this.poller, 0);
                ChapterReaderScreen.setBusy(this.poller, false);
                ChapterReaderScreen.setPending(this.poller, (PendingJob) null);
                ChapterReaderScreen.setPendingValue(this.poller, (String) null);
                ChapterReaderScreen.setStart(this.poller, ChapterReaderScreen.getStart(this.poller));
                ChapterReaderScreen.refresh(this.poller);
                return;
            }
        } catch (NumberFormatException e) {
            NumberFormatException error;
            (error = e).printStackTrace();
        }

    }
}
