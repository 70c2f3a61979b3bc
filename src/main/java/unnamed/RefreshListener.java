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
	RefreshListener(BaseScreen refreshable) {
	}

	public void onResponse(Event result) {
		// Each response pops two screens off the screen manager, one after the other.
		GameApp.screenManager.goBack();
		GameApp.screenManager.goBack();
	}

}
