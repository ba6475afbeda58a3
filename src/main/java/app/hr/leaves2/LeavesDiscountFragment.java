/*
 * Shows one employee's salary and leave discounts, fetched from a SOAP web service and rendered
 * through LeavesDiscountAdapter. A load starts only when the fragment is both resumed and visible
 * to the user: onResume and setUserVisibleHint each set their own flag and start LoadDiscountTask
 * if the other flag is already true. A pull on the SwipeRefreshLayout runs RefreshDiscountTask,
 * which sends the same request without the blocking progress dialog. Both tasks parse the XML
 * reply into ContactRecord items, replace leaves with a fresh list and rebuild the adapter through
 * bindAdapter.
 */
package app.hr.leaves2;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.model.ContactRecord;
import app.core.model.XmlParser;
import app.ui.adapter2.LeavesDiscountAdapter;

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

public class LeavesDiscountFragment extends Fragment {
    /**
     * Employee id sent as the empid parameter. It is read on the worker thread when a request is
     * built, so it has to be assigned before the first load starts.
     */
    public String userId;
    public ListView leavesList;
    public List<ContactRecord> leaves;
    public LeavesDiscountAdapter leaveAdapter;
    public SwipeRefreshLayout refreshLayout;
    public ProgressDialog progressDialog;
    /**
     * visible and resumed together gate loading: a load starts at the moment the second of them
     * becomes true while the other already is.
     */
    public Boolean visible = false;
    public Boolean resumed = false;
    /** The running load and pull; cancelled when the view goes, their answer having no page to show on. */
    public LoadDiscountTask loadTask;
    public RefreshDiscountTask refreshTask;

    /**
     * Builds a new adapter over the current leaves list and sets it on the list view. Both tasks
     * call this after putting a new list in leaves, so the previous adapter is replaced rather
     * than notified of a change.
     */
    public static void bindAdapter(LeavesDiscountFragment v) {
        LeavesDiscountAdapter adapter = new LeavesDiscountAdapter(v.getActivity(), v.leaves);
        v.leaveAdapter = adapter;
        v.leavesList.setAdapter(v.leaveAdapter);

    }

    // OnPause of the parent Activity
    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that a visibility change while paused does not start a load; onResume sets it
        // again.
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

        // resumed was just set, so only visibility decides here. A page that is already shown
        // loads its data again on every resume of the activity.
        if (visible && resumed) {
            (loadTask = new LoadDiscountTask()).execute("");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View typeView = inflater.inflate(R.layout.fragment_leaves_discount, container, false);
        leavesList = (ListView) typeView.findViewById(R.id.lstleaves);
        refreshLayout = (SwipeRefreshLayout) typeView.findViewById(R.id.swipeContainer);
        // A fresh dialog for each view. Only LoadDiscountTask shows it; the pull refresh relies on
        // the swipe layout's own spinner.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogMizan);
        // Before Lollipop the dialog's spinner is tinted by hand. The drawable comes from a
        // throwaway ProgressBar and is mutated so that the color filter does not reach other
        // spinners sharing the same drawable state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = new ProgressBar(getActivity()).getIndeterminateDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(drawable);
        }

        // Each pull starts a new RefreshDiscountTask and keeps it in refreshTask, so onDestroyView
        // can cancel it.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                (refreshTask = new RefreshDiscountTask()).execute("");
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

