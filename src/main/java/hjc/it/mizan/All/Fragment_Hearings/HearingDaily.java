/*
 * Shows the day's court hearings in a list and lets the user download their attachments. On a
 * working day the list loads today's hearings once the fragment is both resumed and visible,
 * whichever comes last. LoadTask fetches the cases from WebService in the background and replaces
 * the adapter's items. A long press or a tap in selection mode toggles items in an action mode.
 * Its download item joins the selected ids and runs DownloadTask, which opens the returned URL.
 * Both tasks share progressDialog and record themselves in runningTask so onDestroyView can cancel
 * them.
 */
package hjc.it.mizan.All.Fragment_Hearings;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.prefs.CaseItem;
import app.data.prefs.UserInfo;
import app.hearing.ui.HearingDailyConfirmListener;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

import hjc.it.mizan.Adapter.HearingDailyRecyclerAdapter;
import hjc.it.mizan.All.MainActivity;
import hjc.it.mizan.Connection.WebService;
import hjc.it.mizan.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class HearingDaily extends Fragment {
    /**
     * Written as day-month-year with two-digit day and month whenever today's hearings are loaded;
     * it is static, so every instance shares it.
     */
    public static String selectedDate;
    public UserInfo user;
    public ProgressDialog progressDialog;
    public HearingDailyRecyclerAdapter hearingAdapter;
    @BindView(R.id.main_recycler)
    public RecyclerView mRecyclerView;
    @BindView(R.id.btndate)
    public EditText btndate;
    public View frameView;
    /**
     * The two flags gate loading: a load starts only when both are true, and each of
     * setUserVisibleHint, onResume and onPause updates one of them.
     */
    public Boolean visibleToUser = false;
    public Boolean resumed = false;
    /**
     * Each successful load appends the fetched cases here, alongside the adapter's own list.
     */
    public final ArrayList<CaseItem> hearings = new ArrayList<>();
    /**
     * Non-null only while the selection action mode is shown; onDestroyActionMode sets it back to
     * null.
     */
    public ActionMode actionMode;
    public HearingDaily.ActionModeCallback actionModeCallback;
    /** The last load or download started (each sets it as it starts); cancelled when the view goes. */
    public AsyncTask<?, ?, ?> runningTask;

    @SuppressLint("ValidFragment")
    public HearingDaily(UserInfo user) {
        this.user = user;
    }

    /**
     * Only Friday and Saturday count as days off; for example, Calendar.FRIDAY gives false and
     * Calendar.SUNDAY gives true.
     */
    public static boolean isWorkingDay(int day) {
        return !(day == Calendar.SATURDAY || day == Calendar.FRIDAY);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;

        // The later of this and onResume() to set its flag starts the load. A repeated true while
        // resumed loads again.
        if (resumed && visibleToUser) {
            Date today = Calendar.getInstance().getTime();
            Calendar c = Calendar.getInstance();
            c.setTime(today);
            int day = c.get(Calendar.DAY_OF_WEEK);
            // On a day off nothing is loaded and the list keeps whatever it showed before.
            if (isWorkingDay(day)) {
                DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                selectedDate = df.format(today);
                // Unlike onResume(), this path does not write selectedDate into btndate.
                new HearingDaily.LoadTask().execute(selectedDate);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the visibility check so that a later visible hint can also start the load.
        resumed = true;
        if (visibleToUser) {
            Date today = Calendar.getInstance().getTime();
            Calendar c = Calendar.getInstance();
            c.setTime(today);
            int day = c.get(Calendar.DAY_OF_WEEK);
            if (isWorkingDay(day)) {
                DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                // The pattern uses Locale.US so the digits stay ASCII whatever the device language
                // is.
                selectedDate = df.format(today);
                btndate.setText(selectedDate);
                new HearingDaily.LoadTask().execute(selectedDate);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that setUserVisibleHint starts no load while the fragment is not resumed.
        resumed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load or download still running when the view goes (the screen is left or recreated)
        // would end on a detached fragment: it is cancelled (a cancelled task never calls
        // onPostExecute) and its dialog closed. onResume loads today's hearings again.
        if (runningTask != null) runningTask.cancel(true);
        progressDialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.hearing_case_daily, container, false);
        // Init bind
        ButterKnife.bind(this, view);
        // The layout, the adapter and the progress dialog are all made here, so onResume and
        // onDestroyView rely on this having run first.
        mRecyclerView.setHasFixedSize(true);
        frameView = view.findViewById(R.id.frame);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        hearingAdapter = new HearingDailyRecyclerAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(hearingAdapter);
        progressDialog = new ProgressDialog(getContext(), R.style.MyAlertDialogMizan);
        // Before Lollipop the dialog's spinner is tinted by hand. mutate() gives it its own
        // drawable copy, so other progress bars sharing the same drawable keep their colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ProgressBar progressBar = new ProgressBar(getContext());
            Drawable indeterminateDrawable = progressBar
                    .getIndeterminateDrawable().mutate();
            indeterminateDrawable.setColorFilter(ContextCompat.getColor(
                    Objects.requireNonNull(getContext()), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(indeterminateDrawable);
        }
        hearingAdapter.listener = new AdapterClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // While the action mode is open, a tap adds or removes the item from the selection
                // instead of asking to download it.
                if (actionMode != null) {
                    HearingDaily.toggleSelection(HearingDaily.this, position);
                } else {
                    // Otherwise the tapped hearing's attachment is downloaded once the user confirms.
                    HearingDailyConfirmListener confirm = new HearingDailyConfirmListener(this, hearingAdapter.getItem(position));
                    // The same confirm listener handles both buttons. Here `this` is the click
                    // listener, whose fragment field gives it the fragment.
                    new AlertDialog.Builder(requireContext(), R.style.RightJustifyTheme)
                            .setMessage(R.string.conf_hearing)
                            .setPositiveButton(R.string.yes, confirm)
                            .setNegativeButton(R.string.no, confirm)
                            .show();
                }
            }

            @Override
            public void onItemLongClick(View v, int position) {

                // A long press only starts selection; once the action mode is open, long presses
                // do nothing and taps toggle instead.
                if (actionMode == null) {
                    HearingDaily.toggleSelection(HearingDaily.this, position);
                }
            }
        };
        actionModeCallback = (new ActionModeCallback());

        return view;
    }

    /** The list's click callbacks, with the fragment they act on. */
    public abstract class AdapterClickListener implements HearingDailyRecyclerAdapter.HearingDailyClickListener {
        public final HearingDaily fragment = HearingDaily.this;
    }

    /**
     * The first toggle opens the action mode through MainActivity. Calling finish() on it when the
     * count drops to zero triggers onDestroyActionMode, which clears the selection and nulls
     * actionMode. For example, selecting positions 2 and 5 shows the title "2"; deselecting both
     * ends the mode.
     */
    public static void toggleSelection(HearingDaily hearingDaily, int pos) {
        if (hearingDaily.actionMode == null)
            hearingDaily.actionMode = ((MainActivity) Objects.requireNonNull(hearingDaily.getActivity()))
                    .startSupportActionMode(hearingDaily.actionModeCallback);
        HearingDailyRecyclerAdapter adapter = hearingDaily.hearingAdapter;
        // selectedPosition records the last tapped position, whether it was selected or
        // deselected.
        adapter.selectedPosition = pos;
        if (adapter.selectedItems.get(pos, false)) {
            adapter.selectedItems.delete(pos);
        } else {
            adapter.selectedItems.put(pos, true);
        }
        adapter.notifyItemChanged(pos);
        int count = hearingDaily.hearingAdapter.selectedItems.size();
        if (count == 0)
            hearingDaily.actionMode.finish();
        else {
            hearingDaily.actionMode.setTitle(String.valueOf(count));
            hearingDaily.actionMode.invalidate();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadTask extends AsyncTask<String, String, CaseItem[]> {
        /**
         * Set only in doInBackground and read in onPostExecute. It stays false when the call
         * throws, returns null or returns an empty array, and in each of those cases a "no data"
         * snackbar is shown.
         */
        public boolean success = false;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Registered so that onDestroyView can cancel this task if the view goes first.
            runningTask = this;
        }

        @Override
        public CaseItem[] doInBackground(String... dates) {
            CaseItem[] ca = null;
            try {
                WebService hearingDailyService = new WebService();
                // Any exception here is printed and leaves ca null, so success stays false.
                ca = hearingDailyService.getDailyHearings(dates[0], HearingDaily.this.user);
                if ((ca != null) && (ca.length > 0))
                    success = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return ca;
        }

        /**
         * Holds only the cases of this run, which are then added to the adapter one by one.
         */
        public final ArrayList<CaseItem> loadedHearings = new ArrayList<>();

        @Override
        public void onPostExecute(final CaseItem[] cases) {
            progressDialog.dismiss();
            // A non-empty array is only checked through its first element: an error on that
            // element means the whole response is treated as a login failure.
            if (success) {
                // Only the first item's error field is checked. If it is set, the login is
                // restarted.
                if (isLoadError(cases[0])) {
                    Objects.requireNonNull(((MainActivity) Objects.requireNonNull(getActivity())))
                            .restartLogin();
                } else {
                    // Remove all current items one by one
                    HearingDailyRecyclerAdapter adapter = hearingAdapter;
                    // Each pass removes the current first item, so the count drops by one per
                    // pass. With three items, for example, there are three removals, each
                    // notifying position 0.
                    while (adapter.getItemCount() > 0) {
                        CaseItem first = adapter.getItem(0);
                        int index = adapter.items.indexOf(first);
                        if (index > -1) {
                            adapter.items.remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                    }
                    hearingAdapter.notifyDataSetChanged();
                    hearings.addAll(Arrays.asList(cases));
                    loadedHearings.addAll(Arrays.asList(cases));
                    // Items are appended one at a time, each notified at its new last index.
                    // Starting empty, two cases notify positions 0 and then 1.
                    for (CaseItem caseItem : loadedHearings) {
                        hearingAdapter.items.add(caseItem);
                        hearingAdapter.notifyItemInserted(hearingAdapter.items.size() - 1);
                    }
                }
            } else Snackbar.make(frameView, getResources().getString(R.string.no_data),
                    Snackbar.LENGTH_LONG).show();
        }

        /**
         * A response counts as an error when the item carries a non-null error field.
         */
        Boolean isLoadError(CaseItem caseItem) {
            return caseItem.error != null;
        }
    }

    public class ActionModeCallback implements ActionMode.Callback {
        public ActionModeCallback() {
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // While the mode is open, the status bar takes the lighter primary colour and the
            // window is laid out right to left; onDestroyActionMode restores the colour.
            HearingDaily.this.getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(HearingDaily.this.getActivity(), R.color.colorPrimaryLight));
            Objects.requireNonNull(HearingDaily.this.getActivity()).getWindow().getDecorView()
                    .setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_download, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.action_download) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Both strings start empty and the separator becomes a comma after
                                // the first item, so a single selection gives ids with no comma.
                                String hearingIds = "";
                                String caseIds = "";
                                String separator = "";

                                // Positions are copied out first and then walked in reverse key
                                // order. The two strings stay aligned by index: keys 1 and 4 give
                                // "id4,id1" and "case4,case1".
                                List<Integer> selectedItemPositions =
                                        new ArrayList<>(hearingAdapter.selectedItems.size());
                                for (int i = 0; i < hearingAdapter.selectedItems.size(); i++) {
                                    selectedItemPositions.add(hearingAdapter.selectedItems.keyAt(i));
                                }
                                for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                                    CaseItem item = hearingAdapter.
                                            getItem(selectedItemPositions.get(i));
                                    hearingIds = hearingIds + separator + item.id;
                                    caseIds = caseIds + separator + item.caseId;
                                    separator = ",";
                                }
                                // With no connectivity service, or no network that is both
                                // available and connected, no download starts and a toast asks for
                                // a connection.
                                ConnectivityManager cm =
                                        (ConnectivityManager) Objects.requireNonNull(getActivity())
                                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork;
                                Boolean isConnected = false;
                                if (cm != null) {
                                    activeNetwork = cm.getActiveNetworkInfo();
                                    isConnected = activeNetwork != null &&
                                            activeNetwork.isAvailable() &&
                                            activeNetwork.isConnected();
                                }
                                if (isConnected) {
                                    HearingDaily.DownloadTask downloadTask = new
                                            HearingDaily.DownloadTask();
                                    downloadTask.user = user;
                                    // The ids are already built at this point. finish() clears the
                                    // selection through onDestroyActionMode, so it must come after
                                    // the loop above.
                                    actionMode.finish();
                                    downloadTask.execute(hearingIds, caseIds);
                                } else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.connection_reqd),
                                            Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()),
                        R.style.RightJustifyTheme);
                builder.setMessage("هل تريد تحميل الجلسات؟");
                builder.setPositiveButton(getResources().getString(R.string.yes), dialogClickListener);
                builder.setNegativeButton(getResources().getString(R.string.no), dialogClickListener);
                builder.show();
                // Returning true marks the download item as handled; any other item returns false.
                return true;
            }
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the action mode that the menu needs no update when it is
            // invalidated.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs whenever the mode ends, whether from toggleSelection, the download path or the
            // user closing it. It clears every mark and lets the next long press start a new mode.
            hearingAdapter.selectedItems.clear();
            hearingAdapter.notifyDataSetChanged();
            HearingDaily.this.actionMode = null;
            HearingDaily.this.getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(HearingDaily.this.getActivity(), R.color.colorPrimary));
        }
    }

    /**
     * Takes the comma-joined hearing ids as strings[0] and case ids as strings[1]. It returns a
     * URL string, or text containing "not found".
     */
    public class DownloadTask extends AsyncTask<String, Void, String> {
        /**
         * Set by the caller before execute, because doInBackground passes it to the web service.
         */
        public UserInfo user;
        public Boolean success = false;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.setCancelable(false);
            progressDialog.show();
            runningTask = this;
        }

        @Override
        public String doInBackground(String... strings) {
            String hearingIds = strings[0];
            String caseIds = strings[1];
            String res;
            WebService attService = new WebService();
            res = attService.getHearingsAttachments(hearingIds, caseIds, user);
            // Any non-null reply counts as success, including the "not found" text.
            if (res != null) success = true;
            return res;
        }

        @Override
        public void onPostExecute(String r) {
            if (success) {
                // A reply without "not found" is parsed as a URI and handed to whatever app can
                // view it. Every branch closes the progress dialog.
                if (!r.contains("not found")) {
                    progressDialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(r));
                    startActivity(intent);
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_attach),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                progressDialog.dismiss();
            }
        }
    }
}
