/*
 * Fetches an employee's vacation balance figures from the androidVacationInfo SOAP method and
 * shows them in six text fields. VacationInfoTask starts only once the fragment is both resumed
 * and visible, from whichever of onResume or setUserVisibleHint comes second. The task shows a
 * blocking progress dialog and makes the call off the main thread. Back on the main thread it
 * parses the reply's Vacation elements into a RequestRecord whose strings fill the fields. No
 * reply text is treated as empty: any reply that arrives counts as success, and only a call that
 * throws leads to the connection toast.
 */
package app.vacation.ui;

import android.app.ProgressDialog;
import androidx.core.content.ContextCompat;
import common.net.soap.util.SoapHelper;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.core.model.RequestRecord;
import app.core.model.XmlParser;

import f.a.e.i;
import f.a.e.k;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.transport.HttpTransportSE;

import hjc.it.mizan.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VacationInfoFragment extends Fragment {

    /**
     * Bound in onCreateView and written only by VacationInfoTask.onPostExecute.
     */
    public EditText vacationDays, sickDays, oldBalance, normalSum, discDays, vacationBalance;
    public ProgressDialog progressDialog;
    /**
     * Set by the parent before the view is used and sent as the "empid" value of the request.
     */
    public String employeeId;

    /**
     * Boxed flags set in the constructor so the checks below never unbox null.
     */
    public Boolean visibleToUser;
    public Boolean resumed;

    public VacationInfoFragment() {
        // Required public no-argument constructor
        visibleToUser = false;
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;

        // resumed was just set, so this holds only when the tab is already visible.
        if(visibleToUser && resumed){
            new VacationInfoTask().execute("");
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops setUserVisibleHint from starting a load while paused.
        resumed = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vacation_info, container, false);

        vacationDays = (EditText) view.findViewById(R.id.txtvac);
        sickDays = (EditText) view.findViewById(R.id.txtsickpep);
        oldBalance = (EditText) view.findViewById(R.id.txtoldbalance);
        normalSum = (EditText) view.findViewById(R.id.txtsumnormal);
        discDays = (EditText) view.findViewById(R.id.txtdisc);
        vacationBalance = (EditText) view.findViewById(R.id.txtvacbalance);

        // One dialog per view, shown by each task this view starts.
        progressDialog = new ProgressDialog(this.getActivity(), R.style.MyAlertDialogMizan);

        // Below API 21 a drawable from a throwaway ProgressBar is tinted with colorPrimary;
        // mutate() keeps the tint from reaching other progress bars.
        if (Build.VERSION.SDK_INT < 21) {
            ProgressBar progressBar = new ProgressBar(getActivity());
            Drawable drawable = progressBar.getIndeterminateDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(getActivity(),R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(drawable);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;

        // Loads when the tab becomes visible while resumed; a hint that arrives before onResume is
        // only stored.
        if(resumed && visibleToUser){
            new VacationInfoTask().execute("");
        }
    }

    /**
     * Has no failed flag, so success alone chooses between filling the fields and showing the
     * connection toast.
     */
    public class VacationInfoTask extends AsyncTask<String, String, Object> {

        public boolean success = false;

        public String response = null;

        @Override
        public String doInBackground(String... params) {

            // Read as XML only when success is set.
            String answer = "http://demo.android.org/";
            String URL = "https://services.example/hrwebservices/webservice1.asmx";
            String methodName = "androidVacationInfo";
            String nameSpace = "http://demo.android.org/";
            i soapRequest = new i(nameSpace, methodName);

            k soapEnvelope = SoapHelper.createEnvelope(soapRequest, "empid", employeeId, 110);
            soapEnvelope.n = true;
            soapEnvelope.b = soapRequest;

            HttpTransportSE soapTransport = new HttpTransportSE(URL);

            try {
                soapTransport.call("http://demo.android.org/" + methodName, soapEnvelope);

                SoapPrimitive soapResult = (SoapPrimitive)soapEnvelope.a();

                // Any reply text counts here, including empty text, so response stays null only
                // when something in the try threw.
                response = soapResult.toString();

            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }

            // success is set exactly when the call, the cast and toString() above all completed.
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
                NodeList nodeList = doc.getElementsByTagName("Vacation");

                RequestRecord rr = null;

                // rr is replaced on each pass, so when there are several "Vacation" elements only
                // the last one is shown; with none, the fields are left empty.
                for (int i = 0; i < nodeList.getLength(); i++) {
                    //  Instantiates the RequestRecord class
                    rr = new RequestRecord();

                    // Store the data of each element into the record
                    Element e = (Element) nodeList.item(i);
                    rr.vacationBalance = parser.getValue(e, "VacationBalance");
                    rr.oldVacationBalance = parser.getValue(e, "OldVacationBalance");
                    String b = parser.getValue(e, "CurrentVacationBalance");
                    rr.sumNormal = parser.getValue(e, "sumnormal");
                    rr.takenDays = parser.getValue(e, "takenDays");
                    rr.vacations = parser.getValue(e, "vacations");
                    rr.sumSick = parser.getValue(e, "sumsick");
                }

                if (rr == null) rr = new RequestRecord();
                // Each field shows the figure of its label; discDays shows takenDays.
                vacationDays.setText(rr.vacations);
                oldBalance.setText(rr.oldVacationBalance);
                sickDays.setText(rr.sumSick);
                discDays.setText(rr.takenDays);
                vacationBalance.setText(rr.vacationBalance);
                normalSum.setText(rr.sumNormal);

            } else {
                // Reached only when the call threw; getResources() needs the fragment attached.
                Toast.makeText(getActivity(), getResources().getString(R.string.connection_reqd), Toast.LENGTH_SHORT).show();
            }

            // Closes the dialog from onPreExecute on either branch.
            progressDialog.dismiss();
        }

        @Override
        public void onPreExecute() {
            // Non-cancelable, so the user cannot dismiss it mid-load.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

}