        // Mirror of the check in onResume: whichever of the two flags turns true last starts the
        // load.
        if (resumed && visible) {
            (loadTask = new LoadDiscountTask()).execute("");
        }

    }

    /**
     * Full load with a blocking dialog. onPreExecute runs on the UI thread before the request,
     * doInBackground runs on a worker thread, and onPostExecute gets doInBackground's return value
     * back on the UI thread.
     */
    public class LoadDiscountTask extends AsyncTask {
        public String response;
        /**
         * success means a usable reply came back, and failed means the call threw. If both are
         * false, the service answered but had no data.
         */
        public boolean success = false;
        public boolean failed = false;

        @Override
        public void onPreExecute() {
            // Back and outside touches cannot close the dialog, so it stays up until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }


        @Override
        public Object doInBackground(Object[] params) {
            String SOAP_ACTION = "http://demo.android.org/viewDiscountLeave";
            String METHOD_NAME = "viewDiscountLeave";
            String NAMESPACE = "http://demo.android.org/";
            String URL = "https://hrservice.example/hrwebservices/webservice1.asmx";
            SoapObject request = new SoapObject(NAMESPACE,
                    METHOD_NAME);

            request.addProperty("empid", userId);
            // SOAP 1.1 envelope with dotNet set, the ksoap2 mode for .asmx services. The request
            // carries only empid.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE androidHttpTransport;
            androidHttpTransport = new HttpTransportSE(URL);


            try {

                androidHttpTransport.call(SOAP_ACTION, envelope);
                // The reply is read as one primitive whose text is the XML document that
                // onPostExecute parses.
                SoapPrimitive result = (SoapPrimitive) envelope.getResponse();
                // Any reply containing "empty" or "Empty" anywhere is treated as no data.
                if (!result.toString().contains("empty") && !result.toString().contains("Empty")) {
                    response = result.toString();
                }

            } catch (Exception e) {
                // Any failure here, including a network error or a reply that is not a
                // SoapPrimitive, leaves response null and marks the task as failed.
                e.printStackTrace();
                failed = true;
            }

            // The namespace string returned on the other path is never parsed, because
            // onPostExecute checks success before using the result.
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
                // Each LeavesDiscount element becomes one row. A reply with three such elements
                // yields three ContactRecord items in document order. A reply with none binds an
                // empty list and shows no message.
                NodeList nl = docs.getElementsByTagName("LeavesDiscount");
                leaves = new ArrayList<>();
                for (int i = 0; i < nl.getLength(); i++) {
                    ContactRecord leaveItem = new ContactRecord();
                    Element e = (Element) nl.item(i);

                    // ContactRecord's fields are reused for this data: id holds xMonth, name holds
                    // DiscountVac, email holds DiscountSalary and phone holds MinuteForNextMonth.
                    leaveItem.id = parser.getValue(e, "xMonth");
                    leaveItem.name = parser.getValue(e, "DiscountVac");
                    leaveItem.email = parser.getValue(e, "DiscountSalary");
                    leaveItem.phone = parser.getValue(e, "MinuteForNextMonth");

                    leaves.add(leaveItem);
                }

                bindAdapter(LeavesDiscountFragment.this);
            } else
                Toast.makeText(getActivity(), failed ? getString(R.string.connection_reqd) : "لا يوجد حسم", Toast.LENGTH_SHORT).show();
            // Dismissed on both branches, so the dialog, which the user cannot cancel, always
            // closes.
            progressDialog.dismiss();
        }

    }

    /**
     * Same request and parsing as LoadDiscountTask, started from the pull gesture with no dialog.
     * It ends the swipe spinner when done.
     */
    public class RefreshDiscountTask extends AsyncTask {
        public String response;
        public boolean success = false;
        public boolean failed = false;

        @Override
        public Object doInBackground(Object[] params) {
            String SOAP_ACTION = "http://demo.android.org/viewDiscountLeave";
            String METHOD_NAME = "viewDiscountLeave";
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
                if (!result.toString().contains("empty") && !result.toString().contains("Empty")) {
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
                NodeList nl = docs.getElementsByTagName("LeavesDiscount");
                leaves = new ArrayList<>();
                for (int i = 0; i < nl.getLength(); i++) {
                    ContactRecord leaveItem = new ContactRecord();
                    Element e = (Element) nl.item(i);

                    leaveItem.id = parser.getValue(e, "xMonth");
                    leaveItem.name = parser.getValue(e, "DiscountVac");
                    leaveItem.email = parser.getValue(e, "DiscountSalary");
                    leaveItem.phone = parser.getValue(e, "MinuteForNextMonth");

                    leaves.add(leaveItem);
                }
                bindAdapter(LeavesDiscountFragment.this);
                // The spinner is stopped in both branches; if it were not, the layout would keep
                // showing it after the reply.
                refreshLayout.setRefreshing(false);
            } else {
                refreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), failed ? getString(R.string.connection_reqd) : "لا يوجد حسم", Toast.LENGTH_SHORT).show();
            }
        }

    }

}
