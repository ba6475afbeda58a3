/*
 * Robolectric tests of the case screens. Each test signs in through Portal, opens screens with
 * PortalScreens and waits with Wait.until, since the loads run as AsyncTasks. Some tests edit
 * service.data first, to empty a page, to make every case active, or to change a user's password
 * so that the next request fails the session. A tab paged to its second page must start again from
 * the first when it is shown anew, and loads queued by hand are delivered after the activity is
 * destroyed.
 */
package hjc.it.mizan.All;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cases.ui.CaseListFragment;
import app.cases.ui.CaseMainFragment;
import app.cases.ui.CaseTabsFragment;
import app.cases.ui.CasesListFragment;
import app.data.prefs.Secretariat;
import hjc.it.mizan.All.Fragment_Cases.Attach_Fragment;
import hjc.it.mizan.All.Fragment_Cases.Hearing_fragment;
import hjc.it.mizan.All.Fragment_Cases.Secretariat_Fragment;
import hjc.it.mizan.Portal;
import hjc.it.mizan.R;
import hjc.it.mizan.Wait;
import stubs.service.Data;
import stubs.service.StandInService;

/** The cases tile: the two paged case lists and the case screen's four pages. */
@RunWith(RobolectricTestRunner.class)
public class CasesTest {
    private StandInService service;

    @Before
    public void start() throws Exception {
        // A new service is started for every test and stopped after it, and each test makes its
        // edits to service.data after that start.
        service = StandInService.start();
    }

    @After
    public void stop() {
        service.stop();
    }

    /**
     * Signs in with the login that the hearing and attachment tests use and returns the
     * controller's activity; tests that need the controller itself call Portal.signedIn directly.
     */
    private static MainActivity judge() {
        return Portal.signedIn("102", "khaled", "Kh@2024", MainActivity.class).get();
    }

    @Test
    public void theCaseListsArePagedByTenAndATabThatComesBackStartsAgainFromTheFirstPage() {
        MainActivity home = Portal.signedIn("104", "9861012345", "Pub#5678", MainActivity.class).get();
        CaseTabsFragment tabs = PortalScreens.open(home, R.id.Img_Case, CaseTabsFragment.class);
        CasesListFragment all = PortalScreens.tab(tabs, 0, CasesListFragment.class);
        Wait.until("the first page", () -> PortalScreens.cases(all.listview).size() == 10);
        List<String> first = PortalScreens.cases(all.listview);
        assertEquals(Arrays.asList("جزاء 45/2024 - صلح عمان", "تنفيذ 300/2022", "حقوق 10/2019"), first.subList(0, 3));

        // Selecting the last row of the page brings the list to its end, which makes it ask for
        // the next page; the public user's twelve cases leave two rows for it, rows 10 and 11.
        all.listview.setSelection(9);
        Wait.until("the next page at the end", () -> PortalScreens.cases(all.listview).size() == 12);
        assertEquals(Arrays.asList("حقوق 18/2019", "حقوق 19/2019"), PortalScreens.cases(all.listview).subList(10, 12));

        CaseListFragment active = PortalScreens.tab(tabs, 1, CaseListFragment.class);
        // This tab is a different fragment class with its own listView field, and in the initial
        // data only one of the public user's cases is active.
        Wait.until("the active cases", () -> active.listView.getAdapter() != null);
        assertEquals(Arrays.asList("جزاء 45/2024 - صلح عمان"), PortalScreens.cases(active.listView));

        ListAdapter before = all.listview.getAdapter();
        PortalScreens.tab(tabs, 0, CasesListFragment.class);
        // Going back to tab 0 must reload from page one: the wait ends when the adapter is
        // replaced or the old one no longer has 12 rows, and the rows must then equal the first
        // ten again.
        Wait.until("the reload", () -> all.listview.getAdapter() != before || before.getCount() != 12);
        assertEquals(first, PortalScreens.cases(all.listview));
    }

