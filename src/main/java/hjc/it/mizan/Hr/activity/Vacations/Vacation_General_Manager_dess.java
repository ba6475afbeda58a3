/*
 * Lets a second-level reviewer decide on one employee's vacation request. onCreate fills read-only
 * fields from intent extras and starts LoadManagerDecisionsTask. That task fetches the decision
 * list from a SOAP service in the background, then on the UI thread fills the spinner with a
 * placeholder plus one entry per ManDes element. onItemSelected keeps the chosen entry's number in
 * selectedDecisionId. sendleave needs that number above zero and starts one of two update tasks,
 * chosen by the intent's employee type. Each task closes the screen on a confirmed update and
 * otherwise shows an error toast.
 */
package hjc.it.mizan.Hr.activity.Vacations;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.core.model.KeyValuePair;
import app.core.model.XmlParser;

import f.a.e.i;
import f.a.e.k;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.transport.HttpTransportSE;

import hjc.it.mizan.Connection.HrWebService;
import hjc.it.mizan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Vacation_General_Manager_dess extends AppCompatActivity implements AdapterView.OnItemSelectedListener {


    /**
     * Shared with the inner tasks: the update tasks read userId and selectedDecisionId, and the
     * load task rebuilds decisions.
     */
    public EditText vacationDate, employeeName, vacationType, reason, days, supervisorDecision;
    public List<KeyValuePair> decisions;
    public String userId, vacationId;
    public String employeeType;
    /**
     * Stays 0 until a decision is picked. The placeholder also maps to 0, so sendleave refuses
     * both cases.
     */
    public int selectedDecisionId;
    public Spinner managerDecisionSpinner;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacation_general_manager_clicks);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        upArrow.setColorFilter(getResources().getColor(R.color.button), PorterDuff.Mode.SRC_ATOP);
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(upArrow);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        vacationDate = findViewById(R.id.txtdatevac);
        employeeName = findViewById(R.id.txtnameemp);
        vacationType = findViewById(R.id.txtvactype);
        reason = findViewById(R.id.txtvacreason);
        days = findViewById(R.id.txtdays);
        managerDecisionSpinner = findViewById(R.id.mandess);
        supervisorDecision = findViewById(R.id.txtsupervisordess);

        Button send = findViewById(R.id.sendvac);


        // The load runs asynchronously and the spinner stays empty until its onPostExecute sets
        // the adapter. A send before then still sees 0 and is refused.
        LoadManagerDecisionsTask loadManagerDecisionsTask = new LoadManagerDecisionsTask();
        loadManagerDecisionsTask.execute("");


        Intent i = getIntent();
        // These extra keys, such as "reson" and "interval", differ from the details screens and
        // must match exactly what the sender puts.
        userId = i.getStringExtra("Userid");
        vacationId = i.getStringExtra("id");
        vacationDate.setText(i.getStringExtra("date"));
        employeeName.setText(i.getStringExtra("name"));
        vacationType.setText(i.getStringExtra("type"));
        reason.setText(i.getStringExtra("reson"));
        days.setText(i.getStringExtra("interval"));
        supervisorDecision.setText(i.getStringExtra("FirstSupervisorDec"));
        // Read only in sendleave, where it picks which update task runs.
        employeeType = i.getStringExtra("Emptype");

        // Registering after execute is still in time. onPostExecute runs on the main thread, so
        // the adapter can only be set after onCreate returns.
        managerDecisionSpinner.setOnItemSelectedListener(this);


    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The id check ties this handler to the decision spinner, which is the only view that
        // registers this listener.
        if (parent.getId() == R.id.mandess) {
            KeyValuePair decision = (KeyValuePair) managerDecisionSpinner.getSelectedItem();
            // The decision number is parsed from the entry's kind text. Picking an entry whose
            // kind parses to 0 resets the choice, so sendleave refuses it.
            selectedDecisionId = Integer.parseInt(decision.kind);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Public, void, with one View parameter, the shape a layout onClick handler needs; no listener
     * is set in code.
     */
    public void sendleave(View view) {
        if (selectedDecisionId > 0) {

            // Type "133" starts UpdateSecondSupervisorJudDecTask and "132" starts
            // UpdateSecondSupervisorDecTask. Any other type starts no task and shows no message.
            if (employeeType.equals("133")) {
                UpdateSecondSupervisorJudDecTask updateSecondSupervisorJudDecTask = new UpdateSecondSupervisorJudDecTask();
                // Concatenating with an empty string turns the number into the text the task
                // takes, for example 4 becomes "4".
                updateSecondSupervisorJudDecTask.execute(vacationId, selectedDecisionId + "");
            } else if (employeeType.equals("132")) {
                UpdateSecondSupervisorDecTask updateSecondSupervisorDecTask = new UpdateSecondSupervisorDecTask();
                updateSecondSupervisorDecTask.execute(vacationId, selectedDecisionId + "");
            }

        } else
            Toast.makeText(getBaseContext(), "يرجى اختيار القرار", Toast.LENGTH_SHORT).show();
    }


    public class UpdateSecondSupervisorDecTask extends AsyncTask<String, Void, String> {
        /**
         * Written on the worker thread in doInBackground, then read in onPostExecute, which
         * AsyncTask runs afterwards on the UI thread.
         */
        public boolean succeeded = false;

        @Override
        public String doInBackground(String... params) {
            try {

                HrWebService service = new HrWebService();

                String id = params[0];
                String decision = params[1];
                // HrWebService makes the call and gets the reviewer's userId from the intent
                // together with the vacation id and decision.
                String result = service.updateSecondSupervisorVacationDecision(userId, id, decision);

                // Only this exact reply counts as success, compared ignoring case. Any other
                // reply, a null reply or an exception leaves succeeded false and shows the error
                // toast.
                if (result != null && result.equalsIgnoreCase("Updated Successfully"))
                    succeeded = true;

            } catch (Exception e) {
            }
            // The return value is not used; onPostExecute decides by succeeded alone.
            return null;
        }

        @Override
        public void onPostExecute(String o) {

            if (succeeded) {
                Toast.makeText(getBaseContext(), "تم إرسال الإجازة بنجاح", Toast.LENGTH_SHORT).show();
                // The screen closes only on success, so after a failure the reviewer can send
                // again with the same choice.
                finish();
            } else
                Toast.makeText(getBaseContext(), "خطأ في الإرسال", Toast.LENGTH_LONG).show();
        }
    }


    public class LoadManagerDecisionsTask extends AsyncTask<String, Void, String> {

        /**
         * loaded records whether any reply text arrived, and result holds that text for the
         * parser.
         */
        public boolean loaded = false;
        public String result;

        @Override
        public String doInBackground(String... params) {
            String methodName = "getSupervisorDec";
            String namespace = "http://demo.android.org/";
            String url = "https://hr-service.example/hrwebservices/webservice1.asmx";

            // No parameters are added; the namespace and method name alone select the operation.
            i request = new i(namespace, methodName);

            k envlp = new k(110);
            envlp.n = true;
            envlp.b = request;
            HttpTransportSE httptransport = new HttpTransportSE(url);
            try {
                httptransport.call(namespace + methodName, envlp);
                // If the response is not a SoapPrimitive, the cast throws; a null one makes
                // toString throw. Either exception is caught and result stays null.
                SoapPrimitive resultsString = (SoapPrimitive) envlp.a();
                result = resultsString.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // loaded only shows that some text came back; it does not check that the text parses.
            if (result != null) loaded = true;

            return result;
        }

        @Override
        public void onPostExecute(String result) {
            if (loaded) {
                XmlParser xmlParser = new XmlParser();

                Document document = xmlParser.parseDocument(result);
                // Each ManDes element becomes one entry built from what XmlParser reads for id and
                // name. For example, three elements give four entries, with the placeholder at
                // position 0.
                NodeList nodeList = document.getElementsByTagName("ManDes");
                decisions = new ArrayList<KeyValuePair>();
                // The placeholder goes first, so the spinner's first selection maps to 0 and
                // cannot be sent.
                KeyValuePair decision = new KeyValuePair("0", "القرار");
                decisions.add(decision);
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element currentElement = (Element) nodeList.item(i);
                    decision = new KeyValuePair(xmlParser.getValue(currentElement, "id"), xmlParser.getValue(currentElement, "name"));
                    decisions.add(decision);
                }


                // select_dialog_item draws the closed spinner and select_dialog_singlechoices
                // draws the open list. ArrayAdapter labels each entry with its toString.
                ArrayAdapter<KeyValuePair> adapter = new ArrayAdapter<KeyValuePair>(Vacation_General_Manager_dess.this, android.R.layout.select_dialog_item, decisions);
                adapter.setDropDownViewResource(R.layout.select_dialog_singlechoices);
                managerDecisionSpinner.setAdapter(adapter);


            } else
                Toast.makeText(getBaseContext(), getString(R.string.connection_reqd), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Treats the action-bar arrow as a back press and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    public class UpdateSecondSupervisorJudDecTask extends AsyncTask<String, Void, String> {
        public boolean succeeded = false;

        @Override
        public String doInBackground(String... params) {
            // Starts as null, so any failure below leaves succeeded false.
            String result = null;
            HrWebService service = new HrWebService();

            String id = params[0];
            String decision = params[1];
            // The reviewer's userId is sent as the empid parameter here, while the other update
            // task passes it to an HrWebService method.
            String empId = userId;

            String methodName = "updateSecondSupervisorVacationJudDec";
            // url holds the SOAP action, the namespace followed by the method name; the
            // transport's address comes from service.endpoint.
            String url = service.namespace + methodName;

            i soap = new i(service.namespace, methodName);
            soap.a("id", id);
            soap.a("des", decision);
            soap.a("empid", empId);

            k envp = new k(110);
            envp.n = true;
            envp.b = soap;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(service.endpoint);

            try {
                androidHttpTransport.call(url, envp);
                SoapPrimitive resultRequestSOAP = (SoapPrimitive) envp.a();

                // A null response leaves result null instead of throwing.
                if (resultRequestSOAP != null)
                    result = resultRequestSOAP.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result != null && result.equalsIgnoreCase("Updated Successfully"))
                succeeded = true;
            // Returns null; the outcome reaches onPostExecute only through succeeded.
            return null;
        }

        @Override
        public void onPostExecute(String o) {
            if (succeeded) {
                Toast.makeText(getBaseContext(), "تم إرسال الإجازة بنجاح", Toast.LENGTH_SHORT).show();
                // Closes the decision screen after a confirmed update.
                finish();
            } else
                Toast.makeText(getBaseContext(), "خطأ في الإرسال", Toast.LENGTH_LONG).show();
        }
    }
}
