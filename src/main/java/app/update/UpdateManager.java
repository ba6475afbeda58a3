/*
 * Shared state of the update listeners: the constructor starts the update-info query at once, so
 * callers add their listeners to appUpdateInfoTask after creating the manager. Those listeners
 * reach back through the public fields for the Play manager, the mode and startUpdate. mode keeps
 * Java's default of 0 until it is assigned, and startUpdate reads it on every call.
 */
package app.update;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

/**
 * The launcher's in-app update check on Play's app-update API: made once per process (instance),
 * it holds the activity that starts the update flow, the mode (an AppUpdateType: 1 immediate,
 * 0 flexible), the Play manager and the task of the first update query. Without the Play Store
 * the query fails and no listener is called.
 */
public class UpdateManager {
    /**
     * Sent with every update flow, so the activity's result for the flow arrives under this code.
     */
    public static final int REQUEST_CODE = 1001;
    public static UpdateManager instance;
    public Activity activity;
    public int mode;
    public AppUpdateManager appUpdateManager;
    public Task<AppUpdateInfo> appUpdateInfoTask;

    public UpdateManager(Activity activity) {
        this(activity, AppUpdateManagerFactory.create(activity));
    }

    /** With a given Play manager, such as the package's FakeAppUpdateManager. */
    public UpdateManager(Activity activity, AppUpdateManager appUpdateManager) {
        this.activity = activity;
        this.appUpdateManager = appUpdateManager;
        appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
    }

    /** Starts Play's update flow in this mode. */
    public void startUpdate(AppUpdateInfo info) {
        try {
            appUpdateManager.startUpdateFlowForResult(info, mode, activity, REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            Log.e("InAppUpdateManager", "Update flow failed", e);
        }
    }
}
