package unnamed;

/**
 * Goes back two screens when a response arrives: the connection alert and the screen beneath it.
 */
final class ConnectionErrorListener implements ResponseListener {

	/**
	 * Instantiates a new connection error listener.
	 * 
	 * @param screen
	 *            the screen the alert was pushed over; it is not kept
	 */
	ConnectionErrorListener(BaseScreen screen) {
	}

	public void onResponse(Event result) {
		// Each response pops two screens off the screen manager, one after the other.
		GameApp.screenManager.goBack();
		GameApp.screenManager.goBack();
	}

}
