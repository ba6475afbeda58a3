/*
 * Drives the supervisors' and general manager's pages from login through to a sent decision,
 * checking both what each screen shows and what the StandInService stores afterwards. page clears
 * the stored preferences, logs in afresh and opens a drawer item. The helpers loaded, click,
 * decide and pull then wait for a list, open a row's screen, send a decision and fire a refresh.
 * The service keeps its changes until it is stopped, so a decision made under one login is checked
 * on the next login's page within the same test, and the order of steps inside a test matters.
 * pullThenGoHome is also used by HrEmployeePagesTest; it holds async work back to check that
 * answers arriving after the page has gone show nothing.
 */
package hjc.it.mizan.Hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import app.courts.judges.CasesForDecisionFragment;
import app.courts.judges.CourtsManagerFragment;
import app.courts.judges.JudgesFragment;
import app.hr.leaves.GeneralManagerFragment;
import app.hr.leaves2.LeavesFragment;
import app.hr.manager.AttendanceManagerFragment;
import app.hr.manager.ManagerTabsFragment;
import app.vacation.ui.VacationTabsFragment;

import hjc.it.mizan.Hr.activity.Leaves.Leaves_General_Manager_dess;
import hjc.it.mizan.Hr.activity.Leaves.Leaves_Manager_dess;
import hjc.it.mizan.Hr.activity.MainActivity;
import hjc.it.mizan.Hr.activity.Vacations.Vacation_General_Manager_dess;
import hjc.it.mizan.Hr.activity.Vacations.Vacation_Manager_dess;
import hjc.it.mizan.R;
import hjc.it.mizan.Wait;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.service.Data;
import stubs.service.StandInService;

/**
 * The supervisors' pages from the HR login, against the stand-in HR service (stubs/data/hr.xml
 * and hr-approvals.xml): the manager's tabs, the general manager's, the four decision screens and
 * the courts supervision.
 */
@RunWith(RobolectricTestRunner.class)
public class HrApprovalsTest {
    /**
     * Toast text expected when a vacation list loads empty.
     */
    private static final String NO_VACATIONS = "لا يوجد إجازات";
    /**
     * Toast text expected when a leave list loads empty.
     */
    private static final String NO_LEAVES = "لا يوجد مغادرات";
    /**
     * Toast text a decision screen shows when sent with no decision chosen; decide relies on it to
     * prove the first send is refused.
     */
    private static final String CHOOSE = "يرجى اختيار القرار";
    /**
     * Toast text a vacation decision screen shows when the service refuses the send; such a screen
     * must stay open.
     */
    private static final String SEND_ERROR = "خطأ في الإرسال";
    /**
     * The "agree" decision: decide selects the spinner item with this text, and the service stores
     * the same text in the decision fields that stored reads back.
     */
    private static final String YES = "موافق";

    /**
     * A new instance for every test; tests read and change its records through service.data, and
     * some stop it early to make calls fail.
     */
    private StandInService service;

    @Before
    public void startService() throws Exception {
        service = StandInService.start();
    }

    @After
    public void stopService() {
        HrLoginTest.settle();
        service.stop();
    }

    @Test
    public void theTeamsAttendanceShowsEachStateInAReadableColourAndTheDayChosenOnTheWheels() {
        // The type argument only tells page which fragment class to cast to; the attendance tab is
        // reached through the tabs fragment's own field.
        AttendanceManagerFragment attendance = this.<ManagerTabsFragment>page("supervisor", "sup2001",
                R.id.nav_managerr).attendanceFragment;
        List<Integer> colours = new ArrayList<>();
        // colours collects the state colour of every row across both loads, so the distinct-colour
        // check at the end covers the states of two days.
        List<String> latest = rows(attendance.listView, colours);
        // Each row reads as name, entry time, exit time and state, joined by single spaces; a
        // missing time shows as "--".
        assertTrue(latest.toString(), latest.contains("رنا يوسف 08:00 14:30 عادي"));
        assertTrue(latest.toString(), latest.contains("خالد منصور -- -- مجاز"));

        // 31 January, then February: the day wheel keeps a day February has
        attendance.yearPicker.listener.onItemSelected(2024 - attendance.startYear);
        // The year wheel's index counts from startYear, so 2024 - startYear selects 2024; month
        // index 0 is January.
        attendance.monthPicker.listener.onItemSelected(0);
        // Day index 30 is the 31st, a day that February lacks.
        attendance.dayPicker.listener.onItemSelected(30);
        // Moving to February (index 1) rebuilds the day list; 2024 is a leap year, so it must hold
        // 29 days.
        attendance.monthPicker.listener.onItemSelected(1);
        assertEquals(29, attendance.dayItems.size());
        // The date button starts the load for the chosen day, and the wait ends when its progress
        // dialog has closed.
        attendance.dateButton.performClick();
        Wait.until("the chosen day", () -> !attendance.progressDialog.isShowing());
        assertEquals("[رنا يوسف 09:10 15:00 متأخر, خالد منصور -- -- غائب]",
                rows(attendance.listView, colours).toString());

        // Two rows on each of two days gave four different states, and each must have its own
        // colour with a contrast of at least 3 to 1 against white.
        assertEquals(4, new HashSet<>(colours).size());
        for (int colour : colours) {
            assertTrue(Integer.toHexString(colour), ColorUtils.calculateContrast(colour, Color.WHITE) >= 3);
        }
    }

