/*
 * Shows a vacation request form, fills its two spinners from the HR web service, derives a return
 * date from the chosen start date and day count, and submits the request. onCreate binds the
 * views, installs the login cookie manager as the default handler and starts two AsyncTasks, whose
 * onPostExecute fill the type and recipient spinners behind a leading placeholder built with id
 * "0". Spinner selections store numeric ids in vacationTypeId and sendToId. Both the start-date
 * picker and the interval field losing focus compute the return date with the same
 * weekend-skipping rule. Send validates every field, disables the button and runs
 * SendVacationTask, which closes the activity on the success reply or re-enables the button.
 */
package hjc.it.mizan.Hr.activity.Vacations;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.core.model.KeyValuePair;
import app.core.model.XmlParser;

import hjc.it.mizan.Hr.Login;
import hjc.it.mizan.R;

import java.net.CookieHandler;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Vacation_Tabs_Send extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener {

    public Button vacationDateButton, sendButton,presentDateButton;
    public EditText reasonEdit,intervalEdit,returnDateEdit;
    public Spinner vacationTypeSpinner,sendToSpinner;
    public TextView typeLabel,vacationDateLabel,intervalLabel,reasonLabel,sendToLabel,presentDateLabel;

    /**
     * Zero means nothing chosen yet; the send validation rejects it, and selecting a spinner's
     * placeholder row stores it again.
     */
    public int vacationTypeId = 0;
    public int sendToId = 0;

    /**
     * Overwritten with today's date just before either date dialog opens, so each picker starts on
     * the current day; the listener parameters of the same names shadow them.
     */
    public int year, month, day;
    public String userId;
    /**
     * Kept as a field after LoadVacationTypesTask builds it, with the placeholder always at index
     * 0.
     */
    public List<KeyValuePair> vacationTypes;

    @Override
    public void onClick(View v) {


        // Opening the start-date picker also recomputes the return date once a day is chosen,
        // provided the day count is already filled in.
        if (v == vacationDateButton) {
            // Process to get Current Date
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);

            // Launch Date Picker Dialog
            DatePickerDialog dpd = new DatePickerDialog(this,android.R.style.Theme_Holo_Dialog,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            // Rebuilds a Calendar from the picked parts only to learn the weekday;
                            // the month is zero-based here, so one is added when it is shown as
                            // text.
                            final Calendar c = Calendar.getInstance();
                            c.set(year, monthOfYear, dayOfMonth);
                            if(isWorkingDay(c.get(Calendar.DAY_OF_WEEK)))
                            {
                                // Display Selected date in textbox
                                vacationDateButton.setText(year + "-"
                                        + (monthOfYear + 1) + "-" + dayOfMonth);


                                // The date text was just set, so in practice this branch fires
                                // when the interval is empty: the interval is cleared, a toast is
                                // shown and no return date is written.
                                if (vacationDateButton.getText().toString().trim().isEmpty() || intervalEdit.getText().toString().trim().isEmpty()) {
                                    intervalEdit.setText("");
                                    Toast.makeText(Vacation_Tabs_Send.this, "يرجى اختيار تاريخ الإجازة", Toast.LENGTH_SHORT).show();
                                } else {

                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                    // The button text is "year-month-day" without zero padding,
                                    // which the "yyyy-MM-dd" pattern still reads because numeric
                                    // fields accept fewer digits.
                                    int interval = Integer.parseInt(intervalEdit.getText().toString());
                                    Date date1 = null;
                                    try {
                                        date1 = format.parse(vacationDateButton.getText().toString());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    final Calendar c1 = Calendar.getInstance();
                                    c1.setTime(date1);

                                    // A do-while adds one day per pass and always runs once, so an
                                    // interval of 0 still advances one day. Example: a Sunday
                                    // start with interval 5 lands on Friday.
                                    int i = 0;
                                    do
                                    {
                                        c1.add(Calendar.DAY_OF_YEAR, 1);  // number of days to add
                                    }
                                    while (++i < interval);

                                    // a return date on Friday or Saturday moves to the following Sunday
                                    boolean isFriday = c1.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
                                    // Continuing that example, Friday plus 2 gives Sunday; a
                                    // Saturday result gets plus 1, so the return date is always a
                                    // working day by isWorkingDay.
                                    if(isFriday)
                                        c1.add(Calendar.DAY_OF_YEAR, 2);
                                    else
                                    {
                                        boolean isSaturday = c1.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
                                        if(isSaturday)
                                            c1.add(Calendar.DAY_OF_YEAR, 1);
                                    }
                                    Date date2 = c1.getTime();

                                    returnDateEdit.setText(format.format(date2));
                                }
                            }
                            else
                            {
                                // A Friday or Saturday start is refused, and the button text is
                                // cleared so the send check later treats the date as missing.
                                Toast.makeText(Vacation_Tabs_Send.this, "لا يمكن التقديم في العطل الرسمية", Toast.LENGTH_SHORT).show();
                                vacationDateButton.setText("");
                            }


                        }
                    }, year, month, day);
            dpd.show();
        }

        // The submission date has no weekday rule and feeds no calculation; it is only sent with
        // the request.
        if (v == presentDateButton) {
            // Process to get Current Date
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);

            // Launch Date Picker Dialog
            DatePickerDialog dpd = new DatePickerDialog(this,android.R.style.Theme_Holo_Dialog,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

                            // Display Selected date in textbox
                            presentDateButton.setText(year + "-"
                                    + (monthOfYear + 1) + "-" + dayOfMonth);
                        }
                    }, year, month, day);
            dpd.show();
        }


        if (v == sendButton) {

            // Every check runs even after one fails, so all missing fields get their error marker
            // at once rather than one per tap.
            boolean permission = true;
            if (vacationTypeId == 0)
            {
                permission = false;
                typeLabel.setError("حقل إالزامي");
            }
            if (vacationDateButton.getText().toString().trim().isEmpty())
            {
                permission = false;
                vacationDateLabel.setError("حقل إالزامي");
            }
            if (presentDateButton.getText().toString().trim().isEmpty())
            {
                permission = false;
                presentDateLabel.setError("حقل إالزامي");
            }
            if (reasonEdit.getText().toString().trim().isEmpty())
            {
                permission = false;
                reasonLabel.setError("حقل إالزامي");
            }
            if (intervalEdit.getText().toString().trim().isEmpty())
            {
                permission = false;
                intervalLabel.setError("حقل إالزامي");
            }
            if (sendToId == 0)
            {
                permission = false;
                sendToLabel.setError("حقل إالزامي");
            }
            if (permission)
            {
                // Disabled before the task starts so repeated taps cannot send duplicate requests;
                // only the failure path in SendVacationTask re-enables it.
                sendButton.setEnabled(false);
                // The task's field initializers read the form text here on the UI thread, while
                // the two ids are read later inside doInBackground.
                new SendVacationTask().execute("");
            }
        }
    }

    /**
     * Friday and Saturday are the only non-working days; for example, Calendar.SUNDAY (1) returns
     * true and Calendar.FRIDAY (6) returns false.
     */
    public static boolean isWorkingDay(int dayOfWeek) {

        if (dayOfWeek == Calendar.SATURDAY
                || dayOfWeek == Calendar.FRIDAY) {
            return false;
        }
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both spinners, told apart by view id; the selected item's kind is
        // parsed as an int.
        switch (parent.getId()) {

            case R.id.typevac:
                vacationTypeId = Integer.parseInt(((KeyValuePair) vacationTypeSpinner.getSelectedItem()).kind);
                break;
            case R.id.sendto:
                sendToId = Integer.parseInt(((KeyValuePair) sendToSpinner.getSelectedItem()).kind);
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The right-to-left direction is set on the decor view before super.onCreate and
        // setContentView, so the inflated layout picks it up.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacation_send);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        Drawable backArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        backArrow.setColorFilter(getResources().getColor(R.color.button), PorterDuff.Mode.SRC_ATOP);
        // requireNonNull throws at once if the theme provides no action bar, instead of failing
        // later.
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(backArrow);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        vacationDateButton = findViewById(R.id.vacdate);
        // Sent to the server both when loading supervisors and when submitting; it is null if the
        // starting intent carries no such extra.
        userId = getIntent().getStringExtra("UserID");
        returnDateEdit = findViewById(R.id.txtrerurndate);
        reasonEdit = findViewById(R.id.txtvacreason);
        intervalEdit = findViewById(R.id.txtinerval);
        typeLabel = findViewById(R.id.txtlabel1);
        presentDateLabel = findViewById(R.id.lblcity);
        vacationDateLabel = findViewById(R.id.lblcit5y3);
        intervalLabel = findViewById(R.id.lb9lcity3);
        reasonLabel = findViewById(R.id.lblcity3);
        sendToLabel = findViewById(R.id.lblc55ity3);
        sendButton = findViewById(R.id.send);
        vacationTypeSpinner = findViewById(R.id.typevac);
        sendToSpinner = findViewById(R.id.sendto);
        presentDateButton = findViewById(R.id.txtdateofpresent);

        // Losing focus on the day count is what triggers the return-date calculation in
        // onFocusChange.
        intervalEdit.setOnFocusChangeListener(this);
        sendButton.setOnClickListener(this);
        vacationDateButton.setOnClickListener(this);
        presentDateButton.setOnClickListener(this);
        vacationTypeSpinner.setOnItemSelectedListener(this);
        sendToSpinner.setOnItemSelectedListener(this);

        // Installs Login.cookieManager as the process-wide default handler before the load tasks
        // start, so java.net connections that consult the default use it.
        CookieHandler.setDefault(Login.cookieManager);
        new LoadVacationTypesTask().execute("");
        new LoadSupervisorsTask().execute("");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Runs only when focus leaves the field; the toast names whichever input is missing, the
        // date taking priority.
        if (!hasFocus) {
            if (vacationDateButton.getText().toString().trim().isEmpty() || intervalEdit.getText().toString().trim().isEmpty()) {
                intervalEdit.setText("");
                Toast.makeText(Vacation_Tabs_Send.this, vacationDateButton.getText().toString().trim().isEmpty()
                        ? "يرجى اختيار تاريخ الإجازة"
                        : "يرجى اختيار عدد الأيام", Toast.LENGTH_SHORT).show();
            } else {

                // Same calculation as in the start-date listener: add the interval day by day,
                // then push a Friday result ahead two days or a Saturday result ahead one.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                int interval = Integer.parseInt(intervalEdit.getText().toString());
                Date date1 = null;
                try {
                    date1 = format.parse(vacationDateButton.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                final Calendar c1 = Calendar.getInstance();
                c1.setTime(date1);

                int i = 0;
                do {
                    c1.add(Calendar.DAY_OF_YEAR, 1);  // number of days to add
                } while (++i < interval);

                // a return date on Friday or Saturday moves to the following Sunday
                boolean isFriday = c1.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
                if (isFriday)
                    c1.add(Calendar.DAY_OF_YEAR, 2);
                else {
                    boolean isSaturday = c1.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
                    if (isSaturday)
                        c1.add(Calendar.DAY_OF_YEAR, 1);
                }
                Date date2 = c1.getTime();

                returnDateEdit.setText(format.format(date2));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow in the action bar goes through the back dispatcher, so it behaves exactly
        // like the system back action.
        if (id == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches vacation types in the background and fills vacationTypeSpinner on the UI thread; if
     * the call throws or returns null, loaded stays false and the spinner is left without an
     * adapter.
     */
    public class LoadVacationTypesTask extends AsyncTask {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs the second after the
         * first completes, so the value is visible there.
         */
        public boolean loaded = false;
        public String response;
        @Override
        public Object doInBackground(Object[] params) {

            try {
                hjc.it.mizan.Connection.HrWebService service = new hjc.it.mizan.Connection.HrWebService();
                response = service.getRequestTypeForVacation();
            } catch (Exception e) {

                e.printStackTrace();
            }
            if (response != null) {
                loaded = true;

            } else {
                response = "http://demo.android.org/";
            }

            return response;
        }

        @Override
        public void onPostExecute(Object result) {
            String resp = (String) result;

            if (loaded) {
                XmlParser myParser = new XmlParser();
                Document doc = myParser.parse(resp);

                // Each ReqVacTypes element gives an id and a name; the placeholder goes first so
                // position 0 maps to id 0.
                NodeList nl = doc.getElementsByTagName("ReqVacTypes");
                vacationTypes = new ArrayList<>();

                vacationTypes.add(new KeyValuePair("0" , "نوع الإجازة"));
                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);

                    KeyValuePair item = new KeyValuePair(
                            myParser.readValue(e, "id"),
                            myParser.readValue(e, "name")

                    );
                    vacationTypes.add(item);
                }
                ArrayAdapter<KeyValuePair> adapter = new ArrayAdapter<>(Vacation_Tabs_Send.this, android.R.layout.select_dialog_item, vacationTypes);
                adapter.setDropDownViewResource(R.layout.select_dialog_singlechoices);
                vacationTypeSpinner.setAdapter(adapter);
            }
        }

    }

    /**
     * Loads the supervisors who can receive the request for userId and fills sendToSpinner with
     * them after a placeholder with id 0.
     */
    public class LoadSupervisorsTask extends AsyncTask {

        public boolean loaded = false;

        @Override
        public Object doInBackground(Object[] params) {

            String resp = null;
            try {
                hjc.it.mizan.Connection.HrWebService ws = new hjc.it.mizan.Connection.HrWebService();
                resp = ws.getSupervisor(userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resp != null)
                loaded = true;
            else
                resp = "http://demo.android.org/";
            return resp;
        }

        @Override
        public void onPostExecute(Object result) {
            String resp = (String) result;
            // Besides a failed call, replies containing "NotLogin" or "empty" also leave the
            // spinner unfilled, so sendToId stays 0 and sending is blocked.
            if (loaded && !resp.contains("NotLogin") && !resp.contains("empty")) {
                XmlParser myParser = new XmlParser();
                Document doc = myParser.parse(resp);

                NodeList nl = doc.getElementsByTagName("SuperVisor");
                List<KeyValuePair> supervisorsList = new ArrayList<>();

                supervisorsList.add(new KeyValuePair("0","إرسال الطلب إلى"));

                for (int i = 0; i < nl.getLength(); i++) {
                    Element e = (Element) nl.item(i);

                    KeyValuePair item = new KeyValuePair(
                            myParser.readValue(e, "id"),
                            myParser.readValue(e, "name"));
                    supervisorsList.add(item);
                }
                ArrayAdapter<KeyValuePair> adapter = new ArrayAdapter<KeyValuePair>(Vacation_Tabs_Send.this, android.R.layout.select_dialog_item, supervisorsList);
                adapter.setDropDownViewResource(R.layout.select_dialog_singlechoices);
                sendToSpinner.setAdapter(adapter);

            }

        }
    }

/**
 * Submits the filled form and reacts to the server's text reply.
 */
public class SendVacationTask extends AsyncTask {

    /**
     * These initializers run when the task is constructed in onClick, so the form text is captured
     * on the UI thread before the background work starts.
     */
    public String reason = reasonEdit.getText().toString();
    public String interval = intervalEdit.getText().toString();
    public String fromDate = vacationDateButton.getText().toString().trim();
    public String returnDate = returnDateEdit.getText().toString().trim();
    public String presentdate = presentDateButton.getText().toString().trim();

    @Override
    public Object doInBackground(Object[] params) {

        String result;
        try {
            hjc.it.mizan.Connection.HrWebService ws = new hjc.it.mizan.Connection.HrWebService();
            // The two ids are sent as decimal strings; any exception yields a reply that cannot
            // match the success text, which leads to the failure branch.
            result = ws.submitVacation(fromDate, interval, reason, userId, vacationTypeId + "", presentdate, returnDate, sendToId + "");
        } catch (Exception e) {
            e.printStackTrace();
            result = "http://demo.android.org/";
        }

        return result;
    }

    @Override
    public void onPostExecute(Object result) {
        String res = (String) result;

        // Only a reply equal to "Inserted Successfully", ignoring case, counts as success; success
        // closes the activity, and anything else re-enables send so the user can retry.
        if (res != null && res.equalsIgnoreCase("Inserted Successfully")) {
            Toast.makeText(Vacation_Tabs_Send.this, "تم تقديم طلب الإجازة بنجاح", Toast.LENGTH_SHORT).show();
            Vacation_Tabs_Send.this.finish();
        } else {
            sendButton.setEnabled(true);
            Toast.makeText(Vacation_Tabs_Send.this, "خطأ في التقديم", Toast.LENGTH_LONG).show();
        }

    }
}

}