    @Test
    public void theActiveCasesArePagedTooAndALaterPageOfAnEndedSessionRestartsTheLogin() {
        // all cases active: the public user's twelve fill two pages of this tab too
        for (Element row : service.data.rows("PortalCase")) {
            Data.set(row, "active", "true");
        }
        MainActivity home = Portal.signedIn("104", "9861012345", "Pub#5678", MainActivity.class).get();
        CaseTabsFragment tabs = PortalScreens.open(home, R.id.Img_Case, CaseTabsFragment.class);
        CaseListFragment active = PortalScreens.tab(tabs, 1, CaseListFragment.class);
        Wait.until("the first page", () -> PortalScreens.cases(active.listView).size() == 10);
        List<String> first = PortalScreens.cases(active.listView);
        active.listView.setSelection(9);
        Wait.until("the next page at the end", () -> PortalScreens.cases(active.listView).size() == 12);

        ListAdapter before = active.listView.getAdapter();
        PortalScreens.tab(tabs, 0, CasesListFragment.class);
        PortalScreens.tab(tabs, 1, CaseListFragment.class);
        // Showing tab 0 and then tab 1 again resets this tab to its first page, checked by the
        // same adapter-or-count test as above.
        Wait.until("the reload", () -> active.listView.getAdapter() != before || before.getCount() != 12);
        assertEquals(first, PortalScreens.cases(active.listView));

        // the session ends elsewhere: the second page asked for at the end restarts the login
        Data.set(service.data.first("PortalUser", "Username", "9861012345"), "Password", "changed@elsewhere1");
        active.listView.setSelection(9);
        // The request for page two, sent after the password change, must make the launcher the
        // next screen started.
        Portal.nextScreen(home, Portal.LAUNCHER);
    }

