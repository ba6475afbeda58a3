/*
 * Robolectric tests of the hearing tabs. The daily tab loads a picked day's hearings and refuses
 * Fridays and Saturdays, the case-file tab needs all four fields, both tabs download hearings, and
 * their loads are delivered after the activity is destroyed. daily() signs in, opens the tile and
 * returns tab 0; it also sets home and tabs, so each test needing a tab calls it first or sets
 * them itself.
 */
package hjc.it.mizan.All;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.hearing.ui.HearingTabsFragment;
import hjc.it.mizan.All.Fragment_Hearings.HearingDaily;
import hjc.it.mizan.All.Fragment_Hearings.HearingFile;
import hjc.it.mizan.Portal;
import hjc.it.mizan.R;
import hjc.it.mizan.Wait;
import stubs.service.Data;
import stubs.service.StandInService;

/** The hearings tile: a day's hearings, a case file's hearings, and their downloads. */
@RunWith(RobolectricTestRunner.class)
public class HearingsTest {
    private static final String CASE_101 = "حقوق 120/2023 - بداية عمان";
    private static final String CASE_102 = "جزاء 45/2024 - صلح عمان";
    private StandInService service;
    private MainActivity home;
    private HearingTabsFragment tabs;

    @Before
    public void start() throws Exception {
        service = StandInService.start();
        // The case file's fields are static: a new screen starts with the last search's.
        HearingFile.courtId = HearingFile.caseTypeId = HearingFile.caseNumber = HearingFile.caseYear = 0;
    }

    @After
    public void stop() {
        service.stop();
    }

    private HearingDaily daily() {
        home = Portal.signedIn("102", "khaled", "Kh@2024", MainActivity.class).get();
        tabs = PortalScreens.open(home, R.id.Img_Hearing, HearingTabsFragment.class);
        return PortalScreens.tab(tabs, 0, HearingDaily.class);
    }

