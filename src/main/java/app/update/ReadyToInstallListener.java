/*
 * Success callback that picks up a developer-triggered update still in progress: its info goes
 * back to UpdateManager.startUpdate, which launches Play's flow again with the manager's mode and
 * activity, and any other availability is ignored.
 */
package app.update;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * On resume in immediate mode: an update whose flow was started and left is taken up again.
 */
public class ReadyToInstallListener implements OnSuccessListener<AppUpdateInfo> {
    public final UpdateManager updateManager;

    public ReadyToInstallListener(UpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    @Override
    public void onSuccess(AppUpdateInfo info) {
        if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            updateManager.startUpdate(info);
        }
    }
}
