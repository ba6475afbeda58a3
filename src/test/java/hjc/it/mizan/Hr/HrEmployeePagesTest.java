/*
 * Drives an employee's own pages (profile, attendance, leaves, vacations, mail and salary slip)
 * against a fresh StandInService, checking list rows and detail screens field by field. texts
 * joins the fields of a row or screen with "|", so a whole row is compared as one string. The
 * default time zone is set before each test and restored after, because the service's dates carry
 * an offset and the pages show days and times in the device's zone. Request forms are either
 * opened from a page through started or built directly by form. Dates and times go in through the
 * real picker dialogs via pickDate and pickTime.
 */
package hjc.it.mizan.Hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.hr.fragments.AttendanceFragment;
import app.hr.fragments.MailListFragment;
import app.hr.fragments.SlipPickerFragment;
import app.hr.leaves2.LeavesFragment;
import app.vacation.ui.VacationSentFragment;
import app.vacation.ui.VacationTabsFragment;

import hjc.it.mizan.Hr.activity.Leaves.Leaves_Details_Accredited;
import hjc.it.mizan.Hr.activity.Leaves.Leaves_Details_Sent;
import hjc.it.mizan.Hr.activity.Leaves.Leaves_Tabs_Send;
import hjc.it.mizan.Hr.activity.MainActivity;
import hjc.it.mizan.Hr.activity.Vacations.Vacation_Details_Accredited;
import hjc.it.mizan.Hr.activity.Vacations.Vacation_Details_Sent;
import hjc.it.mizan.Hr.activity.Vacations.Vacation_Tabs_Send;
import hjc.it.mizan.R;
import hjc.it.mizan.Wait;

import java.lang.reflect.Field;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.service.Data;
import stubs.service.StandInService;