    /** Picks a date (month from 1) in the date field's picker. */
    private static void pick(HearingDaily daily, int year, int month, int day) {
        PortalScreens.click(daily.btndate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes months counted from 0, so May, given as 5, becomes 4.
        picker.updateDate(year, month - 1, day);
        PortalScreens.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void todaysHearingsAreListedExceptOnFridayAndSaturday() {
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Calendar.getInstance().getTime());
        // Hearing 203 is moved to today, written in the same dd-MM-yyyy form the field shows on a
        // working day, so today's list has one row.
        Data.set(service.data.first("PortalHearing", "HearingID", "203"), "date", today);
        HearingDaily daily = daily();
        // The outcome depends on the weekday the test runs on: a working day shows today's one
        // hearing, while a Friday or Saturday loads nothing.
        if (HearingDaily.isWorkingDay(Calendar.getInstance().get(Calendar.DAY_OF_WEEK))) {
            assertEquals(Arrays.asList(CASE_102), PortalScreens.texts(daily.mRecyclerView, R.id.textViewTitle));
            assertEquals(today, daily.btndate.getText().toString());
        } else {
            // On a Friday or Saturday there is no row to wait for, so the test waits for the
            // dialog to close instead.
            Wait.until("the screen to settle", () -> !daily.progressDialog.isShowing());
            assertEquals(0, daily.hearingAdapter.getItemCount());
        }
        assertEquals(Arrays.asList(false, false, true, true, true, true, true),
                Arrays.asList(HearingDaily.isWorkingDay(Calendar.FRIDAY), HearingDaily.isWorkingDay(Calendar.SATURDAY),
                        HearingDaily.isWorkingDay(Calendar.SUNDAY), HearingDaily.isWorkingDay(Calendar.MONDAY),
                        HearingDaily.isWorkingDay(Calendar.TUESDAY), HearingDaily.isWorkingDay(Calendar.WEDNESDAY),
                        HearingDaily.isWorkingDay(Calendar.THURSDAY)));
    }

    @Test
    public void thePickerLoadsTheHearingsOfAWorkingDayAndRefusesAHoliday() {
        HearingDaily daily = daily();
        // A Sunday is a working day, so both of its hearings load, and the field shows the date
        // without zero padding, unlike today's date above.
        pick(daily, 2024, 5, 12);
        assertEquals(Arrays.asList(CASE_101, CASE_102), PortalScreens.texts(daily.mRecyclerView, R.id.textViewTitle));
        assertEquals("12-5-2024", daily.btndate.getText().toString());

        // The two days are a Friday and a Saturday: each pick shows the holiday snackbar, clears
        // the field and keeps the two rows already listed.
        for (int day : new int[]{17, 18}) {
            pick(daily, 2024, 5, day);
            assertTrue(PortalScreens.shows(home.getWindow().getDecorView(), "لا يوجد جلسات اوقات العطل الرسمية"));
            assertEquals("", daily.btndate.getText().toString());
            assertEquals(2, daily.hearingAdapter.getItemCount());
        }
        pick(daily, 2024, 5, 19);
        // The previous list stays until the new answer arrives, so the wait is on the count
        // dropping to one.
        Wait.until("the hearings of the 19th", () -> daily.hearingAdapter.getItemCount() == 1);
        assertEquals(Arrays.asList(CASE_101), PortalScreens.texts(daily.mRecyclerView, R.id.textViewTitle));
        // Thursday 10 June 2100: the weekday of the picked date itself decides
        pick(daily, 2100, 6, 10);
        // Only the field is checked: the date is accepted, though no hearing falls on it.
        assertEquals("10-6-2100", daily.btndate.getText().toString());
    }

    @Test
    public void theHearingsOfACaseFileNeedItsCourtTypeNumberAndYear() {
        // Called only to sign in and open the tabs.
        daily();
        HearingFile file = PortalScreens.tab(tabs, 1, HearingFile.class);
        Wait.until("the courts", () -> file.spncourt.getAdapter() != null);
        List<String> types = PortalScreens.items(file.spncasetype);
        // The types arrive in service order, so they are sorted before the comparison.
        Collections.sort(types);
        assertEquals(Arrays.asList("-", "جزاء", "حقوق"), types);
        PortalScreens.choose(file.spncourt, "محكمة بداية عمان");
        PortalScreens.choose(file.spncasetype, "حقوق");
        file.txtcasenum.setText("120");
        PortalScreens.click(file.getView().findViewById(R.id.btngetdata));
        // The year is still empty, so the search is refused with required_fields.
        assertEquals(home.getString(R.string.required_fields), ShadowToast.getTextOfLatestToast());

        file.txtcaseyear.setText("2023");
        PortalScreens.click(file.getView().findViewById(R.id.btngetdata));
        // With all four fields filled, the case's two hearings are listed, with their dates in the
        // description.
        assertEquals(Arrays.asList("12-05-2024", "19-05-2024"), PortalScreens.texts(file.mRecyclerView, R.id.textViewDescription));

        // a field cleared after a search is missing again
        ShadowToast.reset();
        file.txtcaseyear.setText("");
        PortalScreens.click(file.getView().findViewById(R.id.btngetdata));
        assertEquals(home.getString(R.string.required_fields), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHearingTabsLeftWhileTheyLoadEndTheirLoadsAndDialogs() {
        service.data.rows("PortalHearing").clear(); // the day's load ends in "no data"
        ActivityController<MainActivity> controller = Portal.signedIn("102", "khaled", "Kh@2024", MainActivity.class);
        home = controller.get();
        tabs = PortalScreens.open(home, R.id.Img_Hearing, HearingTabsFragment.class);
        HearingDaily daily = PortalScreens.tab(tabs, 0, HearingDaily.class);
        // The first load is allowed to finish before the executor is swapped, so only the loads
        // started after it are queued.
        Wait.until("the screen to settle", () -> !daily.progressDialog.isShowing());
        // The network is slow: the day's and the courts' loads answer only after the user has
        // left the app and the system has destroyed the screen.
        List<Runnable> slow = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(slow::add);
        pick(daily, 2024, 5, 12);
        // Picking the date queues the day's load and opening tab 1 queues the courts' load, and
        // neither has run yet.
        HearingFile file = PortalScreens.tab(tabs, 1, HearingFile.class);
        controller.pause().stop().destroy();
        // Both answers arrive after destroy, and each fragment must then close its dialog.
        slow.forEach(Runnable::run);
        Wait.until("the loads to end", () -> daily.runningTask.getStatus() == AsyncTask.Status.FINISHED
                && file.runningTask.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(daily.progressDialog.isShowing() || file.progressDialog.isShowing());
    }

    @Test
    public void aHearingDownloadsFromEitherTabAndAFailedDownloadClosesItsProgress() {
        HearingDaily daily = daily();
        pick(daily, 2024, 5, 12);
        PortalScreens.tap(daily.mRecyclerView, 1);
        PortalScreens.confirm();
        // Row 1 of that day is hearing 203, and its file opens after the confirmation.
        assertEquals("hearing203.pdf", PortalScreens.viewed(home));
        PortalScreens.select(daily.mRecyclerView, 0, 1);
        assertEquals("2", daily.actionMode.getTitle());
        PortalScreens.downloadSelected(daily.actionModeCallback, daily.actionMode);
        assertEquals("hearing201.pdf", PortalScreens.viewed(home));

        HearingFile file = PortalScreens.tab(tabs, 1, HearingFile.class);
        Wait.until("the courts", () -> file.spncourt.getAdapter() != null);
        PortalScreens.choose(file.spncourt, "محكمة صلح عمان");
        PortalScreens.choose(file.spncasetype, "جزاء");
        file.txtcasenum.setText("45");
        file.txtcaseyear.setText("2024");
        PortalScreens.click(file.getView().findViewById(R.id.btngetdata));
        // The case-file search lists the same hearing 203 at row 0, and its download opens the
        // same file.
        PortalScreens.tap(file.mRecyclerView, 0);
        PortalScreens.confirm();
        assertEquals("hearing203.pdf", PortalScreens.viewed(home));

        Data.set(service.data.first("PortalUser", "Username", "khaled"), "Password", "changed@elsewhere1");
        PortalScreens.tap(file.mRecyclerView, 0);
        PortalScreens.confirm();
        Wait.until("the failed download", () -> ShadowDialog.getLatestDialog() == file.progressDialog
                && !file.progressDialog.isShowing());
        // With the password changed, the download fails: the progress dialog must be the latest
        // dialog and closed, and no activity may be started.
        assertNull(shadowOf(home).peekNextStartedActivity());
    }
}
