/*
 * Shows one employee's HR record by calling the getInformationEmployee SOAP method with employeeId
 * and filling text views from the XML it returns. onCreateView binds the views, then each onResume
 * starts an EmployeeDetailsTask. The task's doInBackground makes the network call off the main
 * thread, and its onPostExecute parses the reply on the main thread and writes into the fragment's
 * view fields. The task and the fragment share those fields and employeeId, and the lifecycle runs
 * onCreateView before onResume, so the views are bound before any task starts.
 */
package app.hr.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.model.XmlParser;

import common.net.soap.util.SoapHelper;

import f.a.e.k;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.transport.HttpTransportSE;

import hjc.it.mizan.Connection.HrWebService;
import hjc.it.mizan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A simple {@link Fragment} subclass.
 */
public class EmployeeDetailsFragment extends Fragment {

    public EmployeeDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Bound once in onCreateView and written only by EmployeeDetailsTask.onPostExecute; the four
     * date views are filled after reformatting rather than straight from the XML.
     */
    public TextView nameArView, nameEnView, idCardView, birthDateView, ageView, hireDateView,
            fixDateView, jobNumberView, educationView, descriptionView, groupNameView,
            rankNameView, stationNameView, stationName1View, lastPromoDateView, notesView;

    /**
     * Sent to the service as "empid". It must be set before onResume, because the task reads it at
     * that point.
     */
    public String employeeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_employee_details, container, false);
        nameArView = (TextView) view.findViewById(R.id.txtnameAr);
        nameEnView = (TextView) view.findViewById(R.id.txtnameEn);
        idCardView = (TextView) view.findViewById(R.id.txtIDcard);
        birthDateView = (TextView) view.findViewById(R.id.txtBirthdate);
        hireDateView = (TextView) view.findViewById(R.id.txthireDate);
        fixDateView =  (TextView) view.findViewById(R.id.Fix_date);
        ageView = (TextView) view.findViewById(R.id.txtAge);
        jobNumberView = (TextView) view.findViewById(R.id.txtNumJob);
        educationView = (TextView) view.findViewById(R.id.txtEdu);
        descriptionView = (TextView) view.findViewById(R.id.desconarch);
        groupNameView = (TextView) view.findViewById(R.id.empgroupname);
        rankNameView = (TextView) view.findViewById(R.id.RankName);
        stationNameView = (TextView) view.findViewById(R.id.stationname);
        stationName1View   = (TextView) view.findViewById(R.id.stationname1);
        lastPromoDateView = (TextView) view.findViewById(R.id.last_promo_date);
        notesView = (TextView) view.findViewById(R.id.Notes);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task starts on every onResume, so returning to this screen fetches the record
        // again. The "" argument is never read by doInBackground.
        new EmployeeDetailsTask().execute("");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The String result is the raw XML reply, or null on failure; the date fields hold raw server
     * text until onPostExecute reformats them.
     */
    public class EmployeeDetailsTask extends AsyncTask<String, String, String> {
        public String dob, lastPromoDate, hireDate, fixDate;
        /**
         * Set on the worker thread in doInBackground and read in onPostExecute; AsyncTask makes
         * the write visible to the main thread.
         */
        public boolean hasData = false;

        @Override
        public String doInBackground(String... params) {
            String content = null;

            //initializing soap connection
            HrWebService service = new HrWebService();

            //Calling web method
            SoapPrimitive response = null;

            String soapAction = SoapHelper.concat(new StringBuilder(), service.namespace, "getInformationEmployee");
            // The request and envelope are built fresh for each task, so nothing SOAP-related is
            // shared between runs.
            f.a.e.i request = new f.a.e.i(service.namespace, "getInformationEmployee");
            // 110 selects SOAP version 1.1
            k envelope = SoapHelper.createEnvelope(request, "empid", employeeId, 110);
            envelope.n = true;
            envelope.b = request;

            // A new transport per call, pointed at the endpoint HrWebService supplies.
            HttpTransportSE httpTransport = new HttpTransportSE(service.endpoint);

            // Any failure, a result other than a SoapPrimitive too, is caught. In that case content
            // stays null, hasData stays false and onPostExecute leaves the views untouched.
            try {
                httpTransport.call(soapAction, envelope);
                response = (SoapPrimitive) envelope.a();
                if (response != null) {
                    content = response.toString();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // Any non-null reply, even an empty string, counts as data.
            if (content != null) {
                hasData = true;
            }

            return content;
        }

        @Override
        public void onPostExecute(String result) {
            // hasData is the only gate; result is not checked for null separately.
            if (hasData) {
                XmlParser xmlParser = new XmlParser();
                Document document = xmlParser.parse(result);
                // Matches every employee element at any depth in the reply.
                NodeList nodes = document.getElementsByTagName("employee");

                // With several employee elements, each pass overwrites the views, so the last
                // element's values remain. With none, the loop is skipped and the date fields stay
                // null but are still written below.
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element element = (Element) nodes.item(i);
                    nameArView.setText(xmlParser.getText(element, "Name"));
                    nameEnView.setText(xmlParser.getText(element, "Name_en"));
                    idCardView.setText(xmlParser.getText(element, "IDCard"));
                    // Held in a field rather than shown at once, so the date block can reformat it
                    // before display.
                    dob = xmlParser.getText(element, "DOB");
                    ageView.setText(xmlParser.getText(element, "age"));
                    hireDate = xmlParser.getText(element, "Hiredate");
                    fixDate = xmlParser.getText(element, "Fix_date");
                    jobNumberView.setText(xmlParser.getText(element, "EmpID"));
                    educationView.setText(xmlParser.getText(element, "education"));
                    descriptionView.setText(xmlParser.getText(element, "desconarch"));
                    groupNameView.setText(xmlParser.getText(element, "empgroupname"));
                    stationNameView.setText(xmlParser.getText(element, "courtname"));
                    rankNameView.setText(xmlParser.getText(element, "RankName"));
                    stationName1View.setText(xmlParser.getText(element, "stationname"));
                    lastPromoDate = xmlParser.getText(element, "last_promo_date");
                    notesView.setText(xmlParser.getText(element, "Notes"));

                    // Server dates look like "2020-01-01T00:00:00+0300", and only the date part is
                    // read and shown, so that example shows "2020-01-01" in any device zone.
                    try {
                        SimpleDateFormat sourceDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        SimpleDateFormat targetDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        // The four parses run in this order, and a ParseException ends the block.
                        // For example, if hireDate fails, dob is already reformatted while
                        // hireDate, fixDate and lastPromoDate keep their raw server text.
                        dob = targetDate.format(sourceDate.parse(dob));
                        hireDate = targetDate.format(sourceDate.parse(hireDate));
                        fixDate  = targetDate.format(sourceDate.parse(fixDate));
                        lastPromoDate  = targetDate.format(sourceDate.parse(lastPromoDate));
                    } catch (ParseException  exception) {
                        exception.printStackTrace();
                    }
                }

                // Written after the loop, so these show the date values left by the last employee
                // element processed.
                birthDateView.setText(dob);
                hireDateView.setText(hireDate);
                lastPromoDateView.setText(lastPromoDate);
                fixDateView.setText(fixDate);
            }
        }
    }
};
