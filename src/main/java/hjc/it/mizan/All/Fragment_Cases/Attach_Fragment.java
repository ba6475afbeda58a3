/*
 * Shows a case's attachments in a list and lets the user download one or several of them through
 * the web service. onCreateView builds the list, the progress dialog and the action-mode callback,
 * then starts LoadAttachmentsTask, whose onPostExecute fills the adapter or, when it gets a
 * session-failure record, calls restartLogin. Taps and long taps come in through
 * AttachmentSelectionListener and reach toggleSelection, which opens an action mode. Its download
 * item joins the selected records' keys and runs DownloadAttachmentTask, which opens the returned
 * text as a URI. Both tasks share the single progressDialog and the task field, which
 * onDestroyView cancels.
 */
package hjc.it.mizan.All.Fragment_Cases;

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
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

import app.data.prefs.CaseRecord;
import app.data.prefs.DataRecord;
import app.data.prefs.UserInfo;

import common.net.soap.util.SoapHelper;

import f.a.e.h;
import f.a.e.k;
import org.kxml2.kdom.Element;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.transport.HttpTransportSE;

import hjc.it.mizan.Adapter.AttachmentRecyclerAdapter;
import hjc.it.mizan.All.MainActivity;
import hjc.it.mizan.Connection.WebService;
import hjc.it.mizan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Must be hosted by MainActivity, because onStart, onCreateView, the load task and toggleSelection
 * all cast getActivity() to it.
 */
public class Attach_Fragment extends Fragment {

    /**
     * Filled by ButterKnife.bind in onCreateView from R.id.main_recycler, and null before that.
     */
    @BindView(R.id.main_recycler) public RecyclerView mRecyclerView;

    public View frameView;
    public AppCompatActivity hostActivity;
    public UserInfo user;
    /**
     * onCreateView passes attachQuery.id to the load task, so this field must be set before the
     * view is created.
     */
    public CaseRecord attachQuery;
    public AttachmentRecyclerAdapter adapter;
    /**
     * Every record loaded so far, kept next to adapter.items; the list shows adapter.items, and
     * downloads read their keys from it.
     */
    public final ArrayList<DataRecord> attachments = new ArrayList<>();
    /**
     * Created in onCreateView and shared by both tasks: each task shows it as non-cancelable in
     * onPreExecute and closes it in onPostExecute.
     */
    public ProgressDialog progressDialog;

    public ActionModeCallback actionModeCallback;
    /**
     * Non-null only while a selection is open: toggleSelection starts it and onDestroyActionMode
     * sets it back to null. AttachmentSelectionListener checks it to choose between toggling a
     * selection and offering a download.
     */
    public ActionMode actionMode;

    /** The last load or download started; cancelled when the view goes. */
    public AsyncTask<String, ?, ?> task;

    /**
     * Removes the up arrow and the options menu while the fragment is not visible; onStart
     * restores both.
     */
    @Override
    public void onStop() {
        super.onStop();
        hostActivity = (AppCompatActivity) getActivity();
        Objects.requireNonNull(hostActivity.getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        hostActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
        setHasOptionsMenu(false);
    }

    /**
     * Sets the toolbar title and shows the up arrow each time the fragment becomes visible, using
     * the hostActivity stored by onCreateView or onStop.
     */
    @Override
    public void onStart() {
        super.onStart();

        MainActivity mainActivity = ((MainActivity) Objects.requireNonNull(getActivity()));
        String attachs = getResources().getString(R.string.attachs);
        mainActivity.toolbarTitle.setText(attachs);

        Objects.requireNonNull(hostActivity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        hostActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load or download still running when the view goes (the screen is left or recreated)
        // would end on a detached fragment: it is cancelled (a cancelled task never calls
        // onPostExecute) and its dialog closed. onCreateView loads the attachments again.
        if (task != null) task.cancel(true);
        progressDialog.dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters here: ButterKnife must bind before mRecyclerView is used, and the adapter,
     * progressDialog, listener and user must all exist before the load task starts or a tap can
     * arrive. With no network, nothing is loaded and only a toast appears.
     */
    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup parent, Bundle savedInstanceState) {
        View res = inf.inflate(R.layout.cases, parent, false);

        ButterKnife.bind(this, res);

        frameView = res.findViewById(R.id.frame);

        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(llm);

        // The adapter starts empty; LoadAttachmentsTask adds the records to adapter.items when
        // they arrive.
        adapter = new AttachmentRecyclerAdapter(new ArrayList<>());

        progressDialog = new ProgressDialog(getContext(), R.style.MyAlertDialogMizan);

        // change the color of the progress bar for android < 5.0
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ProgressBar pBar = new ProgressBar(getContext());
            // mutate() gives this drawable its own state, so the color filter does not tint other
            // progress bars that share the same drawable.
            Drawable drawable = pBar.getIndeterminateDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(drawable);
        }

        mRecyclerView.setAdapter(adapter);

        hostActivity = (AppCompatActivity) getActivity();
        Objects.requireNonNull(hostActivity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        hostActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        setHasOptionsMenu(true);

        MainActivity mainActivity = ((MainActivity) getActivity());
        String attachs = getResources().getString(R.string.attachs);
        mainActivity.toolbarTitle.setText(attachs);

        this.adapter.listener = new AttachmentSelectionListener(this);
        // The caller must put a UserInfo under the "user" argument; requireArguments throws if the
        // fragment has no arguments at all.
        user = (UserInfo) requireArguments().getSerializable("user");
        this.actionModeCallback = new ActionModeCallback();

        // Loads only when a network is connected; otherwise the list stays empty until the view is
        // created again.
        if (isNetworkAvailable()) {
            task = new LoadAttachmentsTask().execute(attachQuery.id);
        } else {
            showConnectionRequired();
        }

        return res;
    }

    /**
     * Returns true only when an active network exists and is both available and connected; it
     * returns false when there is no ConnectivityManager or no active network.
     */
    public Boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
            return isConnected;
        }
        return false;
    }

