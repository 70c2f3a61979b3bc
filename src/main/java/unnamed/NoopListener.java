/*
 * Response listener that ignores every response and keeps nothing from its owner.
 */
package unnamed;

final class NoopListener implements ResponseListener {

	NoopListener(final LoginForm owner) {
	}

	public final void onResponse(final Event dialog) {
	}
}
