package hjc.it.mizan.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.data.prefs.UserInfo;
import hjc.it.mizan.All.MainActivity;
import hjc.it.mizan.All.Notification_Lawyers;
import hjc.it.mizan.Portal;
import hjc.it.mizan.R;
import hjc.it.mizan.Wait;
import stubs.service.StandInService;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInService service;

    @Before
    public void start() throws Exception {
        service = StandInService.start();
    }

    @After
    public void stop() {
        service.stop();
    }

    @Test
    public void anEmptyFieldIsMarkedRequired() {
        Login login = Portal.openLogin("102");
        Portal.signIn(login, "", "");
        // Errors are checked on the TextInputLayout wrappers (username_err, password_err), not on
        // the EditTexts themselves.
        String required = login.getString(R.string.req_filds);
        assertEquals(required, ((TextInputLayout) login.findViewById(R.id.username_err)).getError());

        Portal.signIn(login, "khaled", "");
        // Once a user name is typed its error is cleared, even though the password is still empty
        // and the form is still refused.
        assertNull(((TextInputLayout) login.findViewById(R.id.username_err)).getError());
        assertEquals(required, ((TextInputLayout) login.findViewById(R.id.password_err)).getError());
        // peek does not consume the queue; null means neither attempt started another screen.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void aJudgeTypingArabicIndicDigitsReachesHomeAndIsRemembered() {
        Login login = Portal.openLogin("102");
        // The password mixes Arabic-Indic digits (٢٠٢٤). The assertions below expect them turned
        // into ASCII before they are sent and saved, giving "Kh@2024".
        Portal.signIn(login, "khaled", "Kh@٢٠٢٤");

        Intent home = Portal.nextScreen(login, MainActivity.class);
        UserInfo user = home.getParcelableExtra("Login_object");
        assertEquals("khaled", user.userName);
        assertEquals("102", user.userTypeId);
        assertEquals("5001", user.refId);
        assertEquals("2024-05-12 08:45", user.lastLogin);
        // UserInfo.password is a static field, not part of the parcelled UserInfo, so it is read
        // from the class.
        assertEquals("Kh@2024", UserInfo.password);
        // For type 102 the saved keys end in _jud; the public user type 104 uses _pub in the tests
        // below.
        assertEquals("khaled", Portal.pref("login_jud"));
        assertEquals("Kh@2024", Portal.pref("pass_jud"));
        assertEquals("102", Portal.pref("user_type_jud"));
    }

    @Test
    public void aLawyerIsTakenToTheNotices() {
        Login login = Portal.openLogin("103");
        // The lawyer's user name is typed entirely in Arabic-Indic digits.
        Portal.signIn(login, "٧٧١٠", "La@1234");
        Portal.nextScreen(login, Notification_Lawyers.class);
    }

    @Test
    public void savedCredentialsSignInByThemselves() {
        // Credentials are saved before the screen opens. Opening it alone must then sign in, with
        // no call to signIn.
        Portal.savePref("login_pub", "9861012345");
        Portal.savePref("pass_pub", "Pub#5678");
        Login login = Portal.openLogin("104");

        UserInfo user = Portal.nextScreen(login, MainActivity.class).getParcelableExtra("Login_object");
        assertEquals("9861012345", user.userName);
        assertEquals("7001", user.refId);
    }

    @Test
    public void aSavedLoginRunningWhenTheScreenIsRecreatedOpensThePortalOnce() {
        Portal.savePref("login_pub", "9861012345");
        Portal.savePref("pass_pub", "Pub#5678");
        // The network is slow: the device is turned while the saved login runs, and the screen
        // made again signs in again.
        List<Runnable> slow = new ArrayList<>();
        // AsyncTask background work is collected in the list instead of being run. This holds the
        // saved login back until the activity has been recreated.
        ShadowPausedAsyncTask.overrideExecutor(slow::add);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login.class).putExtra("typeid", "104");
        // recreate() destroys the activity and builds a new one, so both the first and the rebuilt
        // instance have queued a saved login.
        ActivityController<Login> controller = Robolectric.buildActivity(Login.class, intent).setup().recreate();
        // Runs both held logins now, after the recreation.
        slow.forEach(Runnable::run);
        Portal.nextScreen(controller.get(), MainActivity.class);
        // nextScreen consumed one started activity; nothing else may be queued, so the portal was
        // opened exactly once.
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    }

    @Test
    public void aRefusedLoginSaysSoAndForgetsTheSavedCredentials() {
        // Only the judge's saved credentials are wrong. The public user's saved login is set too,
        // and it must survive the refusal.
        Portal.savePref("login_jud", "khaled");
        Portal.savePref("pass_jud", "old-password");
        Portal.savePref("login_pub", "9861012345");
        Login login = Portal.openLogin("102");

        // The refusal comes from the automatic saved login that opening the screen triggers. It is
        // reported as a toast.
        Wait.until("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("إسم المستخدم او كلمة المرور غير صحيحة", ShadowToast.getTextOfLatestToast());
        assertNull(Portal.pref("login_jud"));
        assertNull(Portal.pref("pass_jud"));
        assertEquals("9861012345", Portal.pref("login_pub"));
        // The user name field is left empty rather than filled with the forgotten name.
        assertEquals("", ((EditText) login.findViewById(R.id.user_name)).getText().toString());
        assertTrue(!login.isFinishing());
    }
}