    public void showConnectionRequired() {
        Toast.makeText(getActivity(), getResources().getString(R.string.connection_reqd), Toast.LENGTH_SHORT).show();
    }


    @SuppressLint("StaticFieldLeak")
    public class LoadAttachmentsTask extends AsyncTask<String, String, DataRecord[]> {
        public final ArrayList<DataRecord> newAttachments = new ArrayList<>();
        /**
         * Set in doInBackground only when at least one record came back. onPostExecute tests this
         * flag rather than res, so a null or empty result goes to the no-data branch.
         */
        public boolean hasResults = false;
        @Override
        public void onPreExecute() {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public DataRecord[] doInBackground(String... params) {
            // Stays null if getAttachments throws; the exception is printed and then handled the
            // same as getting no records.
            DataRecord[] res = null;

            try {
                res = new WebService().getAttachments(params[0], user);

                if (res != null && res.length > 0) {
                    hasResults = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return res;
        }
        @Override
        public void onPostExecute(DataRecord[] res) {
            progressDialog.dismiss();
            if (hasResults) {
                // a record with a label set signals a failed session
                if (res[0].label == null) {
                    // Records go into both lists. Each add to adapter.items is followed by
                    // notifyItemInserted at the new last index, so with 3 items already shown the
                    // next record is reported at index 3. The notifyDataSetChanged that follows
                    // then redraws the whole list.
                    attachments.addAll(Arrays.asList(res));
                    newAttachments.addAll(Arrays.asList(res));
                    for (DataRecord record : newAttachments) {
                        adapter.items.add(record);
                        adapter.notifyItemInserted(adapter.items.size() - 1);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ((MainActivity) Objects.requireNonNull(getActivity())).restartLogin();
                }

            } else {
                // Reached when the call failed or returned nothing; the snackbar is anchored to
                // frameView, which onCreateView looked up.
                Snackbar.make(frameView, getResources().getString(R.string.no_data), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the comma-joined keys of the chosen records in a single GetAttachment SOAP call and
     * opens the returned text. The user field must be set before execute, because doInBackground
     * reads user.userId and the login fields from it.
     */
    public class DownloadAttachmentTask extends AsyncTask<String, Void, String> {
        public UserInfo user;
        public Boolean succeeded = false;

        @Override
        public void onPreExecute() {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        public String doInBackground(String... params) {
            WebService ws = new WebService();
            String ids = params[0];
            UserInfo user = this.user;
            String soapAction = SoapHelper.concat(new StringBuilder(), ws.SOAP_ACTION, "GetAttachment");
            // Two string properties go with the request: the joined keys under the name "idarr",
            // then user.userId under the name "id".
            f.a.e.i request = new f.a.e.i(ws.SOAP_ACTION, "GetAttachment");
            h idsProperty = new h();
            idsProperty.b = "idarr";
            idsProperty.e = ids;
            idsProperty.f = String.class;
            h userIdProperty = SoapHelper.addProperty(request.d, idsProperty);
            userIdProperty.b = "id";
            userIdProperty.e = user.userId;
            userIdProperty.f = String.class;
            k envelope = SoapHelper.addPropertyAndCreateEnvelope(request.d, userIdProperty, 110);
            (envelope.headerOut = new Element[1])[0] = ws.buildAuthRequest(user.userName, UserInfo.password, user.userTypeId, "-", user.deviceInfo);
            envelope.n = true;
            envelope.b = request;
            HttpTransportSE transport = new HttpTransportSE(ws.URL);
            String res = null;
            String result;
            try {
                // Any exception here leaves result null and succeeded false, so the dialog closes
                // and the user is told the download failed.
                transport.call(soapAction, envelope);
                // The response is cast to SoapPrimitive; a response of any other type throws a
                // ClassCastException, which the catch handles like any other call failure.
                result = ((SoapPrimitive) envelope.a()).toString();
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }

            // succeeded is true exactly when a string came back, so onPostExecute never calls
            // contains on null.
            if (result != null) {
                succeeded = true;
                res = result;
            }
            return res;
        }
        @Override
        public void onPostExecute(String res) {
            if (succeeded) {
                // A reply containing "not found" means there is no attachment. Any other reply is
                // parsed as a URI and sent with ACTION_VIEW, so the system chooses the app that
                // opens it.
                if (!res.contains("not found")) {
                    progressDialog.dismiss();

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(res));
                    startActivity(i);

                } else {
                    // There is no data
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_attach), Toast.LENGTH_SHORT).show();
                }
            } else {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), getResources().getString(R.string.connection_reqd), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Static helper used for long taps, and for any tap while a selection is open. It starts the
     * action mode on the first selection, flips the tapped position in adapter.selectedItems and
     * sets the title to the number selected. Example: with positions 2 and 5 selected, a tap on 5
     * removes it, the count becomes 1 and the title shows "1". When the count reaches 0 the mode
     * finishes, and onDestroyActionMode clears the selection.
     */
    public static void toggleSelection(Attach_Fragment af, int position) {

        if (af.actionMode == null) {
            af.actionMode = ((MainActivity) Objects.requireNonNull(af.getActivity())).startSupportActionMode(af.actionModeCallback);
        }

        AttachmentRecyclerAdapter adapter = af.adapter;
        // Always records the last tapped position, whether that tap selected or cleared it.
        adapter.selectedPosition = position;
        if (adapter.selectedItems.get(position, false)) {
            adapter.selectedItems.delete(position);
        } else {
            adapter.selectedItems.put(position, true);
        }
        adapter.notifyItemChanged(position);

        int count = af.adapter.selectedItems.size();

        if (count == 0) {
            af.actionMode.finish();
        } else {
            af.actionMode.setTitle(String.valueOf(count));
            // invalidate makes the callback's onPrepareActionMode run again.
            af.actionMode.invalidate();
        }
    }

    /**
     * Runs the contextual bar shown while items are selected. On create it tints the status bar,
     * sets a right-to-left layout and offers the download item; on destroy it clears the
     * selections and restores the status bar color.
     */
    public class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // inflate a menu resource providing context menu items
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight));
            Objects.requireNonNull(getActivity()).getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            mode.getMenuInflater().inflate(R.menu.menu_download, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.action_download) {
                // ask for confirmation first
                DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // proceed
                        List<Integer> selectedItemPositions = new ArrayList<>(adapter.selectedItems.size());
                        for (int i = 0; i < adapter.selectedItems.size(); i++) {
                            selectedItemPositions.add(adapter.selectedItems.keyAt(i));
                        }
                        StringBuilder keys = new StringBuilder();
                        String comma = "";
                        // build the key list
                        for (int i = selectedItemPositions.size() - 1; i >= 0;i--) {
                            DataRecord datum = adapter.items.get(selectedItemPositions.get(i));
                            keys.append(comma).append(datum.key);
                            comma = ",";
                        }

                        if (isNetworkAvailable()) {
                            DownloadAttachmentTask dat = new DownloadAttachmentTask();
                            dat.user = user;
                            // The mode is finished before the download starts, which clears the
                            // selection; the keys have already been copied into the string.
                            actionMode.finish();
                            task = dat.execute(keys.toString());
                        } else {
                            showConnectionRequired();
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()), R.style.RightJustifyTheme);
                builder.setMessage("هل تريد تحميل المرفقات؟");
                builder.setPositiveButton("نعم", dialogClickListener);
                builder.setNegativeButton("لا", dialogClickListener);
                builder.show();

                return true;
            } else {
                return false;
            }
        }

        /**
         * Runs when the mode ends: from toggleSelection at count 0, after a download starts, or
         * when the user closes the bar. Setting actionMode to null makes the next tap offer a
         * download instead of toggling a selection.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // release all selections
            adapter.selectedItems.clear();
            adapter.notifyDataSetChanged();
            actionMode = null;
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        }
    }

}
