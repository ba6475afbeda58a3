/*
 * Robolectric tests of the search screen, run with the login of CasesTest.judge(). They cover the
 * filter spinners filled from the service, searches by number, year, court, type and status, the
 * replies to no filter and to no match, opening a found case, and loads left behind by going back.
 * start() opens the screen from the home tile, waits for the courts, and keeps the screen's root
 * view in search for the helpers.
 */
package hjc.it.mizan.All;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.cases.ui.CaseMainFragment;
import app.ui.home.HomeFragment;
import hjc.it.mizan.Portal;
import hjc.it.mizan.R;
import hjc.it.mizan.Wait;
import stubs.service.StandInService;

@RunWith(RobolectricTestRunner.class)
public class FragmentSearchTest {
    private StandInService service;
    /**
     * Titles of the three cases that the searches below can find, compared in list order.
     */
    private static final String CASE_101 = "حقوق 120/2023 - بداية عمان";
    private static final String CASE_102 = "جزاء 45/2024 - صلح عمان";
    private static final String CASE_104 = "حقوق 77/2024 - بداية عمان";
    private MainActivity home;
    private View search;

    @Before
    public void start() throws Exception {
        service = StandInService.start();
        home = Portal.signedIn("102", "khaled", "Kh@2024", MainActivity.class).get();
        home.findViewById(R.id.Img_Search).performClick();
        // The courts spinner gets its adapter only once the courts load answers, so every test
        // starts with the filters filled.
        Wait.until("the courts", () -> shown() instanceof Fragment_Search
                && spinner(R.id.spncourt).getAdapter() != null);
        search = shown().getView();
    }

    @After
    public void stop() {
        service.stop();
    }

