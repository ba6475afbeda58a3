/*
 * Shows one secretariat record from the starting intent as read-only fields and lets the user
 * submit a payment request for it once. onCreate fills the fields from the Secretariat parcel and
 * shows the request button only while requestForPay is not "True". The button checks connectivity
 * and asks for confirmation, then runs SubmitRequestTask. That task calls updateRetSec and shows a
 * success dialog for 1 or an error dialog for 0. Any other value is treated as a failed session
 * and calls restartLogin, which clears the saved login and returns to the launcher.
 */
package hjc.it.mizan.All;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.ui.home.DismissSecretariatListener;
import app.ui.home.FinishClickListener;
import app.data.prefs.PrefsStore;
import app.data.prefs.Secretariat;
import app.data.prefs.UserInfo;

import hjc.it.mizan.Connection.WebService;
import hjc.it.mizan.R;

import java.util.Objects;

public class Secretariat_Activity extends AppCompatActivity {

    public Secretariat secretariat;
    public UserInfo user;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The layout direction is set before super.onCreate and setContentView, so it is already
        // right-to-left when the content is inflated.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_sec_d_r);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        upArrow.setColorFilter(getResources().getColor(R.color.button), PorterDuff.Mode.SRC_ATOP);
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(upArrow);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        EditText txtnum = findViewById(R.id.txtnum);
        EditText txtparty = findViewById(R.id.txtParty);
        EditText txtDate = findViewById(R.id.txtPdat);
        EditText txtamt = findViewById(R.id.txtAmt);
        EditText txtprd = findViewById(R.id.txtPrDt);
        EditText txtchtst = findViewById(R.id.txtCtSht);
        EditText txtret = findViewById(R.id.txtRetbk);
        EditText txtrpdon = findViewById(R.id.txtRqtPay);
        EditText txtstt = findViewById(R.id.txtst);
        Button button = findViewById(R.id.btnSecReq);