    @Test
    public void aSupervisorsLeaveDecisionReachesTheEmployeesSentListAndTheGeneralManager() {
        ManagerTabsFragment manager = page("supervisor", "sup2001", R.id.nav_managerr);
        // Tab 1 of the manager's page is the leave follow-up list.
        manager.tabLayout.getTabAt(1).select();
        ListView list = loaded(() -> manager.exitFollowUpFragment.listView);
        Leaves_Manager_dess screen = click(Leaves_Manager_dess.class, list, "سامر خليل");
        assertEquals("مهمة في المحكمة", screen.reasonedit.getText().toString());
        // After this the service's leave request 2 must hold the supervisor's "agree", which shows
        // the screen sent the chosen decision for that request.
        decide(screen, screen.ManDess_spinner, R.id.sendleaves, "تم إرسال المغادرة بنجاح");
        assertEquals(YES, stored("LeaveRequest", "2", "SupervisorDecision"));

        // The employee who asked for the leave logs in next; pager page 1 is the sent list, and
        // the entry with the same reason must now carry the supervisor's decision.
        LeavesFragment leaves = page("employee", "emp1001", R.id.nav_leave);
        leaves.viewPager.setCurrentItem(1);
        Wait.until("the employee's sent leaves", () -> leaves.LeavesSentFragment.leaves != null);
        assertEquals(YES, leaves.LeavesSentFragment.leaves.stream().filter(leave -> leave.reason.equals("مهمة في المحكمة"))
                .findFirst().get().supervisorDecision);

        // The general manager's list now holds the decided leave beside one that was already
        // waiting, so a supervisor's decision forwards the request to the second level.
        GeneralManagerFragment general = page("manager", "gm3001", R.id.nav_general_managerr);
        ListView next = loaded(() -> general.generalPage.listView);
        assertEquals("[خالد منصور, سامر خليل]", names(next).toString());
    }

    @Test
    public void aJudgeSupervisorsVacationDecisionTakesTheJudgesOperationAndReachesThePresident() {
        // A judge supervisor; tab 2 of the manager's page is the vacation follow-up list.
        ManagerTabsFragment manager = page("judge", "judge4001", R.id.nav_managerr);
        manager.tabLayout.getTabAt(2).select();
        ListView list = loaded(() -> manager.leaveFollowUpFragment.listView);
        Vacation_Manager_dess screen = click(Vacation_Manager_dess.class, list, "القاضي سامي داود");
        // The screen takes employeeType 133 from the row; the decision is then sent through the
        // operation belonging to that type.
        assertEquals("133", screen.employeeType);
        decide(screen, screen.decisionSpinner, R.id.sendvac, "تم إرسال الإجازة بنجاح");
        assertEquals(YES, stored("VacationRequest", "63", "SupervisorDecision"));
        // A pull reloads the list, which must now be empty because the decided request no longer
        // waits for this supervisor.
        pull(manager.leaveFollowUpFragment.refreshLayout);
        Wait.until("the refreshed list", () -> !manager.leaveFollowUpFragment.refreshLayout.isRefreshing());
        assertEquals("[]", names(manager.leaveFollowUpFragment.listView).toString());

        // On the president's general-manager page, tab 1 is the vacations list, where the decided
        // request appears beside one already there.
        GeneralManagerFragment general = page("president", "pres6001", R.id.nav_general_managerr);
        tab(general, 1);
        ListView next = loaded(() -> general.vacationsPage.listView);
        assertEquals("[القاضي سامي داود, القاضية هبة سالم]", names(next).toString());
    }

