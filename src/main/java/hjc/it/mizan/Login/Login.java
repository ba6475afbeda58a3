/*
 * Runs the sign-in screen for one user type, taken from the "typeid" extra, and checks credentials
 * against a SOAP service. onCreate reads the login saved for that type and, when a network is up,
 * signs in with it at once; otherwise loginform validates the fields and starts the same
 * LoginTask. The task sends a Login request carrying the credentials in its header and parses the
 * reply into a UserInfo in the background. On the UI thread it reports connection failures, clears
 * saved credentials after a rejected saved login, or saves them on first success and opens the
 * next screen.
 */
package hjc.it.mizan.Login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.textfield.TextInputLayout;

import app.data.prefs.PrefsStore;
import app.data.prefs.UserInfo;

import hjc.it.mizan.All.MainActivity;
import hjc.it.mizan.All.Notification_Lawyers;
import hjc.it.mizan.Connection.WebService;
import hjc.it.mizan.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;

import java.io.IOException;

/**
 * This is the login Activity.
 *
 */

public class Login extends AppCompatActivity {

    public EditText userNameField;
    public EditText passwordField;
    /**
     * Credentials read in onCreate for the current type; they are null when nothing is saved, and
     * in that case no automatic login is started.
     */
    public String savedLogin =null;
    public String savedPassword = null;
    /**
     * Selects the preference keys, the saved credentials and the next screen. A switch on a null
     * String throws NullPointerException, so the extra must be present.
     */
    public String userType;
    public PrefsStore prefs;
    public TextInputLayout userNameLayout;
    public TextInputLayout passwordLayout;
    public ProgressDialog progressDialog;
    /**
     * Manufacturer, model, release and the name of a VERSION_CODES field, built once in onCreate
     * and sent in the request header and on the result.
     */
    public String deviceInfo;
    /** The login running now; cancelled when the screen goes. */
    public LoginTask task;

    /**
     * Tints the icon with the given color and puts it at the start edge of the field; loginform
     * uses it for a red icon on an empty field and the normal color once the field is filled.
     */
    public final void setEditTextIcon(EditText editText, int drawableId, int colorId){
        Drawable myIcon = ContextCompat.getDrawable(this, drawableId);
        int myColor = ContextCompat.getColor(this,colorId);
        myIcon = DrawableCompat.wrap(myIcon);
        DrawableCompat.setTint(myIcon, myColor);
        DrawableCompat.setTintMode(myIcon, PorterDuff.Mode.SRC_ATOP);
        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(myIcon, null, null, null);
    }

    /**
     * Needs a network. Digits in both fields are normalized, and only the first empty field is
     * flagged, the username before the password.
     */
    public void loginform(View view) {
        if(isNetworkAvailable()){

            String login_str =  toEnglishDigits(userNameField.getText().toString());
            String pass_str = toEnglishDigits(passwordField.getText().toString());

            if (login_str.isEmpty()){
                setEditTextIcon(userNameField, R.drawable.ic_person_black_24dp, R.color.red);
                userNameLayout.setError(getString(R.string.req_filds));
            }else if (pass_str.isEmpty()){
                setEditTextIcon(userNameField, R.drawable.ic_person_black_24dp, R.color.primaryTextColor);
                userNameLayout.setError(null);
                setEditTextIcon(passwordField, R.drawable.ic_lock_black_24dp, R.color.red);
                passwordLayout.setError(getString(R.string.req_filds));
            }
            // Only when both fields are filled are the errors cleared and a task started; the
            // reference is kept so onDestroy can cancel it.
            if (!login_str.isEmpty() && !pass_str.isEmpty()){
                setEditTextIcon(userNameField, R.drawable.ic_person_black_24dp, R.color.primaryTextColor);
                setEditTextIcon(passwordField, R.drawable.ic_lock_black_24dp, R.color.primaryTextColor);
                userNameLayout.setError(null);
                passwordLayout.setError(null);
                (task = new LoginTask()).execute(login_str,pass_str);
            }
        }
        else{
            Toast.makeText(this, getResources().getString(R.string.connection_reqd), Toast.LENGTH_SHORT).show();
        }

    }

    @SuppressLint("StaticFieldLeak")
    public class LoginTask extends AsyncTask<Object, Object, UserInfo> {
        /**
         * Held on the task so doInBackground can return it; it is null when the service returned
         * nothing or an exception occurred.
         */
        public UserInfo result;
        // the service could not be reached or failed, which says nothing of the credentials
        public boolean failed;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot dismiss it while the request runs; onPostExecute
            // or onDestroy closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public UserInfo doInBackground(Object... params) {

            WebService ws = new WebService();

