/*
 * Lets the user pick a court and case type, enter a case number and year, list the matching
 * hearings, select rows and open their attachments. Courts load once the fragment is both resumed
 * and visible; CourtLoadTask fills both spinners, whose listeners write the static courtId and
 * caseTypeId. The submit handler in HearingFile_ViewBinding sets the year and number and starts
 * HearingsLoadTask, which replaces the list contents. Selecting rows starts an action mode whose
 * download action, after a yes/no dialog, runs FileDownloadTask and opens the returned address.
 * All three tasks share one progressDialog and the runningTask slot, and they need onCreateView to
 * have run first.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;

import app.data.prefs.CaseItem;
import app.data.prefs.CaseType;
import app.data.prefs.Court;
import app.data.prefs.UserInfo;

import hjc.it.mizan.Adapter.HearingFileRecyclerAdapter;
import hjc.it.mizan.All.MainActivity;
import hjc.it.mizan.Connection.WebService;
import hjc.it.mizan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class HearingFile extends Fragment {
    /**
     * Search criteria are static, so every instance shares them; 0 means not chosen, and the
     * submit handler refuses to search while any of the four is 0.
     */
    public static int courtId = 0;
    public static int caseTypeId = 0;
    public static int caseYear = 0, caseNumber = 0;
    @BindView(R.id.main_recycler)
    public RecyclerView mRecyclerView;
    @BindView(R.id.spncasetype)
    public Spinner spncasetype;
    @BindView(R.id.spncourt)
    public Spinner spncourt;
    @BindView(R.id.txtcasenum)
    public EditText txtcasenum;
    @BindView(R.id.txtcaseyear)
    public EditText txtcaseyear;
    /**
     * Created in onCreateView; toggleSelection needs it before the first row is toggled.
     */
    public ActionModeCallback actionModeCallback;
    public ProgressDialog progressDialog;
    public View rootView;
    public ActionMode actionMode;
    public HearingFileRecyclerAdapter adapter;
    public Unbinder unbinder;
    /**
     * A court load starts only when both flags are true, from whichever of onResume and
     * setUserVisibleHint sets the second flag.
     */
    public Boolean userVisible = false;
    public Boolean resumed = false;
    /**
     * Rebuilt on each successful court load; each list starts with a "-" entry whose id is 0.
     */
    public List<Court> courts;
    /**
     * Passed to every web service call; only the one-argument constructor sets it.
     */
    public UserInfo session;
    public List<CaseType> caseTypes;
    /** The last load or download started (each sets it as it starts); cancelled when the view goes. */
    public AsyncTask<?, ?, ?> runningTask;

    /**
     * Used when the framework recreates the fragment; session then stays null.
     */
    public HearingFile() {
    }

    /**
     * Lint's ValidFragment check flags non-default fragment constructors; the warning is
     * suppressed here.
     */
    @SuppressLint("ValidFragment")
    public HearingFile(UserInfo session) {
        this.session = session;
    }

    /**
     * Toggles one row's selection. The action mode is created on the first toggle. When the count
     * drops to 0 it is finished; otherwise the count is passed as text, e.g. "3" for three
     * selected rows.
     */
    public static void toggleSelection(HearingFile fragment, int position) {
        // onDestroyActionMode resets actionMode to null, so a new one is created on the
        // next toggle after the mode ends.
        if (fragment.actionMode == null) {
            fragment.actionMode = ((MainActivity) Objects.requireNonNull(fragment.getActivity())).startSupportActionMode(fragment.actionModeCallback);
        }

        HearingFileRecyclerAdapter adapter = fragment.adapter;
        // Set to the toggled row whether that row is being selected or deselected.
        adapter.selectedPosition = position;
        // A position missing from the map counts as unselected, so the map keeps only selected
        // rows and its size is the selected count.
        if (adapter.selectedItems.get(position, false)) {
            adapter.selectedItems.delete(position);
        } else {
            adapter.selectedItems.put(position, true);
        }
        adapter.notifyItemChanged(position);

        int count = fragment.adapter.selectedItems.size();

        if (count == 0) {

            // Finishing calls onDestroyActionMode, which clears the selection and resets
            // actionMode.
            fragment.actionMode.finish();

        } else {
            fragment.actionMode.setTitle(String.valueOf(count));
            // Invalidating makes the mode call onPrepareActionMode again.
            fragment.actionMode.invalidate();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (userVisible) {
            if (isNetworkAvailable()) {
                // Each resume while visible starts a fresh load, so the spinners are rebuilt and
                // their earlier choices are lost.
                new CourtLoadTask().execute();
            } else {
                showConnectionRequiredToast();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing this stops setUserVisibleHint from starting a court load while not resumed.
        resumed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound view fields are null.
        unbinder.unbind();
        // A task still running would end on the unbound views of a detached fragment: it is
        // cancelled (a cancelled task never calls onPostExecute) and its dialog closed. onResume
        // loads the courts again; a search or download is asked for again by the user.
        if (runningTask != null) runningTask.cancel(true);
        // The dialog is closed here even when no task is running.
        progressDialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // This local shadows the field; the field keeps the R.id.frame child, which anchors the
        // Snackbars.
        View rootView = inflater.inflate(R.layout.hearing_case, container, false);
        // ButterKnife.bind creates HearingFile_ViewBinding, which fills the @BindView fields and
        // wires the submit button; the returned Unbinder is released in onDestroyView.
        this.unbinder = ButterKnife.bind(this, rootView);
        this.rootView = rootView.findViewById(R.id.frame);

        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        progressDialog = new ProgressDialog(getContext(), R.style.MyAlertDialogMizan);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ProgressBar p = new ProgressBar(getContext());
            // mutate() gives this bar its own drawable copy, so the tint does not reach other
            // progress bars sharing the same drawable.
            Drawable drawable = p.getIndeterminateDrawable().mutate();
            drawable.setColorFilter(
                    ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.colorPrimary),
                    PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(drawable);
        }

        // The list starts empty; HearingsLoadTask fills adapter.items.
        List<CaseItem> items = new ArrayList<>();
        this.adapter = new HearingFileRecyclerAdapter(items);
        mRecyclerView.setAdapter(adapter);

        spncourt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The "-" entry has id 0, so choosing it puts courtId back to not chosen; any
                // other court stores its own id.
                courtId = ((Court) (parent.getItemAtPosition(position))).id != 0 ? ((Court) spncourt.getSelectedItem()).id : 0;

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                courtId = 0;
            }
        });
        spncasetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Same mapping as the court spinner: the "-" entry gives 0, any other case type
                // gives its id.
                caseTypeId = ((CaseType) (parent.getItemAtPosition(position))).id != 0 ? ((CaseType) spncasetype.getSelectedItem()).id : 0;

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                caseTypeId = 0;
            }
        });

        // The listener keeps a reference to this fragment.
        adapter.listener = new HearingFileAdapterCallback(this);
        actionModeCallback = new ActionModeCallback();
        return rootView;

    }

    /**
     * True only when an active network exists and is both available and connected; a missing
     * ConnectivityManager or no active network gives false. The fragment must be attached to an
     * activity.
     */
    public Boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
        }
        return false;

    }

    public void showConnectionRequiredToast() {
        Toast.makeText(getActivity(), getResources().getString(R.string.connection_reqd), Toast.LENGTH_SHORT).show();
    }

    /**
     * The inner class keeps a reference to the fragment, which the StaticFieldLeak lint check
     * flags. Runs one search with the four static criteria and, on success, replaces the adapter's
     * rows.
     */
    @SuppressLint("StaticFieldLeak")
    public class HearingsLoadTask extends AsyncTask<String, String, CaseItem[]> {
        public boolean succeeded = false;
        public final ArrayList<CaseItem> results = new ArrayList<>();

        @Override
        protected CaseItem[] doInBackground(String... params) {
            // This local shadows the results field; the field is filled only in onPostExecute.
            CaseItem[] results = null;
            try {
                WebService webservice = new WebService();
                // Any exception is logged and leaves results null. A null or empty array leaves
                // succeeded false, so the no-data Snackbar is shown.
                results = webservice.getHearingCase(caseNumber, caseYear, courtId, caseTypeId, session);
                if (results != null && results.length > 0) {

                    succeeded = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void onPostExecute(CaseItem[] result) {
            progressDialog.dismiss();
            if (succeeded) {

                // A non-null error on the first item sends the user back to login instead of
                // showing rows.
                if (result[0].error == null) {

                    // remove the previous results from the list
                    while (adapter.getItemCount() > 0) {
                        // Each pass removes the current head by its index in items and reports
                        // that single removal to the RecyclerView.
                        CaseItem item = adapter.getItem(0);
                        int index = adapter.items.indexOf(item);
                        if (index > -1) {
                            adapter.items.remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                    }
                    results.clear();
                    results.addAll(Arrays.asList(result));

                    // Rows are appended one by one, each notified at its new last index: three
                    // results are inserted at 0, 1 and 2.
                    for (CaseItem item : results) {
                        adapter.items.add(item);
                        adapter.notifyItemInserted(adapter.items.size() - 1);
                    }
                    // This also rebinds every row after the single insertions.
                    adapter.notifyDataSetChanged();

                } else {
                    ((MainActivity) Objects.requireNonNull(getActivity())).restartLogin();
                }
            } else
                Snackbar.make(rootView, getResources().getString(R.string.no_data), Snackbar.LENGTH_LONG).show();
        }

        @Override
        protected void onPreExecute() {
            // The dialog is not cancelable, so the user cannot act on the form mid-request.
            // onPostExecute (or onDestroyView) dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Recorded so that onDestroyView can cancel this task.
            runningTask = this;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // The resumed check ensures the views exist, because the hint can arrive before
        // onCreateView or after onPause.
        if (resumed && userVisible) {
            if (isNetworkAvailable()) {
                new CourtLoadTask().execute();
            } else {
                showConnectionRequiredToast();
            }

        }
    }

    /**
     * Loads the court list. Each returned court carries a case type, so one call fills both the
     * court and case-type spinners.
     */
    @SuppressLint("StaticFieldLeak")
    public class CourtLoadTask extends AsyncTask<String, String, Court[]> {
        public boolean succeeded = false;

        @Override
        protected Court[] doInBackground(String... params) {
            Court[] results = null;
            try {
                WebService webservice = new WebService();
                results = webservice.getCourts(session);
                if (results != null && results.length > 0) {

                    succeeded = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void onPostExecute(Court[] result) {
            progressDialog.dismiss();
            if (succeeded) {
                progressDialog.dismiss();
                // A non-null error on the first court sends the user back to login.
                if (result[0].error == null) {
                    // add all results to list
                    List<Court> courtList = Arrays.asList(result);


                    // The sets drop entries that are equal by Court or CaseType equality; for
                    // example, three courts with equal case types give "-" plus that one type.
                    // HashSet iteration has no fixed order, so the order after "-" can vary.
                    Set<Court> courtSet = new HashSet<>();
                    caseTypes = new ArrayList<>();
                    courts = new ArrayList<>();
                    // The id-0 placeholder goes first, so position 0 means no choice for the
                    // spinner listeners.
                    courts.add(new Court(0, "-"));
                    for (Court court : courtList) {
                        caseTypes.add(court.caseType);
                        courtSet.add(court);
                    }
                    courts.addAll(courtSet);
                    Set<CaseType> caseTypesSet = new HashSet<>(caseTypes);
                    caseTypes.clear();
                    caseTypes.add(new CaseType(0, "-"));
                    caseTypes.addAll(caseTypesSet);

                    // ArrayAdapter labels each row with the element's toString().
                    ArrayAdapter<Court> adapter1 = new ArrayAdapter<Court>(Objects.requireNonNull(getActivity()),
                            android.R.layout.select_dialog_item, courts);
                    ArrayAdapter<CaseType> adapter2 = new ArrayAdapter<CaseType>(getActivity(),
                            android.R.layout.select_dialog_item, caseTypes);
                    adapter1.setDropDownViewResource(R.layout.select_dialog_singlechoices);
                    adapter2.setDropDownViewResource(R.layout.select_dialog_singlechoices);

                    spncourt.setAdapter(adapter1);

                    spncasetype.setAdapter(adapter2);


                } else {
                    ((MainActivity) Objects.requireNonNull(getActivity())).restartLogin();
                }
            } else
                Snackbar.make(rootView, "لا يوجد محاكم", Snackbar.LENGTH_LONG).show();
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setCancelable(false);
            progressDialog.show();
            runningTask = this;
        }
    }

    /**
     * params[0] is a comma-separated list of item ids and params[1] is a case id; the returned
     * text is opened as an address.
     */
    @SuppressLint("StaticFieldLeak")
    public class FileDownloadTask extends AsyncTask<String, Void, String> {
        public Boolean succeeded = false;
        /**
         * Set by the caller before execute; this task does not read the fragment's own session.
         */
        public UserInfo session;

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            WebService webservice = new WebService();
            result = webservice.getHearingsAttachments(params[0], params[1], session);
            // A null result leaves succeeded false, so onPostExecute only closes the dialog.
            if (result != null) {
                succeeded = true;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (succeeded) {
                // A reply containing "not found" means no attachment and shows a toast; any other
                // reply is parsed as a URI and handed to an app that handles ACTION_VIEW.
                if (!result.contains("not found")) {
                    progressDialog.dismiss();
                    Intent i = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(result));

                    startActivity(i);
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(),
                            "لا يوجد مرفق", Toast.LENGTH_SHORT).show();
                }
            } else {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setCancelable(false);
            progressDialog.show();
            runningTask = this;


        }
    }

    public class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                // Download asks for confirmation first; only the positive button acts, and "no"
                // leaves the selection and the mode as they are.
                case R.id.action_download: {

                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    CaseItem selected = null;
                                    HearingFile activity = HearingFile.this;
                                    HearingFileRecyclerAdapter adapter = activity.adapter;
                                    // The selected positions are copied out first, because
                                    // finishing the mode below clears the selection map.
                                    List<Integer> selectedItemPositions = new ArrayList<>(adapter.selectedItems.size());
                                    for (int i = 0; i < adapter.selectedItems.size(); i++) {
                                        selectedItemPositions.add(adapter.selectedItems.keyAt(i));
                                    }
                                    StringBuilder selectedItemIds = new StringBuilder();
                                    String separator = "";

                                    // Keys are walked from last to first, and the separator is
                                    // empty only before the first id. For keys 2 and 5, in that
                                    // order, the string is the id at 5, a comma, then the id at 2.
                                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                                        selected = activity.adapter.getItem(selectedItemPositions.get(i));
                                        selectedItemIds.append(separator);
                                        selectedItemIds.append(selected.id);
                                        separator = ",";
                                    }
                                    if (activity.isNetworkAvailable()) {
                                        FileDownloadTask task = activity.new FileDownloadTask();
                                        task.session = activity.session;
                                        // The ids and the caseId are already captured, so ending
                                        // the action mode here does not change the request.
                                        activity.actionMode.finish();
                                        // caseId comes from the last item visited, which is the
                                        // first key, and is sent for the whole batch.
                                        task.execute(selectedItemIds.toString(), selected.caseId);
                                    } else {
                                        activity.showConnectionRequiredToast();
                                    }
                                    break;
                            }
                        }

                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(HearingFile.this.getContext(), R.style.RightJustifyTheme);

                    builder.setMessage("هل تريد تحميل الجلسات؟");
                    builder.setPositiveButton("نعم", dialogClickListener);
                    builder.setNegativeButton("لا", dialogClickListener);
                    builder.show();

                    return true;
                }

                default:
                    return false;
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {


            // The status bar is tinted while the mode is open; onDestroyActionMode sets it back to
            // colorPrimary.
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight));
            mode.getMenuInflater().inflate(R.menu.menu_download, menu);
            return true;

        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that invalidate() left the menu unchanged.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the map and resetting actionMode lets the next toggleSelection start a new
            // mode with nothing selected.
            adapter.selectedItems.clear();
            adapter.notifyDataSetChanged();
            actionMode = null;

            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));

        }
    }
}