    private Fragment shown() {
        // Looked up on each call, since navigating replaces the fragment in the frame.
        return home.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    private Spinner spinner(int id) {
        return shown().getView().findViewById(id);
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }

    private void choose(int spinnerId, String item) {
        Spinner spinner = spinner(spinnerId);
        int position = items(spinner).indexOf(item);
        spinner.setSelection(position);
        // The selection listener is called by hand so the screen takes up the choice at once; an
        // item missing from the spinner would give position -1.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    /** Types the case number and year, presses search and gives the titles the list shows. */
    private List<String> search(String number, String year) {
        ((EditText) search.findViewById(R.id.txtcasenum)).setText(number);
        ((EditText) search.findViewById(R.id.txtcaseyear)).setText(year);
        search.findViewById(R.id.btnsearchb).performClick();
        RecyclerView list = search.findViewById(R.id.main_recycler);
        // The search is over once its dialog is closed and each adapter item has a child view; an
        // empty answer meets this with no children at all.
        Wait.until("the search", () -> !((Fragment_Search) shown()).progressDialog.isShowing()
                && list.getChildCount() == list.getAdapter().getItemCount());
        List<String> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            found.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewTitle)).getText().toString());
        }
        return found;
    }

    @Test
    public void theCourtsAndCaseTypesOfTheUserFillTheSpinners() {
        List<String> courts = items(spinner(R.id.spncourt));
        // Index 0 is the all-courts entry; the two courts after it are compared as a set because
        // their order comes from the service, and the size check rules out a third.
        assertEquals("جميع المحاكم", courts.get(0));
        assertEquals(new HashSet<>(Arrays.asList("محكمة بداية عمان", "محكمة صلح عمان")), new HashSet<>(courts.subList(1, 3)));
        assertEquals(3, courts.size());
        List<String> types = items(spinner(R.id.spncasetype));
        assertEquals("جميع السجلات", types.get(0));
        assertEquals(new HashSet<>(Arrays.asList("حقوق", "جزاء")), new HashSet<>(types.subList(1, 3)));
        // The status spinner's items are fixed, so they are compared in order.
        assertEquals(Arrays.asList("اختيار الحالة", "مفصول", "مدور"), items(spinner(R.id.spnisbin)));
    }

    @Test
    public void aSearchListsTheCasesThatMatchEachFilter() {
        // Each search below sets one filter and puts the previous one back on its all entry, so
        // only that filter narrows the result.
        assertEquals(Arrays.asList(CASE_101), search("120", "2023"));
        choose(R.id.spncourt, "محكمة صلح عمان");
        assertEquals(Arrays.asList(CASE_102), search("", ""));
        choose(R.id.spncourt, "جميع المحاكم");
        choose(R.id.spncasetype, "حقوق");
        assertEquals(Arrays.asList(CASE_101, CASE_104), search("", ""));
        choose(R.id.spncasetype, "جميع السجلات");
        choose(R.id.spnisbin, "مفصول");
        assertEquals(Arrays.asList(CASE_102), search("", ""));
    }

    @Test
    public void aSearchWithoutAFilterOrWithoutAMatchSaysSo() {
        // A year of 1800 with nothing else lists nothing and shows the required_search toast,
        // while a year such as 2024 alone does search, as aRowOpensTheCaseScreen shows.
        assertEquals(Arrays.asList(), search("", "1800"));
        assertEquals(home.getString(R.string.required_search), ShadowToast.getTextOfLatestToast());

        assertEquals(Arrays.asList(CASE_101), search("120", "2023"));
        assertEquals(Arrays.asList(), search("120", "2024"));
        // A search that matches nothing is answered with the no_data snackbar, which is found by
        // its text among the window's views.
        Wait.until("the snackbar", () -> PortalScreens.shows(home.getWindow().getDecorView(), home.getString(R.string.no_data)));
    }

    @Test
    public void aRowOpensTheCaseScreen() {
        search("", "2024");
        RecyclerView list = search.findViewById(R.id.main_recycler);
        // The year alone lists the two cases of that year here, and row 1 is the second one,
        // CASE_104.
        list.getChildAt(1).performClick();
        Wait.until("the case screen", () -> shown() instanceof CaseMainFragment);
        CaseMainFragment screen = (CaseMainFragment) shown();
        assertEquals("حقوق 77/2024 - بداية عمان", screen.caseItem.getCasenum());
        // The details list is added to the screen after the screen is shown, so the test waits for
        // it.
        Wait.until("the details", () -> screen.getView().findViewById(R.id.expandableListView) != null);
        ExpandableListView details = screen.getView().findViewById(R.id.expandableListView);
        assertEquals(6, details.getExpandableListAdapter().getGroupCount());
        assertEquals("فسخ عقد", details.getExpandableListAdapter().getChild(0, 1));
        assertFalse(((com.google.android.material.bottomnavigation.BottomNavigationView) screen.getView()
                .findViewById(R.id.btmnav)).getMenu().findItem(R.id.money).isEnabled());
    }

    @Test
    public void aNumberOrYearTooLongForAnyCaseFindsNothing() {
        assertEquals(Arrays.asList(), search("99999999999", ""));
        assertEquals(Arrays.asList(), search("", "20240000000"));
        // Exactly two toasts, both no_data, so neither over-long input was refused as a missing
        // filter.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(home.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
    }

    /** The user goes back while a search, then the courts, still load: their answers come after the screen is gone. */
    @Test
    public void leavingWhileALoadRunsTakesDownItsDialogAndDropsTheAnswer() {
        PausedExecutorService network = new PausedExecutorService();
        // Every AsyncTask now waits in this executor until runAll, so answers can be delivered
        // after the screen is gone.
        ShadowPausedAsyncTask.overrideExecutor(network);
        Fragment_Search searching = (Fragment_Search) shown();
        ((EditText) search.findViewById(R.id.txtcasenum)).setText("120");
        ((EditText) search.findViewById(R.id.txtcaseyear)).setText("2024");
        search.findViewById(R.id.btnsearchb).performClick();
        leave(network);
        assertFalse(searching.progressDialog.isShowing());

        // Back on the home screen, opening the search again starts the courts load, which is then
        // left in the same way.
        PortalScreens.click(shown().getView().findViewById(R.id.Img_Search));
        Wait.until("the search screen", () -> shown() instanceof Fragment_Search && shown().getView() != null);
        Fragment_Search loading = (Fragment_Search) shown();
        leave(network);
        assertFalse(loading.progressDialog.isShowing());
    }

    private void leave(PausedExecutorService network) {
        home.onBackPressed();
        // Idling the main looper for a second lets the back navigation finish before the queued
        // loads run, so they answer to a fragment that is no longer shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        network.runAll();
        Wait.until("the home", () -> shown() instanceof HomeFragment && shown().getView() != null);
    }
}
