/*
 * Success callback of the update query: it starts the flow only when an update is available and
 * Play allows the manager's mode for it, so an update of a type Play refuses ends silently.
 */
package app.update;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * The answer of the update check: an available update that the mode allows starts its flow.
 */
public class UpdateAvailableListener implements OnSuccessListener<AppUpdateInfo> {
    public final UpdateManager updateManager;

    public UpdateAvailableListener(UpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    @Override
    public void onSuccess(AppUpdateInfo info) {
        // mode is read when the answer arrives, so it must be set before the query completes.
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && info.isUpdateTypeAllowed(updateManager.mode)) {
            updateManager.startUpdate(info);
        }
    }
}