            String username = (String) params[0];
            String password = (String) params[1];
            // These fields are read on the background thread; onCreate sets both before any task
            // starts.
            String type = userType;
            String devinfo = deviceInfo;

            SoapObject request2;

            // The action is the service namespace with "Login" appended, and the same namespace
            // qualifies the request element.
            String SOAP_ACTION = ws.SOAP_ACTION + "Login";

            SoapObject request = new SoapObject(ws.SOAP_ACTION, "Login");
            // SOAP 1.1 envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.headerOut = new Element[1];
            // The credentials travel in the single header element built by WebService; the Login
            // body carries no properties.
            envelope.headerOut[0] = ws.buildAuthRequest(username, password, type, "-", devinfo);
            // ksoap2's dotNet flag changes serialization to suit .NET-style services.
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transport = new HttpTransportSE(ws.URL);

            try {
                // Blocking network call, made on the AsyncTask worker thread.
                transport.call(SOAP_ACTION, envelope);
                request2 = (SoapObject) envelope.getResponse();

                // A null response gives a null result, which onPostExecute treats as rejected
                // credentials.
                if (request2 != null) {
                    result = WebService.parseUser((f.a.e.i) request2);
                }
                else result=null;
            } catch (Exception e) {
                e.printStackTrace();
                // Only I/O errors count as connection failures; any other exception, such as a
                // failed cast or parse, also yields null and is reported as wrong credentials.
                failed = e instanceof IOException;
                result=null;
            }

            return result;
        }


