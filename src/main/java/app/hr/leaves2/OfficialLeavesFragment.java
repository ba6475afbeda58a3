/*
 * Lists one employee's official leaves, fetched from a SOAP web service, and opens a details
 * screen for a tapped row. Loading is gated the same way in onResume and setUserVisibleHint:
 * LoadOfficialLeavesTask starts only when the fragment is both resumed and visible, and it shows a
 * blocking progress dialog. A pull on the swipe layout runs RefreshOfficialLeavesTask, which
 * repeats the request without the dialog. Both tasks turn each Leaves element of the XML reply
 * into a LeaveItem, replace leaves with the new list and rebuild the adapter through bindAdapter.
 */
package app.hr.leaves2;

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
import app.ui.adapter2.LeavesAccreditedAdapter;

import hjc.it.mizan.Hr.activity.Leaves.Leaves_Details_Accredited;
import hjc.it.mizan.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OfficialLeavesFragment extends Fragment {

    /**
     * Employee id sent as empid. It is read on the worker thread when the request is built, so it
     * must be assigned before the fragment first becomes visible and resumed.
     */
    public String userId;
    public ListView leavesList;
    public List<LeaveItem> leaves;
    public LeavesAccreditedAdapter leaveAdapter;
    public SwipeRefreshLayout refreshLayout;
    public ProgressDialog progressDialog;
    /**
     * A load needs both flags true. Each of the two callbacks sets its own flag and starts a load
     * only if the other flag is already set.
     */
    public Boolean visible = false;
    public Boolean resumed = false;
    /** The running load and pull; cancelled when the view goes, their answer having no page to show on. */
    public LoadOfficialLeavesTask loadTask;
    public RefreshOfficialLeavesTask refreshTask;

    /**
     * Creates a new adapter over the current leaves list rather than notifying the old one. Each
     * task puts a freshly built list in leaves before calling this.
     */
    public static void bindAdapter(OfficialLeavesFragment v) {
        LeavesAccreditedAdapter adapter = new LeavesAccreditedAdapter(v.getActivity(), v.leaves);
        v.leaveAdapter = adapter;
        v.leavesList.setAdapter(v.leaveAdapter);

    }

    // OnPause of the parent Activity
    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause so that a page turn while paused does not start a request.
        resumed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled task never calls onPostExecute; the next resume while visible loads again.
        if (loadTask != null) loadTask.cancel(true);
        if (refreshTask != null) refreshTask.cancel(true);
        progressDialog.dismiss();
    }

    // onResume of the Parent Activity
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        // Runs on every resume of a visible page, so returning to the activity fetches the leaves
        // again.
        if (visible && resumed) {
            (loadTask = new LoadOfficialLeavesTask()).execute("");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View typeView = inflater.inflate(R.layout.fragment_leaves_accredited, container, false);
        leavesList = (ListView) typeView.findViewById(R.id.lstleaves);
        refreshLayout = (SwipeRefreshLayout) typeView.findViewById(R.id.swipeContainer);
        // Owned by this view. LoadOfficialLeavesTask shows it and dismisses it; the refresh task
        // never touches it.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogMizan);
        // Pre-Lollipop spinners are tinted by hand. mutate() gives this drawable its own state, so
        // the color filter stays off other ProgressBars that share it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = new ProgressBar(getActivity()).getIndeterminateDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(drawable);
        }

        // Reads the LeaveItem behind the tapped row from the adapter and passes its five fields as
        // string extras. The extra keys use mixed casing (Date, interval, leavetime, Reason,
        // ReturnTime), so a reader must use exactly these spellings.
        leavesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                final LeaveItem item = (LeaveItem) parent.getItemAtPosition(position);
                Intent intent=new Intent(getActivity(), Leaves_Details_Accredited.class);
                intent.putExtra("Date",item.leaveDate);
                intent.putExtra("interval",item.interval);
                intent.putExtra("leavetime",item.leaveTime);
                intent.putExtra("Reason",item.reason);
                intent.putExtra("ReturnTime",item.returnTime);
                startActivity(intent);

            }
        });
        // Stores the new task in refreshTask so a pull still running when the view is destroyed
        // gets cancelled.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                (refreshTask = new RefreshOfficialLeavesTask()).execute("");
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);


        return typeView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Triggered when the page is shown or hidden
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visible = isVisibleToUser;

        // Same gate as onResume, so a page that becomes visible while the activity is resumed
        // loads at once.
        if (resumed && visible) {
            (loadTask = new LoadOfficialLeavesTask()).execute("");
        }

    }

    /**
     * Full load behind a non-cancelable dialog. onPreExecute and onPostExecute run on the UI
     * thread, and doInBackground runs on a worker thread.
     */
    public class LoadOfficialLeavesTask extends AsyncTask {
        public String response;
        /**
         * The three outcomes are a usable reply (success), a call that threw (failed), or neither,
         * meaning the service answered with no leaves.
         */
        public boolean success = false;
        public boolean failed = false;

        @Override
        public void onPreExecute() {
            // Touches and the back key cannot close the dialog, so the user waits for
            // onPostExecute.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }


        @Override
        public Object doInBackground(Object[] params) {
            String SOAP_ACTION = "http://demo.android.org/viewOfficialLeaves";
            String METHOD_NAME = "viewOfficialLeaves";
            String NAMESPACE = "http://demo.android.org/";
            String URL = "https://hrservice.example/hrwebservices/webservice1.asmx";
            SoapObject request = new SoapObject(NAMESPACE,
                    METHOD_NAME);

            request.addProperty("empid", userId);
            // SOAP 1.1 envelope in ksoap2's .NET mode, carrying the single empid property.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE androidHttpTransport;
            androidHttpTransport = new HttpTransportSE(URL);


            try {

                androidHttpTransport.call(SOAP_ACTION, envelope);
                // The reply's text is the whole XML document; a cast failure here also ends in the
                // catch below.
                SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
                // Only the whole reply "Empty" (any casing) counts as no leaves; a field holding the
                // word is kept.
                if (!result.toString().trim().equalsIgnoreCase("empty")) {
                    response = result.toString();
                }

            } catch (Exception e) {
                // The error is only printed. The marked flag later picks the connection-required
                // toast over the no-data one.
                e.printStackTrace();
                failed = true;
            }

            // A non-null response is the only way to success. The namespace string returned
            // otherwise is ignored, because onPostExecute checks success first.
            if (response != null) {
                success = true;
                return response;
            } else
                return NAMESPACE;

        }


        @Override
        public void onPostExecute(Object result) {
            if (success) {
                XmlParser parser = new XmlParser();
                String xmlrec = (String) result;
                Document docs = parser.parse(xmlrec);
                // Each Leaves element becomes one LeaveItem, in document order. Two elements give
                // two rows. Zero elements give an empty list that is still bound, with no toast.
                NodeList nl = docs.getElementsByTagName("Leaves");
                leaves = new ArrayList<>();
                for (int i = 0; i < nl.getLength(); i++) {
                    LeaveItem leaveItem = new LeaveItem();
                    Element e = (Element) nl.item(i);

                    leaveItem.leaveDate = parser.getValue(e, "LeaveDate");
                    // The child tag for the leave time is lower-case leavetime, while the others
                    // start upper-case; getValue is given each exact spelling.
                    leaveItem.leaveTime = parser.getValue(e, "leavetime");
                    leaveItem.returnTime = parser.getValue(e, "ReturnTime");
                    leaveItem.interval = parser.getValue(e, "Interval");
                    leaveItem.reason = parser.getValue(e, "Reason");

                    leaves.add(leaveItem);
                }

                bindAdapter(OfficialLeavesFragment.this);
            } else
                Toast.makeText(getActivity(), failed ? getString(R.string.connection_reqd) : "لا يوجد مغادرات رسمية", Toast.LENGTH_SHORT).show();
            // Dismissed after either branch, since the dialog cannot be closed any other way.
            progressDialog.dismiss();
        }

    }

    /**
     * Same request and parsing as LoadOfficialLeavesTask, started by a pull with no dialog; it
     * stops the swipe spinner when done.
     */
    public class RefreshOfficialLeavesTask extends AsyncTask {
        public String response;
        public boolean success = false;
        public boolean failed = false;

        @Override
        public Object doInBackground(Object[] params) {
            String SOAP_ACTION = "http://demo.android.org/viewOfficialLeaves";
            String METHOD_NAME = "viewOfficialLeaves";
            String NAMESPACE = "http://demo.android.org/";
            String URL = "https://hrservice.example/hrwebservices/webservice1.asmx";
            SoapObject request = new SoapObject(NAMESPACE,
                    METHOD_NAME);

            request.addProperty("empid", userId);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE androidHttpTransport;
            androidHttpTransport = new HttpTransportSE(URL);


            try {

                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
                // Same whole-reply check as the load task. A reply of "  EMPTY " is trimmed and
                // matches, while a reply with the word inside a Reason element is kept and parsed.
                if (!result.toString().trim().equalsIgnoreCase("empty")) {
                    response = result.toString();
                }

            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }

            if (response != null) {
                success = true;
                return response;
            } else
                return NAMESPACE;

        }


        @Override
        public void onPostExecute(Object result) {
            if (success) {
                XmlParser parser = new XmlParser();
                String xmlrec = (String) result;
                Document docs = parser.parse(xmlrec);
                NodeList nl = docs.getElementsByTagName("Leaves");
                leaves = new ArrayList<>();
                for (int i = 0; i < nl.getLength(); i++) {
                    LeaveItem leaveItem = new LeaveItem();
                    Element e = (Element) nl.item(i);

                    leaveItem.leaveDate = parser.getValue(e, "LeaveDate");
                    leaveItem.leaveTime = parser.getValue(e, "leavetime");
                    leaveItem.returnTime = parser.getValue(e, "ReturnTime");
                    leaveItem.interval = parser.getValue(e, "Interval");
                    leaveItem.reason = parser.getValue(e, "Reason");

                    leaves.add(leaveItem);
                }

                bindAdapter(OfficialLeavesFragment.this);
            } else {
                Toast.makeText(getActivity(), failed ? getString(R.string.connection_reqd) : "لا يوجد مغادرات رسمية", Toast.LENGTH_SHORT).show();

            }
            // Placed after both branches, so the spinner stops whether rows were bound or a
            // message was shown.
            refreshLayout.setRefreshing(false);
        }

    }

}