    @Test
    public void thePaymentsPageLeftWhileItLoadsEndsItsLoadAndItsDialog() {
        ActivityController<MainActivity> controller = Portal.signedIn("104", "9861012345", "Pub#5678", MainActivity.class);
        CaseMainFragment screen = PortalScreens.openCase(controller.get(), 1);
        service.data.rows("PortalSecretariat").clear(); // no payments: the load ends in "no data"
        // The network is slow: the page's load answers only after the user has left the app and
        // the system has destroyed the screen.
        List<Runnable> slow = new ArrayList<>();
        // Robolectric now hands each AsyncTask's work to this list instead of running it, so the
        // load waits until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(slow::add);
        Secretariat_Fragment payments = PortalScreens.page(controller.get(), screen, R.id.money, Secretariat_Fragment.class);
        controller.pause().stop().destroy();
        // The queued load answers only now, to a fragment whose activity is gone; any exception
        // would fail the test, and the progress dialog must end up closed.
        slow.forEach(Runnable::run);
        // FINISHED means onPostExecute has run, so the dialog check below sees the state after the
        // answer and not before it.
        Wait.until("the load to end", () -> payments.task.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(payments.progressDialog.isShowing());
    }

    @Test
    public void theHearingsAndAttachmentsPagesLeftWhileTheyLoadEndTheirLoadsAndDialogs() {
        ActivityController<MainActivity> controller = Portal.signedIn("102", "khaled", "Kh@2024", MainActivity.class);
        CaseMainFragment screen = PortalScreens.openCase(controller.get(), 0);
        service.data.rows("PortalHearing").clear(); // no hearings or attachments: the loads end in "no data"
        service.data.rows("PortalAttachment").clear();
        // The network is slow: the hearings' load answers after the user has gone on to the
        // attachments, and theirs after the system has destroyed the screen.
        List<Runnable> slow = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(slow::add);
        Hearing_fragment hearings = PortalScreens.page(controller.get(), screen, R.id.Hearing, Hearing_fragment.class);
        // Opening the attachments page queues its load behind the hearings' load, so after destroy
        // the two answers arrive in that order.
        Attach_Fragment attachments = PortalScreens.page(controller.get(), screen, R.id.Attach, Attach_Fragment.class);
        controller.pause().stop().destroy();
        slow.forEach(Runnable::run);
        Wait.until("the loads to end", () -> hearings.runningTask.getStatus() == AsyncTask.Status.FINISHED
                && attachments.task.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(hearings.progressDialog.isShowing() || attachments.progressDialog.isShowing());
    }

    @Test
    public void theCaseTabsComeBackWhenTheSystemRecreatesTheScreen() {
        ActivityController<MainActivity> controller = Portal.signedIn("104", "9861012345", "Pub#5678", MainActivity.class);
        CaseTabsFragment tabs = PortalScreens.open(controller.get(), R.id.Img_Case, CaseTabsFragment.class);
        PortalScreens.tab(tabs, 1, CaseListFragment.class);
        // recreate() destroys the activity and builds a new one from its saved state, as a
        // configuration change does, so the old fragment objects do not survive it.
        controller.recreate();
        Fragment restored = controller.get().getSupportFragmentManager().findFragmentByTag("CaseTabsFragment");
        List<Fragment> pages = restored.getChildFragmentManager().getFragments();
        // The restored child fragments keep the tab order: the all-cases list at index 0 and the
        // active list at index 1.
        assertTrue(pages.get(0) instanceof CasesListFragment && pages.get(1) instanceof CaseListFragment);
        // the restored tabs still ask as the signed-in user
        CaseListFragment active = PortalScreens.tab(restored, 1, CaseListFragment.class);
        // One active row and a full first page are what the public user's data gives, so both
        // restored lists got their answers.
        Wait.until("the active cases", () -> PortalScreens.cases(active.listView).size() == 1);
        CasesListFragment all = PortalScreens.tab(restored, 0, CasesListFragment.class);
        Wait.until("the cases", () -> PortalScreens.cases(all.listview).size() == 10);
    }

    @Test
    public void aFailedSessionInTheActiveCasesTabRestartsTheLogin() {
        MainActivity home = judge();
        CaseTabsFragment tabs = PortalScreens.open(home, R.id.Img_Case, CaseTabsFragment.class);
        CasesListFragment all = PortalScreens.tab(tabs, 0, CasesListFragment.class);
        // Waiting for this adapter lets the first tab's load finish with the old password before
        // the password changes.
        Wait.until("the cases", () -> all.listview.getAdapter() != null);
        Data.set(service.data.first("PortalUser", "Username", "khaled"), "Password", "changed@elsewhere1");
        // The active tab's first request is the first one sent after the change, and it fails the
        // session.
        PortalScreens.tab(tabs, 1, CaseListFragment.class);
        Portal.nextScreen(home, Portal.LAUNCHER);
        assertNull(Portal.pref("login_jud"));
    }

    @Test
    public void anEnforcementCaseShowsItsDetailsAndPaymentsAndAPaymentOpensItsScreen() {
        ActivityController<MainActivity> controller = Portal.signedIn("104", "9861012345", "Pub#5678", MainActivity.class);
        MainActivity home = controller.get();
        // openCase takes the case's index in the case list: index 1 is this enforcement case, and
        // index 0 is the case opened below.
        CaseMainFragment screen = PortalScreens.openCase(home, 1);
        assertEquals("تنفيذ 300/2022", screen.caseItem.getCasenum());
        ExpandableListAdapter details = ((ExpandableListView) screen.getView().findViewById(R.id.expandableListView))
                .getExpandableListAdapter();
        // The details of the enforcement case fill two groups; the check reads children by
        // position, the first two of group 0 and the first of group 1.
        assertEquals(2, details.getGroupCount());
        assertEquals(Arrays.asList("تنفيذ 300/2022", "تنفيذ سند", "بنك الاردن"),
                Arrays.asList(details.getChild(0, 0), details.getChild(0, 1), details.getChild(1, 0)));
        // The payments item is enabled here and disabled for the case at index 0 below, so its
        // state follows the case that is opened.
        assertTrue(((BottomNavigationView) screen.getView().findViewById(R.id.btmnav)).getMenu().findItem(R.id.money).isEnabled());

        Secretariat_Fragment payments = PortalScreens.page(home, screen, R.id.money, Secretariat_Fragment.class);
        assertEquals(Arrays.asList("1500 دينار", "750 دينار"), PortalScreens.texts(payments.mRecyclerView, R.id.textViewDescription));
        // Tapping row 1 starts Secretariat_Activity with that row's Secretariat as the
        // Secrt_object extra, and the id shows that the second payment was passed, not the first.
        PortalScreens.tap(payments.mRecyclerView, 1);
        Intent next = Portal.nextScreen(home, Secretariat_Activity.class);
        assertEquals("302", ((Secretariat) next.getParcelableExtra("Secrt_object")).secretariatId);
        // A restart cycle of the activity must leave the page with its two rows, none dropped and
        // none added twice.
        controller.pause().stop().restart().start().resume();
        assertEquals(2, PortalScreens.texts(payments.mRecyclerView, R.id.textViewTitle).size());

        home.onBackPressed();
        screen = PortalScreens.openCase(home, 0);
        assertEquals("جزاء 45/2024 - صلح عمان", screen.caseItem.getCasenum());
        assertFalse(((BottomNavigationView) screen.getView().findViewById(R.id.btmnav)).getMenu().findItem(R.id.money).isEnabled());
    }

    @Test
    public void anAttachmentDownloadsOnATapAndTheSelectedOnesFromTheActionMode() {
        MainActivity home = judge();
        Attach_Fragment attachments = PortalScreens.page(home, PortalScreens.openCase(home, 0), R.id.Attach, Attach_Fragment.class);
        assertEquals(Arrays.asList("لائحة دعوى", "تقرير خبرة"), PortalScreens.texts(attachments.mRecyclerView, R.id.textViewDescription));

        PortalScreens.tap(attachments.mRecyclerView, 0);
        PortalScreens.confirm();
        // A tap asks for confirmation first; once it is confirmed, the attachment's file is
        // opened, and PortalScreens.viewed gives its name.
        assertEquals("claim101.pdf", PortalScreens.viewed(home));
        PortalScreens.tap(attachments.mRecyclerView, 1);
        PortalScreens.confirm();
        // The second attachment's download ends in the no_attach toast instead of a viewer, and
        // the toast comes later than the tap, hence the wait.
        Wait.until("the answer", () -> home.getString(R.string.no_attach).equals(ShadowToast.getTextOfLatestToast()));

        // A long press starts the selection; then taps add and remove rows; none left ends it.
        PortalScreens.select(attachments.mRecyclerView, 1, 0);
        assertEquals("2", attachments.actionMode.getTitle());
        PortalScreens.tap(attachments.mRecyclerView, 0);
        PortalScreens.tap(attachments.mRecyclerView, 1);
        // From two selected rows, the taps leave one and then none, so the mode is finished and
        // the field goes back to null.
        assertNull(attachments.actionMode);

        PortalScreens.select(attachments.mRecyclerView, 1, 0);
        PortalScreens.downloadSelected(attachments.actionModeCallback, attachments.actionMode);
        assertEquals("claim101.pdf", PortalScreens.viewed(home));
        // Downloading the selection opens the first attachment's file and finishes the mode, so
        // actionMode is null again.
        assertNull(attachments.actionMode);
    }

    @Test
    public void aHearingOfTheCaseDownloadsOnATapAndTheSelectedOnesFromTheActionMode() {
        MainActivity home = judge();
        Hearing_fragment hearings = PortalScreens.page(home, PortalScreens.openCase(home, 0), R.id.Hearing, Hearing_fragment.class);
        assertEquals(Arrays.asList("12-05-2024", "19-05-2024"), PortalScreens.texts(hearings.mRecyclerView, R.id.textViewDescription));

        PortalScreens.tap(hearings.mRecyclerView, 0);
        PortalScreens.confirm();
        assertEquals("hearing201.pdf", PortalScreens.viewed(home));

        PortalScreens.select(hearings.mRecyclerView, 1, 0);
        assertEquals("2", hearings.actionMode.getTitle());
        PortalScreens.downloadSelected(hearings.actionModeCallback, hearings.actionMode);
        assertEquals("hearing201.pdf", PortalScreens.viewed(home));
    }
}
