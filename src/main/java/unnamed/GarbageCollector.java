/*
 * A single instance, made when the class loads, starts a thread that calls System.gc in an endless
 * loop.
 */
package unnamed;

public final class GarbageCollector implements Runnable {

	private final Object lock = new Object();
	private static final GarbageCollector instance;
	static {
		instance = new GarbageCollector();
	}
	
	private GarbageCollector() {
		Thread t = new Thread(this);
		t.start();
	}
	
	public static GarbageCollector getInstance() {
		return instance;
	}
	
	public void run() {

		while(true) {
			synchronized(lock) {
				try {
					// The wait releases the lock, so wakeCollector can enter and cut this 500 ms
					// pause short.
					lock.wait(500);
					System.gc();
				} catch(InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	public void wakeCollector() {
		synchronized(lock) {
			lock.notifyAll();
		}
	}
}
