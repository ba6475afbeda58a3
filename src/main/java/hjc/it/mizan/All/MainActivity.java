/*
 * Hosts the signed-in home screen: onCreate reads the UserInfo passed under the "Login_object"
 * extra and shows HomeFragment in the frame, and the options menu offers logout and a
 * change-password dialog. The dialog's three fields are validated as the user types, through
 * PasswordTextWatcher, and again when the positive button is pressed. On success the new password
 * is parked in pendingPassword and ChangePasswordTask sends it to the SOAP ChangePassword method.
 * The task's integer reply picks the outcome: 1 stores the new password, 0 shows an error dialog,
 * and 2 clears the saved login and restarts. Saved-login preference keys are chosen by userTypeId,
 * so clearSavedLogin and the success branch must stay in step.
 */
package hjc.it.mizan.All;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputLayout;

import app.ui.home.CancelClickListener;
import app.ui.home.DismissClickListener;
import app.ui.home.HomeFragment;
import app.data.prefs.PrefsStore;
import app.data.prefs.UserInfo;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

import hjc.it.mizan.Connection.WebService;
import hjc.it.mizan.R;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity {


    public PrefsStore prefsHelper;
    public EditText currentPassField;
    public EditText newPassField;
    public EditText confirmPassField;
    public TextInputLayout currentPassLayout;
    public TextInputLayout newPassLayout;
    public TextInputLayout confirmPassLayout;
    public TextView toolbarTitle;
    /**
     * User received from the launching intent. Its userTypeId selects the preference keys, and its
     * refId, userName and deviceInfo go into the SOAP request, so it must be set before logout or
     * a password change.
     */
    public UserInfo loginObject;
    public Toolbar toolbar;
    // new password waiting for the server to confirm the change
    public String pendingPassword;

    /**
     * Back only pops fragments while more than one entry is on the back stack. At exactly one
     * entry, a first press shows a toast and stamps lastBackPressTime, and a second press within
     * 2000 ms opens hjc.it.mizan.MainActivity with CLEAR_TOP and finishes this one. Example:
     * presses at t=10000 and t=11500 leave, since 12000 > 11500. A second press at t=12500 instead
     * shows the toast again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() == 1) {
            if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                Intent startMain = new Intent(getBaseContext(), hjc.it.mizan.MainActivity.class);
                startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startMain);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
            } else {
                Toast.makeText(getBaseContext(), getResources()
                        .getString(R.string.conf_exit_again), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
        } else
            getSupportFragmentManager().popBackStack();
    }

    /**
     * Called when the activity is first created.
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // receiving user info object
        Intent i = getIntent();
        loginObject = new UserInfo();
        // The extra must be present, since loginObject is dereferenced later without a null check.
        loginObject = i.getParcelableExtra("Login_object");

        // Find the toolbar view inside the activity layout
        toolbar = findViewById(R.id.toolbar);
        prefsHelper = new PrefsStore();

        setSupportActionBar(toolbar);
        // The action bar's own title is hidden because the toolbar_title TextView inside the
        // toolbar shows it instead. requireNonNull fails at once if no action bar was set.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.nav_home));

        // HomeFragment gets the user through its caseInfo field before it is added. Adding it to
        // the back stack is what makes onBackPressed see a count of 1 on the home screen.
        HomeFragment h = new HomeFragment();
        h.caseInfo = loginObject;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.add(R.id.frame, h, HomeFragment.class.getSimpleName());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Logout clears only the preference keys for this user's type, then returns to
        // hjc.it.mizan.MainActivity without passing any extra.
        if (id == R.id.action_logout) {
            clearSavedLogin();
            Intent toHome = new Intent(getBaseContext(), hjc.it.mizan.MainActivity.class);
            startActivity(toHome);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        }

        // The toolbar up arrow always pops one fragment and skips the double-press exit logic used
        // by the back button.
        if (id == android.R.id.home) {
            getSupportFragmentManager().popBackStack();
        }

        if (id == R.id.change_pass) {
            AlertDialog.Builder changePass_dialog = new AlertDialog.Builder(this, R.style.RightJustifyTheme);
            LayoutInflater inflater = getLayoutInflater();
            View dialog_layout = inflater.inflate(R.layout.change_password, null);

            currentPassField = dialog_layout.findViewById(R.id.curr_pass);
            newPassField = dialog_layout.findViewById(R.id.new_pass);
            confirmPassField = dialog_layout.findViewById(R.id.con_password);

            currentPassLayout = dialog_layout.findViewById(R.id.input_layout_name);
            newPassLayout = dialog_layout.findViewById(R.id.input_layout_email);
            confirmPassLayout = dialog_layout
                    .findViewById(R.id.input_layout_password);

            // adding text change listeners
            currentPassField.addTextChangedListener(new PasswordTextWatcher(currentPassField));
            newPassField.addTextChangedListener(new PasswordTextWatcher(newPassField));
            confirmPassField.addTextChangedListener(new PasswordTextWatcher(confirmPassField));

            // Both buttons get no-op listeners here. Because the dialog is not cancelable, only
            // the buttons can close it.
            changePass_dialog.setTitle(getResources().getString(R.string.change_pass))
                    .setView(dialog_layout)
                    .setCancelable(false)
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //Do absolutely nothing
                        }
                    })
                    .setPositiveButton(getResources().getString(R.string.change), new DialogInterface.OnClickListener() {
                        //dismiss listener will be set again, just to avoid dismissing at wrong input
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            //show the dialog_layout
            final AlertDialog dialog = changePass_dialog.show();
            //override button onClickListener after show to avoid dialog dismiss
            Button positive = dialog
                    .getButton(DialogInterface.BUTTON_POSITIVE);
            // Replacing the positive button's listener after show() stops the dialog from closing
            // automatically, so it stays open while validateAll reports errors. It closes only
            // when all three checks pass and the trimmed new password is non-empty.
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validateAll(MainActivity.this)) {
                        // Digits from the 1632–1641 range are mapped to ASCII before sending. The
                        // current password is not trimmed, but the new one is, matching the trim
                        // in validateNewPassword.
                        String currentPass = toEnglishDigits(currentPassField.getText().toString());
                        pendingPassword = toEnglishDigits(newPassField.getText().toString().trim());

                        if (!pendingPassword.isEmpty()) {
                            dialog.dismiss();
                            // pendingPassword must keep the new value until
                            // ChangePasswordTask.onPostExecute reads it back.
                            new ChangePasswordTask().execute(currentPass, pendingPassword);
                        }
                    }
                }
            });
        }

        return true;
    }

    /**
     * Each user type ("102", "103", "104") keeps its own login, password and user-type keys, and
     * only the set for this user's type is nulled. Any other type id matches no case, so nothing
     * is cleared. A null userTypeId throws in the string switch.
     */
    public final void clearSavedLogin() {
        switch (loginObject.userTypeId) {
            case "102":
                prefsHelper.writePref(getApplicationContext(), "login_jud", null);
                prefsHelper.writePref(getApplicationContext(), "pass_jud", null);
                prefsHelper.writePref(getApplicationContext(), "user_type_jud", null);
                break;
            case "103":
                prefsHelper.writePref(getApplicationContext(), "login_lay", null);
                prefsHelper.writePref(getApplicationContext(), "pass_lay", null);
                prefsHelper.writePref(getApplicationContext(), "user_type_lay", null);
                break;
            case "104":
                prefsHelper.writePref(getApplicationContext(), "login_pub", null);
                prefsHelper.writePref(getApplicationContext(), "pass_pub", null);
                prefsHelper.writePref(getApplicationContext(), "user_type_pub", null);
                break;
        }
    }

    /**
     * The && chain stops at the first failing check, so only the first bad field gets an error and
     * focus. Later fields are not checked until the earlier ones pass.
     */
    public static boolean validateAll(MainActivity activity) {
        return activity.validateCurrentPassword() && activity.validateNewPassword()
                && activity.validateConfirmPassword();
    }

    /**
     * These static wrappers only delegate to the instance checks; PasswordTextWatcher calls them
     * per field.
     */
    public static boolean validateCurrentField(MainActivity activity) {
        return activity.validateCurrentPassword();
    }

    /**
     * Empty text shows the required-field error and moves focus to the field. Any non-empty text
     * passes without trimming, and the error is hidden.
     */
    public final boolean validateCurrentPassword() {
        if (currentPassField.getText().toString().isEmpty()) {
            currentPassLayout.setError(getString(R.string.req_filds));
            focusAndShowKeyboard(currentPassField);
            return false;
        } else {
            currentPassLayout.setErrorEnabled(false);
        }

        return true;
    }

    public static boolean validateNewField(MainActivity activity) {
        return activity.validateNewPassword();
    }

    /**
     * The new password is trimmed first. Empty input, including whitespace-only input, gets the
     * same pass_req error as a pattern mismatch.
     */
    public final boolean validateNewPassword() {
        String passwordBox = newPassField.getText().toString().trim();

        if (!passwordBox.isEmpty()) {
            // checks the Arabic language from English and Arabic number AND requires a special char
            Pattern pattern = Pattern.compile("^(?=.*[A-Za-z0-9\u0621-\u064A\u0660-\u0669])(?=.*[0-9\u0660-\u0669])(?=.*[$@!%#?&])[A-Za-z0-9\u0621-\u064A\u0660-\u0669@$!%*#?&]{6,20}$");

            Matcher matcher = pattern.matcher(passwordBox);
            if (!(!TextUtils.isEmpty(passwordBox) && matcher.matches())) {
                newPassLayout.setError(this.getString(R.string.pass_req));
                focusAndShowKeyboard(newPassField);
                return false;
            } else {
                newPassLayout.setErrorEnabled(false);
            }
        } else {
            newPassLayout.setError(this.getString(R.string.pass_req));
            focusAndShowKeyboard(newPassField);
            return false;
        }

        return true;
    }

    public static boolean validateConfirmField(MainActivity activity) {
        return activity.validateConfirmPassword();
    }

    /**
     * The trimmed confirm text is compared with the trimmed new text. Two empty fields are equal
     * and pass, so validateAll relies on validateNewPassword running first to reject an empty new
     * password.
     */
    public final boolean validateConfirmPassword() {
        String passwordBox = confirmPassField.getText().toString().trim();

        if (!passwordBox.equals(newPassField.getText().toString().trim())) {
            confirmPassLayout.setError(this.getString(R.string.no_com));
            focusAndShowKeyboard(confirmPassField);
            return false;
        } else {
            confirmPassLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * start this task in the background to avoid interfering with the UI
     **/
    @SuppressLint("StaticFieldLeak")
    public class ChangePasswordTask extends AsyncTask<String, String, Integer> {

        /**
         * Runs the SOAP ChangePassword call off the UI thread with Refid, OldPassword and
         * NewPassword in that order, plus an auth header built from the user name, the current
         * static UserInfo.password, the type and the device info. Any failure is caught and leaves
         * result at 0, which onPostExecute treats as an error. This covers network errors, a
         * non-primitive response and non-numeric text.
         */
        @Override
        public Integer doInBackground(String... strings) {

            int result = 0;

            WebService service = new WebService();
            String currentPass = strings[0];
            String newPass = strings[1];
            UserInfo user = loginObject;

            String METHOD_NAME = "ChangePassword";
            // The SOAP action is the service's namespace with the method name appended; the
            // request object uses the same namespace.
            String SOAP_ACTION = service.SOAP_ACTION + METHOD_NAME;

            SoapObject request = new SoapObject(service.SOAP_ACTION, METHOD_NAME);
            PropertyInfo refIdProperty = new PropertyInfo();
            refIdProperty.setName("Refid");
            refIdProperty.setValue(user.refId);
            refIdProperty.setType(String.class);
            request.addProperty(refIdProperty);
            PropertyInfo oldPassProperty = new PropertyInfo();
            oldPassProperty.setName("OldPassword");
            oldPassProperty.setValue(currentPass);
            oldPassProperty.setType(String.class);
            request.addProperty(oldPassProperty);
            PropertyInfo newPassProperty = new PropertyInfo();
            newPassProperty.setName("NewPassword");
            newPassProperty.setValue(newPass);
            newPassProperty.setType(String.class);
            request.addProperty(newPassProperty);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.headerOut = new Element[]{service.buildAuthRequest(user.userName, UserInfo.password, user.userTypeId,
                    "-", user.deviceInfo)};
            // dotNet = true switches ksoap2 to the .NET encoding conventions for the envelope.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE transport = new HttpTransportSE(service.URL);
            try {
                transport.call(SOAP_ACTION, envelope);

                SoapPrimitive ret = (SoapPrimitive) envelope.getResponse();

                // The reply is read as a plain integer. For example, a response of "2" gives 2,
                // which onPostExecute maps to a forced re-login.
                result = Integer.parseInt(ret.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(Integer integer) {
            if (integer == 0) {
                showPasswordChangeError(MainActivity.this);
                pendingPassword = "";
            } else if (integer == 1) {
                // saving the new password in shared preferences
                String password = pendingPassword;
                // Only the password key for this user's type is updated, mirroring the keys that
                // clearSavedLogin clears. An unknown type updates no preference but still changes
                // the static password below.
                switch (loginObject.userTypeId) {
                    case "102":
                        prefsHelper.writePref(getApplicationContext(), "pass_jud", password);
                        break;
                    case "103":
                        prefsHelper.writePref(getApplicationContext(), "pass_lay", password);
                        break;
                    case "104":
                        prefsHelper.writePref(getApplicationContext(), "pass_pub", password);
                        break;
                }

                // UserInfo.password is static, so the next auth header built in doInBackground
                // sends the new password.
                UserInfo.password = pendingPassword;
                pendingPassword = "";

                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_dialog, viewGroup, false);
                Button button1 = dialogView.findViewById(R.id.buttonOk);

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setView(dialogView);
                final AlertDialog dialog = builder.show();

                // The success dialog's OK button uses CancelClickListener, whereas the error
                // dialog's uses DismissClickListener.
                button1.setOnClickListener(new CancelClickListener(MainActivity.this, dialog));
            } else if (integer == 2) {
                restartLogin();
            }
        }
    }

    /**
     * Reuses the custom_dialog layout with the error icon, the pass_change_err message and the OK
     * button tinted by multiplying its background with the error colour. OK closes the dialog
     * through DismissClickListener.
     */
    public static void showPasswordChangeError(MainActivity activity) {
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(activity)
                .inflate(R.layout.custom_dialog, viewGroup, false);
        Button button1 = dialogView.findViewById(R.id.buttonOk);
        TextView msg = dialogView.findViewById(R.id.txtmsg);
        ImageView imageView = dialogView.findViewById(R.id.imgview);

        imageView.setImageResource(R.drawable.ic_error_flat);

        msg.setText(R.string.pass_change_err);

        button1.getBackground().setColorFilter(activity.getResources()
                .getColor(R.color.error), PorterDuff.Mode.MULTIPLY);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.show();

        button1.setOnClickListener(new DismissClickListener(activity, dialog));

    }

    /**
     * One watcher is attached per field, so each edit re-validates only that field and shows or
     * clears its error live.
     */
    public class PasswordTextWatcher implements TextWatcher {
        public View field;

        public PasswordTextWatcher(View view_st) {
            this.field = view_st;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Validating form
         */
        @Override
        public void afterTextChanged(Editable editable) {
            // The branch is chosen by the watched view's id; a view matching none of the three ids
            // is ignored.
            int j = field.getId();
            if (j == R.id.curr_pass) {
                validateCurrentField(MainActivity.this);
            } else if (j == R.id.new_pass) {
                validateNewField(MainActivity.this);
            } else if (j == R.id.con_password) {
                validateConfirmField(MainActivity.this);
            }
        }
    }

    // replaces Arabic-Indic digits with their ASCII counterparts
    public String toEnglishDigits(String s) {
        // Characters 1632 to 1641 are shifted down by 1584 into 48 to 57, the ASCII characters '0'
        // to '9'; for example, 1637 becomes 53, which is '5'. All other characters pass through
        // unchanged.
        String newChars = "";

        for (char ch : s.toCharArray()) {
            char newOne = ch >= 1632 && ch <= 1641 ? (char) (ch - 1584) : ch;
            newChars = newChars + String.valueOf(newOne);
        }
        return newChars;
    }

    /**
     * The keyboard is forced visible only when the view accepted focus, and that window input mode
     * stays set afterwards.
     */
    public final void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Called on server code 2: wipes this user type's saved login, restarts
     * hjc.it.mizan.MainActivity with CLEAR_TOP and NEW_TASK, then finishes this activity.
     */
    public void restartLogin() {
        clearSavedLogin();

        Intent intent = new Intent(this, hjc.it.mizan.MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Static, so the double-press window is shared across instances. It starts at 0, so the first
     * press always shows the toast.
     */
    public static long lastBackPressTime;

}
