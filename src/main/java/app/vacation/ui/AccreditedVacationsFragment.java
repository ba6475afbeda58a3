/*
 * Fetches a list of an employee's vacations from a SOAP web service and shows it in a ListView.
 * The list reloads when the tab becomes visible and again on pull-to-refresh. A load starts only
 * when the fragment is both resumed and visible, so whichever of onResume or setUserVisibleHint
 * arrives second starts LoadAccreditedTask. Both tasks call viewVacations with employeeId and turn
 * each Vacations element of the XML reply into a VacationItem. They store the result in vacations
 * and hand it to populateList, which rebuilds the adapter. Tapping a row opens a details screen
 * with that item's fields, and RefreshAccreditedTask uses the swipe spinner instead of the
 * progress dialog.
 */
package app.vacation.ui;

import android.app.ProgressDialog;
import androidx.core.content.ContextCompat;
import common.net.soap.util.SoapHelper;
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

import app.ui.adapter2.VacationAccreditedAdapter;

import app.core.model.VacationItem;
import app.core.model.XmlParser;

import f.a.e.i;
import f.a.e.k;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.transport.HttpTransportSE;

import hjc.it.mizan.Hr.activity.Vacations.Vacation_Details_Accredited;
import hjc.it.mizan.R;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AccreditedVacationsFragment extends Fragment {

    public ListView listView;
    public VacationAccreditedAdapter adapter;
    public ProgressDialog progressDialog;
    /**
     * Replaced, not cleared, by each successful task, so the old rows stay on screen until
     * populateList swaps in a new adapter.
     */
    public List<VacationItem> vacations;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Set by the parent before this fragment's view is used, and sent as the "empid" value of
     * every request; nothing here checks it for null.
     */
    public String employeeId;

    /**
     * Boxed flags that the constructor sets to false, since unboxing a null Boolean in the checks
     * below would throw.
     */
    public Boolean visibleToUser;
    public Boolean resumed;
    /** The running load and pull; cancelled when the view goes, their answer having no page to show on. */
    public LoadAccreditedTask loadTask;
    public RefreshAccreditedTask refreshTask;

    public AccreditedVacationsFragment() {
        // Required public no-argument constructor
        visibleToUser = false;
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;

        // resumed was just set, so this holds exactly when the tab is already visible; for
        // example, returning to the app with this tab shown reloads the list.
        if(visibleToUser && resumed){
            (loadTask = new LoadAccreditedTask()).execute("");
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Clearing resumed stops setUserVisibleHint from starting a load while the fragment is
        // paused.
        resumed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled task never calls onPostExecute; the next resume while visible loads again.
        if (loadTask != null) loadTask.cancel(true);
        if (refreshTask != null) refreshTask.cancel(true);
        // The dialog is created in onCreateView, so it exists here; the cancelled task will not
        // reach its own dismiss, so the dialog is closed here instead of staying on screen.
        progressDialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vacation_accredited, container, false);


        listView = (ListView)view.findViewById(R.id.listview3);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // One dialog per view, shown by every LoadAccreditedTask this view starts.
        progressDialog = new ProgressDialog(this.getActivity(), R.style.MyAlertDialogMizan);

        // Below API 21 the spinner is tinted with colorPrimary through a drawable taken from a
        // throwaway ProgressBar; mutate() gives it its own state, so the color filter does not
        // reach other progress bars sharing that drawable.
        if (Build.VERSION.SDK_INT < 21) {
            ProgressBar progressBar = new ProgressBar(getActivity());
            Drawable drawable = progressBar.getIndeterminateDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(getActivity(),R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(drawable);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                VacationItem currentItemValue = (VacationItem) parent
                        .getItemAtPosition(position);

                Intent vacationDetailsSent = new Intent(getActivity(), Vacation_Details_Accredited.class);
                // The extra keys match the XML tag names these fields were read from in
                // onPostExecute.
                vacationDetailsSent.putExtra("VacType", currentItemValue.vacType);
                vacationDetailsSent.putExtra("days", currentItemValue.days);
                vacationDetailsSent.putExtra("startdate", currentItemValue.startDate);
                vacationDetailsSent.putExtra("enddate", currentItemValue.endDate);
                vacationDetailsSent.putExtra("Reason", currentItemValue.reason);
                startActivity(vacationDetailsSent);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                (refreshTask = new RefreshAccreditedTask()).execute("");
            }
        });

        // scheme for refresh indicator
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        return view;
    }

    /**
     * Builds a fresh adapter over f.vacations instead of updating the old one; it must run after
     * vacations is assigned and while the fragment is attached, since getActivity() supplies the
     * adapter's context.
     */
    public static void populateList(AccreditedVacationsFragment f) {
        f.adapter = new VacationAccreditedAdapter(f.getActivity(), f.vacations);
        f.listView.setAdapter(f.adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is stored even when false, so a later onResume while hidden does not load.
        this.visibleToUser = isVisibleToUser;

        // Starts a load when the user switches to this tab while resumed; a hint that arrives
        // before onResume is only stored, and onResume then starts the load.
        if(resumed && visibleToUser){
            this.visibleToUser = true;
            (loadTask = new LoadAccreditedTask()).execute("");
        }
    }

    /**
     * Runs in three steps: it shows the blocking dialog on the main thread, fetches off the main
     * thread, then fills the list or shows a toast back on the main thread.
     */
    public class LoadAccreditedTask extends AsyncTask<String, String, Object> {

        /**
         * success and failed together pick the outcome: success for a usable reply, failed when
         * the call threw, neither when the reply was "empty". AsyncTask makes the values set in
         * doInBackground visible in onPostExecute.
         */
        public boolean success = false;

        public boolean failed = false;

        public String response = null;

        @Override
        public void onPreExecute() {
            // Back and outside touches cannot close the dialog, so it stays up until onPostExecute
            // or onDestroyView dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... params) {

            // answer is parsed only when success is set, so this starting value never reaches the
            // parser.
            String answer = "http://demo.android.org/";
            String URL = "https://services.example/hrwebservices/webservice1.asmx";
            String methodName = "viewVacations";
            String nameSpace = "http://demo.android.org/";
            i soapRequest = new i(nameSpace, methodName);

            // The employee id goes into the request under the key "empid".
            k soapEnvelope = SoapHelper.createEnvelope(soapRequest, "empid", employeeId, 110);
            soapEnvelope.n = true;
            soapEnvelope.b = soapRequest;

            HttpTransportSE soapTransport = new HttpTransportSE(URL);

            try {
                // The SOAP action is the namespace followed by the method name. Any exception from
                // here to the end of the try lands in the catch, including a reply that is not a
                // SoapPrimitive.
                soapTransport.call("http://demo.android.org/" + methodName, soapEnvelope);

                // A null result makes toString() throw, which the catch also treats as a failed
                // call.
                SoapPrimitive soapResult = (SoapPrimitive)soapEnvelope.a();
                // Only the whole result "Empty" (any casing) counts as no data; a field holding the
                // word is kept. response stays null, so the user sees the toast instead of a list.
                if(!soapResult.toString().trim().equalsIgnoreCase("empty"))
                    response = soapResult.toString();

            } catch (Exception e) {
                // response stays null; failed makes the toast tell of the failed call.
                e.printStackTrace();
                failed = true;
            }

            // Outcomes by case: an exception sets failed; "empty" sets neither flag; any other
            // text sets success and becomes the result handed to onPostExecute.
            if(response != null) {
                success = true;
                answer = response;
            }

            return answer;
        }

        @Override
        public void onPostExecute(Object result) {

            // A reply with no Vacations elements still counts as success and yields an empty
            // ListView rather than a toast.
            if(success) {

                // Get a reference to the XML string that is returned from the call to the API
                String response = (String) result;

                // Send the XML response string to the XML Parser
                XmlParser parser = new XmlParser();
                Document doc = parser.parse(response);

                // Navigate through the returned XML document using the parser
                NodeList nodeList = doc.getElementsByTagName("Vacations");

                vacations = new ArrayList<VacationItem>();

                // getElementsByTagName matches Vacations elements at any depth in document order,
                // and each becomes one row; three such elements give three rows.
                for (int i = 0; i < nodeList.getLength(); i++) {
                    //  Instantiates the VacationItem class
                    VacationItem vi = new VacationItem();

                    // Store the data for each listview item into the vacation item
                    Element e = (Element) nodeList.item(i);
                    vi.vacType = parser.getValue(e, "VacType");
                    vi.startDate = parser.getValue(e, "startdate");
                    vi.endDate = parser.getValue(e, "enddate");
                    vi.days = parser.getValue(e, "days");
                    vi.reason = parser.getValue(e, "Reason");

                    vacations.add(vi);
                }

                populateList(AccreditedVacationsFragment.this);
            }else{
                // Network failures and empty replies both land here; the message tells them apart.
                Toast.makeText(AccreditedVacationsFragment.this.getActivity(), failed ? getString(R.string.connection_reqd) : "لا يوجد إجازات معتمدة", Toast.LENGTH_SHORT).show();
            }
            // Dismissed on both branches so the non-cancelable dialog from onPreExecute always
            // closes once the task finishes.
            progressDialog.dismiss();
        }

    }

    /**
     * Same request, outcome rules and parsing as LoadAccreditedTask, but started by the pull
     * gesture; it shows no dialog and stops the swipe spinner on both branches.
     */
    public class RefreshAccreditedTask extends AsyncTask<String, String, Object> {

        public boolean success = false;

        public boolean failed = false;

        public String response = null;

        @Override
        public String doInBackground(String... params) {

            String answer = "http://demo.android.org/";
            String URL = "https://services.example/hrwebservices/webservice1.asmx";
            String methodName = "viewVacations";
            String nameSpace = "http://demo.android.org/";
            i soapRequest = new i(nameSpace, methodName);

            k soapEnvelope = SoapHelper.createEnvelope(soapRequest, "empid", employeeId, 110);
            soapEnvelope.n = true;
            soapEnvelope.b = soapRequest;

            HttpTransportSE soapTransport = new HttpTransportSE(URL);

            try {
                soapTransport.call("http://demo.android.org/" + methodName, soapEnvelope);

                SoapPrimitive soapResult = (SoapPrimitive)soapEnvelope.a();
                if(!soapResult.toString().trim().equalsIgnoreCase("empty"))
                    response = soapResult.toString();

            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }

            if(response != null) {
                success = true;
                answer = response;
            }

            return answer;
        }

        @Override
        public void onPostExecute(Object result) {

            if(success) {

                // Get a reference to the XML string that is returned from the call to the API
                String response = (String) result;

                // Send the XML response string to the XML Parser
                XmlParser parser = new XmlParser();
                Document doc = parser.parse(response);

                // Navigate through the returned XML document using the parser
                NodeList nodeList = doc.getElementsByTagName("Vacations");

                vacations = new ArrayList<VacationItem>();

                for (int i = 0; i < nodeList.getLength(); i++) {
                    //  Instantiates the VacationItem class
                    VacationItem vi = new VacationItem();

                    // Store the data for each listview item into the vacation item
                    Element e = (Element) nodeList.item(i);
                    vi.vacType = parser.getValue(e, "VacType");
                    vi.startDate = parser.getValue(e, "startdate");
                    vi.endDate = parser.getValue(e, "enddate");
                    vi.days = parser.getValue(e, "days");
                    vi.reason = parser.getValue(e, "Reason");

                    vacations.add(vi);
                }

                populateList(AccreditedVacationsFragment.this);
                // Stops the spinner the pull gesture started, which would otherwise keep turning.
                swipeRefresh.setRefreshing(false);
            }else{

                // Stopped on this branch too, so a failed or empty refresh does not leave the
                // spinner running.
                swipeRefresh.setRefreshing(false);
                Toast.makeText(AccreditedVacationsFragment.this.getActivity(), failed ? getString(R.string.connection_reqd) : "لا يوجد إجازات معتمدة", Toast.LENGTH_SHORT).show();
            }

        }

    }

}
