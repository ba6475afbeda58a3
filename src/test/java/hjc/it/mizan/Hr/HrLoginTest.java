/*
 * Drives the Login and MainActivity screens under Robolectric against a StandInService started
 * fresh for each test, with the "MyAppData" preferences cleared so no saved login carries over. A
 * test logs in through Login with logIn; open then takes the intent Login sends as it finishes and
 * builds MainActivity from it, the same hand-over the two screens make. assertOn checks that the
 * fragment in R.id.frame, MainActivity.currentPage and the action bar title all match one page
 * index, shared by DRAWER, PAGES and navTitles. settle waits for the AsyncTask pool to drain and
 * the main looper to run, and is called after each screen opens, after each navigation and before
 * the service stops.
 */
package hjc.it.mizan.Hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.courts.judges.CourtsManagerFragment;
import app.hr.fragments.AttendanceFragment;
import app.hr.fragments.EmployeeDetailsFragment;
import app.hr.fragments.HrMainFragment;
import app.hr.fragments.MailListFragment;
import app.hr.fragments.SlipPickerFragment;
import app.hr.leaves.GeneralManagerFragment;
import app.hr.leaves2.LeavesFragment;
import app.hr.manager.ManagerTabsFragment;
import app.vacation.ui.VacationTabsFragment;

import com.google.android.material.textfield.TextInputLayout;

import hjc.it.mizan.Hr.activity.MainActivity;
import hjc.it.mizan.R;
import hjc.it.mizan.Wait;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.service.Data;
import stubs.service.StandInService;

