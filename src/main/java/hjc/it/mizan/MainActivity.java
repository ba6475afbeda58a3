/*
 * Home screen that starts an in-app update check and routes taps to the login and news screens.
 * The onCreate method creates a static UpdateManager or reuses it, forces immediate mode, and
 * attaches an UpdateAvailableListener to its update-info task. Each onResume queries the update
 * info again and attaches a listener chosen by the manager's mode. Three of the four images open
 * Login.Login with a string typeid, the employee image opens Hr.Login with an int typeid, and the
 * news image or text opens Activity_News.
 */
package hjc.it.mizan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.install.model.AppUpdateType;

import app.update.DownloadCompleteListener;
import app.update.DownloadingListener;
import app.update.ReadyToInstallListener;
import app.update.UpdateAvailableListener;
import app.update.UpdateManager;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * This refers to the shared UpdateManager.instance. It stays null if the instance could not be
     * created.
     */
    public UpdateManager updateManager;
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_activity);

        try {
            // The instance is static, so it is created once and reused when this activity is
            // recreated.
            if (UpdateManager.instance == null) {
                UpdateManager.instance = new UpdateManager(this);
            }
            Log.d("InAppUpdateManager", "Instance created");

            updateManager = UpdateManager.instance;
            // This must follow the assignment above, because checkForUpdates dereferences
            // updateManager.
            checkForUpdates();

        }
        catch(Exception ex){
            // If creating the manager or checking for updates fails, the error is logged and the
            // screen is still set up.
            Log.e("InAppUpdateManager", "Update check failed", ex);
        }


    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ImageView img_Judge = findViewById(R.id.Img_Judge);
        img_Judge.setOnClickListener(this);
        ImageView img_att = findViewById(R.id.Img_Att);
        img_att.setOnClickListener(this);
        ImageView img_Pub = findViewById(R.id.Img_Pub);
        img_Pub.setOnClickListener(this);
        ImageView img_Emp = findViewById(R.id.Img_Emp);
        img_Emp.setOnClickListener(this);
        ImageView news = findViewById(R.id.imageView3);
        // Releasing a touch opens the news screen. This activity is not finished, so Back returns
        // here. Returning true consumes every touch event.
        news.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent myIntent = new Intent(getApplicationContext(), Activity_News.class);
                    startActivity(myIntent);
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                }
                return true;
            }
        });

        TextView txt_news = findViewById(R.id.textView26);
        txt_news.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent myIntent = new Intent(getApplicationContext(), Activity_News.class);
                    startActivity(myIntent);
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                }
                return true;
            }
        });

    }
    @Override
    public void onResume() {
        super.onResume();
        // Check previously started update
        UpdateManager instance = UpdateManager.instance;
        // No instance when onCreate could not make the update manager: there is nothing to check.
        if (instance == null) return;
        // In FLEXIBLE mode a DownloadCompleteListener is attached; in any other mode a
        // ReadyToInstallListener is attached. Both are given the updateManager field.
        if (instance.mode == AppUpdateType.FLEXIBLE) {
            instance.appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new DownloadCompleteListener(updateManager));
        } else {
            instance.appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new ReadyToInstallListener(updateManager));
        }
    }

    public final void checkForUpdates () {
        //Force in-app update option
        Log.d("InAppUpdateManager", "Set update mode to : " + "IMMEDIATE");
        // The mode is set to IMMEDIATE before the listener is attached to the task.
        updateManager.mode = AppUpdateType.IMMEDIATE;
        if (1 == 0) {
            DownloadingListener listener = new DownloadingListener(updateManager);
            updateManager.appUpdateManager.registerListener(listener);
        }
        Log.d("InAppUpdateManager", "Checking for updates");
        // UpdateAvailableListener runs only when appUpdateInfoTask completes successfully.
        updateManager.appUpdateInfoTask.addOnSuccessListener(new UpdateAvailableListener(updateManager));
    }
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.Img_Judge) {
           {

                Intent myIntent = new Intent(getApplicationContext(), hjc.it.mizan.Login.Login.class);
                myIntent.putExtra("typeid", "102");
                startActivity(myIntent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }


        }
        if (v.getId() == R.id.Img_Att) {
            Intent myIntent = new Intent(getApplicationContext(), hjc.it.mizan.Login.Login.class);
            myIntent.putExtra("typeid", "103");
            startActivity(myIntent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        if (v.getId() == R.id.Img_Emp) {
            Intent myIntent = new Intent(getApplicationContext(), hjc.it.mizan.Hr.Login.class);
            myIntent.putExtra("typeid", 100);
            startActivity(myIntent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        if (v.getId() == R.id.Img_Pub) {
            Intent myIntent = new Intent(getApplicationContext(), hjc.it.mizan.Login.Login.class);
            myIntent.putExtra("typeid", "104");
            startActivity(myIntent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
