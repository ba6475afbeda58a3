/*
 * Lists leave requests fetched from a SOAP web service for employeeId, and opens a detail screen
 * when a row is tapped. A full load runs behind a blocking progress dialog once the fragment is
 * both resumed and visible in its pager. Two flags track those states, and whichever lifecycle
 * callback completes the pair starts the load. A swipe runs a refresh that shows only the swipe
 * spinner. Both tasks turn the reply's LeavesGeneralManager elements into a fresh leaves list and
 * bind a new adapter, or bind an empty list and show a toast when the reply signals no data.
 */
package app.hr.leaves;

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

import hjc.it.mizan.Hr.activity.Leaves.Leaves_General_Manager_dess;
import hjc.it.mizan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LeavesFragment extends Fragment {

    public ListView listView;
    public List<LeaveItem> leaves;
    public LeavesManagerAdapter adapter;
    public ProgressDialog progressDialog;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Both flags start false. A load starts only from the callback that makes both true, so a page
     * that is resumed but off-screen in the pager fetches nothing.
     */
    public Boolean visibleToUser = false;
    public Boolean resumed = false;
    /**
     * Sent as the empid request argument and passed on to the detail screen, so it must be set
     * before any task runs.
     */
    public String employeeId ;
    /**
     * The running tasks, cancelled when the view goes (a cancelled task never calls onPostExecute).
     */
    public LeavesLoadTask loadTask;
    public LeavesRefreshTask refreshTask;


    /**
     * Creates an adapter for the loaded leaves and shows it in the list.
     */
    public void bindAdapter(LeavesFragment leavesFragment) {

        // A new adapter is built over the current leaves list on every bind instead of updating
        // the old one, so callers must assign leaves first.
        adapter = new LeavesManagerAdapter(getActivity(), leaves);
// attach the adapter to the list
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_leaves_manager, container,false);

        listView = (ListView)view.findViewById(R.id.listleaveman);

        // Created here, but only LeavesLoadTask shows it; onDestroyView dismisses it.
        progressDialog = new ProgressDialog(getContext(), R.style.MyAlertDialogMizan);

        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeContainer);
        // Below Lollipop, tints the dialog's spinner with colorPrimary. mutate() gives a private
        // copy, so other progress bars sharing that drawable keep their colour.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ProgressBar progressBar = new ProgressBar(getContext());
            Drawable drawable = progressBar.getIndeterminateDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(getContext(),
                    R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(drawable);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

                // The row object comes from the adapter, so it is one of the LeaveItem objects in
                // leaves.
                LeaveItem leaveItem = (LeaveItem) parent.getItemAtPosition(position);

                // Each field goes under a fixed key, including "reson" for the reason, and
                // renaming a key changes what the started activity receives under it. Userid
                // carries this fragment's employeeId, not the row's.
                Intent intent = new Intent(getContext(), Leaves_General_Manager_dess.class);
                intent.putExtra("id", leaveItem.id);
                intent.putExtra("name", leaveItem.name);
                intent.putExtra("type", leaveItem.type);
                intent.putExtra("date", leaveItem.date);
                intent.putExtra("reson", leaveItem.reason);
                intent.putExtra("interval", leaveItem.interval);
                intent.putExtra("SupervisorDecision", leaveItem.supervisorDecision);
                intent.putExtra("Userid", employeeId);
                startActivity(intent);
            }
        });
        // The refresh task has no onPreExecute, so the swipe spinner is its only progress sign;
        // every branch of its onPostExecute stops it.
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        (refreshTask = new LeavesRefreshTask()).execute("");

                    }
                }
        );
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The flag is set before the check, so returning to a visible page reloads it each time.
        resumed = true;
        if(visibleToUser && resumed){

            (loadTask = new LeavesLoadTask()).execute("");
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag keeps a later visibility change from starting a load while paused.
        resumed = false;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The pager calls this as the page becomes current or stops being current. If the fragment
        // is already resumed, this call starts the load.
        visibleToUser = isVisibleToUser;
        if (resumed && visibleToUser) {
            (loadTask = new LeavesLoadTask()).execute("");


        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null) loadTask.cancel(true);
        if (refreshTask != null) refreshTask.cancel(true);
        // Dismissed here so the dialog does not outlive the view it was shown over.
        progressDialog.dismiss();
    }
    public class LeavesLoadTask extends AsyncTask {
        public String response;
        public boolean ready = false;
        @Override
        public void onPreExecute() {
            // Back and outside touches cannot close the dialog, so it blocks the screen until
            // onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
        @Override
        public Object doInBackground(Object[] objects) {
            String token = "http://demo.android.org/";
            String args = (String) objects[0];
            String SOAP_ACTION = token+"viewLeavesGeneralManager";
            String METHOD_NAME = "viewLeavesGeneralManager";
            i Request = new i(token, METHOD_NAME);
            Request.a("empid", employeeId);
            k sEnvelope = new k(110);
            sEnvelope.n = true;
            sEnvelope.b = Request;
            HttpTransportSE aht = new HttpTransportSE("https://service.example/hrwebservices/webservice1.asmx");

            try {
                // Any failure in the call or in the cast below is caught and printed. response
                // then keeps whatever was set before the failure: null if the call itself failed,
                // the toString text if only the cast failed.
                aht.call(SOAP_ACTION, sEnvelope);

                response = sEnvelope.a().toString();

                // A reply is re-read as a SoapPrimitive only if it contains none of the no-data
                // markers. A reply with a marker keeps its toString text for onPostExecute to
                // test. A marker anywhere in the text, even inside real data, counts.
                if(!response.contains("anyType{}")&& !response.contains("empty") && !response.contains("Empty")) {

                    SoapPrimitive sResult = (SoapPrimitive) sEnvelope.a();
                    response = sResult.toString();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // ready records whether any reply text came back. If none did, response becomes the
            // placeholder and onPostExecute only dismisses the dialog, leaving the list as it was.
            if (response != null) {
                ready = true;
            } else
                response = "http://demo.android.org/";
            return response;
        }
        @Override
        public void onPostExecute(Object res) {
            String response = (String) res;
            if (ready == true) {
                // The placeholder, "anyType{}", "empty" or "Empty" leads to an empty list and a toast.
                if (!response.contains("http://demo.android.org/") && !response.contains("anyType{}") && !response.contains("empty") && !response.contains("Empty")) {

                    XmlParser xmlParser = new XmlParser();
                    Document document = xmlParser.parse(response);

                    // Each LeavesGeneralManager element becomes one LeaveItem. A reply with no
                    // such element gives an empty list and no toast.
                    NodeList nodeList = document.getElementsByTagName("LeavesGeneralManager");

                    leaves = new ArrayList<>();
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        LeaveItem leaveItem = new LeaveItem();
                        Element element = (Element) nodeList.item(i);

                        leaveItem.id = xmlParser.getValue(element, "id");
                        leaveItem.type = xmlParser.getValue(element, "LeaveType");
                        leaveItem.interval = xmlParser.getValue(element, "LeavePeriod");
                        leaveItem.reason = xmlParser.getValue(element, "LeaveReason");
                        try {
                            // LeaveDate is reformatted to minute precision: a value ending
                            // T08:30:45 comes out ending 08:30, with the T replaced by a space. On
                            // a ParseException the date stays unset, and so do name and
                            // supervisorDecision, because they are read after the parse inside
                            // this try.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                            leaveItem.date = sdf1.format(sdf.parse(xmlParser.getValue(element, "LeaveDate")));
                            leaveItem.name = xmlParser.getValue(element, "empname");
                            leaveItem.supervisorDecision = xmlParser.getValue(element, "SupervisorDecision");
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        leaves.add(leaveItem);

                    }
                    bindAdapter(LeavesFragment.this);
                    // Dismissed after binding, so the dialog stays up while the list is built.
                    progressDialog.dismiss();

                } else {

                    progressDialog.dismiss();
                    // Binding a fresh empty list clears rows left on screen from an earlier load.
                    leaves=new ArrayList<>();

                    bindAdapter(LeavesFragment.this);
                    Toast.makeText(getContext(), "لا يوجد مغادرات", Toast.LENGTH_SHORT).show();
                }
            } else {
                // With no reply, the list on screen stays unchanged and no toast appears.
                progressDialog.dismiss();
            }
        }
    }
    /**
     * Sends the same request and parses it as LeavesLoadTask does, but shows progress through the
     * swipe spinner instead of the dialog.
     */
    public class LeavesRefreshTask extends AsyncTask {
        public String response;
        public boolean ready = false;

        @Override
        public Object doInBackground(Object[] objects) {
            String token = "http://demo.android.org/";
            String args = (String) objects[0];
            String SOAP_ACTION = token+"viewLeavesGeneralManager";
            String METHOD_NAME = "viewLeavesGeneralManager";
            i Request = new i(token, METHOD_NAME);
            Request.a("empid", employeeId);
            k sEnvelope = new k(110);
            sEnvelope.n = true;
            sEnvelope.b = Request;
            HttpTransportSE aht = new HttpTransportSE("https://service.example/hrwebservices/webservice1.asmx");

            try {
                aht.call(SOAP_ACTION, sEnvelope);

                response = sEnvelope.a().toString();

                if(!response.contains("anyType{}") && !response.contains("empty") && !response.contains("Empty")) {

                    SoapPrimitive sResult = (SoapPrimitive) sEnvelope.a();
                    response = sResult.toString();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                ready = true;

            } else
                response = "http://demo.android.org/";
            return response;
        }

        @Override
        public void onPostExecute(Object res) {
            String response = (String) res;

            if (ready == true) {
                // Same no-data tests as the load task: a match clears the list and shows the
                // toast.
                if (!response.contains("http://demo.android.org/") && !response.contains("anyType{}") && !response.contains("empty") && !response.contains("Empty")) {

                    XmlParser xmlParser = new XmlParser();
                    Document document = xmlParser.parse(response);

                    NodeList nodeList = document.getElementsByTagName("LeavesGeneralManager");

                    leaves = new ArrayList<>();
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        LeaveItem leaveItem = new LeaveItem();
                        Element element = (Element) nodeList.item(i);

                        leaveItem.id = xmlParser.getValue(element, "id");
                        leaveItem.type = xmlParser.getValue(element, "LeaveType");
                        leaveItem.interval = xmlParser.getValue(element, "LeavePeriod");
                        leaveItem.reason = xmlParser.getValue(element, "LeaveReason");
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                            leaveItem.date = sdf1.format(sdf.parse(xmlParser.getValue(element, "LeaveDate")));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Unlike in the load task, name and supervisorDecision are read outside
                        // the try, so they are filled even when the date fails to parse.
                        leaveItem.name = xmlParser.getValue(element, "empname");
                        leaveItem.supervisorDecision = xmlParser.getValue(element, "SupervisorDecision");

                        leaves.add(leaveItem);

                    }
                    bindAdapter(LeavesFragment.this);
                    // Stops the spinner that the swipe gesture started.
                    refreshLayout.setRefreshing(false);

                } else {

                    refreshLayout.setRefreshing(false);
                    leaves=new ArrayList<>();

                    bindAdapter(LeavesFragment.this);
                    Toast.makeText(getContext(), "لا يوجد مغادرات", Toast.LENGTH_SHORT).show();
                }
            } else {
                // With no reply, the list is left as it was and only the spinner stops.
                refreshLayout.setRefreshing(false);
            }
        }
    }
}
