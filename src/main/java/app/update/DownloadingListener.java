/*
 * Install-state listener for a flexible update: every state change is logged with its status and
 * its downloaded and total byte counts, and the DOWNLOADED status makes UpdateManager's Play
 * manager complete the install.
 */
package app.update;

import android.util.Log;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

/**
 * Follows a flexible update's download and installs it once it is downloaded.
 */
public class DownloadingListener implements InstallStateUpdatedListener {
    public final UpdateManager updateManager;

    public DownloadingListener(UpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    @Override
    public void onStateUpdate(InstallState state) {
        Log.d("InAppUpdateManager", "Install status " + state.installStatus() + ", "
                + state.bytesDownloaded() + " of " + state.totalBytesToDownload() + " bytes");
        // Any other status, a failed or cancelled download too, only reaches the log.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            updateManager.appUpdateManager.completeUpdate();
        }
    }
}
