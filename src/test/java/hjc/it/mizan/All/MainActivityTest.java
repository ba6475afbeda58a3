package hjc.it.mizan.All;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.prefs.UserInfo;
import app.ui.home.HomeFragment;
import hjc.it.mizan.Portal;
import hjc.it.mizan.R;
import hjc.it.mizan.Wait;
import stubs.service.Data;
import stubs.service.StandInService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StandInService service;
    /**
     * The controller is kept so that a test can recreate the activity; home is the instance it
     * first built.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity home;

    @Before
    public void start() throws Exception {
        service = StandInService.start();
        // This login is saved under the public user's key before signing in, so that the logout
        // test can show it outlives the judge's sign-out.
        Portal.savePref("login_pub", "9861012345");
        screen = Portal.signedIn("102", "khaled", "Kh@2024", MainActivity.class);
        home = screen.get();
    }

    @After
    public void stop() {
        service.stop();
    }

    /**
     * Reads the text of a view inside a dialog; the tests use it for the message view of the
     * service's answer dialogs.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Opens the menu's password dialog, types the three fields and presses change. */
    private AlertDialog changePassword(String current, String next, String confirm) {
        shadowOf(home).clickMenuItem(R.id.change_pass);
        // The dialog that the menu item just opened is the latest one shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.curr_pass)).setText(current);
        ((EditText) dialog.findViewById(R.id.new_pass)).setText(next);
        ((EditText) dialog.findViewById(R.id.con_password)).setText(confirm);
        // The positive button checks the fields first. When a rule fails, the dialog stays open
        // with an error on its layout and nothing reaches the service, as the rule test checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private Dialog answer(AlertDialog asked) {
        // An answer is recognized only as a dialog other than the one asked. Any newer dialog
        // counts, and the callers then read its message view.
        Wait.until("the service's answer", () -> ShadowDialog.getLatestDialog() != asked);
        return ShadowDialog.getLatestDialog();
    }

    private String storedPassword() {
        // Reads the Password column of the signed-in user's PortalUser row straight from the
        // service's data, so the result does not depend on anything the app reports.
        return Data.get(service.data.first("PortalUser", "Username", "khaled"), "Password");
    }

    @Test
    public void homeGreetsTheUserWithTheLastLogin() {
        // The trailing spaces are part of the texts the screen sets, so they must match exactly.
        assertEquals("مرحباً: khaled ", ((TextView) home.findViewById(R.id.txtusername)).getText().toString());
        assertEquals("آخر دخول: 2024-05-12 08:45 ", ((TextView) home.findViewById(R.id.txt_last_login)).getText().toString());
        assertEquals(home.getString(R.string.nav_home), home.toolbarTitle.getText().toString());
    }

    @Test
    public void theNewPasswordMustFollowTheRulesAndBeConfirmed() {
        String rule = home.getString(R.string.pass_req);
        // Each candidate differs from a valid password in one way: three characters, no symbol, no
        // digit, or twenty-one characters long.
        for (String bad : new String[]{"K@1", "Khaled2024", "Khaled@Ali", "Kh@2024Kh@2024Kh@2024"}) {
            AlertDialog dialog = changePassword("Kh@2024", bad, bad);
            // The candidate is the assertion message, so a failure names which one got through;
            // the rule error shows on input_layout_email, the layout around the new-password
            // field.
            assertEquals(bad, rule, ((TextInputLayout) dialog.findViewById(R.id.input_layout_email)).getError());
            assertTrue(dialog.isShowing());
            // Dismissing the dialog keeps it from lingering, so the next pass works on the dialog
            // that the menu opens next.
            dialog.dismiss();
        }
        // The fields pass the rules but the confirmation differs, so the error moves to the
        // confirmation layout and the stored password stays the same.
        AlertDialog dialog = changePassword("Kh@2024", "Kh@2025", "Kh@2026");
        assertEquals(home.getString(R.string.no_com), ((TextInputLayout) dialog.findViewById(R.id.input_layout_password)).getError());
        assertTrue(dialog.isShowing());
        assertEquals("Kh@2024", storedPassword());
    }

    @Test
    public void theServiceRefusesAWrongCurrentPasswordAndStoresARightOne() {
        // The service refuses a wrong current password; the answer carries pass_change_err and the
        // row keeps the old password.
        Dialog refused = answer(changePassword("wrong-1!", "Kh@2025", "Kh@2025"));
        assertEquals(home.getString(R.string.pass_change_err), text(refused, R.id.txtmsg));
        assertEquals("Kh@2024", storedPassword());

        // All three fields are typed with Arabic-Indic digits. The row, the pass_jud preference
        // and UserInfo.password all end up with ASCII digits, so the digits are converted before
        // the password is checked and sent.
        Dialog done = answer(changePassword("Kh@٢٠٢٤", "Kh@٢٠٢٥", "Kh@٢٠٢٥"));
        assertEquals(home.getString(R.string.portal_pass_changed), text(done, R.id.txtmsg));
        assertEquals("Kh@2025", storedPassword());
        assertEquals("Kh@2025", Portal.pref("pass_jud"));
        assertEquals("Kh@2025", UserInfo.password);
    }

    @Test
    public void aFailedSessionOnPasswordChangeRestartsTheLogin() {
        // Changing the row behind the app's back makes the app's session, which still uses the old
        // password, fail during the change.
        Data.set(service.data.first("PortalUser", "Username", "khaled"), "Password", "changed@elsewhere1");
        changePassword("Kh@2024", "Kh@2025", "Kh@2025");
        Portal.nextScreen(home, Portal.LAUNCHER);
        // The failed session clears the judge's saved login, and the row keeps the value set
        // elsewhere.
        assertNull(Portal.pref("login_jud"));
        assertEquals("changed@elsewhere1", storedPassword());
    }

    @Test
    public void logoutReturnsToTheLauncherAndForgetsOnlyThisUserType() {
        // The "_jud" keys hold this type's sign-in and "_pub" the public user's; logout must clear
        // only the former.
        assertEquals("khaled", Portal.pref("login_jud"));
        shadowOf(home).clickMenuItem(R.id.action_logout);
        Portal.nextScreen(home, Portal.LAUNCHER);
        assertNull(Portal.pref("login_jud"));
        assertNull(Portal.pref("pass_jud"));
        assertEquals("9861012345", Portal.pref("login_pub"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void backTwiceLeavesForTheLauncher() {
        // The first back press only shows a toast and starts nothing; a second press leaves.
        home.onBackPressed();
        assertEquals(home.getString(R.string.conf_exit_again), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        home.onBackPressed();
        Portal.nextScreen(home, Portal.LAUNCHER);
        assertTrue(home.isFinishing());
        // Unlike logout, leaving with back keeps the stored sign-in.
        assertNotSame(null, Portal.pref("login_jud"));
    }

    /** The system recreates the screen (a configuration change) while the search shows; back leads through both. */
    @Test
    public void recreatedHomeAndSearchKeepTheSignedInUser() {
        // The search is opened before the recreation, so the restored back stack holds it above
        // the home. Back then shows the search again, with its three courts re-filled, and a
        // second back shows the home.
        PortalScreens.open(home, R.id.Img_Search, Fragment_Search.class);
        MainActivity again = screen.recreate().get();

        again.onBackPressed();
        Wait.until("the search's courts", () -> PortalScreens.shown(again, R.id.frame) instanceof Fragment_Search
                && ((Spinner) PortalScreens.shown(again, R.id.frame).getView().findViewById(R.id.spncourt)).getCount() == 3);
        again.onBackPressed();
        Wait.until("the home", () -> PortalScreens.shown(again, R.id.frame) instanceof HomeFragment);
        assertEquals("مرحباً: khaled ", ((TextView) PortalScreens.shown(again, R.id.frame).getView()
                .findViewById(R.id.txtusername)).getText().toString());
        // Opening the search again from the recreated home shows that its tile still works.
        PortalScreens.open(again, R.id.Img_Search, Fragment_Search.class);
    }
}
