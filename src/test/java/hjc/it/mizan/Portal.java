/*
 * Helpers for the portal tests. They open Login with a typeid extra, fill its two fields and click
 * sign-in, then wait for the intent it starts and check its target. signedIn chains these steps
 * and builds the next screen from that intent. pref and savePref read and write the "MyAppData"
 * shared preferences that hold saved credentials, so tests can seed them or check them.
 */
package hjc.it.mizan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import hjc.it.mizan.Login.Login;

/**
 * Steps of the courts portal that several tests take: opening the login screen of a user type
 * (the launcher's tiles pass 102 judge, 103 lawyer, 104 public) and signing in.
 */
public final class Portal {
    private Portal() {
    }

    public static Login openLogin(String typeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login.class).putExtra("typeid", typeId);
        // setup() runs create, start and resume. If credentials are saved, the saved sign-in may
        // already be under way when this returns.
        return Robolectric.buildActivity(Login.class, intent).setup().get();
    }

    /** Types the user name and password and presses the sign-in button. */
    public static void signIn(Login login, String userName, String password) {
        ((EditText) login.findViewById(R.id.user_name)).setText(userName);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // The click returns at once; the sign-in result arrives later through the looper, which is
        // why callers wait with nextScreen.
        login.findViewById(R.id.signin).performClick();
    }

    /** Waits for the activity to start its next screen and checks which one it is. */
    public static Intent nextScreen(Activity activity, Class<?> expected) {
        return nextScreen(activity, expected.getName());
    }

    public static Intent nextScreen(Activity activity, String expected) {
        // peek leaves the intent queued; the get below then consumes it, so later checks see only
        // starts made after this one.
        Wait.until("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Class names are compared as strings, which lets a screen be named without referring to
        // its class.
        assertEquals(expected, next.getComponent().getClassName());
        return next;
    }

    /** The launcher (hjc.it.mizan.MainActivity), by name. */
    public static final String LAUNCHER = "hjc.it.mizan.MainActivity";

    /** Signs in with that user type and opens the screen the login leads to. */
    public static <T extends Activity> ActivityController<T> signedIn(String typeId, String userName, String password,
                                                                     Class<T> screen) {
        Login login = openLogin(typeId);
        signIn(login, userName, password);
        // The intent the login started is reused to build the next screen, so its extras such as
        // Login_object reach it.
        return Robolectric.buildActivity(screen, nextScreen(login, screen)).setup();
    }

    public static String pref(String key) {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("MyAppData", Context.MODE_PRIVATE).getString(key, null);
    }

    public static void savePref(String key, String value) {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("MyAppData", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
