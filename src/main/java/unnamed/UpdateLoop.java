package unnamed;

final class UpdateLoop implements Runnable {
    private final Poller poller;

    UpdateLoop(Poller poller) {
        this.poller = poller;
    }

    /**
     * Spins without sleeping until the poller stops running, polling whenever it has changed or
     * has work pending.
     */
    public final void run() {
        while(Poller.isRunning(this.poller)) {
            if(Poller.hasChanged(this.poller) || Poller.hasPending(this.poller)) {
                this.poller.poll();
            }
        }

    }
}
