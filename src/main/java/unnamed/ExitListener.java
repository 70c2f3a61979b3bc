/*
 * Listener that exits the application on any dialog response; the owner argument is not kept.
 */
package unnamed;

import com.dravibex.elife.ELife;

final class ExitListener
                implements ResponseListener {

        ExitListener(final UpdateCheckTask owner) {
        }

        public final void onResponse(final Event dialog) {
                ELife.elife.exit();
        }
}