/**
 * The employee's own pages from the HR login, against the stand-in HR service (stubs/data/hr.xml
 * and hr-employee.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class HrEmployeePagesTest {
    /**
     * The error text set on every required field left empty.
     */
    private static final String REQUIRED = "حقل إالزامي";
    private static final String HOLIDAY = "لا يمكن التقديم في العطل الرسمية";
    private StandInService service;
    /**
     * The zone in force before the test, restored afterwards so a zone change does not carry into
     * other tests.
     */
    private TimeZone zone;

    @Before
    public void startService() throws Exception {
        service = StandInService.start();
        // Cleared so a login saved by an earlier test is not reused.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyAppData", 0).edit().clear().commit();
        // the service's dates carry the offset of its users' zone
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
    }

    @After
    public void stopService() {
        HrLoginTest.settle();
        service.stop();
        TimeZone.setDefault(zone);
    }

    @Test
    public void theEmployeePageShowsEveryFieldWithItsDate() {
        MainActivity main = HrLoginTest.open(HrLoginTest.logIn("employee", "emp1001"));
        // Tapping the drawer header opens the employee's details.
        main.navigationView.getHeaderView(0).performClick();
        ShadowLooper.idleMainLooper();
        TextView name = main.findViewById(R.id.txtnameAr);
        Wait.until("the details", () -> name.length() > 0);
        // Sixteen fields in screen order; the last, Notes, shows "-".
        assertEquals("سامر خليل|Samer Khalil|9801001001|1980-01-15|44|2008-09-01|2010-09-01|1001|بكالوريوس|موظف إداري|"
                        + "موظف إداري|موظف إداري|محكمة بداية عمان|محكمة بداية عمان|2020-01-01|-",
                texts(main, R.id.txtnameAr, R.id.txtnameEn, R.id.txtIDcard, R.id.txtBirthdate, R.id.txtAge,
                        R.id.txthireDate, R.id.Fix_date, R.id.txtNumJob, R.id.txtEdu, R.id.desconarch,
                        R.id.empgroupname, R.id.RankName, R.id.stationname, R.id.stationname1,
                        R.id.last_promo_date, R.id.Notes));
    }

    @Test
    public void attendanceListsTheDaysThenTheMonthPickedOnTheWheels() {
        AttendanceFragment page = (AttendanceFragment) page("employee", "emp1001", R.id.nav_attendance);
        ListView list = page.attendanceList;
        // The first load lists four days.
        listed(list, 4);
        View late = row(list, 1);
        assertEquals("2024-05-06|08:40|14:30|40", texts(late, R.id.attDay, R.id.attenter, R.id.attiout, R.id.attdef));
        // The row at position 1 came late, 40 minutes shown in attdef, and its entry time is red;
        // the row with no exit, whose times show "--", is not red.
        assertEquals(Color.RED, ((TextView) late.findViewById(R.id.attenter)).getCurrentTextColor());
        View noExit = row(list, 2);
        assertEquals("2024-05-07|07:58|--|--", texts(noExit, R.id.attDay, R.id.attenter, R.id.attiout, R.id.attdef));
        assertTrue(Color.RED != ((TextView) noExit.findViewById(R.id.attenter)).getCurrentTextColor());

        // The year wheel counts from 2014, so index 10 is 2024; month index 3 is April.
        page.yearPicker.listener.onItemSelected(2024 - 2014);
        page.monthPicker.listener.onItemSelected(3);
        page.dateButton.performClick();
        // April holds a single attendance day, and the dialog must close once the list shows it.
        listed(list, 1);
        assertEquals("2024-04-14|08:20|14:35|20", texts(row(list, 0), R.id.attDay, R.id.attenter, R.id.attiout, R.id.attdef));
        Wait.until("the dialog to close", () -> !page.progressDialog.isShowing());
    }

    @Test
    public void leavesShowFourTabsEachRowOpensItsDetailsAndAPullReloads() throws Exception {
        LeavesFragment page = (LeavesFragment) page("employee", "emp1001", R.id.nav_leave);
        ListView accredited = page.AccreditedFragment.listView;
        listed(accredited, 1);
        // Dates appear as the service sends them, with the T00:00:00 time part; the interval is in
        // minutes, 10:30 to 12:00 giving 90.
        assertEquals("2024-05-12T00:00:00|10:30|12:00|90", texts(row(accredited, 0), R.id.ldate, R.id.lstart, R.id.lend, R.id.linterval));
        Activity details = tap(accredited, 0, Leaves_Details_Accredited.class);
        assertEquals("2024-05-12T00:00:00|10:30|12:00|90|مراجعة طبية", texts(details, R.id.txtdateleave,
                R.id.txttimeleave, R.id.txtreturntime, R.id.txtleaveinterval, R.id.txtleavereson));

        page.viewPager.setCurrentItem(1);
        ListView sent = page.LeavesSentFragment.leavesList;
        listed(sent, 3);
        // Times are shown as hour and minute without padding (9:0); this sent leave has no
        // supervisor decision yet, so lsuperv is empty.
        assertEquals("2024-06-03T00:00:00|9:0|60|", texts(row(sent, 2), R.id.ldate, R.id.lstart, R.id.linterval, R.id.lsuperv));
        details = tap(sent, 0, Leaves_Details_Sent.class);
        assertEquals("2024-04-22T00:00:00|11:0|13:00|120|مغادرة رسمية|حضور جلسة تدريب|موافق|موافق", texts(details,
                R.id.txtdateleave, R.id.txttimeleave, R.id.txtreturntime, R.id.txtinerval, R.id.leavetype,
                R.id.txtleavereason, R.id.txtsupervisordess, R.id.txtsecondsupervisordess));

        page.viewPager.setCurrentItem(2);
        ListView official = page.OfficialLeavesFragment.leavesList;
        listed(official, 1);
        details = tap(official, 0, Leaves_Details_Accredited.class);
        assertEquals("2024-04-22T00:00:00|120|حضور جلسة تدريب", texts(details, R.id.txtdateleave, R.id.txtleaveinterval,
                R.id.txtleavereson));

        page.viewPager.setCurrentItem(3);
        ListView discount = page.LeavesDiscountFragment.leavesList;
        listed(discount, 2);
        // The discount rows reuse the leave row's ids for their own four numbers.
        assertEquals("5|0|2|10", texts(row(discount, 1), R.id.ldate, R.id.lstart, R.id.linterval, R.id.lsuperv));

        // Keeping the old adapter shows that a pull installs a new adapter rather than refilling
        // the old one.
        Adapter before = discount.getAdapter();
        SwipeRefreshLayout swipe = page.LeavesDiscountFragment.refreshLayout;
        pull(swipe);
        Wait.until("the pulled list", () -> !swipe.isRefreshing());
        assertTrue(before != discount.getAdapter());
        assertEquals(2, discount.getAdapter().getCount());

        // the service gone: a pull of the discounts, then the official leaves shown again, say so
        String failed = RuntimeEnvironment.getApplication().getString(R.string.connection_reqd);
        // With the service stopped, both a pull and showing the official leaves page again must
        // report the failure.
        service.stop();
        pull(swipe);
        toast(failed);
        ShadowToast.reset();
        page.viewPager.setCurrentItem(2);
        toast(failed);
    }

    @Test
    public void aLeaveRequestIsSentThenListedAmongTheSentLeaves() {
        LeavesFragment page = (LeavesFragment) page("employee", "emp1001", R.id.nav_leave);
        page.FabSend.performClick();
        Leaves_Tabs_Send form = started(Leaves_Tabs_Send.class);
        // The spinners fill from the service; each count includes a first prompt item.
        Wait.until("the types and supervisors", () -> form.typeSpinner.getCount() == 3 && form.supervisorSpinner.getCount() == 2);
        assertEquals("نوع المغادرة|مغادرة خاصة|مغادرة رسمية", items(form.typeSpinner));
        assertEquals("إرسال الطلب إلى|ليلى حداد", items(form.supervisorSpinner));

        // Each submit reports a single missing entry, in the order the form checks them, so the
        // steps fill one gap at a time.
        form.submitButton.performClick();
        assertEquals(REQUIRED, form.dateLabel.getError().toString());
        select(form.typeSpinner, 1);
        form.submitButton.performClick();
        assertEquals(REQUIRED, form.intervalEdit.getError().toString());

        // Month index 5 is June; the leave's date button pads the month to two digits.
        pickDate(form.dateButton, 2024, 5, 10);
        pickTime(form.timeButton, 9, 30);
        form.intervalEdit.setText("90");
        // Losing focus on the interval field computes the return: 9:30 plus 90 minutes is 11:00 on
        // the same day.
        form.intervalEdit.getOnFocusChangeListener().onFocusChange(form.intervalEdit, false);
        assertEquals("2024-06-10|9:30|2024-06-10|11:00", form.dateButton.getText() + "|" + form.timeButton.getText()
                + "|" + form.returnDateEdit.getText() + "|" + form.returnTimeEdit.getText());
        form.submitButton.performClick();
        assertEquals(REQUIRED, form.reasonEdit.getError().toString());
        form.reasonEdit.setText("موعد طبيب");
        form.submitButton.performClick();
        assertEquals(REQUIRED, form.timeLabel.getError().toString());
        // The supervisor is chosen last; its absence was reported on timeLabel.
        select(form.supervisorSpinner, 1);
        form.submitButton.performClick();
        Wait.until("the request to be sent", form::isFinishing);
        assertEquals("تم تقديم طلب المغادرة بنجاح", ShadowToast.getTextOfLatestToast());

        page.viewPager.setCurrentItem(1);
        ListView sent = page.LeavesSentFragment.leavesList;
        // The new request is listed fourth among the sent leaves, with its supervisor column
        // empty.
        listed(sent, 4);
        assertEquals("2024-06-10T00:00:00|9:30|90|", texts(row(sent, 3), R.id.ldate, R.id.lstart, R.id.linterval, R.id.lsuperv));
        Activity details = tap(sent, 3, Leaves_Details_Sent.class);
        assertEquals("11:00|مغادرة خاصة|موعد طبيب", texts(details, R.id.txtreturntime, R.id.leavetype, R.id.txtleavereason));
    }

    @Test
    public void vacationsShowTheBalancesUnderTheirLabelsAndTheApprovedAndSentLists() {
        VacationTabsFragment page = (VacationTabsFragment) page("employee", "emp1001", R.id.nav_vacation);
        // Waits for the balance text, which shows the answer has arrived.
        Wait.until("the balances", () -> page.balanceFragment.vacationBalance.length() > 0);
        // labels: vacations, balance, old balance, normal, sick, discounted days
        assertEquals("30|24|5|3|2|1", texts(page.getView(), R.id.txtvac, R.id.txtvacbalance, R.id.txtoldbalance,
                R.id.txtsumnormal, R.id.txtsickpep, R.id.txtdisc));

        // Pager page 1 holds the approved vacations and page 2 the sent ones.
        page.viewPager.setCurrentItem(1);
        ListView approved = page.approvedFragment.listView;
        listed(approved, 2);
        assertEquals("2024-04-14T00:00:00|2024-04-17T00:00:00|3|سنوية", texts(row(approved, 1), R.id.vacstart,
                R.id.vacend, R.id.vacdays, R.id.vactype));
        Activity details = tap(approved, 0, Vacation_Details_Accredited.class);
        assertEquals("2024-02-04T00:00:00|2024-02-06T00:00:00|2|مراجعة مستشفى|مرضية", texts(details, R.id.txtdatevac,
                R.id.txtreturndate, R.id.txtdays, R.id.txtvacreason, R.id.txtvactype));

        page.viewPager.setCurrentItem(2);
        ListView sent = page.pendingFragment.requestList;
        listed(sent, 2);
        details = tap(sent, 1, Vacation_Details_Sent.class);
        assertEquals("2024-04-14T00:00:00|2024-04-17T00:00:00|3|سفر|سنوية|موافق|موافق", texts(details, R.id.txtdatevac,
                R.id.txtreturndate, R.id.txtdays, R.id.txtvacreason, R.id.txtvactype, R.id.txtsupervisordess,
                R.id.txtsecondsupervisordess));
    }

    @Test
    public void aVacationRequestIsSentThenListedAmongTheSentVacations() {
        // A judge of type 133 asks here; the only supervisor offered is a judge.
        VacationTabsFragment page = (VacationTabsFragment) page("judge133", "judge5001", R.id.nav_vacation);
        page.requestButton.performClick();
        Vacation_Tabs_Send form = started(Vacation_Tabs_Send.class);
        Wait.until("the types and supervisors", () -> form.vacationTypeSpinner.getCount() == 4 && form.sendToSpinner.getCount() == 2);
        assertEquals("نوع الإجازة|سنوية|مرضية|طارئة", items(form.vacationTypeSpinner));
        assertEquals("إرسال الطلب إلى|القاضي رامي عيسى", items(form.sendToSpinner));

        // An empty send marks all six labels at once, unlike the leave form, which reports one at
        // a time.
        form.sendButton.performClick();
        for (TextView label : new TextView[]{form.typeLabel, form.vacationDateLabel, form.presentDateLabel,
                form.reasonLabel, form.intervalLabel, form.sendToLabel}) {
            assertEquals(REQUIRED, String.valueOf(label.getError()));
        }
        select(form.vacationTypeSpinner, 1);
        select(form.sendToSpinner, 1);
        // The present date is picked too; the return date then follows from the vacation date and
        // the interval, day 9 plus 3 days giving day 12.
        pickDate(form.presentDateButton, 2024, 5, 5);
        pickDate(form.vacationDateButton, 2024, 5, 9);
        form.intervalEdit.setText("3");
        form.intervalEdit.getOnFocusChangeListener().onFocusChange(form.intervalEdit, false);
        assertEquals("2024-06-12", form.returnDateEdit.getText().toString());
        form.reasonEdit.setText("سفر عائلي");
        form.sendButton.performClick();
        Wait.until("the request to be sent", form::isFinishing);
        assertEquals("تم تقديم طلب الإجازة بنجاح", ShadowToast.getTextOfLatestToast());

        page.viewPager.setCurrentItem(2);
        ListView sent = page.pendingFragment.requestList;
        listed(sent, 2);
        // The new request is the second sent row: start date, an empty vacdes, 3 days and the
        // annual type.
        assertEquals("2024-06-09T00:00:00||3|سنوية", texts(row(sent, 1), R.id.vacstart, R.id.vacdes, R.id.vacdays, R.id.vactype));
        Activity details = tap(sent, 1, Vacation_Details_Sent.class);
        assertEquals("2024-06-12T00:00:00|سفر عائلي", texts(details, R.id.txtreturndate, R.id.txtvacreason));
    }

    @Test
    public void mailListsTenAndOpensAnAttachmentOrSaysThereIsNone() {
        MailListFragment page = (MailListFragment) page("employee", "emp1001", R.id.nav_mail);
        // mailListView and progressDialog are static fields of MailListFragment, so they are read
        // through the class.
        ListView list = MailListFragment.mailListView;
        // Mail arrives ten at a time, so the first load lists ten.
        listed(list, 10);
        // date1 is read as GMT and shown in the device's zone
        assertEquals("2024-06-02 12:15|وارد|دعوة لاجتماع الموظفين", texts(row(list, 0), R.id.maildate, R.id.mailfrom, R.id.mailsubj));

        // Tapping a row asks for its attachment; when there is one, an ACTION_VIEW intent opens
        // it.
        list.performItemClick(row(list, 0), 0, 0);
        Wait.until("the attachment", () -> !MailListFragment.progressDialog.isShowing());
        Intent view = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://hr.example/mails/5101.pdf", view.getDataString());

        // The second mail has no attachment: a toast says so and no activity starts.
        list.performItemClick(row(list, 1), 1, 1);
        Wait.until("the attachment", () -> !MailListFragment.progressDialog.isShowing());
        assertEquals("لا يوجد مرفق", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page.getActivity()).getNextStartedActivity());
    }

    @Test
    public void thePresidentSearchesTheMailSentOrReceivedOnADay() {
        MailListFragment page = (MailListFragment) page("president", "pres6001", R.id.nav_mail);
        ListView list = MailListFragment.mailListView;
        // The president's mail page lists nothing until a day is picked.
        assertNull(list.getAdapter());

        // searchOutButton searches the mail sent on the picked day and searchInButton the mail
        // received; month index 4 is May.
        pickDate(page.searchOutButton, 2024, 4, 20);
        listed(list, 1);
        assertEquals(" صادر من مكتب الرئيس| صادر إلى وزارة العدل|كتاب إلى وزارة العدل", texts(row(list, 0),
                R.id.maildate, R.id.mailfrom, R.id.mailsubj));

        pickDate(page.searchInButton, 2024, 4, 20);
        Wait.until("the mail received", () -> !MailListFragment.progressDialog.isShowing());
        assertEquals("وارد إلى مكتب الرئيس|وارد من محكمة استئناف عمان|تقرير محكمة الاستئناف", texts(row(list, 0),
                R.id.maildate, R.id.mailfrom, R.id.mailsubj));
        list.performItemClick(row(list, 0), 0, 0);
        Wait.until("the attachment", () -> !MailListFragment.progressDialog.isShowing());
        assertEquals("https://hr.example/mails/6302.pdf", shadowOf(page.getActivity()).getNextStartedActivity().getDataString());
    }

    @Test
    public void theSalarySlipOfTheMonthOnTheWheelsOpensInAViewer() {
        SlipPickerFragment page = (SlipPickerFragment) page("employee", "emp1001", R.id.nav_salary);
        // timePicker1 is the year wheel counting from 2014, and timePicker2 is the month wheel,
        // where index 4 is May, shown as 2024_5 in the slip's path.
        page.timePicker1.listener.onItemSelected(2024 - 2014);
        page.timePicker2.listener.onItemSelected(4);
        page.btn.performClick();
        Intent view = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The slip's file is named by the employee's ID number, the same number the profile shows.
        assertEquals("https://www.hrportal.example/employees/Slips/2024_5/9801001001.pdf", view.getDataString());
    }

    /** Leave and vacation dates: Friday and Saturday are refused; leave times from 8:00 to 14:59 only. */
    @Test
    public void weekendDaysAndHoursOutsideWorkAreRefused() {
        Leaves_Tabs_Send leave = form(Leaves_Tabs_Send.class);
        Vacation_Tabs_Send vacation = form(Vacation_Tabs_Send.class);
        // A day count is set so that picking the vacation date has an interval to work with.
        vacation.intervalEdit.setText("1");
        // Thursday to Sunday, 10-13 June 2100 (the same days in 4000, 1900 years on, fall a day later)
        for (int[] day : new int[][]{{10, 1}, {11, 0}, {12, 0}, {13, 1}}) {
            ShadowToast.reset();
            pickDate(leave.dateButton, 2100, 5, day[0]);
            pickDate(vacation.vacationDateButton, 2100, 5, day[0]);
            // day[1] is 1 for an allowed day; the leave button pads the month to "06" and the
            // vacation button does not ("6"), and a refused day leaves both blank.
            assertEquals(day[1] == 1 ? "2100-06-" + day[0] : "", leave.dateButton.getText().toString());
            assertEquals(day[1] == 1 ? "2100-6-" + day[0] : "", vacation.vacationDateButton.getText().toString());
            // A refused day shows one toast per form, two in all; an allowed day shows none.
            assertEquals(day[1] == 1 ? 0 : 2, ShadowToast.shownToastCount());
        }
        // 8:00 and 14:59 are allowed and 7:59 and 15:00 refused; the expected text joins hour and
        // minute without padding, so 8:00 shows as 8:0.
        for (int[] time : new int[][]{{7, 59, 0}, {8, 0, 1}, {14, 59, 1}, {15, 0, 0}}) {
            // Blanked first so that a refused time is seen as empty rather than as the previous
            // allowed one.
            leave.timeButton.setText("");
            pickTime(leave.timeButton, time[0], time[1]);
            assertEquals(time[2] == 1 ? time[0] + ":" + time[1] : "", leave.timeButton.getText().toString());
        }
        assertEquals("لا يمكن التقديم خارج أوقات الدوام", ShadowToast.getTextOfLatestToast());
    }

    /** A vacation returns after its days, moved off Friday/Saturday; a leave returns after its minutes. */
    @Test
    public void theReturnDateSkipsTheWeekendAndTheReturnTimeAddsTheMinutes() {
        Vacation_Tabs_Send vacation = form(Vacation_Tabs_Send.class);
        // start (June 2024), days, return: Monday + 3, Wednesday + 2 (a Friday), Thursday + 2 (a Saturday)
        String[][] cases = {{"10", "3", "2024-06-13"}, {"12", "2", "2024-06-16"}, {"13", "2", "2024-06-16"}, {"13", "1", "2024-06-16"}};
        // Traced: day 12 plus 2 lands on Friday the 14th and moves to Sunday the 16th; day 13 plus
        // 2 lands on Saturday and plus 1 on Friday, and both also move to the 16th.
        for (String[] c : cases) {
            // The interval is set before the date is picked, so the pick alone computes the return
            // date.
            vacation.intervalEdit.setText(c[1]);
            pickDate(vacation.vacationDateButton, 2024, 5, Integer.parseInt(c[0]));
            assertEquals(c[0] + "+" + c[1], c[2], vacation.returnDateEdit.getText().toString());
        }

        Leaves_Tabs_Send leave = form(Leaves_Tabs_Send.class);
        pickDate(leave.dateButton, 2024, 5, 13);
        pickTime(leave.timeButton, 14, 50);
        // 600 minutes from 14:50 crosses midnight, so the return is 00:50 on the next day.
        leave.intervalEdit.setText("600");
        leave.intervalEdit.getOnFocusChangeListener().onFocusChange(leave.intervalEdit, false);
        assertEquals("2024-06-14 00:50", leave.returnDateEdit.getText() + " " + leave.returnTimeEdit.getText());
        leave.intervalEdit.setText("45");
        // Here the time is picked after the interval is typed, with no focus change; 13:45 plus 45
        // minutes gives 14:30, so picking a time also recomputes the return.
        pickTime(leave.timeButton, 13, 45);
        assertEquals("2024-06-13 14:30", leave.returnDateEdit.getText() + " " + leave.returnTimeEdit.getText());
    }

    /** "Empty" replies and failed calls: the lists say there is nothing and no dialog stays up. */
    @Test
    public void emptyOrFailedRepliesCloseTheDialogAndSaySo() {
        // the supervisor has no attendance, no approved leave or vacation and no balance
        MainActivity main = HrLoginTest.open(HrLoginTest.logIn("supervisor", "sup2001"));
        // navigate keeps the same login and only opens another drawer item.
        AttendanceFragment attendance = (AttendanceFragment) navigate(main, R.id.nav_attendance);
        Wait.until("the empty attendance", () -> !attendance.progressDialog.isShowing());
        // An empty attendance reply leaves the list with no adapter at all.
        assertNull(attendance.attendanceList.getAdapter());

        LeavesFragment leaves = (LeavesFragment) navigate(main, R.id.nav_leave);
        // The leaves page first shows its accredited tab, whose empty load shows this toast; page
        // 3 shows the empty-discount toast.
        toast("لا يوجد مغادرات معتمدة");
        leaves.viewPager.setCurrentItem(3);
        toast("لا يوجد حسم");

        VacationTabsFragment vacations = (VacationTabsFragment) navigate(main, R.id.nav_vacation);
        Wait.until("the empty balances", () -> !vacations.balanceFragment.progressDialog.isShowing());
        // Empty balances leave the balance text blank.
        assertEquals("", vacations.balanceFragment.vacationBalance.getText().toString());
        vacations.viewPager.setCurrentItem(1);
        toast("لا يوجد إجازات معتمدة");

        AttendanceFragment again = (AttendanceFragment) navigate(main, R.id.nav_attendance);
        Wait.until("the empty attendance", () -> !again.progressDialog.isShowing());
        // Stopped after a successful load, so the next date click is a failed call whose dialog
        // must still close.
        service.stop();
        again.dateButton.performClick();
        Wait.until("the failed call", () -> !again.progressDialog.isShowing());
    }

    /** Mail comes ten at a time: the end of the list asks for the next ten; a page back starts over. */
    @Test
    public void theEndOfTheMailListLoadsTheNextPageAndReturningStartsOver() {
        MainActivity main = HrLoginTest.open(HrLoginTest.logIn("employee", "emp1001"));
        navigate(main, R.id.nav_mail);
        ListView list = MailListFragment.mailListView;
        listed(list, 10);

        // Selecting the last of the ten reaches the end of the list and loads the next page, which
        // holds two more mails.
        list.setSelection(9);
        listed(list, 12);
        assertEquals("طلب تدريب", texts(row(list, 11), R.id.mailsubj));
        // Reaching the new end asks again; with no more mail, no dialog may stay up.
        list.setSelection(11);
        ShadowLooper.idleMainLooper();
        assertFalse(MailListFragment.progressDialog.isShowing());

        // Going home and back builds the page afresh with only the first ten mails.
        navigate(main, R.id.nav_hr_home);
        navigate(main, R.id.nav_mail);
        listed(MailListFragment.mailListView, 10);
    }

    /** West of GMT the attendance days stay the service's days, in the first list and in a month picked. */
    @Test
    public void attendanceDaysStayTheServicesDaysWestOfGmt() {
        // Overrides the zone set before the test; the zone saved then is still restored after it.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        AttendanceFragment page = (AttendanceFragment) page("employee", "emp1001", R.id.nav_attendance);
        listed(page.attendanceList, 4);
        // Five hours behind GMT, the first day is still the service's day and not the day before
        // it.
        assertEquals("2024-05-05", texts(row(page.attendanceList, 0), R.id.attDay));

        page.yearPicker.listener.onItemSelected(2024 - 2014);
        page.monthPicker.listener.onItemSelected(3);
        page.dateButton.performClick();
        listed(page.attendanceList, 1);
        assertEquals("2024-04-14", texts(row(page.attendanceList, 0), R.id.attDay));
    }

    /** A leave goes only with its date and time, and returns after the minutes typed, their field still focused. */
    @Test
    public void aLeaveGoesOnlyWithItsDateAndTimeAndReturnsAfterTheMinutesTyped() {
        LeavesFragment page = (LeavesFragment) page("employee", "emp1001", R.id.nav_leave);
        page.FabSend.performClick();
        Leaves_Tabs_Send form = started(Leaves_Tabs_Send.class);
        Wait.until("the types and supervisors", () -> form.typeSpinner.getCount() == 3 && form.supervisorSpinner.getCount() == 2);
        select(form.typeSpinner, 1);
        select(form.supervisorSpinner, 1);
        form.reasonEdit.setText("موعد طبيب");
        form.intervalEdit.setText("90");
        // a Friday is refused, leaving the date blank; the time is blank as on a form opened after 15:00
        pickDate(form.dateButton, 2024, 5, 14);
        // Blanked as on a form opened after working hours, so the time is missing once the date is
        // fixed.
        form.timeButton.setText("");
        form.submitButton.performClick();
        // The refused Friday left the date blank, so the error lands on the date button.
        assertEquals(REQUIRED, String.valueOf(form.dateButton.getError()));
        pickDate(form.dateButton, 2024, 5, 13);
        form.submitButton.performClick();
        assertEquals(REQUIRED, String.valueOf(form.timeButton.getError()));

        pickTime(form.timeButton, 9, 30);
        // The interval is changed while its field keeps focus, with no focus change fired; the
        // sent leave must still return at 11:30, 9:30 plus 120 minutes.
        form.intervalEdit.setText("120");
        form.submitButton.performClick();
        Wait.until("the request to be sent", form::isFinishing);
        page.viewPager.setCurrentItem(1);
        ListView sent = page.LeavesSentFragment.leavesList;
        listed(sent, 4);
        Activity details = tap(sent, 3, Leaves_Details_Sent.class);
        assertEquals("2024-06-13T00:00:00|9:30|11:30|120", texts(details, R.id.txtdateleave, R.id.txttimeleave,
                R.id.txtreturntime, R.id.txtinerval));
    }

    /** Sent vacations: a reason holding the word "Empty" keeps the list, pulled too; a failed load or pull, and the approved ones, say so. */
    @Test
    public void vacationsKeepAReasonHoldingEmptyAndTellAFailedLoad() throws Exception {
        // The reason of vacation 101 now holds the word "Empty", which must not make the sent list
        // count as empty.
        Data.set(service.data.first("VacationRequest", "id", "101"), "Reason", "Trip to the Empty Quarter");
        VacationTabsFragment page = (VacationTabsFragment) page("employee", "emp1001", R.id.nav_vacation);
        page.viewPager.setCurrentItem(2);
        VacationSentFragment sent = page.pendingFragment;
        listed(sent.requestList, 2);
        Adapter before = sent.requestList.getAdapter();
        pull(sent.refreshLayout);
        Wait.until("the pulled list", () -> !sent.refreshLayout.isRefreshing());
        // The pull installs a new adapter that still holds both requests.
        assertTrue(before != sent.requestList.getAdapter());
        assertEquals(2, sent.requestList.getAdapter().getCount());

        String failed = RuntimeEnvironment.getApplication().getString(R.string.connection_reqd);
        // With the service stopped, the pull, the approved page and then the sent page shown again
        // must each report the failure.
        service.stop();
        pull(sent.refreshLayout);
        toast(failed);
        ShadowToast.reset();
        page.viewPager.setCurrentItem(1);
        toast(failed);
        ShadowToast.reset();
        page.viewPager.setCurrentItem(2);
        toast(failed);
    }

    /** A failed pull on the sent leaves that ends after the home page shows: the answer has no page left to show on. */
    @Test
    public void leavingTheLeavesDuringAPullShowsNothingLate() {
        MainActivity main = HrLoginTest.open(HrLoginTest.logIn("employee", "emp1001"));
        // Stopped before the page opens, so the held refresh fails only after the home page shows.
        service.stop();
        HrApprovalsTest.pullThenGoHome(main, R.id.nav_leave, 1, page -> ((LeavesFragment) page).LeavesSentFragment.swipeRefresh);
    }

    private static Fragment page(String user, String password, int item) {
        return navigate(HrLoginTest.open(HrLoginTest.logIn(user, password)), item);
    }

    private static Fragment navigate(MainActivity main, int item) {
        main.navigationView.getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
        // The drawer item's page is the fragment now in R.id.frame; the looper is idled first so
        // the fragment transaction has run.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private static void listed(ListView list, int rows) {
        // Waits for the exact row count, so a list that is still loading or holds more rows keeps
        // the wait going.
        Wait.until(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    private static void toast(String text) {
        // Waits for this exact text to be the latest toast, since an earlier toast may still be
        // the latest when the wait starts.
        Wait.until(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Idles so the spinner's selection callback runs before the next step.
        ShadowLooper.idleMainLooper();
    }

    private static <T extends Activity> T form(Class<T> type) {
        // Builds the form directly with the extra UserID set to 1001, without opening it from a
        // page.
        return Robolectric.buildActivity(type, new Intent().putExtra("UserID", "1001")).setup().get();
    }

    /** The activity the last screen started, with the intent it sent. */
    private static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Checks that the last screen started the expected class, then builds that screen from the
        // same intent so it gets the extras that were sent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Activity tap(ListView list, int position, Class<? extends Activity> type) {
        // The row's id comes from the adapter through getItemIdAtPosition.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        return started(type);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void pickDate(View button, int year, int month, int day) {
        button.performClick();
        // The latest dialog is the one the click opened; setting its date and pressing the
        // positive button acts as the user's choice.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the date listener's work, such as checks and the return date, is done before
        // the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static void pickTime(View button, int hour, int minute) {
        button.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Pulls the list down: the layout shows its spinner and calls its refresh listener. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The refresh listener is private in SwipeRefreshLayout, so it is fetched by reflection
        // and called as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static String items(Spinner spinner) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < spinner.getCount(); i++) {
            // Joins the items with "|", the prompt item first.
            items.append(i == 0 ? "" : "|").append(spinner.getItemAtPosition(i));
        }
        return items.toString();
    }

    private static String texts(Activity activity, int... ids) {
        // Searches the whole window so that fields anywhere on the screen are found.
        return texts(activity.getWindow().getDecorView(), ids);
    }

    private static String texts(View view, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            // An id that is missing or not a TextView throws, which fails the test.
            texts.append(i == 0 ? "" : "|").append(((TextView) view.findViewById(ids[i])).getText());
        }
        return texts.toString();
    }
}
