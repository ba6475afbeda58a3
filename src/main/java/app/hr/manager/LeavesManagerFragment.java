/*
 * Shows a list of leave entries fetched from a SOAP web service and opens a detail screen for a
 * tapped entry. A load starts once the fragment is both resumed and visible, running
 * LoadLeavesTask behind a blocking progress dialog; a swipe runs RefreshLeavesTask behind the
 * swipe spinner instead. Both tasks send userId as empid and keep the reply string on the task.
 * Back on the UI thread, they either rebuild leaves from the reply's LeavesManager elements or
 * replace it with an empty list and a toast. updateAdapter then installs a fresh adapter over
 * leaves, and onDestroyView cancels the latest tasks and closes the dialog.
 */
package app.hr.manager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.model.LeaveItem;
import app.core.model.XmlParser;
import app.ui.adapter2.LeavesManagerAdapter;

import f.a.e.i;
import f.a.e.k;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.transport.HttpTransportSE;

import hjc.it.mizan.Hr.activity.Leaves.Leaves_Manager_dess;
import hjc.it.mizan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LeavesManagerFragment extends Fragment {
    private static final String SOAP_ACTION = "http://demo.android.org/viewLeavesManager";			// Defines the SOAP action
    private static final String OPERATION_NAME = "viewLeavesManager";		// Defines the operation (method)
    /**
     * The same namespace text is hard-coded as the default response in both tasks and tested for
     * in onPostExecute, so changing this constant does not change that check.
     */
    private static final String WSDL_TARGET_NAMESPACE = "http://demo.android.org/";	// Defines the namespace
    /**
     * Endpoint given to every HttpTransportSE the two tasks create; both tasks post the same
     * action to it.
     */
    private static final String SOAP_ADDRESS = "https://hrportal.example/hrwebservices/webservice1.asmx";
    /**
     * Boxed flags that start as false; the && checks unbox them, so assigning null to either would
     * throw.
     */
    public Boolean visibleToUser = false;
    public Boolean resumed = false;
    public ListView listView;
    /**
     * A task that gets a reply assigns a new list here, either built from the reply or empty;
     * updateAdapter reads it.
     */
    public List<LeaveItem> leaves;
    /**
     * Built in onCreateView and shown only by LoadLeavesTask; onDestroyView dismisses it, so it
     * must exist before the view is torn down.
     */
    public ProgressDialog progressDialog;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Sent as empid in each request and passed to the detail screen as Userid; this class only
     * reads it.
     */
    public String userId;
    /**
     * The running tasks, cancelled when the view goes (a cancelled task never calls onPostExecute).
     */
    public LoadLeavesTask loadTask;
    public RefreshLeavesTask refreshTask;
    /**
     * Loads only when visibleToUser is already true. setUserVisibleHint makes the same check, so
     * whichever of the two sets its flag last starts the load.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        // Each resume while visible starts another LoadLeavesTask, and its reference replaces the
        // previous one in loadTask.
        if (visibleToUser && resumed) {
            // load data for fragment
            (loadTask = new LoadLeavesTask()).execute(new String[]{""});
        }
    }

    /**
     * While resumed is false, setUserVisibleHint will not start a load.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rtn = inflater.inflate(R.layout.fragment_leaves_manager, container, false);
        listView = (ListView) rtn.findViewById(R.id.listleaveman);
        // The themed dialog is rebuilt for each view; the tasks and onDestroyView all use this
        // instance.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogMizan);
        refreshLayout = (SwipeRefreshLayout) rtn.findViewById(R.id.swipeContainer);

        // Before Lollipop the spinner is tinted by hand: a throwaway ProgressBar supplies the
        // platform indeterminate drawable, and mutate() gives this copy its own state so the color
        // filter does not spread to other users of that drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            Drawable progressBarDrawable = new ProgressBar(getActivity()).getIndeterminateDrawable().mutate();


            progressBarDrawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

            progressDialog.setIndeterminateDrawable(progressBarDrawable);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes the adapter returns the LeaveItem objects from leaves.
                LeaveItem item = (LeaveItem) parent.getItemAtPosition(position);

                Intent intent = new Intent(getActivity(), Leaves_Manager_dess.class);

                // Extra keys are bare strings with no shared constant: reason goes under reson and
                // leavePeriod under interval, and any reader must use the same spellings.
                intent.putExtra("id", item.id);
                intent.putExtra("name", item.name);
                intent.putExtra("type", item.type);
                intent.putExtra("date", item.date);
                intent.putExtra("reson", item.reason);
                intent.putExtra("interval", item.leavePeriod);
                intent.putExtra("Userid", userId);

                startActivity(intent);
            }
        });

        // A swipe runs the refresh task, whose every onPostExecute path stops the spinner; no
        // dialog is shown for it.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

            @Override
            public void onRefresh(){

                // this is the function which will be called
                // when refresh action is triggered
                (refreshTask = new RefreshLeavesTask()).execute(new String[]{""});
            }


    });

        // The spinner cycles through these four colors while refreshing.
        refreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        return rtn;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page only clears the flag; it does not cancel a running task.
        visibleToUser = isVisibleToUser;
        if (resumed && visibleToUser) {
            // Load data for fragment
            (loadTask = new LoadLeavesTask()).execute(new String[]{""});
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the most recently started task of each kind is referenced, so only those are
        // cancelled; cancel(true) also asks to interrupt the worker thread.
        if (loadTask != null) loadTask.cancel(true);
        if (refreshTask != null) refreshTask.cancel(true);
        progressDialog.dismiss();
    }
    /**
     * Swipe-triggered reload of the same service call as LoadLeavesTask, reporting progress
     * through refreshLayout instead of the dialog. Only a reply containing anyType{} skips the
     * SoapPrimitive cast, so a reply mentioning empty is still cast.
     */
    public class RefreshLeavesTask extends AsyncTask {
        /**
         * Written in doInBackground and read in onPostExecute; true exactly when result ended up
         * non-null.
         */
        public boolean hasResult = false;
        public String result;

        @Override
        public Object doInBackground(Object[] params) {
            String[] params1 = (String[]) params;
            // Default return value, replaced by result whenever result is non-null, so
            // onPostExecute sees it only when hasResult is false.
            String response = "http://demo.android.org/";

            i request = new i(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

            request.a("empid", userId);

            k envelope = new k(110);
            envelope.n = true;
            envelope.b = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                // Blocking network call on the worker thread; any exception here or in the reads
                // below is printed and swallowed, leaving result as it was.
                androidHttpTransport.call(SOAP_ACTION, envelope);

                // result is set before the cast below. If that cast throws, the catch keeps
                // this first string and hasResult still becomes true.
                result = envelope.a().toString();
                // The anyType{} text marks a reply with no value; any other reply is read again
                // through the SoapPrimitive cast.
                if (!result.contains("anyType{}")) {
                    result = ((SoapPrimitive) envelope.a()).toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result != null) {
                hasResult = true;
                response = result;
            }

            return response;
        }

        @Override
        public void onPostExecute(Object result) {
            // The parameter shadows the result field and holds what doInBackground returned.
            String res = (String) result;

            // Without a reply only the spinner stops, and leaves and the list keep their previous
            // contents.
            if (hasResult) {

                // Any of these substrings means no entries: the list is cleared and a toast shown.
                // The namespace text matches only if the reply itself contains it, because the
                // default string never arrives with hasResult true.
                if (res.contains("http://demo.android.org/") || res.contains("anyType{}") || res.contains("empty") || res.contains("Empty")) {

                    refreshLayout.setRefreshing(false);
                    leaves =  new ArrayList<>();
                    updateAdapter(LeavesManagerFragment.this);
                    Toast.makeText(getActivity(), "\u0644\u0627 \u064a\u0648\u062c\u062f \u0645\u063a\u0627\u062f\u0631\u0627\u062a",
                            Toast.LENGTH_SHORT).show();
                } else {
                    XmlParser parser = new XmlParser();
                    // The reply text becomes a DOM Document; each LeavesManager element anywhere
                    // in it becomes one LeaveItem, in document order.
                    Document doc = parser.parseDocument(res);
                    leaves = new ArrayList<>();
                    NodeList nl = doc.getElementsByTagName("LeavesManager");
                    // Both formats use the device's time zone, so the clock time carries over: a
                    // LeaveDate ending T08:30:15 is shown ending 08:30, losing the T and the
                    // seconds.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                    for (int i = 0; i < nl.getLength(); i++) {
                        LeaveItem l = new LeaveItem();
                        Element e = (Element) nl.item(i);
                        l.id = parser.getValue(e, "id");
                        l.type = parser.getValue(e, "LeaveType");
                        l.leavePeriod = parser.getValue(e, "LeavePeriod");
                        l.reason = parser.getValue(e, "LeaveReason");
                        try {
                            // A LeaveDate that fails to parse leaves date unassigned, but the item
                            // is still added.
                            l.date =  outputFormat.format(inputFormat.parse(parser.getValue(e, "LeaveDate")));
                        } catch (ParseException pe) {
                            pe.printStackTrace();
                        }
                        l.name = parser.getValue(e, "empname");
                        leaves.add(l);


                    }
                    // updating listview
                    updateAdapter(LeavesManagerFragment.this);
                    // The spinner is stopped only after the new adapter is set.
                    refreshLayout.setRefreshing(false);

                }

            } else {
                refreshLayout.setRefreshing(false);
            }

        }
    }
    /**
     * Initial load, started from onResume or setUserVisibleHint. It shows a non-cancelable dialog
     * until onPostExecute.
     */
    public class LoadLeavesTask extends AsyncTask {
        public boolean hasResult = false;
        public String result;

        @Override
        public Object doInBackground(Object[] params) {
            String[] params1 = (String[]) params;
            String response = "http://demo.android.org/";

            i request = new i(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
            request.a("empid", userId);

            k envelope = new k(110);
            envelope.n = true;
            envelope.b = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                // Same blocking call as the refresh task; exceptions are printed and leave result
                // as it was.
                androidHttpTransport.call(SOAP_ACTION, envelope);

                result = envelope.a().toString();
                // Unlike the refresh task, replies containing empty or Empty also skip the cast
                // and keep the first string form; onPostExecute treats those as no entries either
                // way.
                if (!result.contains("anyType{}") && !result.contains("empty") && !result.contains("Empty")) {
                    result = ((SoapPrimitive) envelope.a()).toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result != null) {
                hasResult = true;
                response = result;
            }

            return response;
        }

        @Override
        public void onPostExecute(Object result) {
            String res = (String) result;

            // Every outcome dismisses the dialog onPreExecute showed; a new branch must do the
            // same, or the non-cancelable dialog stays up.
            if (hasResult) {

                // Same no-entries test as the refresh task; here the dialog closes before the
                // empty list and toast.
                if (res.contains("http://demo.android.org/") || res.contains("anyType{}") || res.contains("empty") || res.contains("Empty")) {

                      progressDialog.dismiss();
                    leaves =  new ArrayList<>();
                    updateAdapter(LeavesManagerFragment.this);
                    Toast.makeText(getActivity(), "\u0644\u0627 \u064a\u0648\u062c\u062f \u0645\u063a\u0627\u062f\u0631\u0627\u062a",
                            Toast.LENGTH_SHORT).show();
                } else {
                    XmlParser parser = new XmlParser();
                    // Parsing mirrors RefreshLeavesTask step by step, so a change to element or
                    // field names must be made in both tasks.
                    Document doc = parser.parseDocument(res);
                    leaves = new ArrayList<>();
                    NodeList nl = doc.getElementsByTagName("LeavesManager");
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                    for (int i = 0; i < nl.getLength(); i++) {
                        LeaveItem l = new LeaveItem();
                        Element e = (Element) nl.item(i);
                        l.id = parser.getValue(e, "id");
                        l.type = parser.getValue(e, "LeaveType");
                        l.leavePeriod = parser.getValue(e, "LeavePeriod");
                        l.reason = parser.getValue(e, "LeaveReason");
                        try {
                            l.date =  outputFormat.format(inputFormat.parse(parser.getValue(e, "LeaveDate")));
                        } catch (ParseException pe) {
                            pe.printStackTrace();
                        }
                        l.name = parser.getValue(e, "empname");
                        leaves.add(l);


                    }
                    // updating listview
                    updateAdapter(LeavesManagerFragment.this);
                    // Dismissed only after the adapter is set, so the dialog covers the rebuild.
                    progressDialog.dismiss();

                }

            } else {
                // A failed call closes the dialog with no toast and keeps the previous list.
                progressDialog.dismiss();
            }

        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground; with both cancel options off, the
            // dialog blocks input until onPostExecute or onDestroyView dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Builds a new adapter over fragment.leaves on each call instead of updating the old one;
     * being static it takes the fragment explicitly, and it needs listView, which exists only
     * after onCreateView.
     */
    public static void updateAdapter(LeavesManagerFragment fragment){

        LeavesManagerAdapter adpt = new LeavesManagerAdapter(fragment.getActivity(), fragment.leaves);
        fragment.listView.setAdapter(adpt);
    }
    }
