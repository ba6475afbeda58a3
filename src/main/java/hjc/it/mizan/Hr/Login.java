/*
 * Login screen: it checks the username and password fields, then runs a background SOAP Login
 * call. The reply is read as XML into a SessionData object, and MainActivity is opened with it.
 * onCreate installs a new process-wide cookie manager before any request, which HrWebService later
 * reuses, and starts a login on its own when credentials were saved by an earlier success. The
 * running LoginTask shares the progress dialog, the fields and the preference store with the
 * activity. onDestroy cancels the task so it never finishes on a screen that has already gone.
 */
package hjc.it.mizan.Hr;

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
import android.os.StrictMode;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.textfield.TextInputLayout;

import app.core.model.SessionData;
import app.core.model.XmlParser;

import app.ui.adapter2.PrefsHelper;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import hjc.it.mizan.Hr.activity.MainActivity;
import hjc.it.mizan.R;

import java.net.CookieHandler;
import java.net.CookieManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Login extends AppCompatActivity {

    public EditText userNameField, passwordField;
    public ProgressDialog progressDialog;
    public TextInputLayout userNameErrorLayout, passwordErrorLayout;
    public SessionData userInfo;
    public PrefsHelper preferenceStore;
    /**
     * Static so that HrWebService can reach the same instance; a new one is created on every
     * onCreate, so any cookies held by the old manager are dropped.
     */
    public static CookieManager cookieManager;
    /** The login running now; cancelled when the screen goes. */
    public LoginTask task;
    /**
     * Bound to the library loaded in the static block below; LoginTask decodes their Base64 values
     * into the service namespace and endpoint.
     */
    public native String getNativeKey5();
    public native String getNativeKey6();

    static
    {
        System.loadLibrary("keys");
    }

    /**
     * drawableId and color are resource ids, not values: ContextCompat resolves the colour id to
     * ARGB, and the tinted copy is placed at the start edge of the field, replacing any start
     * drawable.
     */
    public final void setTintedDrawable(EditText field, int drawableId, int color)
    {
        Drawable unwrappedDrawable = ContextCompat.getDrawable(this, drawableId);
        int colorVal = ContextCompat.getColor(this, color);
        Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
        DrawableCompat.setTint(wrappedDrawable, colorVal);
        DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_ATOP);
        field.setCompoundDrawablesRelativeWithIntrinsicBounds (wrappedDrawable, null, null, null);
    }

    /**
     * Fields are checked in order: an empty username marks only the username field, even if the
     * password is also empty, and the password is checked only when a username is present. For
     * example, a username of ali with an empty password resets the username tint and turns the
     * lock icon red. Without a network only a toast appears and the fields are left as they were.
     */
    public void loginform(View view)
    {
        if(isNetworkAvailable())
        {
            TextInputLayout errLayout;
            String userName = userNameField.getText().toString();
            String password = passwordField.getText().toString();
            if(userName.isEmpty())
            {
                setTintedDrawable(userNameField, R.drawable.ic_person_black_24dp, R.color.red);
                errLayout = userNameErrorLayout;
                errLayout.setError(getString(R.string.req_filds));
            }
            else if(password.isEmpty())
            {
                setTintedDrawable(userNameField, R.drawable.ic_person_black_24dp, R.color.primaryTextColor);
                userNameErrorLayout.setError(null);
                setTintedDrawable(passwordField, R.drawable.ic_lock_black_24dp, R.color.red);
                errLayout = passwordErrorLayout;
                errLayout.setError(getString(R.string.req_filds));
            }
            // This is a separate test rather than an else branch, so the task starts only when
            // both fields are filled. It is stored in task so that onDestroy can cancel it.
            if(!userName.isEmpty() && !password.isEmpty()) {
                setTintedDrawable(userNameField, R.drawable.ic_person_black_24dp, R.color.primaryTextColor);
                setTintedDrawable(passwordField, R.drawable.ic_lock_black_24dp, R.color.primaryTextColor);
                userNameErrorLayout.setError(null);
                passwordErrorLayout.setError(null);
                (task = new LoginTask()).execute(new String[]{userName, password});
            }

        }
        else
            Toast.makeText(this, this.getResources().getString(R.string.connection_reqd), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature below must come before setContentView, because Android refuses
        // window features once content has been added.
        super.onCreate(savedInstanceState);
        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //make full screen
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //shared cookie manager for the web service session
        cookieManager = new CookieManager();
        // The handler is installed before the automatic login further down, so the cookies from
        // the login reply are stored in this manager.
        CookieHandler.setDefault(cookieManager );
        setContentView(R.layout.activity_login);
        setContentView(R.layout.activity_login);

        //allow everything (including network access) on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        userNameField = findViewById(R.id.user_name);
        passwordField = findViewById(R.id.password);
        userNameErrorLayout =findViewById(R.id.username_err);
        passwordErrorLayout = findViewById(R.id.password_err);
        userInfo = new SessionData();
        // A single dialog for this activity: LoginTask shows it in onPreExecute and hides it in
        // onPostExecute, and onDestroy dismisses it.
        progressDialog = new ProgressDialog(Login.this, R.style.MyAlertDialogMizan);
        preferenceStore = new PrefsHelper();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ProgressBar progressBar = new ProgressBar(this);
            //set a color
            Drawable drawable = progressBar.getIndeterminateDrawable().mutate();
            drawable.setColorFilter(
                    ContextCompat.getColor(Login.this, R.color.colorPrimary),
                    PorterDuff.Mode.SRC_IN
            );
            progressDialog.setIndeterminateDrawable(drawable);
        }

        //preference auto login (set userName and password)
        String username = preferenceStore.getString(this, "username");
        String password = preferenceStore.getString(this, "password");
         userNameField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        //if credentials are saved, log in automatically
        final Button button = findViewById(R.id.signin);
        // Credentials are written only after a successful login, so a null username means nothing
        // has been saved and the form simply waits for input.
        if(username != null)
        {
            userNameField.setText(username);
            passwordField.setText(password);
            if(isNetworkAvailable())
                (task = new LoginTask()).execute(new String[]{username, password});
            else
                Toast.makeText(this, this.getResources().getString(R.string.connection_reqd), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A raw inner AsyncTask, so it uses the activity's fields directly; the annotation silences
     * the lint warning about an inner task holding the activity.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoginTask extends AsyncTask
    {
        public String response = null;
        public Boolean loginSuccess = false;
        public XmlParser xmlParser;
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        public Object doInBackground(Object[] objects)
        {
            // execute was given a String[] as its varargs array, so objects is that same array and
            // the cast succeeds; element 0 is the username and element 1 is the password.
            String[] param = (String[])objects;
            // Namespace and endpoint are decoded again on every run; the action becomes the
            // namespace followed by Login.
            String namespace = new String(Base64.decode(getNativeKey5(), Base64.DEFAULT));
            String endpoint=new String(Base64.decode(getNativeKey6(), Base64.DEFAULT));
            String action = namespace + "Login";
            SoapObject request = new SoapObject(namespace, "Login");
            request.addProperty("username", param[0]);
            request.addProperty("password", param[1]);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(endpoint);

            try
            {
                transport.call(action, envelope);
                // A failed call or a non-primitive reply is caught below and leaves response null.
                response = ((SoapPrimitive) envelope.getResponse()).toString();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // This means only that the server answered; whether the credentials were accepted is
            // decided in onPostExecute from the reply text.
            if(response != null) {
                loginSuccess = true;
            }
            return response;
        }

        @Override
        public void onPostExecute(Object obj)
        {
            // There are three outcomes: no answer shows the connection toast, an empty reply or
            // one containing "Error" shows the fixed credentials message, and anything else is
            // parsed as XML and opens the portal.
            progressDialog.dismiss();
            if(loginSuccess)
            {
                String strObj = (String) obj;
                // For example, a reply of "Error: invalid user" is rejected here, while a
                // LoginDetails XML document goes on to be parsed.
                if( !(strObj.isEmpty()) && !(strObj.contains("Error")) ){
                    xmlParser = new XmlParser();
                    Document Tdoc = xmlParser.parse(strObj);
                    Element Telem = (Element) Tdoc.getElementsByTagName("LoginDetails").item(0);
                    userInfo.empId = xmlParser.getValue(Telem, "empID");
                    // parseBoolean is true only for "true" in any letter case, so a "1" here gives
                    // false; the judge and president flags below are the reverse and are true only
                    // for exactly "1".
                    userInfo.admin = Boolean.parseBoolean( (xmlParser.getValue(Telem, "IsSupervisor")));
                    userInfo.manager = Boolean.parseBoolean( (xmlParser.getValue(Telem, "IsSeconedSupervisor")));
                    userInfo.picture = xmlParser.getValue(Telem, "Picture");
                    userInfo.judge = "1".equals( (xmlParser.getValue(Telem, "isJudge")));
                    userInfo.name = xmlParser.getValue(Telem, "Name");
                    userInfo.role = xmlParser.getValue(Telem, "Emptype");
                    userInfo.lastLogin = xmlParser.getValue(Telem, "lastlogin");
                    userInfo.idCard = xmlParser.getValue(Telem, "IDCard");
                    userInfo.president = "1".equals( (xmlParser.getValue(Telem, "isPresident")));

                    Intent changePage = new Intent(getBaseContext(), MainActivity.class);
                    // The credentials are saved from the fields rather than from the task
                    // parameters; for an automatic login, onCreate has already filled the fields
                    // with the saved values, so the same text is written back.
                    preferenceStore.putString(getApplicationContext(), "username", userNameField.getText().toString());
                    preferenceStore.putString(getApplicationContext(), "password", passwordField.getText().toString());
                    // SessionData.empId is read through the class name, so it is a static field,
                    // and it holds the value assigned from userInfo just above.
                    preferenceStore.putString(getApplicationContext(), "UserID", SessionData.empId);
                    changePage.putExtra("UserInfo", userInfo);
                    startActivity(changePage);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    // finish takes the login screen off the back stack, so Back from MainActivity
                    // does not return here.
                    finish();
                }
                else
                    Toast.makeText(Login.this, "يرجى التاكد من اسم المرور وكلمة المرور", Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(Login.this, getResources().getString(R.string.connection_reqd), Toast.LENGTH_SHORT).show();
            loginSuccess = false;

        }
    }
    /**
     * True only when there is an active network that is both available and connected; with no
     * connectivity service, or no active network (in airplane mode, for example), it returns
     * false.
     */
    public final boolean isNetworkAvailable() {
            ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                return info != null && info.isAvailable() && info.isConnected();
            }
            return( false );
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
        // Back closes the login screen with a reversed slide instead of the default transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }
}
