/*
 * Shows the current employee's submitted leave requests in a list, fetched from a SOAP web service
 * as an XML string and parsed into LeaveItem objects. A first load starts once the fragment is
 * both resumed and visible, and it shows a blocking progress dialog. A pull on the
 * SwipeRefreshLayout sends the same request through a second task that clears only the swipe
 * spinner. Both tasks replace the shared leaves list and call bindAdapter. Tapping a row opens a
 * detail screen and passes that item's fields as intent extras.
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
import app.ui.adapter2.LeavesSentAdapter;

import hjc.it.mizan.Hr.activity.Leaves.Leaves_Details_Sent;
import hjc.it.mizan.R;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LeavesSentFragment extends Fragment {
    /**
     * Created in onCreateView. LoadLeavesTask shows it before the request and dismisses it
     * afterwards, and onDestroyView dismisses it too, so it must exist before either can run.
     */
    public ProgressDialog progressDialog;

    public ListView leavesList;
    public LeavesSentAdapter leaveAdapter;

    public SwipeRefreshLayout swipeRefresh;
    /**
     * Sent as the empid property of both requests. It has to be set before the first load, because
     * each doInBackground reads it when the task runs.
     */
    public String empId;

    /**
     * Stays null until the first successful fetch. Each success then replaces it with a new list
     * rather than adding to the old one, so a pull shows exactly what the server returned.
     */
    public List<LeaveItem> leaves;

    /**
     * The first load needs both flags to be true. onResume sets resumed and setUserVisibleHint
     * sets visible, so whichever of the two runs second starts the load.
     */
    public Boolean visible = false;
    public Boolean resumed = false;
    /** The running load and pull; cancelled when the view goes, their answer having no page to show on. */
    public LoadLeavesTask loadTask;
    public RefreshLeavesTask refreshTask;

    public LeavesSentFragment(){

    }

    @Override
    public void onResume(){
        super.onResume();
        resumed = true;
        // This runs on every onResume while visible is true, so each time it fires the list is
        // fetched again.
        if(visible && resumed) {
            (loadTask = new LoadLeavesTask()).execute("");
        }

    }

    @Override
    public void onPause(){
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled task never calls onPostExecute; the next resume while visible loads again.
        if (loadTask != null) loadTask.cancel(true);
        if (refreshTask != null) refreshTask.cancel(true);
        // Dismissing here stops the dialog from outliving the view when a load is cut off before
        // its onPostExecute can dismiss it.
        progressDialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
                R.layout.fragment_leaves_sent, container, false);

        leavesList = (ListView)rootView.findViewById(R.id.lstleaves);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);

        // Rows are LeaveItem objects because bindAdapter hands the leaves list to the adapter. The
        // eight fields are sent under keys that match the XML tags they were parsed from,
        // including the lowercase leavetime, and the detail screen must read those same keys.
        leavesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {

                Object o = a.getItemAtPosition(i);
                LeaveItem leaveObj = (LeaveItem)o;


                Intent goToLvDet = new Intent(getActivity(),Leaves_Details_Sent.class);

                goToLvDet.putExtra("LeaveDate",leaveObj.leaveDate);
                goToLvDet.putExtra("leavetime",leaveObj.leaveTime);
                goToLvDet.putExtra("ReturnTime",leaveObj.returnTime);
                goToLvDet.putExtra("LeavePeriod",leaveObj.leavePeriod);
                goToLvDet.putExtra("Type", leaveObj.type);
                goToLvDet.putExtra("Reason", leaveObj.reason);
                goToLvDet.putExtra("SupervisorDecision", leaveObj.supervisorDecision);
                goToLvDet.putExtra("SecondSupervisorDecision", leaveObj.secondSupervisorDecision);
                startActivity(goToLvDet);

            }
        });

        //create loading dialog
        progressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogMizan);
        // Before Lollipop the spinner is tinted with colorPrimary by hand. mutate() gives this
        // drawable its own state, so the tint does not spread to other progress bars that share
        // it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = new ProgressBar(getActivity()).getIndeterminateDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(drawable);
        }

        // A pull uses RefreshLeavesTask rather than LoadLeavesTask, so no modal dialog appears.
        // The swipe layout's own spinner stays on until that task's onPostExecute turns it off.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                (refreshTask = new RefreshLeavesTask()).execute("");
            }
        });

        swipeRefresh.setColorSchemeResources(
                R.color.colorPrimary,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    /**
     * Fetches the list with the modal dialog shown. doInBackground runs off the main thread and
     * only sets result, success and failed. onPostExecute runs back on the main thread, reads
     * those flags and does all the view work.
     */
    public class LoadLeavesTask extends AsyncTask<String,Integer,Object>{
        public String result;
        public boolean success = false;
        public boolean failed = false;
        @Override
        public Object doInBackground(String... params) {

            String url = "https://hr-service.example/hrwebservices/webservice1.asmx";
            String soapAction = "http://demo.android.org/viewRequestForLeave";
            String methodName = "viewRequestForLeave";
            String NAMESPACE = "http://demo.android.org/";
            // Create request
            SoapObject request = new SoapObject(NAMESPACE, methodName);
            // Property which holds input parameters

            request.addProperty("empid", empId);
            // Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Formats the envelope for a .NET ASMX service, which matches the .asmx url above.
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE httpTransport = new HttpTransportSE(url);

            try {
                // Blocks this background thread until the server answers or the call throws. Any
                // exception, including a reply that cannot be cast to SoapPrimitive, is caught
                // below and marks the load as failed.
                httpTransport.call(soapAction, envelope);
                // Get the response
                SoapPrimitive  response = (SoapPrimitive) envelope.getResponse();
                // Only the whole reply "Empty" (any casing) leaves result null, as no leaves.
                if (!response.toString().trim().equalsIgnoreCase("empty")){
                    result = response.toString();
                }


            } catch (Exception exception) {
                exception.printStackTrace();
                failed = true;
            }

            // success depends only on having a non-empty reply. For example, a reply of "Empty"
            // leaves result null and failed false, so success stays false. NAMESPACE is then
            // returned only as a non-null placeholder, and onPostExecute never parses it because
            // it checks success first.
            if (result != null){
                success = true;
            }else{
                result = NAMESPACE;
            }
            return result;
        }

        @Override
        public void onPostExecute(Object result) {
            String outp = (String)result;

            // There are three outcomes. Any other reply is parsed. An Empty reply shows the fixed
            // no-leaves toast. A thrown call shows the connection_reqd toast. In both toast cases
            // the list keeps its previous adapter and contents.
            if(success){

                //building xml
                XmlParser xmlParser = new XmlParser();
                Document doc = xmlParser.parseDocument(outp);

                // Each Leaves element becomes one LeaveItem. A reply with no such element yields
                // an empty list and an empty adapter, not a toast.
                NodeList nl = doc.getElementsByTagName("Leaves");

                leaves = new ArrayList<>();

                for (int i = 0; i < nl.getLength(); i++) {
                    LeaveItem leaveItem = new LeaveItem();
                    Element e = (Element) nl.item(i);
                    leaveItem.leaveDate = xmlParser.getValue(e, "LeaveDate");
                    leaveItem.leaveTime = xmlParser.getValue(e, "leavetime");
                    leaveItem.returnTime = xmlParser.getValue(e, "ReturnTime");
                    leaveItem.leavePeriod = xmlParser.getValue(e, "LeavePeriod");
                    leaveItem.type = xmlParser.getValue(e, "Type");
                    leaveItem.reason = xmlParser.getValue(e, "Reason");
                    leaveItem.supervisorDecision = xmlParser.getValue(e, "SupervisorDecision");
                    leaveItem.secondSupervisorDecision = xmlParser.getValue(e, "SecondSupervisorDecision");
                    leaves.add(leaveItem);
                }

                bindAdapter();

            }else{
                Toast toast = Toast.makeText(getActivity(),failed ? getString(R.string.connection_reqd) : "لا يوجد مغادرات مقدمة",Toast.LENGTH_SHORT);
                toast.show();
            }

            // Runs on both branches. A cancelled task never reaches this point, which is why
            // onDestroyView dismisses the dialog as well.
            progressDialog.dismiss();
        }

        /**
         * Runs on the main thread before doInBackground. The dialog cannot be dismissed by back or
         * by a touch outside, so it stays up until onPostExecute or onDestroyView.
         */
        @Override
        public void onPreExecute() {
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

    }

    /**
     * Uses the same request, flags and parsing as LoadLeavesTask but has no onPreExecute. Its only
     * progress indicator is the swipe spinner, which onPostExecute turns off on both branches so
     * it cannot stay spinning.
     */
    public class RefreshLeavesTask extends AsyncTask<String,Integer,Object>{
        public String result;
        public boolean success = false;
        public boolean failed = false;
        @Override
        public Object doInBackground(String... params) {

            String url = "https://hr-service.example/hrwebservices/webservice1.asmx";
            String soapAction = "http://demo.android.org/viewRequestForLeave";
            String methodName = "viewRequestForLeave";
            String NAMESPACE = "http://demo.android.org/";
            // Create request
            SoapObject request = new SoapObject(NAMESPACE, methodName);
            // Property which holds input parameters

            request.addProperty("empid", empId);
            // Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE httpTransport = new HttpTransportSE(url);

            try {
                httpTransport.call(soapAction, envelope);
                // Get the response
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
                if (!response.toString().trim().equalsIgnoreCase("empty")){
                    result = response.toString();
                }


            } catch (Exception exception) {
                exception.printStackTrace();
                failed = true;
            }

            if (result != null){
                success = true;
            }else{
                result = NAMESPACE;
            }
            return result;
        }

        @Override
        public void onPostExecute(Object result) {
            String outp = (String)result;

            if(success){

                XmlParser xmlParser = new XmlParser();
                Document doc = xmlParser.parseDocument(outp);
                NodeList nl = doc.getElementsByTagName("Leaves");
                leaves = new ArrayList<>();
                for (int i = 0; i < nl.getLength(); i++) {
                    LeaveItem leaveItem = new LeaveItem();
                    Element e = (Element) nl.item(i);
                    leaveItem.leaveDate = xmlParser.getValue(e, "LeaveDate");
                    leaveItem.leaveTime = xmlParser.getValue(e, "leavetime");
                    leaveItem.returnTime = xmlParser.getValue(e, "ReturnTime");
                    leaveItem.leavePeriod = xmlParser.getValue(e, "LeavePeriod");
                    leaveItem.type = xmlParser.getValue(e, "Type");
                    leaveItem.reason = xmlParser.getValue(e, "Reason");
                    leaveItem.supervisorDecision = xmlParser.getValue(e, "SupervisorDecision");
                    leaveItem.secondSupervisorDecision = xmlParser.getValue(e, "SecondSupervisorDecision");
                    leaves.add(leaveItem);
                }
                bindAdapter();
                swipeRefresh.setRefreshing(false);
            }else{
                swipeRefresh.setRefreshing(false);
                Toast toast = Toast.makeText(getActivity(),failed ? getString(R.string.connection_reqd) : "لا يوجد مغادرات مقدمة",Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * Builds a new adapter over the current leaves list each time instead of notifying the old
     * one, because each fetch creates a new list object.
     */
    public void bindAdapter(){
        leaveAdapter = new LeavesSentAdapter(getActivity(),leaves);
        leavesList.setAdapter(leaveAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean value) {
        super.setUserVisibleHint(value);
        // visible follows the argument; the load starts only if resumed is already true.
        visible = value;
        if(visible && resumed){
            (loadTask = new LoadLeavesTask()).execute("");
        }
    }
}
