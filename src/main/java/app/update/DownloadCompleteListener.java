/*
 * Success callback for an update-info query: when Play reports the install status DOWNLOADED, it
 * asks UpdateManager's Play manager to complete the update, and any other status leaves things as
 * they are.
 */
package app.update;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.InstallStatus;

/**
 * On resume in flexible mode: an update downloaded in the background is installed.
 */
public class DownloadCompleteListener implements OnSuccessListener<AppUpdateInfo> {
    public final UpdateManager updateManager;

    public DownloadCompleteListener(UpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    @Override
    public void onSuccess(AppUpdateInfo info) {
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            updateManager.appUpdateManager.completeUpdate();
        }
    }
}
