/*
 * On any response, asks the platform to open the download URL from VersionChecker and then exits
 * the application. The exit also happens when the platform cannot handle the URL.
 */
package unnamed;

import com.dravibex.elife.ELife;

import javax.microedition.io.ConnectionNotFoundException;

final class OpenUrlListener
                implements ResponseListener {

        OpenUrlListener(final UpdateCheckTask owner) {
        }

        public final void onResponse(final Event dialog) {
                try {
                        ELife.elife.platformRequest(VersionChecker.getDownloadUrl());
                        ELife.elife.exit();
                } catch (ConnectionNotFoundException e) {
                        e.printStackTrace();
                        ELife.elife.exit();
                }
        }
}
