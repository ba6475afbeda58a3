/*
 * Shows one leave request for a decision and sends the supervisor's choice. onCreate fills the
 * text fields from the intent extras and keeps the "id" extra in LeaveId.
 * LoadSupervisorDecisionTask then fetches the decision list over SOAP and puts it in the spinner.
 * The spinner listener stores the chosen decision id in Decission. sendleave passes LeaveId and
 * Decission to UpdateLeaveDecisionTask, which calls HrWebService and closes the activity when the
 * reply reports success.
 */
package hjc.it.mizan.Hr.activity.Leaves;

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

public class Leaves_Manager_dess extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Set from the "id" extra in onCreate and sent by sendleave as the first argument of the
     * update.
     */
    public String LeaveId;
    public EditText dateedit, nameedit, typeedit, reasonedit, intervaledit;
    public Spinner ManDess_spinner;
    public List<KeyValuePair> decisions;
    /**
     * Holds the id of the selected decision and stays 0 until the spinner reports a selection;
     * sendleave sends nothing while it is 0 or less.
     */
    public int Decission;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The layout direction is set on the decor view before super.onCreate and setContentView,
        // so every view in this layout is placed right to left.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_leaves_manager_click_item);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        /// set icon on tool bar
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        drawable.setColorFilter(getResources().getColor(R.color.button), PorterDuff.Mode.SRC_ATOP);
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(drawable);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        dateedit  = findViewById(R.id.txtdateleave); nameedit = findViewById(R.id.txtnameemp);
        typeedit = findViewById(R.id.leavetype); reasonedit = findViewById(R.id.txtleavereason);
        intervaledit = findViewById(R.id.txtinerval); ManDess_spinner = findViewById(R.id.mandess);
        Button send = findViewById(R.id.sendleaves);
        // get intent data
        Intent intent = getIntent();

        // Get the extra intent parameters
        final String UserID = intent.getStringExtra("UserID");
        final String date =  intent.getStringExtra("date");
        final String name =  intent.getStringExtra("name");
        LeaveId =  intent.getStringExtra("id");
        final String type =  intent.getStringExtra("type");
        final String interval =  intent.getStringExtra("interval");
        // The reason comes from the "reson" key, so the starting intent must use that exact
        // spelling or the field stays empty.
        final String reason =  intent.getStringExtra("reson");

        // set values to EditText
        dateedit.setText(date); nameedit.setText(name);typeedit.setText(type);
        intervaledit.setText(interval); reasonedit.setText(reason);

        // load the supervisor decisions
        new LoadSupervisorDecisionTask().execute(new String[]{""});
        ManDess_spinner.setOnItemSelectedListener(this);

    }



	public class LoadSupervisorDecisionTask extends AsyncTask{
		public boolean loaded = false;
		public String decText ;

		@Override
		public Object doInBackground(Object... params) {

			String[] args = (String[]) params;
			String text = null;
            HrWebService Her_webservice = new HrWebService();
	        String HTTP_URL = Her_webservice.endpoint;
			String method = "getSupervisorDec";
			String soapAction = Her_webservice.namespace + method;
			i request = new i(Her_webservice.namespace, "getSupervisorDec");
			k envelope = new k(110);
			envelope.n = true;
			envelope.b = request;
			HttpTransportSE transport = new HttpTransportSE(HTTP_URL);
			try {
				// The reply is read as one primitive whose text is the XML list; a null reply or
				// any exception leaves text null.
				transport.call(soapAction, envelope);
				SoapPrimitive result = (SoapPrimitive) envelope.a();
				if(result != null)
					text = result.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.decText = text;
			// loaded is true only when the call returned a result. On an exception or a null reply
			// the empty string is returned and onPostExecute leaves the spinner without items, so
			// Decission stays 0, and tells the user the call failed.
			if(text != null)
				this.loaded = true;
			else 
				text = "";
			return text;
		}
		
		@Override
		public void onPostExecute(Object result) {
			String r = (String) result;
			
			if( this.loaded ){
                XmlParser xml_parser = new XmlParser();
                Document doc = xml_parser.parse(r);
                NodeList man_des= doc.getElementsByTagName("ManDes");
                Element man_des_item;
					// The list is rebuilt on each successful load with a placeholder first entry,
					// followed by one pair per ManDes element built from its id and name children.
					decisions = new ArrayList<KeyValuePair>();
					decisions.add(new KeyValuePair("0", "القرار"));
                for (int temp = 0; temp < man_des.getLength(); temp++) {
                    man_des_item = (Element) man_des.item(temp);
					KeyValuePair decision =  new KeyValuePair(xml_parser
							.getValue(man_des_item, "id"), xml_parser.getValue(
							man_des_item, "name"));
					decisions.add(decision);
				}
				
				// The adapter wraps the decisions list directly, so the spinner's positions match
				// that list's indexes.
				ArrayAdapter<KeyValuePair> adapter = new ArrayAdapter<KeyValuePair>(Leaves_Manager_dess.this, android.R.layout.select_dialog_item ,decisions);
				adapter.setDropDownViewResource(R.layout.select_dialog_singlechoices);
				ManDess_spinner.setAdapter(adapter);
			} else
				Toast.makeText(getBaseContext(), getString(R.string.connection_reqd), Toast.LENGTH_SHORT).show();
		}
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                getOnBackPressedDispatcher().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(AdapterView<?> av, View v, int position, long id) {

        // Only selections from the decision spinner update Decission; any other AdapterView is
        // ignored.
        switch (av.getId()){
            case R.id.mandess:
                KeyValuePair Dess = (KeyValuePair)ManDess_spinner.getSelectedItem();
                Decission =  Integer.parseInt(Dess.kind);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> av) {

    }


    /**
     * The decision must be positive before anything is sent, so leaving the spinner on an entry
     * whose kind is 0 only shows a prompt.
     */
    public void sendleave(View v){
        if(Decission > 0){
            // Both values go as strings, e.g. Decission 3 is sent as "3" next to the leave id.
            new UpdateLeaveDecisionTask().execute(new String[]{LeaveId, Decission+""});
        }else {
            Toast.makeText(getBaseContext(), "يرجى اختيار القرار", Toast.LENGTH_SHORT).show();
        }

    }


    public class UpdateLeaveDecisionTask extends AsyncTask{

        public boolean updated = false;

        @Override
        public Object doInBackground(Object... arg0) {
            String[] params = (String[]) arg0;
            String text ="";
            String leave_id = params[0];
            String decision_id = params[1];

            try {
                HrWebService Her_webservice = new HrWebService();
                String response = Her_webservice.updateSupervisorLeaveDecision(leave_id, decision_id);
                // Success needs the exact reply "Updated Successfully" (case ignored); any other
                // reply, a null one or an exception leaves updated false and returns an empty
                // string.
                if (response != null && response.equalsIgnoreCase("Updated Successfully")) {
                    updated = true;
                    text = response;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return text;
        }

        @Override
        public void onPostExecute(Object result) {
            String r = (String) result;
            // On success the activity finishes; on failure it stays open with the same selection,
            // so the user can send again.
            if(updated){
                Toast.makeText(getBaseContext(), "تم إرسال المغادرة بنجاح", Toast.LENGTH_SHORT).show();
                finish();
            }else {
                Toast.makeText(getBaseContext(), "خطأ في الإرسال", Toast.LENGTH_LONG).show();
            }
        }
    }

}