        @Override
        public void onPostExecute(UserInfo result) {
            // Dismissed first, so every outcome below closes the dialog.
            progressDialog.dismiss();
            if (failed) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.connection_reqd), Toast.LENGTH_SHORT).show();
                return;
            }
            if (result == null) {
                Toast.makeText(getBaseContext(),"إسم المستخدم او كلمة المرور غير صحيحة", Toast.LENGTH_LONG).show();
                //delete shared prefs
                if(savedLogin!=null) {
                    //saved credentials exist
                    switch (userType) {
                        case "102":
                            prefs.writePref(getApplicationContext(), "login_jud", null);
                            prefs.writePref(getApplicationContext(), "pass_jud", null);
                            prefs.writePref(getApplicationContext(), "user_type_jud", null);
                            break;

                        case "103":
                            prefs.writePref(getApplicationContext(), "login_lay", null);
                            prefs.writePref(getApplicationContext(), "pass_lay", null);
                            prefs.writePref(getApplicationContext(), "user_type_lay", null);
                            break;

                        case "104":
                            prefs.writePref(getApplicationContext(), "login_pub", null);
                            prefs.writePref(getApplicationContext(), "pass_pub", null);
                            prefs.writePref(getApplicationContext(), "user_type_pub", null);
                            break;
                    }
                    passwordField.setText(null);
                    userNameField.setText(null);
                }

            }
            else
            {
                // These locals shadow the fields of the same name and hold the values handed on
                // for this login.
                String savedLogin = null;
                String savedPassword = null;
                switch (userType) {
                    case "102":
                        savedLogin = prefs.readPref(getBaseContext(), "login_jud");
                        savedPassword = prefs.readPref(getBaseContext(), "pass_jud");
                        // On the first success for this type, the typed text with digits
                        // normalized and the service's userTypeId are stored, then read back. If
                        // credentials were already saved, those are used and the typed text is not
                        // written.
                        if(savedLogin==null){
                            //write log and password to shared prefs
                            prefs.writePref(getApplicationContext(), "login_jud", toEnglishDigits(userNameField.getText().toString()));
                            prefs.writePref(getApplicationContext(), "pass_jud", toEnglishDigits(passwordField.getText().toString()));
                            //write user type to shared prefs
                            prefs.writePref(getApplicationContext(), "user_type_jud", result.userTypeId);
                            savedLogin = prefs.readPref(getBaseContext(), "login_jud");
                            savedPassword = prefs.readPref(getBaseContext(), "pass_jud");
                        }
                        break;
                    case "103":
                        savedLogin = prefs.readPref(getBaseContext(), "login_lay");
                        savedPassword = prefs.readPref(getBaseContext(), "pass_lay");
                        if(savedLogin==null){
                            //write log and password to shared prefs
                            prefs.writePref(getApplicationContext(), "login_lay", toEnglishDigits(userNameField.getText().toString()));
                            prefs.writePref(getApplicationContext(), "pass_lay", toEnglishDigits(passwordField.getText().toString()));
                            //write user type to shared prefs
                            prefs.writePref(getApplicationContext(), "user_type_lay", result.userTypeId);
                            savedLogin = prefs.readPref(getBaseContext(), "login_lay");
                            savedPassword = prefs.readPref(getBaseContext(), "pass_lay");
                        }
                        break;
                    case "104":
                        savedLogin = prefs.readPref(getBaseContext(), "login_pub");
                        savedPassword = prefs.readPref(getBaseContext(), "pass_pub");
                        if(savedLogin==null){
                            //write log and password to shared prefs
                            prefs.writePref(getApplicationContext(), "login_pub", toEnglishDigits(userNameField.getText().toString()));
                            prefs.writePref(getApplicationContext(), "pass_pub", toEnglishDigits(passwordField.getText().toString()));
                            //write user type to shared prefs
                            prefs.writePref(getApplicationContext(), "user_type_pub", result.userTypeId);
                            savedLogin = prefs.readPref(getBaseContext(), "login_pub");
                            savedPassword = prefs.readPref(getBaseContext(), "pass_pub");
                        }
                        break;
                }
                Intent intent;

                // Type "103" opens Notification_Lawyers; every other type opens MainActivity.
                if (userType.equals("103")) {
                    intent = new Intent(getBaseContext(), Notification_Lawyers.class);
                } else {
                    intent = new Intent(getBaseContext(), MainActivity.class);
                }
                // The password is set on the UserInfo class as a static field, not on the result;
                // the login name, device text and a fixed app version go on the result.
                UserInfo.password = savedPassword;
                result.userName = savedLogin;
                result.deviceInfo = deviceInfo;
                result.appVersion="--";
                // The cast needs UserInfo to implement Parcelable; finish then removes this screen
                // from the back stack.
                intent.putExtra("Login_object", (Parcelable) result);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        userNameField = findViewById(R.id.user_name);
        passwordField = findViewById(R.id.password);
        userNameLayout = findViewById(R.id.username_err);
        passwordLayout = findViewById(R.id.password_err);
        userType = getIntent().getStringExtra("typeid");
        prefs = new PrefsStore();
        progressDialog = new ProgressDialog(this,R.style.MyAlertDialogMizan);
        // Below API 21 the spinner is tinted with colorPrimary; mutate gives it its own drawable
        // state, so other progress bars keep their color.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = new ProgressBar(this).getIndeterminateDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(this,R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(drawable);
        }

        // Loads the credentials saved for this type; an unknown type leaves them null, so no
        // automatic login follows.
        switch (userType) {
            case "102":
                savedLogin = prefs.readPref(this, "login_jud");
                savedPassword = prefs.readPref(this, "pass_jud");
                userNameField.setInputType(96);
                break;
            case "103":
                savedLogin = prefs.readPref(this, "login_lay");
                savedPassword = prefs.readPref(this, "pass_lay");
                userNameField.setInputType(8192);
                break;
            case "104":
                savedLogin = prefs.readPref(getApplicationContext(), "login_pub");
                savedPassword = prefs.readPref(this, "pass_pub");
                userNameField.setInputType(8192);
                break;
        }

        // Built before the automatic login below, because LoginTask reads it; the last part is the
        // name of the field at index SDK_INT of getFields().
        deviceInfo = android.os.Build.MANUFACTURER
                + " " + android.os.Build.MODEL + " "
                + android.os.Build.VERSION.RELEASE
                + " "
                + android.os.Build.VERSION_CODES.class.getFields()[android.os.Build.VERSION.SDK_INT]
                .getName();
        // auto login
        if(savedLogin!=null) {
            userNameField.setText(savedLogin);
            // Only the username is shown in the field; the task uses the saved password directly.
            if(isNetworkAvailable()){
                (task = new LoginTask()).execute(savedLogin,savedPassword);
            }
            else{
                Toast.makeText(this, getResources().getString(R.string.connection_reqd), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Characters 1632 to 1641 are moved to 48 to 57, the ASCII digits, by subtracting 1584, so
     * 1632 becomes 48, which is '0'; all other characters pass through unchanged, and empty input
     * returns an empty string.
     */
    public String toEnglishDigits(String str){
        char[] chars = str.toCharArray();
        String result = "";
        int len = chars.length;
        for(int i=0;i<len;i++) {
            int code = chars[i];
            if(code<1642&&code>1631)
                code=(char)(code - 1584);
            result+= String.valueOf((char)code);
        }
        return result;
    }


    /**
     * True only when an active network exists and reports itself both available and connected;
     * false when the connectivity service is missing.
     */
    public Boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isAvailable()
                    && activeNetworkInfo.isConnected();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A login still running when the screen goes (it is recreated, e.g. on rotation) would
        // end on the dead screen and open the portal from it: it is cancelled (a cancelled task
        // never calls onPostExecute) and its dialog closed. A saved login starts again in onCreate.
        if (task != null) task.cancel(true);
        progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Plays the mirror image of the slide used on a successful login, then closes the screen.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }
}
