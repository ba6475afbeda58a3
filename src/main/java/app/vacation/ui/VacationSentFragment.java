/*
 * Shows the employee's submitted vacation requests in a list that loads from a SOAP service,
 * refreshes on a pull-down gesture and opens a detail screen on tap. A load runs only while the
 * fragment is both visible and resumed. VacationLoadTask shows a blocking progress dialog, calls
 * the service off the main thread, parses VacReq elements into VacationItem objects and binds a
 * new VacationSentAdapter. VacationRefreshTask repeats the same call and parsing for the swipe
 * gesture, but ends by stopping the refresh spinner instead of closing the dialog. onDestroyView
 * cancels whichever tasks exist.
 */
package app.vacation.ui;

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

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.model.VacationItem;
import app.core.model.XmlParser;
import app.ui.adapter2.VacationSentAdapter;
import common.net.soap.util.SoapHelper;

import androidx.core.content.ContextCompat;

import f.a.e.i;
import f.a.e.k;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.transport.HttpTransportSE;

import hjc.it.mizan.Hr.activity.Vacations.Vacation_Details_Sent;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VacationSentFragment extends Fragment
{
    /**
     * Both tasks read this as the value sent under the empid key.
     */
    public String employeeId;
    /**
     * visibleToUser and resumed together gate the automatic load. setUserVisibleHint sets the
     * first, onResume and onPause set the second, and a load starts only when both are true.
     */
    public Boolean visibleToUser = false;
    /**
     * Created in onCreateView, so a load must come after it. It is shown in onPreExecute and
     * dismissed when a load finishes, when the call throws, and in onDestroyView.
     */
    public ProgressDialog progressDialog;
    public SwipeRefreshLayout refreshLayout;
    public Boolean resumed = false;
    /**
     * Replaced, not appended to, on each successful reply; bindAdapter wraps it in a new adapter.
     */
    public List<VacationItem> requests;
    public VacationSentAdapter adapter;
    public ListView requestList;
    /** The running load and pull; cancelled when the view goes, their answer having no page to show on. */
    public VacationLoadTask loadTask;
    public VacationRefreshTask refreshTask;

    public VacationSentFragment() {
    }


    //================================================================================
    // Public Methods : Override
    //================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View fragmentView = inflater.inflate(
                hjc.it.mizan.R.layout.fragment_vacation_sent, container, false);
        requestList = fragmentView.findViewById(hjc.it.mizan.R.id.listview3);
        refreshLayout = fragmentView.findViewById(hjc.it.mizan.R.id.swipeContainer);
        // The dialog uses the app's alert style. The block below only adjusts its spinner on older
        // platforms.
        progressDialog = new ProgressDialog(getActivity(),
                hjc.it.mizan.R.style.MyAlertDialogMizan);
        // Below Lollipop, the spinner is tinted by taking a throwaway ProgressBar's indeterminate
        // drawable. The drawable is mutated so that colouring it does not change the state shared
        // with other bars, then given the primary colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ProgressBar progressBar = new ProgressBar(getActivity());
            Drawable drawable = progressBar.getIndeterminateDrawable().mutate();
            drawable.setColorFilter(
                    ContextCompat.getColor(getActivity(), hjc.it.mizan.R.color.colorPrimary),
                    PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(drawable);}
        requestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's item, a VacationItem. Its seven fields
                // are passed to the detail screen under fixed string keys.
                VacationItem detailRecord = (VacationItem)parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), Vacation_Details_Sent.class);
                intent.putExtra("startdate", detailRecord.startDate);
                intent.putExtra("days", detailRecord.days);
                intent.putExtra("VacType", detailRecord.vacType);
                intent.putExtra("enddate", detailRecord.endDate);
                intent.putExtra("Reason", detailRecord.reason);
                intent.putExtra("SecondSupervisorDecision", detailRecord.secondSupervisorDecision);
                intent.putExtra("SupervisorDecision", detailRecord.supervisorDecision);
                startActivity(intent);}
        });
        // swipe to refresh
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new task is made each time, because an AsyncTask instance can run only once.
                // Only the latest one is kept for cancellation.
                refreshTask = new VacationRefreshTask();
                refreshTask.execute("");
            }
        });
        refreshLayout.setColorSchemeResources(
                hjc.it.mizan.R.color.colorPrimary,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        return fragmentView;}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        // Both this and onResume start a load. A visibility change while resumed and a resume while
        // visible each start one.
        if (this.resumed && this.visibleToUser) {
            // A fresh task is created on each trigger, and the field keeps only the newest one for
            // onDestroyView to cancel.
            loadTask = new VacationLoadTask();
            loadTask.execute("");
        }}

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
        if (this.visibleToUser && this.resumed) {
            loadTask = new VacationLoadTask();
            loadTask.execute("");
        }}

    @Override
    public void onPause() {
        super.onPause();
        // Clearing this stops visibility changes from starting loads while paused; a task that is
        // already running is not cancelled here.
        this.resumed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled task never calls onPostExecute; the next resume while visible loads again.
        if (loadTask != null) loadTask.cancel(true);
        if (refreshTask != null) refreshTask.cancel(true);
        // The dialog is closed whether or not a task was running, so it does not outlive the view.
        progressDialog.dismiss();
    }


    //================================================================================
    // Public Methods : Static
    //================================================================================

    public static void bindAdapter(VacationSentFragment fragment) {
        // Each call builds a new adapter over the current requests list and attaches it, rather
        // than notifying an existing adapter.
        fragment.adapter = new VacationSentAdapter(fragment.getActivity(), fragment.requests);
        fragment.requestList.setAdapter(fragment.adapter);}


    //================================================================================
    // Class VacationLoadTask
    //================================================================================

    public class VacationLoadTask extends AsyncTask
    {
        /**
         * True only when a response without the empty marker arrived. onPostExecute branches on
         * this, not on the returned value.
         */
        public boolean succeeded = false;
        /** True when the call itself failed (network or service), not when there were no records. */
        public boolean failed = false;
        public String responseText;

        @Override
        public Object doInBackground(Object[] args) {
            // This default is returned only when no reply was kept. onPostExecute then takes its
            // other branch, so the value is never parsed.
            String result = "http://demo.android.org/";
            i soapRequest = new i(
                    "http://demo.android.org/", "viewRequestForVac");
            // SoapHelper.createEnvelope receives the employee id under the key empid.
            k envelope = SoapHelper.createEnvelope(soapRequest, "empid",
                    VacationSentFragment.this.employeeId, 110);
            envelope.n = true;
            envelope.b = soapRequest;
            // The call below blocks this background thread until the service answers or throws.
            HttpTransportSE soapTransport = new HttpTransportSE(
                    "https://service.example/hrwebservices/webservice1.asmx");
            try {
                // keep the response only when the service returned records
                soapTransport.call("http://demo.android.org/viewRequestForVac", envelope);
                // If the reply is not a SoapPrimitive, the ClassCastException is caught below like
                // a network error.
                SoapPrimitive r = (SoapPrimitive)envelope.a();
                // Only the whole reply "Empty" (any casing) means there are no records; a record
                // holding the word is kept.
                if (!r.toString().trim().equalsIgnoreCase("empty")) {
                    this.responseText = r.toString();}}
            catch (Exception ee) {
                ee.printStackTrace();
                this.failed = true;
                VacationSentFragment.this.progressDialog.dismiss();
            }
            String strval = this.responseText;
            // responseText is non-null only when a reply was kept. For example, a reply of " Empty
            // " leaves it null, so succeeded stays false.
            if (strval != null) {this.succeeded = true; result = strval;}
            return result;}

        @Override
        public void onPostExecute(Object result) {
            String strResult = (String)result;
            if (this.succeeded) {
                XmlParser parser = new XmlParser();
                // The kept reply is parsed as XML, and each VacReq element becomes one
                // VacationItem whose fields are read by the child names given.
                Document doc = parser.parse(strResult);
                NodeList nodes = doc.getElementsByTagName("VacReq");
                // A new list replaces the old one, so rows from a previous load are dropped. With
                // no VacReq elements the list is empty and an empty adapter is bound.
                VacationSentFragment.this.requests = new ArrayList<VacationItem>();
                for (int index = 0; index < nodes.getLength(); index++) {
                    VacationItem item = new VacationItem();
                    Element element = (Element)nodes.item(index);
                    item.startDate = parser.getValue(element, "startdate");
                    item.vacType = parser.getValue(element, "VacType");
                    item.days = parser.getValue(element, "days");
                    item.secondSupervisorDecision = parser.getValue(element, "SecondSupervisorDecision");
                    item.supervisorDecision = parser.getValue(element, "SupervisorDecision");
                    item.endDate = parser.getValue(element, "enddate");
                    item.reason = parser.getValue(element, "Reason");
                    VacationSentFragment.this.requests.add(item);
                }
                VacationSentFragment.bindAdapter(VacationSentFragment.this);
            } else {
                // When the load did not succeed, failed selects the connection string resource and
                // otherwise the fixed literal; the duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(VacationSentFragment.this.getActivity(), this.failed
                        ? VacationSentFragment.this.getString(hjc.it.mizan.R.string.connection_reqd)
                        : "لا يوجد إجازات مقدمة", 0).show();}
            // Dismissed on both branches, closing the dialog opened in onPreExecute.
            VacationSentFragment.this.progressDialog.dismiss();}

        @Override
        public void onPreExecute() {
            // Neither back nor an outside touch closes the dialog, so the screen stays blocked
            // until onPostExecute or onDestroyView dismisses it.
            VacationSentFragment.this.progressDialog.setCancelable(false);
            VacationSentFragment.this.progressDialog.setCanceledOnTouchOutside(false);
            VacationSentFragment.this.progressDialog.show();}
    }


    //================================================================================
    // Class VacationRefreshTask
    //================================================================================

    public class VacationRefreshTask extends AsyncTask
    {
        /**
         * These flags have the same meaning as in VacationLoadTask: succeeded marks a kept reply
         * and failed marks a thrown call.
         */
        public boolean succeeded = false;
        public boolean failed = false;
        public String responseText;

        @Override
        public Object doInBackground(Object[] args) {
            // The request and the reply handling are identical to VacationLoadTask.doInBackground,
            // so a change to the service call has to be made in both.
            String result = "http://demo.android.org/";
            i soapRequest = new i(
                    "http://demo.android.org/", "viewRequestForVac");
            k envelope = SoapHelper.createEnvelope(soapRequest, "empid",
                    VacationSentFragment.this.employeeId, 110);
            envelope.n = true;
            envelope.b = soapRequest;
            HttpTransportSE soapTransport = new HttpTransportSE(
                    "https://service.example/hrwebservices/webservice1.asmx");
            try {
                // keep the response only when the service returned records
                soapTransport.call("http://demo.android.org/viewRequestForVac", envelope);
                SoapPrimitive r = (SoapPrimitive)envelope.a();
                if (!r.toString().trim().equalsIgnoreCase("empty")) {
                    this.responseText = r.toString();}}
            catch (Exception ee) {
                ee.printStackTrace();
                this.failed = true;
                VacationSentFragment.this.progressDialog.dismiss();
            }
            String strval = this.responseText;
            if (strval != null) {this.succeeded = true; result = strval;}
            return result;
        }

        @Override
        public void onPostExecute(Object result) {
            String strResult = (String)result;
            // The parsing matches the load task's: the list is replaced and a new adapter is
            // bound.
            if (this.succeeded) {
                XmlParser parser = new XmlParser();
                Document doc = parser.parse(strResult);
                NodeList nodes = doc.getElementsByTagName("VacReq");
                VacationSentFragment.this.requests = new ArrayList<VacationItem>();
                for (int index = 0; index < nodes.getLength(); index++) {
                    VacationItem item = new VacationItem();
                    Element element = (Element)nodes.item(index);
                    item.startDate = parser.getValue(element, "startdate");
                    item.vacType = parser.getValue(element, "VacType");
                    item.days = parser.getValue(element, "days");
                    item.secondSupervisorDecision = parser.getValue(element, "SecondSupervisorDecision");
                    item.supervisorDecision = parser.getValue(element, "SupervisorDecision");
                    item.endDate = parser.getValue(element, "enddate");
                    item.reason = parser.getValue(element, "Reason");
                    VacationSentFragment.this.requests.add(item);
                }
                VacationSentFragment.bindAdapter(VacationSentFragment.this);
            } else {
                Toast.makeText(VacationSentFragment.this.getActivity(), this.failed
                        ? VacationSentFragment.this.getString(hjc.it.mizan.R.string.connection_reqd)
                        : "لا يوجد إجازات مقدمة", 0).show();}
            // The swipe spinner is stopped on every outcome. The progress dialog is left alone
            // here because the refresh never opened it.
            VacationSentFragment.this.refreshLayout.setRefreshing(false);}
    }
}
