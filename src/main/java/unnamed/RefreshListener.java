package unnamed;

/**
 * The Class RefreshListener quay lại hai màn hình khi nhận được phản hồi.
 */
final class RefreshListener implements ResponseListener {

	/**
	 * Instantiates a new refresh listener.
	 * 
	 * @param refreshable
	 *            the refreshable
	 */
	RefreshListener(Refreshable refreshable) {
	}

	public void onResponse(DialogResult result) {
		// Each response pops two screens off the screen manager, one after the other.
		AppConfig.screenManager.goBack();
		AppConfig.screenManager.goBack();
	}

}
