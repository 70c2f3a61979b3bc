/*
 * A Runnable that calls show on the alert dialog it was built with.
 */
package unnamed;

final class DialogRunner implements Runnable {

	private final AlertScreen dialog;
	
	DialogRunner(AlertScreen dialog) {
		this.dialog = dialog;
	}
	
	public void run() {
		dialog.show();
	}

}
