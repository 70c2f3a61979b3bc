/*
 * While the reader is running, keeps checking it and calls its poll whenever it reports a change
 * or pending work.
 */
package unnamed;

final class UpdateLoop implements Runnable {
    private final ChapterReaderScreen poller;

    UpdateLoop(ChapterReaderScreen poller) {
        this.poller = poller;
    }

    public final void run() {
        while(ChapterReaderScreen.isRunning(this.poller)) {
            if(ChapterReaderScreen.hasChanged(this.poller) || ChapterReaderScreen.hasPending(this.poller)) {
                this.poller.poll();
            }
        }

    }
}
