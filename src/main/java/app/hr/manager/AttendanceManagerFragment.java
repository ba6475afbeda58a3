/*
 * Lets a manager view attendance records from a SOAP web service, either the default list or the
 * records for one date chosen on three wheel pickers. The default list loads whenever the fragment
 * is both resumed and visible, and again on a swipe-to-refresh. The date button builds a
 * yyyy-MM-dd string from the year, month and day indices and sends it in a filter request. Each
 * task parses XML records into AttendanceRecord objects, replaces the shared records list and
 * calls bindAdapter. Year and month changes rebuild the day picker through updateDays, so the day
 * items match the selected month's length.
 */
package app.hr.manager;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.model.AttendanceRecord;
import app.core.model.XmlParser;
import app.ui.adapter2.AttendanceManagerAdapter;
import app.ui.adapter2.OnItemSelectedListener;

import hjc.it.mizan.Hr.other.LoopView;
import hjc.it.mizan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AttendanceManagerFragment extends Fragment implements View.OnClickListener {
    /**
     * Sent as empid in all three requests. ManagerTabsFragment sets it right after constructing
     * this fragment, before its view is created.
     */
    public String empId;
    // XML tags
    private static final String TAG_RECORD = "ManAtten";
    private static final String TAG_FILTER_RECORD = "AttenManFilter";

    // RECORD

    private static final String TAG_SATATE = "state";
    private static final String TAG_VIN = "Vinter";
    private static final String TAG_VOUT = "Vout";
    private static final String TAG_NAME = "name";
    private static final String TAG_COURTNAME = "courtname";

    public ListView listView;

    public Button dateButton;


    // ArrayList for Listview
    public List<AttendanceRecord> records;


    public AttendanceManagerAdapter adapter;

    public SwipeRefreshLayout swipeRefresh;
    public ProgressDialog progressDialog;

    /**
     * onResume sets resumed and setUserVisibleHint sets visible. The load needs both flags true.
     */
    public Boolean visible = false;
    public Boolean resumed = false;

    public AttendanceManagerFragment(){

    }

    @Override
    public void onResume(){
        super.onResume();
        resumed = true;
        // Every resume while visible starts a new load, so coming back to this tab can replace a
        // date-filtered list with the default one.
        if(resumed && visible) {
            new LoadAttendanceTask().execute("");
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        resumed = false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
                R.layout.fragment_attendance_manager, container, false);
        // Get listview
        listView = (ListView) rootView.findViewById(R.id.listviewmanager);

        dateButton = (Button)rootView.findViewById(R.id.buttondate);
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Date newDate = new Date();

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);

        //create loading dialog
        progressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogMizan);
        // Applies the same pre-Lollipop colorPrimary tint to the dialog spinner, on a mutated
        // drawable so that other progress bars are not affected.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = new ProgressBar(getActivity()).getIndeterminateDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(drawable);
        }

        // listener to refresh
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull runs RefreshAttendanceTask. That task shows no dialog and clears the
                // spinner whatever the outcome.
                new RefreshAttendanceTask().execute("");
            }
        });

        swipeRefresh.setColorSchemeResources(
                R.color.colorPrimary,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );

        // init view fist
        textSize = 16;
        // Year items run from startYear to the current year inclusive. endYear is one past the
        // current year and the loop below stops before it, so with current year Y there are Y -
        // 2014 + 1 items.
        startYear = 2014;
        Calendar calendar = Calendar.getInstance();
        endYear = calendar.get(Calendar.YEAR) + 1;

        yearPicker = rootView.findViewById(R.id.picker_year);
        monthPicker =  rootView.findViewById(R.id.picker_month);
        dayPicker = rootView.findViewById(R.id.picker_day);

        yearPicker.isLoop = false;
        monthPicker.isLoop = false;
        dayPicker.isLoop = false;

        yearPicker.setTextSize(textSize);
        monthPicker.setTextSize(textSize);
        dayPicker.setTextSize(textSize);
        // get today and init loopViews
        Calendar c = Calendar.getInstance(Locale.US);
        // All indices are zero-based positions in the picker lists. yearIndex lands on the last
        // year item, Calendar.MONTH is already 0 to 11, and the day of month is shifted down by
        // one.
        yearIndex = c.get(Calendar.YEAR) - startYear;
        monthIndex = c.get(Calendar.MONTH);
        dayIndex = c.get(Calendar.DAY_OF_MONTH) - 1;

        // add listeners
        yearPicker.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                AttendanceManagerFragment.this.yearIndex = index;
                AttendanceManagerFragment.this.updateDays();
            }
        });

        monthPicker.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                AttendanceManagerFragment.this.monthIndex = index;
                AttendanceManagerFragment.this.updateDays();
            }
        });
        dayPicker.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                AttendanceManagerFragment.this.dayIndex = index;
            }
        });


        // add items

        int count = endYear - startYear;
        // formatTwoDigits leaves four-digit values unchanged, so year items read as full years
        // while month items read 01 to 12.
        for (int i = 0; i < count; i++) {
            int year = startYear + i;
            yearItems.add(formatTwoDigits(year));

        }
        for (int i = 0; i < 12; i++) {
            monthItems.add(formatTwoDigits(i + 1));
        }

        // init loop views
        yearPicker.setArrayList(yearItems);
        // Each initial position is set after its list, so the pickers open on today's date.
        // updateDays does the same for the day picker.
        yearPicker.setInitPosition(yearIndex);
        monthPicker.setArrayList(monthItems);
        monthPicker.setInitPosition(monthIndex);
        //  day items depend on year and month
        updateDays();


        // The fragment itself is the listener, so a tap on the date button goes to onClick.
        dateButton.setOnClickListener(this);

        return rootView;
    }

    /**
     * Wheel pickers. Their listeners keep yearIndex, monthIndex and dayIndex in step with the
     * selection, and updateDays and onClick read those indices rather than the pickers.
     */
    public LoopView yearPicker;
    public LoopView monthPicker;
    public LoopView dayPicker;

    public ArrayList yearItems = new ArrayList<>();
    public ArrayList monthItems = new ArrayList<>();
    public ArrayList dayItems = new ArrayList<>();

    public int textSize; // text size of loopView
    /**
     * Zero-based selections: the year is startYear + yearIndex, the month is monthIndex + 1 and
     * the day is dayIndex + 1.
     */
    public int monthIndex = 0;
    public int yearIndex = 0;
    public int dayIndex = 0;
    public int startYear; // set start year
    public int endYear; // set end year

    /**
     * Pads values below 10 with one leading zero. For example, 7 gives "07", while 12 and 2014 are
     * returned unchanged.
     */
    public static String formatTwoDigits(int x) {
        return (x < 10) ? "0" + x : String.valueOf(x);
    }


    /**
     * Rebuilds the day items for the selected year and month and keeps dayIndex inside the new
     * list.
     */
    public final void updateDays() {
        Calendar c = Calendar.getInstance();
        // each time maybe is different , so we must make the arrayList empty.
        dayItems = new ArrayList<>();
        c.set(Calendar.YEAR, startYear + yearIndex);
        // Day 1, so today's day (say the 31st) can't roll a shorter month into the next one.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, monthIndex);
        // getActualMaximum returns the length of that month in that year: 28 or 29 for February
        // depending on the leap year, and 30 or 31 for the other months.
        int maximum = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < maximum; i++) {
            dayItems.add(formatTwoDigits(i + 1));
        }
        dayPicker.setArrayList(dayItems);
        // Clamps a day past the new month's end. If day 31 (index 30) was selected and a 30-day
        // month is chosen, maximum is 30, so dayIndex becomes 29 and the picker shows 30.
        dayIndex = Math.min(dayIndex, maximum - 1);
        dayPicker.setInitPosition(dayIndex);
    }




    @Override
    public void setUserVisibleHint(boolean value) {
        super.setUserVisibleHint(value);
        // visible follows the pager's hint. As in onResume, a load starts only when both flags are
        // true, so whichever of the two arrives second triggers it.
        visible = value;
        if (visible && resumed) {
            new LoadAttendanceTask().execute("");
        }
    }

    @Override
    public void onClick(View view) {
        // The date is read from the stored indices, not from the pickers. monthIndex 0 and
        // dayIndex 4 end the string in -01-05, each part padded to two digits, and the year has
        // four digits because startYear is 2014.
        int year = startYear + yearIndex;
        int month = monthIndex + 1;
        int day = dayIndex + 1;
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf(year)).append("-")
                .append(formatTwoDigits(month)).append("-")
                .append(formatTwoDigits(day));

        // filter records
        new FilterAttendanceTask().execute(sb.toString());
    }

    /**
     * Default load with the modal dialog shown. doInBackground only sets result and success.
     * onPostExecute runs on the main thread and does all the view work.
     */
    public class LoadAttendanceTask extends AsyncTask<String, Integer, Object> {
        public String result;
        public boolean success = false;


        @Override
        public Object doInBackground(String... params) {

            String url = "https://hr-service.example/hrwebservices/webservice1.asmx";
            String soapAction = "http://demo.android.org/viewAttendanceForManager";
            String methodName = "viewAttendanceForManager";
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

                result = response.toString();
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // success means only that the call returned a reply. On a thrown call, NAMESPACE is
            // returned as a non-null placeholder and success stays false.
            if (result != null) {
                success = true;
            } else {
                result = NAMESPACE;
            }

            return result;
        }

        @Override
        public void onPostExecute(Object result) {
            String outp = (String) result;
            if (success) {
                // A reply containing Empty counts as no records, and the namespace check stops a
                // placeholder from ever reaching the parser. In both cases records and the adapter
                // are left as they were, and no message is shown.
                if (!outp.contains("Empty") && !outp.contains("http://demo.android.org/")) {
                    // building xml
                    XmlParser parser = new XmlParser();
                    Document doc = parser.parseDocument(outp);
                    // Each ManAtten element becomes one AttendanceRecord carrying its name,
                    // timeIn, timeOut and state values.
                    NodeList nl = doc.getElementsByTagName(TAG_RECORD);

                    // looping records to build each
                    records = new ArrayList<>();
                    for (int i = 0; i < nl.getLength(); i++) {

                        AttendanceRecord rec = new AttendanceRecord();
                        Element e = (Element) nl.item(i);

                        String name = parser.getValue(e, TAG_NAME);
                        String VIn = parser.getValue(e, TAG_VIN);
                        String VOut = parser.getValue(e, TAG_VOUT);
                        String courtName = parser.getValue(e, TAG_COURTNAME);
                        String state = parser.getValue(e, TAG_SATATE);

                        // add record object to list
                        rec.timeIn = VIn;
                        rec.timeOut = VOut;

                        rec.name = name;
                        rec.state = state;
                        records.add(rec);
                    }
                    bindAdapter();
                }

            }

            // Runs whether or not the call succeeded, so the non-cancellable dialog always closes
            // once the task finishes.
            progressDialog.dismiss();
        }

        @Override
        public void onPreExecute() {
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Uses the same request and parsing as LoadAttendanceTask. It is declared as a raw AsyncTask,
     * so params arrive as Object[], and it relies on the swipe spinner instead of the dialog.
     */
    public class RefreshAttendanceTask extends AsyncTask {
        public String result;
        public boolean success = false;

        @Override
        public Object doInBackground(Object[] params) {

            String url = "https://www.hr-service.example/hrwebservices/webservice1.asmx";
            String soapAction = "http://demo.android.org/viewAttendanceForManager";
            String methodName = "viewAttendanceForManager";
            // MY NAMESPACE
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

                result = response.toString();
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            if (result != null) {
                success = true;
            } else {
                result = NAMESPACE;
            }

            return result;
        }

        @Override
        public void onPostExecute(Object result) {
            String outp = (String) result;
            if (success) {
                if (!outp.contains("Empty") && !outp.contains("http://demo.android.org/")) {

                    XmlParser parser = new XmlParser();
                    Document doc = parser.parseDocument(outp);
                    NodeList nl = doc.getElementsByTagName(TAG_RECORD);

                    records = new ArrayList<>();
                    //  looping records to build each
                    for (int i = 0; i < nl.getLength(); i++) {

                        AttendanceRecord rec = new AttendanceRecord();
                        Element e = (Element) nl.item(i);

                        String name = parser.getValue(e, TAG_NAME);
                        String VIn = parser.getValue(e, TAG_VIN);
                        String VOut = parser.getValue(e, TAG_VOUT);
                        String courtName = parser.getValue(e, TAG_COURTNAME);
                        String state = parser.getValue(e, TAG_SATATE);

                        rec.timeIn = VIn;
                        rec.timeOut = VOut;

                        rec.name = name;
                        rec.state = state;
                        records.add(rec);
                    }
                    bindAdapter();
                }

            }

            // Called outside the success branch, so a failed or empty pull still stops the
            // spinner.
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Fetches the records for one date with the dialog shown. Unlike the other two tasks, it sets
     * success as soon as the call returns, and onPostExecute parses any such reply with no Empty
     * check.
     */
    public class FilterAttendanceTask extends AsyncTask {

        public String result;
        public boolean success = false;

        public FilterAttendanceTask() {
            super();
            int dayFilter = dayIndex;
            int monthFilter = monthIndex;
            int yearFilter = yearIndex;
        }

        @Override
        public Object doInBackground(Object[] params) {

            String url = "https://hr-service.example/hrwebservices/webservice1.asmx";
            String soapAction = "http://demo.android.org/viewAttendnaceForManagerFilter";
            String methodName = "viewAttendnaceForManagerFilter";
            // SET NAMESPACE
            String NAMESPACE = "http://demo.android.org/";
            // Create request
            SoapObject request = new SoapObject(NAMESPACE, methodName);
            // Enter emp id and date
            request.addProperty("empid", empId);
            // params[0] is the yyyy-MM-dd string from onClick. The service receives it with
            // midnight appended, so a string ending in -01-05 is sent as ...-01-05 00:00.
            String date = String.valueOf(params[0]);
            request.addProperty("date1", date + " 00:00");
            // Create envelope
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE httpTransport = new HttpTransportSE(url);

            try {
                httpTransport.call(soapAction, envelope);
                // Get the response
                SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

                result = response.toString();
                success = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // On a thrown call result is still null and is given the placeholder. Because success
            // is false, the placeholder is never parsed.
            if (!success) {
                result = NAMESPACE;
            }

            return result;
        }

        @Override
        public void onPostExecute(Object result) {
            String outp = (String) result;

            if (success) {
                // build xml
                XmlParser xmlParser = new XmlParser();
                Document doc = xmlParser.parseDocument(outp);

                // Filter replies use AttenManFilter elements with the same child tags. If none are
                // found the list is empty, so the view is cleared.
                NodeList nl = doc.getElementsByTagName(TAG_FILTER_RECORD);
                // loop
                records = new ArrayList<>();
                for (int i = 0; i < nl.getLength(); i++) {


                    AttendanceRecord rec = new AttendanceRecord();
                    Element e = (Element) nl.item(i);

                    String name = xmlParser.getValue(e, TAG_NAME);
                    String VIn = xmlParser.getValue(e, TAG_VIN);
                    String VOut = xmlParser.getValue(e, TAG_VOUT);
                    String courtName = xmlParser.getValue(e, TAG_COURTNAME);
                    String state = xmlParser.getValue(e, TAG_SATATE);

                    rec.timeIn = VIn;
                    rec.timeOut = VOut;

                    rec.name = name;
                    rec.state = state;
                    records.add(rec);
                }
                bindAdapter();
            }

            progressDialog.dismiss();
        }

        @Override
        public void onPreExecute() {
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Builds a new adapter over the current records after each successful parse, because each
     * parse creates a new list.
     */
    public void bindAdapter() {
        adapter = new AttendanceManagerAdapter(getActivity(), records);
        listView.setAdapter(adapter);
    }


}
