package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs the task on its own timer thread, first after delay ms and then every period ms while
 * repeat is true (once otherwise), until cancel.
 */
public final class RepeatingTask extends TimerTask {
    private final Runnable task;
    private final Timer timer = new Timer();

    public RepeatingTask(Runnable task, long delay, long period, boolean repeat) {
        this.task = task;
        if (repeat) {
            timer.schedule(this, delay, period);
        } else {
            timer.schedule(this, delay);
        }
    }

    public final void run() {
        task.run();
    }

    public final boolean cancel() {
        timer.cancel();
        return super.cancel();
    }
}
