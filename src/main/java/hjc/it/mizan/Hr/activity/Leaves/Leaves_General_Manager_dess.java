/*
 * Lets an approver record a decision on one leave request. onCreate fills read-only fields from
 * intent extras and starts LoadSupervisorDecisionTask, which fetches the decision options over
 * SOAP and fills the spinner behind a placeholder entry. Choosing an item stores its numeric value
 * in desId through onItemSelected; sendleave starts SendLeaveTask with the request id and desId
 * only when desId is above zero. SendLeaveTask sends id, decision and empid to
 * updateSecondSupervisorLeavesDec and closes the screen when the reply reads "Updated
 * Successfully".
 */
package hjc.it.mizan.Hr.activity.Leaves;

import android.content.Intent;
import androidx.appcompat.app.AppCompatActivity;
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

public class Leaves_General_Manager_dess extends AppCompatActivity implements AdapterView.OnItemSelectedListener{
    public EditText reasonText;
    public EditText typeText;
    public EditText dateText;
    public EditText periodText;
    public EditText nameText;
    public EditText supervisorText;
    public Spinner decSpinner;
    /**
     * Null until LoadSupervisorDecisionTask succeeds. Once loaded, entry 0 is a placeholder with id
     * "0".
     */
    public List<KeyValuePair> decisionList = null;
    /**
     * Taken from the "Userid" extra and sent by SendLeaveTask as the empid parameter.
     */
    public String empid;
    /**
     * Request id from the "id" extra; it becomes the first parameter of SendLeaveTask.
     */
    public String Id;
    /**
     * Numeric value of the chosen decision; it stays 0 until a selection sets it, and sendleave
     * sends nothing while it is 0 or below.
     */
    public int desId=0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaves_general_manager_clicks);
        super.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        upArrow.setColorFilter(getResources().getColor(R.color.button), PorterDuff.Mode.SRC_ATOP);
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(upArrow);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);


        dateText = findViewById(R.id.txtdateleave);
        nameText = findViewById(R.id.txtnameemp);
        typeText = findViewById(R.id.leavetype);
        reasonText = findViewById(R.id.txtleavereason);
        periodText = findViewById(R.id.txtinerval);
        supervisorText = findViewById(R.id.txtsupervisordess);
        decSpinner = findViewById(R.id.mandess);
        Button sendLeave = findViewById(R.id.sendleaves);
        // The load task sends no request parameters, so starting it before the extras are read
        // changes nothing; the spinner is filled later in onPostExecute on the main thread.
        new LoadSupervisorDecisionTask().execute(new String[]{""});
        Intent i = getIntent();
        empid = i.getStringExtra("Userid");
        dateText.setText(i.getStringExtra("date"));
        nameText.setText(i.getStringExtra("name"));
        Id = i.getStringExtra("id");
        typeText.setText(i.getStringExtra("type"));
        periodText.setText(i.getStringExtra("interval"));
        reasonText.setText(i.getStringExtra("reson"));
        supervisorText.setText(i.getStringExtra("SupervisorDecision"));
        // onPostExecute can only run after onCreate returns, so this listener is registered before
        // the adapter is attached and before any item can be reported.
        decSpinner.setOnItemSelectedListener(this);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item
        switch(parent.getId()){
            case R.id.mandess:
                KeyValuePair mu = (KeyValuePair) decSpinner.getSelectedItem();
                // kind must hold a decimal integer, since Integer.parseInt throws
                // NumberFormatException for anything else.
                desId = Integer.parseInt(mu.kind);
        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void sendleave(View view) {
        // Example: with desId 0, as before any pick, only a toast appears; a pick whose kind is
        // "2" sets desId 2 and starts SendLeaveTask with {Id, "2"}.
        if (desId > 0) {
            new SendLeaveTask().execute(new String[]{Id, "" + desId});
        } else {
            Toast.makeText(getBaseContext(), "يرجى اختيار القرار", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fetches the decision options with a parameterless getSupervisorDec call on a worker thread
     * and builds the spinner list on the main thread; isvalide and result are written in
     * doInBackground and read in onPostExecute, which AsyncTask runs after it.
     */
    public class LoadSupervisorDecisionTask extends AsyncTask {
        public boolean isvalide=false;
        public String result;
        @Override
        public Object doInBackground(Object[] params) {
            params = (String[]) params;
            String soapAction = "http://demo.android.org/getSupervisorDec";
            String namespace = "http://demo.android.org/";
            i request = new i(namespace, "getSupervisorDec");
            k envelope = new k(110);
            envelope.n = true;
            envelope.b = request;
            HttpTransportSE httpTransport = new HttpTransportSE("https://services.example/hrwebservices/webservice1.asmx");
            // Any transport or parse exception leaves result null, so isvalide stays false, the
            // spinner is never filled and the user is told the call failed.
            try { httpTransport.call(soapAction, envelope); result = ((SoapPrimitive) envelope.a()).toString();
            } catch (Exception e) {e.printStackTrace();}
            // Only null counts as failure here; any returned string, even an empty one, is handed
            // to the XML parser.
            if (result!=null) {isvalide=true;}
            return result;
        }
        @Override
        public void onPostExecute(Object result) {
            if (isvalide) {
                    XmlParser parser = new XmlParser();
                    Document doc = parser.parse((String) result);
                    // Example: a reply with two ManDes elements yields a three-entry list, the
                    // placeholder followed by the two options in document order, each built from
                    // the element's id and name texts.
                    NodeList nodeList = doc.getElementsByTagName("ManDes");
                    decisionList=new ArrayList<>();
                    KeyValuePair des=new KeyValuePair("0","القرار");
                    decisionList.add(des);
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Element decisionElement = (Element) nodeList.item(i);
                        KeyValuePair decisionItem = new KeyValuePair(parser.getText(decisionElement, "id"), parser.getText(decisionElement, "name"));
                        decisionList.add(decisionItem);
                    }

                // ArrayAdapter labels each row with the pair's toString(), and the spinner starts
                // on position 0, the placeholder.
                ArrayAdapter decAdapter = new ArrayAdapter(Leaves_General_Manager_dess.this, android.R.layout.select_dialog_item, decisionList);
                decAdapter.setDropDownViewResource(R.layout.select_dialog_singlechoices);
                decSpinner.setAdapter(decAdapter);
            } else
                Toast.makeText(getBaseContext(), getString(R.string.connection_reqd), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Sends the request id (params[0]), the decision (params[1]) and the outer empid to
     * updateSecondSupervisorLeavesDec, using the namespace and endpoint held by HrWebService.
     */
    public class SendLeaveTask extends AsyncTask {
        public boolean isvalide=false;

        @Override
        public Object doInBackground(Object[] params) {
            params = (String[]) params;
            HrWebService ws=new HrWebService();
            String id =((String[]) params)[0];
            String dec =((String[]) params)[1];
            String idemp=empid;
            String soapAction = ws.namespace + "updateSecondSupervisorLeavesDec";
            String namespace = ws.namespace;
            i request = new i(namespace, "updateSecondSupervisorLeavesDec");
            request.a("id", id);
            request.a("des", dec);
            request.a("empid", idemp);
            k envelope = new k(110);
            envelope.n = true;
            envelope.b = request;
            HttpTransportSE httpTransport = new HttpTransportSE(ws.endpoint);
            String result = null;
            try { httpTransport.call(soapAction, envelope);
                SoapPrimitive response = (SoapPrimitive) envelope.a();
                if (response != null) { result = response.toString(); }
            } catch (Exception e) { e.printStackTrace(); }
            // Success needs the exact reply "Updated Successfully", ignoring case; any other text,
            // a null response or a caught exception leaves isvalide false, and onPostExecute shows
            // the error toast.
            if (result!=null && result.equalsIgnoreCase("Updated Successfully")) {isvalide=true;}
            return result;
        }
        @Override
        public void onPostExecute(Object result) {
            if (isvalide) {
                Toast.makeText(getBaseContext(), "تم إرسال المغادرة بنجاح", Toast.LENGTH_SHORT)
                        .show();
                // The screen closes only on success; after a failure it stays open with the chosen
                // decision, so sendleave can be called again.
                Leaves_General_Manager_dess.this.finish();
            }else Toast.makeText(getBaseContext(), "خطأ في الإرسال", Toast.LENGTH_LONG)
                    .show();


        }
    }
}
