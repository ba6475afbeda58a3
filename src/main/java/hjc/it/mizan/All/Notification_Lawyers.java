/*
 * Lists the items returned by WebService.getNotNotified for the signed-in user and lets the user
 * confirm one by tapping it. onCreate wires up the list and shows an informational dialog. Each
 * onStart runs LoadLawyersTask, which either fills the RecyclerView or, when the result is empty
 * or the call failed, forwards the user to MainActivity with the same Login_object extra. A tap
 * runs SendNotificationTask under the shared progress dialog. A reply of 1 shows a toast and
 * reloads the list, so once nothing is left the reload moves on to MainActivity.
 */
package hjc.it.mizan.All;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.NotificationAdapter;
import app.data.prefs.NotificationItem;
import app.data.prefs.UserInfo;

import hjc.it.mizan.Connection.WebService;
import hjc.it.mizan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Notification_Lawyers extends AppCompatActivity
        implements NotificationAdapter.ItemClickListener {

    /**
     * Received under "Login_object" and forwarded unchanged to MainActivity; both tasks pass it to
     * WebService.
     */
    public UserInfo loginObject;

    public RecyclerView lawyersList;
    /**
     * One modal dialog shared by both tasks: it is shown by LoadLawyersTask.onPreExecute or
     * onItemClick and dismissed in each onPostExecute.
     */
    public ProgressDialog progressDialog;
    public List<NotificationItem> lawyers;

    /**
     * shows the progress dialog and sends the notification
     * for the clicked item
     */
    @Override
    public void onItemClick(NotificationItem item) {
        // The dialog is not cancelable, so no other item can be tapped while a send is in flight.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The item's notifyId is the only argument; SendNotificationTask reads it as strings[0].
        new SendNotificationTask().execute(item.notifyId);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification__lawyers);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // receiving user info object
        Intent i = getIntent();
        loginObject = new UserInfo();
        loginObject = i.getParcelableExtra("Login_object");

        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogMizan);
        // Before Lollipop, the spinner drawable is tinted by hand. mutate() keeps the tint from
        // reaching other ProgressBars that share the drawable's state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = new ProgressBar(this).getIndeterminateDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(this,
                            R.color.colorPrimary),
                    PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(drawable);
        }

        lawyersList = findViewById(R.id.recycler_view);
        lawyersList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);

        lawyersList.setLayoutManager(linearLayoutManager);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String msg = "\u0639\u0646\u062f \u062a\u0635\u0641\u062d \u0627\u0644\u062a\u0628\u0627\u0644\u064a\u063a \u0633\u062a\u0639\u062a\u0628\u0631 \u0645\u0628\u0644\u063a \u0627\u0644\u0643\u062a\u0631\u0648\u0646\u064a\u0627 (\u0646\u0642\u0631\u0629 \u0645\u0632\u062f\u0648\u062c\u0629 \u0639\u0644\u0644\u0649 \u0627\u0644\u062a\u0644\u0628\u064a\u063a \u0644\u062a\u0623\u0643\u064a\u062f \u0625\u0633\u062a\u0644\u0627\u0645\u0647)" +
                System.getProperty("line.separator") + "\u0627\u0644\u0645\u0627\u062f\u0629 7 \u0641\u0642\u0631\u0629 \u062c \u0645\u0646 \u0642\u0627\u0646\u0648\u0646 \u0623\u0635\u0648\u0644 \u0627\u0644\u0645\u062d\u0627\u0643\u0645\u0627\u062a " +
                "\u062a\u062e\u0648\u0644 \u0627\u0644\u0645\u062d\u0643\u0645\u0629 \u0627\u0644\u062a\u0628\u0644\u064a\u063a \u0628\u0623\u064a\u0629 \u0637\u0631\u064a\u0642\u0629 \u062a\u0631\u0627\u0647\u0627 \u0645\u0646\u0627\u0633\u0628\u0629 \u0644\u0644\u062a\u0628\u0644\u064a\u063a \u0648\u0642\u062f \u0627\u0631\u062a\u0623\u062a " +
                "\u0627\u0644\u0645\u062d\u0643\u0645\u0629 \u062a\u0628\u0644\u064a\u063a\u0643 \u0625\u0644\u0643\u062a\u0631\u0648\u0646\u064a\u0627";
        SpannableString ss2 = new SpannableString(msg);
        // Characters 0 through 80 of msg are coloured red, so the message must stay at least 81
        // characters long or setSpan throws.
        ss2.setSpan(new ForegroundColorSpan(Color.RED),
                0, 81, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The positive button's listener is empty; the dialog still closes on a tap by default.
        builder.setMessage(ss2)
                .setPositiveButton("موافق",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        // Create the AlertDialog object and show it
        builder.create().show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading in onStart rather than onCreate refreshes the list each time the activity comes
        // back into view.
        new LoadLawyersTask().execute("");
    }

    /**
     * start this task in the background to avoid interfering with the UI
     **/
    @SuppressLint("StaticFieldLeak")
    public class LoadLawyersTask extends AsyncTask<String, String, NotificationItem[]> {

        /**
         * Set on the worker thread and read in onPostExecute, which AsyncTask runs only after
         * doInBackground returns.
         */
        public boolean hasLawyers = false;

        @Override
        public void onPreExecute() {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public NotificationItem[] doInBackground(String... strings) {
            NotificationItem[] lawyers = null;

            try {
                WebService service = new WebService();
                lawyers = service.getNotNotified(loginObject);
                // A null result, an empty result or an exception all leave hasLawyers false, which
                // sends the user on to MainActivity.
                if (lawyers != null && lawyers.length > 0) {
                    hasLawyers = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return lawyers;
        }

        @Override
        public void onPostExecute(NotificationItem[] ht) {
            progressDialog.dismiss();

            if (hasLawyers) {
                // success
                lawyers = new ArrayList<>();
                lawyers.addAll(Arrays.asList(ht));
                NotificationAdapter adapter = new NotificationAdapter(lawyers,
                        Notification_Lawyers.this);
                lawyersList.setAdapter(adapter);

            } else {
                // No items remain, so the same user is handed to MainActivity and this screen
                // closes.
                Intent i = new Intent(getBaseContext(), MainActivity.class);
                i.putExtra("Login_object", (Parcelable) loginObject);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class SendNotificationTask extends AsyncTask<String, String, Integer> {

        //indicates if successful or not
        public boolean notified = false;

        @Override
        public void onPreExecute() {
        }

        @Override
        public Integer doInBackground(String... strings) {
            // Stays null if updateNotify throws. notified then stays false, so onPostExecute only
            // dismisses the progress dialog.
            Integer result = null;
            String caseID = strings[0];

            try {
                WebService service = new WebService();
                result = service.updateNotify(caseID, loginObject.deviceInfo, loginObject);

                if (result == 1) {
                    notified = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onPostExecute(Integer ht) {
            progressDialog.dismiss();

            // A failure shows no message; only a reply of 1 shows a toast and triggers a reload.
            if (notified) {
                Toast.makeText(getBaseContext(),
                        "\u062a\u0645 \u0627\u0644\u062a\u0628\u0644\u064a\u063a \u0625\u0627\u0644\u0643\u062a\u0631\u0648\u0646\u064a\u0627", Toast.LENGTH_LONG).show();
                // refreshing all the list
                new LoadLawyersTask().execute("");
            }
        }
    }
}
