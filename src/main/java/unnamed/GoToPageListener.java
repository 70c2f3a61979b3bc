/*
 * Applies the page number typed into an AlertScreen to a ChapterReaderScreen once the dialog
 * responds, working through the reader's static accessors. For a different page it clamps the
 * number, clears the reader's start, busy flag, pending item and page text, then calls refresh.
 */
package unnamed;

final class GoToPageListener implements ResponseListener {
    private final AlertScreen form;
    private final ChapterReaderScreen reader;

    GoToPageListener(ChapterReaderScreen reader, AlertScreen form) {
        this.reader = reader;
        this.form = form;
    }

    public final void onResponse(Event event) {
        try {
            int page = Integer.parseInt(this.form.getInputText());
            if (page != ChapterReaderScreen.getCurrent(this.reader)) {
                // Clamp the entered value to 1..max
                if (page <= 0) {
                    ChapterReaderScreen.setCurrent(this.reader, 1);
                } else if (page < ChapterReaderScreen.getMax(this.reader)) {
                    ChapterReaderScreen.setCurrent(this.reader, page);
                } else {
                    // With a max of 12, entering 30 lands here and selects page 12; entering
                    // exactly 12 also lands here.
                    ChapterReaderScreen.setCurrent(this.reader, ChapterReaderScreen.getMax(this.reader));
                }
                ChapterReaderScreen.setStart(this.reader, 0);
                ChapterReaderScreen.setBusy(this.reader, false);
                ChapterReaderScreen.setPending(this.reader, null);
                ChapterReaderScreen.setPageText(this.reader, null);
                ChapterReaderScreen.setStart(this.reader, ChapterReaderScreen.getStart(this.reader));
                ChapterReaderScreen.refresh(this.reader);
                return;
            }
        } catch (NumberFormatException e) {
            // Text that is not a number, including empty input, leaves the reader unchanged.
            e.printStackTrace();
        }

    }
}