        Intent intent = getIntent();
        // Both extras are required: secretariat is read immediately below, and user is needed by
        // the request task and by restartLogin.
        Secretariat secretariat = intent.getParcelableExtra("Secrt_object");
        this.user = intent.getParcelableExtra("User_object");
        // Stored in the field because SubmitRequestTask reads secretariatId from it.
        this.secretariat = secretariat;

        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogMizan);

        // change the color of the progress bar for android < 5.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ProgressBar pBar = new ProgressBar(this);
            Drawable drawable = pBar.getIndeterminateDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(drawable);
        }
        txtnum.setText(secretariat.caseNo);

        txtparty.setText(secretariat.partyName);

        txtDate.setText(secretariat.payCourtSheetDate);

        // Amount and currency are joined with one space, so 150 and USD become "150 USD".
        txtamt.setText(String.format("%s %s", secretariat.amount, secretariat.currName));

        txtprd.setText(secretariat.proposedDate);

        txtchtst.setText(secretariat.payCourtSheet);

        txtret.setText(secretariat.retBankSheet);

        // requestForPay and isPaid are compared with the exact string "True"; any other value,
        // including "true", counts as not done.
        if (secretariat.requestForPay.equals("True"))
            txtrpdon.setText(getResources().getString(R.string.request_done));
        else
            txtrpdon.setText(getResources().getString(R.string.request_not_submitted));

        txtstt.setText(secretariat.isPaid.equals("True") ? "تم الإستلام" : "لم يتم الإستلام");

        // make the request button visible and enabled only if it's not done yet
        if (!secretariat.requestForPay.equals("True")) {
            button.setEnabled(true);
            button.setVisibility(View.VISIBLE);
        } else {
            button.setEnabled(false);
            button.setVisibility(View.INVISIBLE);
        }

        // here when we request, its confirmation dialog will be shown first
        button.setOnClickListener(v -> {
            // we check for connection to the internet here, if not then fail
            Boolean hasInternet = false;
            // hasInternet starts false, so it stays false when there is no ConnectivityManager.
            // Type 0 is mobile and type 1 is Wi-Fi, and a connecting state also counts as online.
            // A device without that radio (a Wi-Fi-only tablet) has no info for it: unknown.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo.State mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? NetworkInfo.State.UNKNOWN : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                NetworkInfo.State wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? NetworkInfo.State.UNKNOWN : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                // Either radio being connected or connecting is enough, so mobile DISCONNECTED
                // with Wi-Fi CONNECTING still gives true, because this first test is checked
                // first.
                if (mobile == NetworkInfo.State.CONNECTED ||
                        mobile == NetworkInfo.State.CONNECTING ||
                        wifi == NetworkInfo.State.CONNECTING ||
                        wifi == NetworkInfo.State.CONNECTED) {
                    hasInternet = true;
                } else if (mobile == NetworkInfo.State.DISCONNECTED ||
                        wifi == NetworkInfo.State.DISCONNECTED) {
                    hasInternet = false;
                }
            }
            if (hasInternet) {
                // Only the positive button starts the task; the negative button only closes the
                // dialog, which AlertDialog does by itself.
                DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // proceed
                        new SubmitRequestTask().execute("");
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.RightJustifyTheme);
                builder.setMessage(getResources().getString(R.string.sec_req_conf));
                builder.setPositiveButton(getResources().getString(R.string.yes), dialogClickListener);
                builder.setNegativeButton(getResources().getString(R.string.no), dialogClickListener);
                builder.show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.connection_reqd), Toast.LENGTH_LONG).show();
            }
        });

    }

    @SuppressLint("StaticFieldLeak")
    public class SubmitRequestTask extends AsyncTask<String, Void, Integer> {
        @Override
        public void onPreExecute() {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        public Integer doInBackground(String... params) {
            // Starts at 2, so if the call or Long.parseLong throws (for example, a secretariatId
            // of "abc"), the result reaches the final branch and the user is sent to login, the
            // same as for an unexpected code.
            Integer res = 2;

            try {
                res = new WebService().updateRetSec(Long.parseLong(secretariat.secretariatId), 1, user);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }
        @Override
        public void onPostExecute(Integer res) {
            // The progress dialog is closed first, whatever the outcome.
            progressDialog.dismiss();

            // success
            if (res == 1) {
                Secretariat_Activity activity = Secretariat_Activity.this;
                ViewGroup viewGroup = activity.findViewById(android.R.id.content);

                //then we will inflate the custom alert dialog xml that we created
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.custom_dialog, viewGroup, false);

                //Now we need an AlertDialog.Builder object
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                //setting the view of the builder to our custom view that we already inflated
                builder.setView(dialogView);

                //finally creating the alert dialog and displaying it
                AlertDialog alertDialog = builder.create();

                Button button = dialogView.findViewById(R.id.buttonOk);
                TextView textView = dialogView.findViewById(R.id.txtmsg);
                textView.setText(R.string.sec_req_suc);

                alertDialog.show();

                // Unlike the failure branch, this one keeps the layout's own icon and button
                // color.
                button.setOnClickListener(new FinishClickListener(activity, alertDialog));

            // failure
            } else if (res == 0) {
                Secretariat_Activity activity = Secretariat_Activity.this;
                ViewGroup viewGroup = activity.findViewById(android.R.id.content);

                //then we will inflate the custom alert dialog xml that we created
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.custom_dialog, viewGroup, false);

                //Now we need an AlertDialog.Builder object
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                //setting the view of the builder to our custom view that we already inflated
                builder.setView(dialogView);

                //finally creating the alert dialog and displaying it
                AlertDialog alertDialog = builder.create();

                Button button = dialogView.findViewById(R.id.buttonOk);
                TextView textView = dialogView.findViewById(R.id.txtmsg);
                ImageView imgView = dialogView.findViewById(R.id.imgview);
                // The failure branch replaces the icon with the error image and multiplies the OK
                // button's background with R.color.error.
                imgView.setImageResource(R.drawable.ic_error_flat);

                textView.setText(R.string.sec_req_err);

                button.getBackground().setColorFilter(activity.getResources().getColor(R.color.error), PorterDuff.Mode.MULTIPLY);

                alertDialog.show();

                button.setOnClickListener(new DismissSecretariatListener(activity, alertDialog));

            // any other result
            } else {
                // Reached with the starting value 2 after an exception, or with any code other
                // than 0 or 1.
                restartLogin();
            }
        }
    }

    /**
     * The session failed: as MainActivity.restartLogin does, forgets this user type's saved login
     * and goes back to the launcher, clearing the screens above it.
     */
    public void restartLogin() {
        // The saved keys end with a suffix taken from userTypeId: "102" gives jud, "103" gives lay
        // and anything else gives pub. For type 103, this clears login_lay, pass_lay and
        // user_type_lay.
        String type = user.userTypeId.equals("102") ? "jud" : user.userTypeId.equals("103") ? "lay" : "pub";
        for (String key : new String[]{"login_", "pass_", "user_type_"}) {
            new PrefsStore().writePref(getApplicationContext(), key + type, null);
        }
        // The target is hjc.it.mizan.MainActivity, not the MainActivity in this package.
        Intent intent = new Intent(this, hjc.it.mizan.MainActivity.class);
        // With CLEAR_TOP and NEW_TASK, the launcher activity comes up and any activities above it
        // in its task are closed; finish() then removes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow set in onCreate arrives as android.R.id.home and is handled like the back
        // key.
        if (item.getItemId() == android.R.id.home) {
            // navigate back
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
