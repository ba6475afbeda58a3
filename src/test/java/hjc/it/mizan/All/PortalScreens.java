/*
 * Static steps for the home-screen tests of this package, each performing one UI action and then
 * waiting until its effect shows. All waiting goes through Wait.until, and every click goes
 * through click, which idles the main looper so that queued work runs before the next step.
 * Fragments are found in one of three places: the frame container, a tabs screen's child manager,
 * or the case screen's container. openCase chains open, tab and a list click, while row and tap
 * first wait, through texts, until every row is laid out.
 */
package hjc.it.mizan.All;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.cases.ui.CaseMainFragment;
import app.cases.ui.CaseTabsFragment;
import app.cases.ui.CasesListFragment;
import app.data.prefs.CaseRecord;
import hjc.it.mizan.R;
import hjc.it.mizan.Wait;

/**
 * Steps of the tests of the portal's cases, hearings and secretariats on All.MainActivity: open a
 * home tile or a tab, read a list, tap a row, answer a confirmation, catch the URL a download opens.
 */
final class PortalScreens {
    /**
     * No instances: only the static steps are used.
     */
    private PortalScreens() {
    }

    /**
     * The fragment currently placed in that container, or null when there is none.
     */
    static Fragment shown(MainActivity home, int container) {
        return home.getSupportFragmentManager().findFragmentById(container);
    }

    /** Taps a home tile and waits for the screen it opens. */
    static <T extends Fragment> T open(MainActivity home, int tile, Class<T> screen) {
        click(home.findViewById(tile));
        // Waits for the fragment's view as well as its type, because callers read views from it
        // right away.
        Wait.until("the screen", () -> screen.isInstance(shown(home, R.id.frame)) && shown(home, R.id.frame).getView() != null);
        return screen.cast(shown(home, R.id.frame));
    }

    /** The fragment of a tab of a tabs screen, once that tab is the one shown. */
    static <T extends Fragment> T tab(Fragment tabs, int position, Class<T> type) {
        ((ViewPager) tabs.getView().findViewById(R.id.viewpager2)).setCurrentItem(position);
        // Waits for exactly two child fragments, so it fits only two-page tabs screens. It takes
        // the child at the tab's index, which assumes the manager lists the pages in order.
        Wait.until("the tab", () -> tabs.getChildFragmentManager().getFragments().size() == 2);
        return type.cast(tabs.getChildFragmentManager().getFragments().get(position));
    }

    /** Selects an item of the case screen's bottom bar and waits for the page it opens. */
    static <T extends Fragment> T page(MainActivity home, CaseMainFragment screen, int item, Class<T> type) {
        ((BottomNavigationView) screen.getView().findViewById(R.id.btmnav)).setSelectedItemId(item);
        // The page is placed in the case screen's R.id.container, not in R.id.frame.
        Wait.until("the page", () -> type.isInstance(shown(home, R.id.container)));
        return type.cast(shown(home, R.id.container));
    }

    /** Opens the cases tile (unless its tabs show) and the case at that row of the first tab. */
    static CaseMainFragment openCase(MainActivity home, int row) {
        Wait.until("the home or the cases", () -> shown(home, R.id.frame) != null && shown(home, R.id.frame).getView() != null);
        // A tabs screen that is already shown, such as after leaving an earlier case, is reused
        // instead of tapping the tile again.
        Fragment tabs = shown(home, R.id.frame) instanceof CaseTabsFragment ? shown(home, R.id.frame)
                : open(home, R.id.Img_Case, CaseTabsFragment.class);
        CasesListFragment cases = tab(tabs, 0, CasesListFragment.class);
        // Waits until more than row rows are laid out; for example, row 1 needs at least two
        // children.
        Wait.until("the cases", () -> cases.listview.getChildCount() > row);
        // The row index serves as both the position and the id of the click.
        cases.listview.performItemClick(cases.listview.getChildAt(row), row, row);
        Wait.until("the case screen", () -> shown(home, R.id.frame) instanceof CaseMainFragment
                && shown(home, R.id.container) != null);
        return (CaseMainFragment) shown(home, R.id.frame);
    }

    static List<String> cases(ListView list) {
        List<String> names = new ArrayList<>();
        // A list with no adapter gives an empty list; each item must be a CaseRecord.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((CaseRecord) list.getAdapter().getItem(i)).getCasenum());
        }
        return names;
    }

    /** The texts of that view (R.id.textViewTitle, textViewDescription) in a list's rows, once all show. */
    static List<String> texts(RecyclerView list, int id) {
        // Needs at least one item and every item laid out, so child i matches adapter position i.
        // An empty list never meets this, so the step keeps waiting instead of returning nothing.
        Wait.until("the rows", () -> list.getAdapter().getItemCount() > 0
                && list.getChildCount() == list.getAdapter().getItemCount());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static View row(RecyclerView list, int position) {
        texts(list, R.id.textViewTitle);
        // Waits for all the rows, then takes the row's lytclick view, which receives the taps.
        return list.getChildAt(position).findViewById(R.id.lytclick);
    }

    static void tap(RecyclerView list, int position) {
        click(row(list, position));
    }

    /** Long-presses the first row given and taps the others. */
    static void select(RecyclerView list, int first, int... more) {
        // The long press starts the selection; later taps add rows to it.
        row(list, first).performLongClick();
        for (int position : more) {
            tap(list, position);
        }
    }

    /** Presses the action mode's download and confirms it. */
    static void downloadSelected(ActionMode.Callback callback, ActionMode mode) {
        // Calls the callback directly with the download item rather than tapping it in the bar.
        callback.onActionItemClicked(mode, mode.getMenu().findItem(R.id.action_download));
        confirm();
    }

    /** Clicks and lets the main looper run (butterknife's buttons take one click per looper turn). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void choose(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
                // Also calls the listener directly, with the position as the id and no view, so
                // the screen reacts to the choice at once.
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
                return;
            }
        }
        // Only an exact match of the item's text counts.
        throw new AssertionError("no " + item + " in the spinner");
    }

    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }

    /** Presses yes on the confirmation that shows (its listener runs on the next looper turn). */
    static void confirm() {
        // Works on whichever dialog was shown last, so a confirmation must be the newest dialog.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Waits for the activity to open a URL with ACTION_VIEW and gives the URL's file name. */
    static String viewed(Activity activity) {
        // Peek leaves the intent queued, so the next line takes that same intent.
        Wait.until("the download", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
            throw new AssertionError("not a download: " + intent);
        }
        // The last segment of the URL's path, for example "a.pdf" for ".../files/a.pdf".
        return intent.getData().getLastPathSegment();
    }

    /** Whether a view under this one shows that text (a snackbar, a field). */
    static boolean shows(View view, String text) {
        // Searches depth-first and counts only a TextView whose whole text matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
