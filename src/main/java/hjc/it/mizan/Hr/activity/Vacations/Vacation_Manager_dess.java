/*
 * Lets a first-level reviewer decide on an employee's vacation request. onCreate fills read-only
 * fields from intent extras and starts LoadManagerDecisionsTask. That task fetches the decision
 * list in the background, then on the UI thread loads a placeholder plus one entry per ManDes
 * element into the spinner. onItemSelected stores the chosen entry's number in selectedDecisionId.
 * When that number is positive, sendleave starts UpdateSupervisorJudDecTask for employee type
 * "133" and UpdateSupervisorDecTask for any other type. Both update tasks send the vacation id and
 * decision, close the screen on a confirmed update and otherwise show an error toast.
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

public class Vacation_Manager_dess extends AppCompatActivity implements AdapterView.OnItemSelectedListener {


    /**
     * The five text fields are filled once from the intent and never read back.
     */
    public EditText vacationDate, employeeName, vacationType, reason, days;
    public Spinner decisionSpinner;
    public List<KeyValuePair> decisions;
    /**
     * vacationId, employeeType and selectedDecisionId together decide what sendleave sends and to
     * which method.
     */
    public String vacationId;
    public String employeeType;
    /**
     * The default 0 means no decision; the placeholder entry also maps to 0.
     */
    public int selectedDecisionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacation_manager_clicks);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        upArrow.setColorFilter(getResources().getColor(R.color.button), PorterDuff.Mode.SRC_ATOP);
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(upArrow);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        vacationDate = findViewById(R.id.txtdatevac);
        employeeName = findViewById(R.id.txtnameemp);
        // These view ids (vacationtype, txtvacreson) differ from those used by the second-level
        // screen, so each layout must define its own.
        vacationType = findViewById(R.id.vacationtype);
        reason = findViewById(R.id.txtvacreson);
        days = findViewById(R.id.txtdays);
        decisionSpinner = findViewById(R.id.mandess);


        Button send = findViewById(R.id.sendvac);


        Intent i = getIntent();
        i.getStringExtra("UserID");
        // The extra keys, such as "reson" and "interval", must match exactly what the launching
        // screen puts; an absent one gives null.
        vacationId = i.getStringExtra("id");
        vacationDate.setText(i.getStringExtra("date"));
        employeeName.setText(i.getStringExtra("name"));
        vacationType.setText(i.getStringExtra("type"));
        reason.setText(i.getStringExtra("reson"));
        days.setText(i.getStringExtra("interval"));
        employeeType = i.getStringExtra("Emptype");

        // The task starts after the fields are filled. Its onPostExecute cannot run until onCreate
        // returns, because both run on the main thread. So the listener registered below is in
        // place before the adapter arrives.
        LoadManagerDecisionsTask loadManagerDecisionsTask = new LoadManagerDecisionsTask();
        loadManagerDecisionsTask.execute("");

        decisionSpinner.setOnItemSelectedListener(this);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the decision spinner is handled; any other adapter view reaching this listener is
        // ignored.
        if (parent.getId() == R.id.mandess) {
            KeyValuePair decision = (KeyValuePair) decisionSpinner.getSelectedItem();
            // The entry's kind text is parsed as the decision number. The placeholder gives 0,
            // which clears an earlier choice.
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
        // A positive number is required. With the placeholder or no selection the number is 0, and
        // the user gets the prompt toast instead.
        if (selectedDecisionId > 0) {
            // Only type "133" takes UpdateSupervisorJudDecTask; every other value takes
            // UpdateSupervisorDecTask.
            if(employeeType.equals("133")){
                UpdateSupervisorJudDecTask updateSupervisorJudDecTask = new UpdateSupervisorJudDecTask();
                // Concatenation turns the number into the String parameter the task takes, for
                // example 2 becomes "2".
                updateSupervisorJudDecTask.execute(vacationId, selectedDecisionId + "");

            }
            else {
                UpdateSupervisorDecTask updateSupervisorDecTask = new UpdateSupervisorDecTask();
                updateSupervisorDecTask.execute(vacationId, selectedDecisionId + "");
            }

        } else
            Toast.makeText(getBaseContext(), "يرجى اختيار القرار", Toast.LENGTH_SHORT).show();
    }


    /**
     * Fetches the decision list. On any exception, result stays null, loaded stays false, and
     * onPostExecute tells the user the call failed.
     */
    public class LoadManagerDecisionsTask extends AsyncTask<String, Void, String> {
        /**
         * result holds the raw reply text for onPostExecute, and loaded records whether any
         * arrived.
         */
        public String result;
        public boolean loaded = false;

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
                // The action string is the namespace followed directly by the method name.
                httptransport.call(namespace + methodName, envlp);
                // A response that is not a SoapPrimitive fails the cast, and a null one fails at
                // toString. Both are caught and leave result null.
                SoapPrimitive resultsString = (SoapPrimitive) envlp.a();
                result = resultsString.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // loaded only shows that some text came back, not that it parses.
            if (result != null) loaded = true;

            return result;
        }

        @Override
        public void onPostExecute(String result) {
            if (loaded) {
                XmlParser xmlParser = new XmlParser();

                Document document = xmlParser.parseDocument(result);
                // For example, two ManDes elements give three entries: the placeholder at position
                // 0 and the decisions at 1 and 2.
                NodeList nodeList = document.getElementsByTagName("ManDes");
                decisions = new ArrayList<KeyValuePair>();
                // The placeholder goes first so the first selection maps to 0 and is refused by
                // sendleave.
                KeyValuePair decision = new KeyValuePair("0", "القرار");
                decisions.add(decision);
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element currentElement = (Element) nodeList.item(i);
                    decision = new KeyValuePair(xmlParser.getValue(currentElement, "id"), xmlParser.getValue(currentElement, "name"));
                    decisions.add(decision);

                }


                // ArrayAdapter labels each entry with its toString; select_dialog_singlechoices
                // draws the open drop-down list.
                ArrayAdapter<KeyValuePair> adapter = new ArrayAdapter<KeyValuePair>(Vacation_Manager_dess.this, android.R.layout.select_dialog_item, decisions);
                adapter.setDropDownViewResource(R.layout.select_dialog_singlechoices);
                decisionSpinner.setAdapter(adapter);


            } else
                Toast.makeText(getBaseContext(), getString(R.string.connection_reqd), Toast.LENGTH_SHORT).show();
        }
    }


    public class UpdateSupervisorDecTask extends AsyncTask<String, Void, String> {
        /**
         * Set on the worker thread and read in onPostExecute, which runs on the UI thread after
         * doInBackground finishes.
         */
        public boolean succeeded = false;

        @Override
        public String doInBackground(String... params) {
            String result = null;
            HrWebService service = new HrWebService();

            String id = params[0];
            String decision = params[1];

            String methodName = "updateSupervisorVacationDec";
            // Namespace plus method name forms the action string; the address comes from
            // service.endpoint.
            String url = service.namespace + methodName;

            i soap = new i(service.namespace, methodName);
            // Only the vacation id and decision go with this request; no user id is sent, unlike
            // in the second-level screen's tasks.
            soap.a("id", id);
            soap.a("des", decision);

            k envp = new k(110);
            envp.n = true;
            envp.b = soap;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(service.endpoint);

            try {
                androidHttpTransport.call(url, envp);
                SoapPrimitive resultRequestSOAP = (SoapPrimitive) envp.a();

                // A null response keeps result null, so succeeded stays false.
                if (resultRequestSOAP != null)
                    result = resultRequestSOAP.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Success needs the reply "Updated Successfully", compared ignoring case. Anything
            // else, including a caught exception, ends in the error toast.
            if (result != null && result.equalsIgnoreCase("Updated Successfully"))
                succeeded = true;
            // The returned value is ignored; onPostExecute checks succeeded only.
            return null;
        }

        @Override
        public void onPostExecute(String o) {
            if (succeeded) {
                Toast.makeText(getBaseContext(), "تم إرسال الإجازة بنجاح", Toast.LENGTH_SHORT).show();
                // Closes the decision screen only after a confirmed update, so a failed send can
                // be retried.
                finish();
            } else
                Toast.makeText(getBaseContext(), "خطأ في الإرسال", Toast.LENGTH_LONG).show();
        }
    }


    public class UpdateSupervisorJudDecTask extends AsyncTask<String, Void, String> {
        public boolean succeeded = false;

        @Override
        public String doInBackground(String... params) {
            String result = null;
            HrWebService service = new HrWebService();

            String id = params[0];
            String decision = params[1];

            // Same flow as UpdateSupervisorDecTask with the same two parameters; only the web
            // method name differs.
            String methodName = "updateSupervisorVacationJudDec";
            String url = service.namespace + methodName;

            i soap = new i(service.namespace, methodName);
            soap.a("id", id);
            soap.a("des", decision);

            k envp = new k(110);
            envp.n = true;
            envp.b = soap;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(service.endpoint);

            try {
                androidHttpTransport.call(url, envp);
                SoapPrimitive resultRequestSOAP = (SoapPrimitive) envp.a();

                if (resultRequestSOAP != null)
                    result = resultRequestSOAP.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result != null && result.equalsIgnoreCase("Updated Successfully"))
                succeeded = true;
            // Unlike the sibling tasks, this returns the reply text, but onPostExecute still
            // decides only by succeeded.
            return result;
        }

        @Override
        public void onPostExecute(String o) {
            if (succeeded) {
                Toast.makeText(getBaseContext(), "تم إرسال الإجازة بنجاح", Toast.LENGTH_SHORT).show();
                // Closes the screen once the update is confirmed.
                finish();
            } else
                Toast.makeText(getBaseContext(), "خطأ في الإرسال", Toast.LENGTH_LONG).show();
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
}
