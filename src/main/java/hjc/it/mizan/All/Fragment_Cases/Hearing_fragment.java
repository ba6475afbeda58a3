/*
 * Shows a case's hearings in a list and lets the user pick several and download their attachments.
 * onCreateView builds the list, progress dialog and toolbar, then starts CaseLoadTask, which
 * fetches hearings on a worker thread and refills the shared cases list on the main thread. Row
 * touches reach toggleSelection through HearingSelectionListener, which opens an action mode. Its
 * download item asks for confirmation, joins the selected ids, checks connectivity and runs
 * AttachmentDownloadTask, whose result string is opened as a URI. Both tasks share one progress
 * dialog and record themselves in runningTask so onDestroyView can cancel the latest.
 */
package hjc.it.mizan.All.Fragment_Cases;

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
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.prefs.CaseItem;
import app.data.prefs.CaseRecord;
import app.data.prefs.UserInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

import hjc.it.mizan.Adapter.HearingRecyclerAdapter;
import hjc.it.mizan.All.MainActivity;
import hjc.it.mizan.Connection.WebService;
import hjc.it.mizan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class Hearing_fragment extends Fragment {

    @BindView(R.id.main_recycler)
    public RecyclerView mRecyclerView;

    /**
     * Rebuilt in each onCreateView over the same cases list; it also holds the selected positions
     * that toggleSelection and the download handler read.
     */
    public HearingRecyclerAdapter adapter;

    /**
     * This list is final and shared with the adapter. Each load's results replace its contents in
     * place, so the adapter keeps seeing the same instance.
     */
    public final ArrayList<CaseItem> cases = new ArrayList<>();

    /**
     * One dialog per view: each task shows it in onPreExecute and closes it in onPostExecute, and
     * onDestroyView closes it too.
     */
    public ProgressDialog progressDialog;

    /**
     * Neither user nor caseParams is assigned in this class, so both must be set before the view
     * is created. If caseParams is null, the NullPointerException is caught in doInBackground and
     * the no-data snackbar appears.
     */
    public UserInfo user;
    public CaseRecord caseParams;
    public AppCompatActivity activity;

    /**
     * Anchor view for the no-data snackbar.
     */
    public View frameView;

    public ActionModeCallback actionModeCallback;
    /**
     * Non-null only while a selection is active. toggleSelection sets it and onDestroyActionMode
     * clears it; HearingSelectionListener checks it to decide whether a tap toggles.
     */
    public ActionMode actionMode;

    /** The last load or download started (each sets it as it starts); cancelled when the view goes. */
    public AsyncTask<?, ?, ?> runningTask;

    /**
     * Fragments are re-created through their public no-argument constructor, so this must stay.
     */
    public Hearing_fragment(){
    }

    /**
     * Fetches the case's hearings off the main thread and puts them in the list.
     */
    public class CaseLoadTask extends AsyncTask<String, String, CaseItem[]> {
        /**
         * Written on the worker thread and read in onPostExecute. It is true only for a non-empty
         * array, which is what makes result[0] below reachable.
         */
        public boolean hasResults = false;
        @Override
        public CaseItem[] doInBackground(String... strings) {

            // This local array shadows the fragment's cases list. It stays null if the web call
            // throws.
            CaseItem[] cases = null;

            // Any exception is printed and turned into a null result, which onPostExecute reports
            // as no data.
            try {
                WebService webService = new WebService();

                cases = webService.getHearings(caseParams.id, user);

                if(cases != null && cases.length > 0){
                    hasResults = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return cases;
        }

        @Override
        public void onPostExecute(CaseItem[] result) {

            // Dismissed before the branches so the dialog closes on every path.
            progressDialog.dismiss();

            if(hasResults) {

                // An error on the first element marks the whole response as failed. Control passes
                // to MainActivity.restartLogin and the list keeps its earlier rows.
                if(result[0].error != null){
                    ((MainActivity) Objects.requireNonNull(getActivity())).restartLogin();
                } else {
                    cases.clear();
                    cases.addAll(Arrays.asList(result));
                    adapter.notifyDataSetChanged();
                }
            }else {
                // A null or empty result leaves the list unchanged and only shows the snackbar.
                Snackbar.make(frameView, getResources().getString(R.string.no_data), Snackbar.LENGTH_LONG).show();
            }
        }

        @Override
        public void onPreExecute() {
            // Not cancelable, so the user cannot dismiss it mid-load; only onPostExecute or
            // onDestroyView closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            runningTask = this;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.cases, container, false);
        ButterKnife.bind(this, rootView);

        frameView = rootView.findViewById(R.id.frame);

        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter wraps the very list the tasks refill, which is why results are copied into
        // it rather than assigned.
        adapter = new HearingRecyclerAdapter(cases);

        progressDialog = new ProgressDialog(getContext(), R.style.MyAlertDialogMizan);

        // Before Lollipop the spinner is tinted with the primary colour. mutate() gives this
        // dialog its own drawable, so the tint does not spread to other progress bars sharing it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable d = new ProgressBar( getContext() ).getIndeterminateDrawable().mutate();
            d.setColorFilter( ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(d);

        }

        mRecyclerView.setAdapter(adapter);

        // Cached here because onStart reads this field without fetching it again, relying on
        // onCreateView having run first.
        activity = (AppCompatActivity) getActivity();
        Objects.requireNonNull(activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        setHasOptionsMenu(true);

        String title = getResources().getString(R.string.m_hearing);

        // The host is assumed to be MainActivity; any other activity fails this cast.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.toolbarTitle.setText(title);

        adapter.listener = new HearingSelectionListener(this);

        actionModeCallback = new ActionModeCallback();

        // A fresh load starts each time the view is created.
        CaseLoadTask task = new CaseLoadTask();
        task.execute("");

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load or download still running when the view goes (the screen is left or recreated)
        // would end on a detached fragment: it is cancelled (a cancelled task never calls
        // onPostExecute) and its dialog closed. onCreateView loads the hearings again.
        if (runningTask != null) runningTask.cancel(true);
        progressDialog.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, the up arrow and options menu are removed; onStart puts them back.
        activity = (AppCompatActivity) getActivity();
        Objects.requireNonNull(activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
        setHasOptionsMenu(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-applies the title and up arrow that onStop removed.
        String title = getResources().getString(R.string.m_hearing);
        MainActivity mainActivity = (MainActivity) Objects.requireNonNull(getActivity());
        mainActivity.toolbarTitle.setText(title);
        Objects.requireNonNull(activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        setHasOptionsMenu(true);
    }

    public class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // Colours the status bar for the selection; onDestroyActionMode restores the primary
            // colour.
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight));

            // Switches the whole window's layout direction to right-to-left.
            Objects.requireNonNull(getActivity()).getWindow().getDecorView()
                    .setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            // The inflated menu supplies the action_download item handled in onActionItemClicked.
            mode.getMenuInflater().inflate(R.menu.menu_download, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the action mode the menu is unchanged whenever toggleSelection
            // invalidates it.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_download:

                    // A single listener serves both dialog buttons and tells them apart by the
                    // which argument.
                    final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked

                                    ArrayList<Integer> selectedItemPositions = adapter.getSelectedItems();

                                    StringBuilder ids = new StringBuilder();
                                    CaseItem theItem = null;
                                    String delimiter = "";
                                    // Walks the selected positions from last to first. For
                                    // example, items with ids 11, 22, 33 at selected positions [0,
                                    // 2, 5] give "33,22,11", and theItem ends as the item at
                                    // position 0.
                                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                                        int position = selectedItemPositions.get(i);
                                        theItem = adapter.getItem(position);
                                        ids.append(delimiter).append(theItem.id);
                                        delimiter = ",";
                                    }

                                    // A missing connectivity service or no active, connected
                                    // network counts as offline and shows a toast instead of
                                    // downloading.
                                    boolean online;
                                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                    if (connectivityManager != null) {
                                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                                        online = (networkInfo != null && networkInfo.isAvailable() &&
                                                networkInfo.isConnected());
                                    } else online = false;

                                    if(online) {
                                        AttachmentDownloadTask task = new AttachmentDownloadTask();
                                        task.user = user;
                                        // Finishing the mode clears the selection through
                                        // onDestroyActionMode. ids and theItem were already
                                        // collected, so the request is unaffected.
                                        actionMode.finish();
                                        // Sends the comma-separated ids together with the
                                        // caseId of the item at the first listed selected
                                        // position.
                                        task.execute(ids.toString(), theItem.caseId);
                                    }
                                    else Toast.makeText(getActivity(), getResources().getString(R.string.connection_reqd), Toast.LENGTH_SHORT).show();

                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }
                    };

                    // The confirmation dialog uses a right-justified theme; only its Yes button
                    // starts the download.
                    String message = getResources().getString(R.string.conf_hearing);

                    AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()), R.style.RightJustifyTheme);
                    builder.setMessage(message);

                    builder.setPositiveButton(getResources().getString(R.string.yes), dialogClickListener);
                    builder.setNegativeButton(getResources().getString(R.string.no), dialogClickListener);
                    builder.show();

                    // The click is consumed and the action mode stays open until the Yes path
                    // finishes it.
                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends: Back, the done button, a count of zero, or a download.
            // Clearing the selection and nulling actionMode lets the next long press start a fresh
            // mode.
            adapter.clearSelections();
            actionMode = null;
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        }
    }

    /**
     * Opens the action mode if needed, toggles the row, then shows the selected count as the
     * title. For example, with two rows selected, untoggling one sets the title to "1", and
     * untoggling the last finishes the mode.
     */
    public static void toggleSelection(Hearing_fragment fragment, int position) {
        if(fragment.actionMode == null) {
            fragment.actionMode = ((MainActivity) Objects.requireNonNull(fragment.getActivity())).startSupportActionMode(fragment.actionModeCallback);
        }

        fragment.adapter.toggleSelection(position);
        int count = fragment.adapter.getSelectedItemCount();

        if (count == 0) {
            fragment.actionMode.finish();
        }else {
            fragment.actionMode.setTitle(String.valueOf(count));
            // Invalidation calls onPrepareActionMode, which returns false, so the menu is left as
            // inflated.
            fragment.actionMode.invalidate();
        }
    }

    /**
     * Declared as a raw AsyncTask, so its parameters arrive as Object[] and its result as Object;
     * the unchecked warnings are suppressed.
     */
    @SuppressWarnings("unchecked")
    public class AttachmentDownloadTask extends AsyncTask{

        public UserInfo user;
        /**
         * True when the web call returned any non-null string; onPostExecute reads it.
         */
        public Boolean succeeded = false;

        @Override
        public String doInBackground(Object[] params) {

            // Copies the parameters into a String[], which throws ArrayStoreException if any of
            // them is not a String. data[0] holds the joined ids and data[1] the case id.
            String[] data = Arrays.copyOf(params, params.length, String[].class);

            WebService webService = new WebService();
            String res = webService.getHearingsAttachments(data[0], data[1], user);
            if(res != null) succeeded = true;

            return res;
        }

        @Override
        public void onPreExecute() {
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Recorded so onDestroyView cancels this download if the view goes first.
            runningTask = this;
        }

        @Override
        public void onPostExecute(Object result) {

            String res = (String) result;
            if(succeeded) {
                // A response containing "not found" shows the no-attachment toast. Any other
                // response is parsed as a URI and handed to an ACTION_VIEW intent.
                if(!res.contains("not found")) {
                    progressDialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(res));
                    startActivity(intent);
                }else {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_attach), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null response just closes the dialog without a message.
                progressDialog.dismiss();
            }
        }
    }
}