/**
 * The employees' portal from its login screen, against the stand-in HR service (the users of
 * stubs/data/hr.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class HrLoginTest {
    /**
     * Expected as the latest toast whenever the service rejects a user name and password pair,
     * whether they were typed or saved.
     */
    private static final String WRONG_LOGIN = "يرجى التاكد من اسم المرور وكلمة المرور";
    /**
     * Menu item ids in page order: index i here, in PAGES and in MainActivity.navTitles is the
     * same page, so after DRAWER[5] is tapped assertOn(main, 5, ...) expects SlipPickerFragment.
     */
    private static final int[] DRAWER = {R.id.nav_hr_home, R.id.nav_employee, R.id.nav_attendance, R.id.nav_leave,
            R.id.nav_vacation, R.id.nav_salary, R.id.nav_mail, R.id.nav_managerr, R.id.nav_general_managerr,
            R.id.nav_courts_general};
    /**
     * The fragment class expected in R.id.frame for each page index; its order must stay aligned
     * with DRAWER and with the names array of the drawer test.
     */
    private static final List<Class<? extends Fragment>> PAGES = Arrays.asList(HrMainFragment.class,
            EmployeeDetailsFragment.class, AttendanceFragment.class, LeavesFragment.class, VacationTabsFragment.class,
            SlipPickerFragment.class, MailListFragment.class, ManagerTabsFragment.class, GeneralManagerFragment.class,
            CourtsManagerFragment.class);

    /**
     * Started anew for each test, because some tests stop it or change its data.
     */
    private StandInService service;
    private SharedPreferences prefs;

    @Before
    public void startService() throws Exception {
        service = StandInService.start();
        // The preferences file whose "username", "password" and "UserID" keys the tests read and
        // seed as the saved login.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyAppData", Context.MODE_PRIVATE);
        // commit writes synchronously, so the clear is complete before the first activity is
        // built.
        prefs.edit().clear().commit();
    }

    @After
    public void stopService() {
        // Lets calls started by opened pages finish while the service still answers, before it is
        // stopped.
        settle();
        service.stop();
    }

    @Test
    public void emptyUserNameThenEmptyPasswordAreRequired() {
        // setup() runs the activity through create, start and resume, so the sign-in button and
        // both error layouts exist.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        TextInputLayout userError = login.findViewById(R.id.username_err);
        TextInputLayout passwordError = login.findViewById(R.id.password_err);
        String required = login.getString(R.string.req_filds);

        // With both fields empty only the user-name error is checked; the second click shows that
        // error cleared once the field has text and the password reported instead.
        login.findViewById(R.id.signin).performClick();
        assertEquals(required, String.valueOf(userError.getError()));

        login.userNameField.setText("employee");
        login.findViewById(R.id.signin).performClick();
        assertNull(userError.getError());
        assertEquals(required, String.valueOf(passwordError.getError()));
        // Neither click shows the progress dialog or finishes Login, so validation stops the
        // request before it is sent.
        assertFalse(login.progressDialog.isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aWrongPasswordIsToldAndAFailedCallSaysTheConnectionFailed() {
        Login login = logIn("employee", "emp-wrong");
        // The progress dialog closing is taken as the sign that the reply has been handled.
        Wait.until("the login reply", () -> !login.progressDialog.isShowing());
        assertEquals(WRONG_LOGIN, ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A rejected login leaves no user name saved.
        assertNull(prefs.getString("username", null));

        // Reset so the next toast check cannot pass on the earlier toast.
        ShadowToast.reset();
        // The fields are still filled, so the same click now reaches a stopped service and should
        // end in the connection_reqd message.
        service.stop();
        login.findViewById(R.id.signin).performClick();
        Wait.until("the failed call", () -> !login.progressDialog.isShowing());
        assertEquals(login.getString(R.string.connection_reqd), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void eachUserSeesNamePhotoAndTheDrawerItemsOfItsFlags() {
        // user, password, empID, name, visible drawer items (page order, page 1 is opened from the header)
        Object[][] users = {
                {"employee", "emp1001", "1001", "سامر خليل", "home attendance leaves vacations salary mail"},
                {"supervisor", "sup2001", "2001", "ليلى حداد", "home attendance leaves vacations salary mail manager"},
                {"manager", "gm3001", "3001", "عمر النجار", "home attendance leaves vacations salary mail manager general"},
                {"judge", "judge4001", "4001", "القاضي رامي عيسى", "home vacations salary mail manager courts"},
                {"judge133", "judge5001", "5001", "القاضية هبة سالم", "home vacations salary mail"},
                {"president", "pres6001", "6001", "الرئيس يوسف عادل", "home vacations salary mail manager general courts"},
        };
        // One word per menu item in menu order; visible items map to words by position, so
        // employee's items 0, 2, 3, 4, 5 and 6 give "home attendance leaves vacations salary
        // mail".
        String[] names = {"home", "employee", "attendance", "leaves", "vacations", "salary", "mail", "manager",
                "general", "courts"};
        for (Object[] user : users) {
            // Cleared each round so one user's saved UserID or password cannot satisfy the next
            // user's checks.
            prefs.edit().clear().commit();
            MainActivity main = open(logIn((String) user[0], (String) user[1]));
            // After a successful login the preferences hold the typed password and the empID as
            // UserID.
            assertEquals(user[1], prefs.getString("password", null));
            assertEquals(user[2], prefs.getString("UserID", null));

            assertEquals(user[3], main.nameHeader.getText().toString());
            assertEquals(16, main.photo.getWidth());
            TextView greeting = main.findViewById(R.id.txtusername);
            // The greeting is the fixed prefix, the empID and a trailing space.
            assertEquals("مرحباً: " + user[2] + " ", greeting.getText().toString());

            List<String> visible = new ArrayList<>();
            Menu menu = main.navigationView.getMenu();
            for (int page = 0; page < menu.size(); page++) {
                if (menu.getItem(page).isVisible()) {
                    visible.add(names[page]);
                }
            }
            // The user name is the failure message, so a mismatch tells which user's flags differ.
            assertEquals(user[0].toString(), user[4], String.join(" ", visible));
            main.finish();
        }
    }

    @Test
    public void savedCredentialsLogInWithoutTyping() {
        prefs.edit().putString("username", "supervisor").putString("password", "sup2001").commit();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Login fills the user field from the saved values and signs in by itself; open waits for
        // that login, with no click.
        assertEquals("supervisor", login.userNameField.getText().toString());
        MainActivity main = open(login);
        assertEquals("ليلى حداد", main.nameHeader.getText().toString());
    }

    @Test
    public void aSavedLoginRunningWhenTheScreenIsRecreatedOpensTheMainScreenOnce() {
        prefs.edit().putString("username", "supervisor").putString("password", "sup2001").commit();
        // The network is slow: the device is turned while the saved login runs, and the screen
        // made again logs in again.
        List<Runnable> slow = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the saved logins of the first Login and
        // of the recreated one are both still pending after recreate().
        ShadowPausedAsyncTask.overrideExecutor(slow::add);
        Login login = Robolectric.buildActivity(Login.class).setup().recreate().get();
        // Running them now delivers both replies; open consumes one MainActivity start and the
        // peek below must find no second.
        slow.forEach(Runnable::run);
        open(login);
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void aManualLoginAfterStaleSavedCredentialsSavesTheNewOnes() {
        prefs.edit().putString("username", "employee").putString("password", "emp-old").commit();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The saved credentials start a login by themselves, and the stale password draws the
        // wrong-login toast.
        Wait.until("the saved login's reply", () -> !login.progressDialog.isShowing());
        assertEquals(WRONG_LOGIN, ShadowToast.getTextOfLatestToast());

        // Only the password is retyped; the user field keeps the saved "employee".
        login.passwordField.setText("emp1001");
        login.findViewById(R.id.signin).performClick();
        open(login);
        // The successful manual login replaces the stale saved password.
        assertEquals("emp1001", prefs.getString("password", null));
    }

    @Test
    public void theHomeTilesOfASupervisorJudgeAndSecondSupervisorNameThePagesTheyOpen() {
        // Sets the president's isPresident field to "0" in the service data before login, so the
        // home tiles are built without that flag; the labels textView25 and textView27 should then
        // read navTitles[7] and navTitles[8].
        Data.set(service.data.first("Employee", "username", "president"), "isPresident", "0");
        MainActivity main = open(logIn("president", "pres6001"));
        assertEquals(main.navTitles[7], ((TextView) main.findViewById(R.id.textView25)).getText().toString());
        assertEquals(main.navTitles[8], ((TextView) main.findViewById(R.id.textView27)).getText().toString());
        main.findViewById(R.id.Img_Case).performClick();
        assertOn(main, 7, "first tile");
        // The tiles live on the home page, so each tile check returns home first.
        main.navigateTo(0, "home");
        assertOn(main, 0, "home");
        main.findViewById(R.id.Img_Sec).performClick();
        assertOn(main, 8, "third tile");
    }

    @Test
    public void eachHomeTileOpensThePageTheUserKindGets() {
        // user, password, then the pages of the tiles Img_Case, Img_Hearing, Img_Search, Img_Sec
        Object[][] users = {
                {"employee", "emp1001", 2, 3, 6, 4},
                {"supervisor", "sup2001", 7, 2, 6, 4},
                {"manager", "gm3001", 7, 8, 6, 4},
                {"judge", "judge4001", 7, 9, 6, 5},
                {"judge133", "judge5001", 1, 4, 6, 5},
                {"president", "pres6001", 7, 9, 6, 8},
        };
        // Tile order matches columns 2 to 5 of each row, so employee's Img_Search is read from
        // user[4], page 6, MailListFragment.
        int[] tiles = {R.id.Img_Case, R.id.Img_Hearing, R.id.Img_Search, R.id.Img_Sec};
        for (Object[] user : users) {
            MainActivity main = open(logIn((String) user[0], (String) user[1]));
            for (int tile = 0; tile < tiles.length; tile++) {
                main.findViewById(tiles[tile]).performClick();
                int page = (Integer) user[2 + tile];
                assertOn(main, page, user[0] + " tile " + tile);
                // Returning home before the next tile, since the tiles only exist on the home
                // page.
                main.navigateTo(0, "home");
                assertOn(main, 0, "home");
            }
            main.finish();
        }
    }

    @Test
    public void eachDrawerItemOpensItsPageAndTheHeaderOpensTheEmployeePage() {
        MainActivity main = open(logIn("president", "pres6001"));
        // Pages 1, 2 and 3 are left out because the president's drawer hides them; ending on 0
        // also checks the home item.
        for (int page : new int[]{5, 4, 6, 7, 8, 9, 0}) {
            // performIdentifierAction triggers the item's selection handling as a tap on it would.
            main.navigationView.getMenu().performIdentifierAction(DRAWER[page], 0);
            assertOn(main, page, "drawer item " + page);
        }
        // The header is the only way to page 1 here, since its drawer item is hidden for every
        // user in the visibility test.
        main.navigationView.getHeaderView(0).performClick();
        assertOn(main, 1, "header");
        main.finish();

        // attendance and leaves are hidden for Emptype 133: a plain employee has them
        main = open(logIn("employee", "emp1001"));
        for (int page : new int[]{2, 3}) {
            main.navigationView.getMenu().performIdentifierAction(DRAWER[page], 0);
            assertOn(main, page, "drawer item " + page);
        }
    }

    @Test
    public void backClosesTheDrawerThenGoesHomeThenExitsOnTheSecondPress() {
        MainActivity main = open(logIn("employee", "emp1001"));
        main.navigateTo(6, "mail");
        assertOn(main, 6, "mail");
        // Opened without animation, so the drawer is fully open at once.
        main.drawerLayout.openDrawer(Gravity.START, false);

        main.onBackPressed();
        // Capped at 100 frames of 16 ms, about 1.6 seconds of closing animation.
        for (int frame = 0; frame < 100 && main.drawerLayout.isDrawerOpen(Gravity.START); frame++) {
            // the frames a screen would draw while the drawer slides away
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Nothing draws in this environment, so computeScroll is called by hand to advance the
            // drawer's slide.
            main.drawerLayout.computeScroll();
        }
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));
        // Closing the drawer must leave the page unchanged.
        assertOn(main, 6, "still mail");

        // Back on a page other than home returns to home instead of exiting.
        main.onBackPressed();
        assertOn(main, 0, "home");

        // lastBackPressTime is static and can hold a time from earlier presses or tests; zeroing
        // it makes the next press count as a first one.
        MainActivity.lastBackPressTime = 0;
        main.onBackPressed();
        assertEquals("أنقر مرة أخرى للخروج", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press soon after the toast exits.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutForgetsTheSavedLoginAndReturnsToTheLauncher() {
        MainActivity main = open(logIn("employee", "emp1001"));
        assertEquals("employee", prefs.getString("username", null));

        // Logout must clear all three saved keys and start hjc.it.mizan.MainActivity, a different
        // class from the Hr MainActivity.
        shadowOf(main).clickMenuItem(R.id.action_logout);
        assertNull(prefs.getString("username", null));
        assertNull(prefs.getString("password", null));
        assertNull(prefs.getString("UserID", null));
        Intent launcher = shadowOf(main).getNextStartedActivity();
        assertEquals("hjc.it.mizan.MainActivity", launcher.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /**
     * Returns right after the click without waiting; callers wait through open or Wait.until.
     */
    static Login logIn(String user, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.userNameField.setText(user);
        login.passwordField.setText(password);
        login.findViewById(R.id.signin).performClick();
        return login;
    }

    /** Waits for the login to hand over, then starts the main screen with the intent it sent. */
    static MainActivity open(Login login) {
        // Login finishing is the signal that it has started the main screen.
        Wait.until("the login to open the main screen", login::isFinishing);
        // getNextStartedActivity consumes the intent, so a later peek only sees starts made after
        // this one.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building with the intent Login sent passes along whatever extras it carried.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        return main;
    }

    /**
     * Settles first so fragment transactions and page loads are done before checking.
     */
    private static void assertOn(MainActivity main, int page, String what) {
        settle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertNotNull(what, shown);
        assertEquals(what, PAGES.get(page), shown.getClass());
        // currentPage is static, so it is compared alongside the fragment actually shown.
        assertEquals(what, page, MainActivity.currentPage);
        assertEquals(what, main.navTitles[page], main.getSupportActionBar().getTitle());
    }

    /** Lets the pages' calls finish and their results arrive, so no page is left loading. */
    static void settle() {
        // The cast relies on the framework's AsyncTask pool being a ThreadPoolExecutor.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // a worker that has just taken a task is not counted yet: the pool must stay idle a while
        int[] idleChecks = {0};
        // The count grows on each idle check and resets on a busy one, so three idle checks in a
        // row are needed: idle, busy, idle, idle, idle gives 1, 0, 1, 2, 3 and passes.
        Wait.until("the pages' calls", () -> (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                ? ++idleChecks[0] : (idleChecks[0] = 0)) >= 3);
        // Runs results posted to the main thread, such as the tasks' onPostExecute, so pages
        // finish applying them.
        ShadowLooper.idleMainLooper();
    }
}