    @Test
    public void aGeneralManagerDecidesALeaveAfterTheSupervisor() {
        GeneralManagerFragment general = page("manager", "gm3001", R.id.nav_general_managerr);
        ListView list = loaded(() -> general.generalPage.listView);
        Leaves_General_Manager_dess screen = click(Leaves_General_Manager_dess.class, list, "خالد منصور");
        // supervisorText shows the first-level decision already stored for this request, which the
        // general manager decides after.
        assertEquals(YES, screen.supervisorText.getText().toString());
        decide(screen, screen.decSpinner, R.id.sendleaves, "تم إرسال المغادرة بنجاح");
        assertEquals(YES, stored("LeaveRequest", "62", "SecondSupervisorDecision"));

        // After the second-level decision a refresh leaves the list empty and shows NO_LEAVES, so
        // a decided leave is not offered again.
        pull(general.generalPage.refreshLayout);
        Wait.until("the refreshed list", () -> !general.generalPage.refreshLayout.isRefreshing());
        assertEquals("[]", names(general.generalPage.listView).toString());
        assertEquals(NO_LEAVES, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePresidentDecidesAJudgesVacationAndTheJudgeSeesIt() {
        GeneralManagerFragment general = page("president", "pres6001", R.id.nav_general_managerr);
        tab(general, 1);
        ListView list = loaded(() -> general.vacationsPage.listView);
        Vacation_General_Manager_dess screen = click(Vacation_General_Manager_dess.class, list, "القاضية هبة سالم");
        assertEquals(YES, screen.supervisorDecision.getText().toString());
        decide(screen, screen.managerDecisionSpinner, R.id.sendvac, "تم إرسال الإجازة بنجاح");
        assertEquals(YES, stored("VacationRequest", "2", "SecondSupervisorDecision"));
        // The vacations page names its refresh layout s.
        pull(general.vacationsPage.s);
        Wait.until("the refreshed list", () -> !general.vacationsPage.s.isRefreshing());
        assertEquals("[]", names(general.vacationsPage.listView).toString());
        assertEquals(NO_VACATIONS, ShadowToast.getTextOfLatestToast());

        // The judge of type 133 who asked for the vacation sees the president's decision on pager
        // page 2, the sent list, found by the request's reason.
        VacationTabsFragment vacations = page("judge133", "judge5001", R.id.nav_vacation);
        vacations.viewPager.setCurrentItem(2);
        Wait.until("the judge's sent vacations", () -> vacations.pendingFragment.requests != null);
        assertEquals(YES, vacations.pendingFragment.requests.stream().filter(vacation -> vacation.reason.equals("علاج"))
                .findFirst().get().secondSupervisorDecision);
    }

    @Test
    public void theVacationScreensSendTheDecisionThroughTheOperationOfTheEmployeesType() {
        // screen, request, Emptype, toast (null: nothing sent); the service refuses a judge's
        // operation for another employee's request and the other way round
        Object[][] cases = {
                {Vacation_Manager_dess.class, "61", "132", "تم إرسال الإجازة بنجاح"},
                {Vacation_Manager_dess.class, "61", "133", SEND_ERROR},
                {Vacation_Manager_dess.class, "63", "132", SEND_ERROR},
                {Vacation_General_Manager_dess.class, "62", "133", SEND_ERROR},
                {Vacation_General_Manager_dess.class, "62", "131", null},
                {Vacation_General_Manager_dess.class, "62", "132", "تم إرسال الإجازة بنجاح"},
        };
        // Each case builds the screen straight from an intent carrying the extras a list row would
        // send, so the employee type can be mismatched with the request on purpose.
        for (Object[] c : cases) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) c[0])
                    .putExtra("id", (String) c[1]).putExtra("Emptype", (String) c[2]).putExtra("Userid", "3001");
            // The cast is unchecked; every class in the table is an Activity.
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) c[0], intent).setup().get();
            Spinner decisions = screen.findViewById(R.id.mandess);
            Wait.until("the decisions", () -> decisions.getAdapter() != null);
            // Picks position 1 directly instead of searching for YES the way decide does.
            decisions.setSelection(1);
            // Idling runs the spinner's selection callback before the send click reads the choice.
            ShadowLooper.idleMainLooper();
            // Cleared so the wait and the checks below see only this case's toast.
            ShadowToast.reset();
            screen.findViewById(R.id.sendvac).performClick();
            // In the type 131 case nothing is sent and no toast comes, so waiting for one would
            // only time out.
            if (c[3] != null) {
                Wait.until("the reply", () -> ShadowToast.getTextOfLatestToast() != null);
            }
            HrLoginTest.settle();
            // Labels a failing assertion with the screen, request and type of the case.
            String what = c[0] + " " + c[1] + " " + c[2];
            assertEquals(what, c[3], ShadowToast.getTextOfLatestToast());
            // Only a successful send closes the screen; a refused send, or none at all, leaves it
            // open.
            assertEquals(what, c[3] != null && !c[3].equals(SEND_ERROR), screen.isFinishing());
        }
        // Only the two successful cases changed the data: the first-level decision of request 61
        // and the second-level decision of request 62.
        assertEquals(YES, stored("VacationRequest", "61", "SupervisorDecision"));
        assertEquals(YES, stored("VacationRequest", "62", "SecondSupervisorDecision"));
    }

    @Test
    public void emptyListsAndFailedCallsLeaveNoDialogOrSpinnerUp() {
        // a reason that holds a link to the service's namespace
        Data.set(service.data.first("VacationRequest", "id", "63"), "Reason", "التفاصيل في http://demo.android.org/");
        ManagerTabsFragment judge = page("judge", "judge4001", R.id.nav_managerr);
        judge.tabLayout.getTabAt(2).select();
        HrLoginTest.settle();
        // The load of that list must not leave its progress dialog showing.
        assertFalse(judge.leaveFollowUpFragment.progressDialog.isShowing());

        // The general manager has nobody's requests on the manager's page: each tab loads empty,
        // shows its own toast and takes its dialog down.
        ManagerTabsFragment manager = page("manager", "gm3001", R.id.nav_managerr);
        manager.tabLayout.getTabAt(2).select();
        assertEquals("[]", names(loaded(() -> manager.leaveFollowUpFragment.listView)).toString());
        assertEquals(NO_VACATIONS, ShadowToast.getTextOfLatestToast());
        manager.tabLayout.getTabAt(1).select();
        assertEquals("[]", names(loaded(() -> manager.exitFollowUpFragment.listView)).toString());
        assertEquals(NO_LEAVES, ShadowToast.getTextOfLatestToast());
        assertFalse(manager.exitFollowUpFragment.progressDialog.isShowing());

        // Cleared so the president's empty-leaves toast is known to be new.
        ShadowToast.reset();
        GeneralManagerFragment general = page("president", "pres6001", R.id.nav_general_managerr);
        assertEquals("[]", names(loaded(() -> general.generalPage.listView)).toString());
        assertEquals(NO_LEAVES, ShadowToast.getTextOfLatestToast());
        // With the service stopped, the vacations tab's load and then a pull both fail, and
        // neither may leave pd or the refresh spinner showing.
        service.stop();
        tab(general, 1);
        HrLoginTest.settle();
        assertFalse(general.vacationsPage.pd.isShowing());
        pull(general.vacationsPage.s);
        HrLoginTest.settle();
        assertFalse(general.vacationsPage.s.isRefreshing());
    }

    @Test
    public void theJudgesWorkOfAChosenDayFiltersByCourtAndRefreshesToToday() {
        // detailsPage is the judges' work list of the courts page; its first load has no records
        // for today, so the count shows 0.
        JudgesFragment judges = this.<CourtsManagerFragment>page("judge", "judge4001", R.id.nav_courts_general).detailsPage;
        Wait.until("today's work", () -> !judges.progressDialog.isShowing());
        assertEquals("0", judges.countText.getText().toString());

        judges.dateButton.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero, so 5 is June; the button then shows month 6
        // and day 9 without zero padding.
        picker.updateDate(2024, 5, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for all three records of the chosen day rather than just for an adapter.
        Wait.until("the day's work", () -> judges.judgesList.getAdapter() != null && judges.judgesList.getCount() == 3);
        assertEquals("2024-6-9", judges.dateButton.getText().toString());
        assertEquals("3", judges.countText.getText().toString());

        // courtNames holds the names in the court spinner in the same order, so its index is the
        // spinner position to select.
        int court = judges.courtNames.indexOf("محكمة صلح الزرقاء");
        judges.courtSpinner.setSelection(court);
        // Idling runs the selection callback that filters the list; position 0 brings back all
        // three rows.
        ShadowLooper.idleMainLooper();
        assertEquals(1, judges.judgesList.getCount());
        assertEquals("القاضي سامي داود", judges.judgesAdapter.records.get(0).judgeName);
        judges.courtSpinner.setSelection(0);
        ShadowLooper.idleMainLooper();
        assertEquals(3, judges.judgesList.getCount());

        // A pull reloads today's work rather than the chosen day, so the list goes back to empty.
        pull(judges.refreshLayout);
        Wait.until("today's work again", () -> !judges.refreshLayout.isRefreshing());
        assertEquals(0, judges.judgesList.getCount());
    }

    @Test
    public void theCasesWaitingForADecisionAreSearchedByTheTypedNumber() {
        CourtsManagerFragment courts = page("judge", "judge4001", R.id.nav_courts_general);
        tab(courts, 1);
        CasesForDecisionFragment cases = courts.forDecisionPage;
        // Tab 1 of the courts page holds the cases waiting for a decision; resultCount shows how
        // many there are.
        Wait.until("the cases", () -> cases.judgesList.getAdapter() != null);
        assertEquals("2", cases.resultCount.getText().toString());

        // The number is typed with spaces around it on purpose; the search must still match
        // exactly one case.
        cases.filterInput.setText(" 3 ");
        cases.searchButton.performClick();
        Wait.until("the search", () -> cases.judgesList.getCount() == 1);
        // The row is built from the adapter so that its case number can be read directly.
        View row = cases.judgesList.getAdapter().getView(0, null, cases.judgesList);
        assertEquals("2024/88", ((TextView) row.findViewById(R.id.txtcasenumber)).getText().toString());
        assertEquals("1", cases.resultCount.getText().toString());
    }

    @Test
    public void aPageLeftWhileItsListRefreshesTakesNoLateAnswer() {
        // One login serves all five pages, and each pullThenGoHome call ends back on the home page
        // before the next one opens a page.
        MainActivity main = HrLoginTest.open(HrLoginTest.logIn("president", "pres6001"));
        pullThenGoHome(main, R.id.nav_managerr, 1, page -> ((ManagerTabsFragment) page).exitFollowUpFragment.refreshLayout);
        pullThenGoHome(main, R.id.nav_managerr, 2, page -> ((ManagerTabsFragment) page).leaveFollowUpFragment.refreshLayout);
        pullThenGoHome(main, R.id.nav_general_managerr, 0, page -> ((GeneralManagerFragment) page).generalPage.refreshLayout);
        pullThenGoHome(main, R.id.nav_courts_general, 0, page -> ((CourtsManagerFragment) page).detailsPage.refreshLayout);
        service.stop(); // the cases for decision: a failed pull that ends after the page is gone
        pullThenGoHome(main, R.id.nav_courts_general, 1, page -> ((CourtsManagerFragment) page).forDecisionPage.refreshLayout);
    }

    @Test
    public void theGeneralManagersListKeepsItsUserWhenTheScreenIsRecreated() {
        Login login = HrLoginTest.logIn("manager", "gm3001");
        // Waits for the login screen to finish, then builds MainActivity from the intent it
        // started, so that the controller can recreate it later.
        Wait.until("the login", login::isFinishing);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        screen.get().navigationView.getMenu().performIdentifierAction(R.id.nav_general_managerr, 0);
        HrLoginTest.settle();
        // Recreation rebuilds the activity and its fragment; the list must load again for the same
        // manager and still show the one waiting request.
        screen.recreate();
        assertEquals("[خالد منصور]", names(loaded(() -> screen.get().findViewById(R.id.listleaveman))).toString());
    }

    /** Pulls the list on that tab of the drawer item's page, goes home before the answer comes, then lets it come. */
    static void pullThenGoHome(MainActivity main, int item, int tab, Function<Fragment, SwipeRefreshLayout> list) {
        // Opens the drawer item's page; its fragment then sits in R.id.frame.
        main.navigationView.getMenu().performIdentifierAction(item, 0);
        HrLoginTest.settle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        tab(page, tab);
        HrLoginTest.settle();
        List<Runnable> held = new ArrayList<>();
        // From here on, async tasks are kept in held instead of running, so the refresh the pull
        // starts cannot answer before the page is left.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        pull(list.apply(page));
        // Going back leaves the page while its refresh is still held.
        main.onBackPressed();
        HrLoginTest.settle();
        // The default executor is restored before the held tasks are replayed on the thread pool.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Cleared so any toast seen afterwards can only come from the late answer.
        ShadowToast.reset();
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        HrLoginTest.settle();
        // No toast means an answer that arrives after its page has gone shows nothing.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Logs in with a fresh login and opens the drawer item's page. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T page(String user, String password, int item) {
        // Clears the saved preferences so nothing stored by the previous login carries into this
        // one.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyAppData", Context.MODE_PRIVATE).edit().clear().commit();
        MainActivity main = HrLoginTest.open(HrLoginTest.logIn(user, password));
        main.navigationView.getMenu().performIdentifierAction(item, 0);
        HrLoginTest.settle();
        // Returns whatever fragment the drawer item put in R.id.frame; the unchecked cast relies
        // on the caller's type argument.
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static void tab(Fragment tabs, int tab) {
        // Finds the TabLayout by its id in the fragment's view, so the same call serves any tabbed
        // page.
        tabs.getView().<TabLayout>findViewById(R.id.tabs).getTabAt(tab).select();
    }

    private static ListView loaded(java.util.function.Supplier<ListView> list) {
        // Waits until both the list and its adapter exist, since fragments create the list before
        // the answer arrives.
        Wait.until("the list", () -> list.get() != null && list.get().getAdapter() != null);
        HrLoginTest.settle();
        return list.get();
    }

    /** The employees' names in the rows of a request list. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built from the adapter rather than taken from the list's child views, so
            // rows that are not laid out are counted too.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.txtempname)).getText().toString());
        }
        return names;
    }

    /** The attendance rows as "name in out state"; adds the state colours to colours. */
    private static List<String> rows(ListView list, List<Integer> colours) {
        Wait.until("the attendance", () -> list.getAdapter() != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int id : new int[]{R.id.attmanname, R.id.attmaninter, R.id.attmanout, R.id.attmannstat}) {
                // Joins the four texts with single spaces, giving rows such as a name, 08:00,
                // 14:30 and a state.
                text.append(text.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(text.toString());
            // Records the text colour of the state field, one entry per row, in list order.
            colours.add(((TextView) row.findViewById(R.id.attmannstat)).getCurrentTextColor());
        }
        return rows;
    }

    /** Taps the row of that employee and starts the screen it opens. */
    private static <T extends Activity> T click(Class<T> screen, ListView list, String name) {
        int position = names(list).indexOf(name);
        // Fires the list's item listener with the row, its position, and the position again as the
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Robolectric records the started activity instead of launching it; the recorded intent is
        // checked for the expected screen and then used to build that screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Sends without a decision (refused), then with "agree": the screen thanks and closes. */
    private static void decide(Activity screen, Spinner decisions, int send, String thanks) {
        Wait.until("the decisions", () -> decisions.getAdapter() != null);
        // The first send has no decision chosen, so it must be refused with CHOOSE and leave the
        // screen open.
        screen.findViewById(send).performClick();
        assertEquals(CHOOSE, ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Selects the item whose text is YES, wherever it sits; without such an item nothing is
        // selected and the later wait fails.
        for (int i = 0; i < decisions.getCount(); i++) {
            if (decisions.getItemAtPosition(i).toString().equals(YES)) {
                decisions.setSelection(i);
            }
        }
        // Lets the spinner's selection callback run before the second send reads the choice.
        ShadowLooper.idleMainLooper();
        screen.findViewById(send).performClick();
        // The screen only finishes after the service accepts the decision, so this wait covers the
        // whole round trip.
        Wait.until("the decision to be sent", screen::isFinishing);
        assertEquals(thanks, ShadowToast.getTextOfLatestToast());
    }

    /** What a pull on the list does: the layout shows its spinner and tells its listener. */
    private static void pull(SwipeRefreshLayout layout) {
        try {
            // SwipeRefreshLayout has no public way to fire its listener, so the private mListener
            // field is read by reflection.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // The spinner is turned on first, as on a real pull, so a fragment that turns it off
            // when its load ends has something to turn off.
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // Turns a missing or inaccessible field into a failed test rather than a checked
            // exception every test would have to declare.
            throw new AssertionError(e);
        }
    }

    private String stored(String tag, String id, String field) {
        // Reads a field of the first record with that tag and id from the service's own data,
        // showing what the app sent rather than what it displays.
        return Data.get(service.data.first(tag, "id", id), field);
    }
}
