/*
 * Shows an employee's attendance in a list, fetched from a SOAP web service on background
 * AsyncTasks. Each resume runs AttendanceLoadTask for the unfiltered list; tapping the date button
 * runs AttendanceFilterTask for the year and month chosen on two LoopView pickers, whose indices
 * the listeners store. Both tasks share one progress dialog, treat a reply containing "empty" or
 * "Empty" or any exception as no data, and on success turn every Attendance element into an
 * AttendanceRecord shown through a new adapter.
 */
package app.hr.fragments;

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
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.core.model.AttendanceRecord;
import app.core.model.XmlParser;
import app.ui.adapter2.AttendanceAdapter;
import app.ui.adapter2.OnItemSelectedListener;

import f.a.e.i;
import f.a.e.k;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.transport.HttpTransportSE;

import hjc.it.mizan.Hr.other.LoopView;
import hjc.it.mizan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Shows attendance for empId, first unfiltered, then for the month and year picked. empId must be
 * set before onResume starts the load task, since both tasks send it.
 */
public class AttendanceFragment extends Fragment implements View.OnClickListener{
    public ListView attendanceList;
    public ProgressDialog progressDialog;
    public Button dateButton;
    /**
     * endYear is exclusive: set to one past the current year, it makes the year list end at the
     * current year.
     */
    public int startYear;
    public int endYear;
    public int pickerTextSize;

    public String empId;
    /**
     * selectedMonth is zero-based (index 0 shows 01) and selectedYear is an index into yearItems,
     * an offset from startYear, not a year itself.
     */
    public int selectedMonth = 0;
    public int selectedYear = 0;

    /**
     * Raw lists of the labels handed to the pickers; cleared and refilled in onCreateView.
     */
    public ArrayList yearItems = new ArrayList();
    public ArrayList monthItems = new ArrayList();

    public LoopView yearPicker;
    public LoopView monthPicker;
    /**
     * Replaced by a fresh list on each successful load, never appended to.
     */
    public List<AttendanceRecord> records;
    public AttendanceAdapter attendanceAdapter;

    @Override
    public void onResume() {
        super.onResume();
        // load the default attendance list
        new AttendanceLoadTask().execute(new String[]{""});
    }

    @Override
    public void onPause() {
        super.onPause();
    }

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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);
        attendanceList = view.findViewById(R.id.listview);

        // One dialog shared by both tasks; each task shows it before its call and dismisses it
        // afterwards.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogMizan); // Using custom progress bar dialog theme

        // Only below API 21 is the spinner drawable tinted with colorPrimary; mutate keeps the
        // tint off other users of the same drawable.
        if (Build.VERSION.SDK_INT < 21) { // tint the spinner on older versions
            ProgressBar progressBar = new ProgressBar(getActivity());
            Drawable drawable = progressBar.getIndeterminateDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(drawable);
        }

        dateButton = (Button) view.findViewById(R.id.buttondate);

        pickerTextSize = 16;
        endYear = Calendar.getInstance().get(Calendar.YEAR)+1;

        yearPicker = (LoopView) view.findViewById(R.id.picker_year);
        monthPicker = (LoopView) view.findViewById(R.id.picker_month);

        // First year in the year picker.
        startYear = 2014;
        yearPicker.isLoop = false;//not LOOP
        monthPicker.isLoop = false;

        yearPicker.setTextSize(pickerTextSize);
        monthPicker.setTextSize(pickerTextSize);

        final Calendar cal = Calendar.getInstance(Locale.US);

        // Index of the current year in yearItems: 5 when the current year is startYear + 5.
        selectedYear = cal.get(Calendar.YEAR) - startYear;
        // Calendar.MONTH counts from 0, matching monthItems, where index 0 shows 01.
        selectedMonth = cal.get(Calendar.MONTH);

        // Picking only records the index; nothing loads until the date button is clicked.
        yearPicker.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedYear = index;

            }
        });

        monthPicker.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedMonth = index;
            }
        });


        // If the current year is startYear + 5, endYear - startYear is 6, so the list holds six
        // years. A view made again for this fragment starts from empty lists.
        yearItems.clear();
        monthItems.clear();
        for(int i = 0; i< (endYear - startYear);i++)
        {
            // Years have four digits, so formatTwoDigits adds no zero here.
            yearItems.add(formatTwoDigits(startYear+i));
        }

        for(int i = 0; i< 12;i++)
        {
            // Labels 01 to 12 sit at indices 0 to 11.
            monthItems.add(formatTwoDigits(i+1));
        }
        yearPicker.setArrayList(yearItems);
        yearPicker.setInitPosition(selectedYear);

        monthPicker.setArrayList(monthItems);
        monthPicker.setInitPosition(selectedMonth);

        dateButton.setOnClickListener(this);

        return view;
    }

    /**
     * Pads 0 to 9 with one zero: 7 gives "07", while 12 stays "12".
     */
    public static String formatTwoDigits(int n) {
        return n<10 ? "0"+n : String.valueOf(n);
    }

    @Override
    public void onClick(View v) {

        // Turns picker indices back into request values: year index 5 and month index 2 give
        // startYear + 5 and "03".
        String yearStr = String.valueOf(startYear + selectedYear);
        String monthStr = formatTwoDigits(selectedMonth + 1);

        // Order matters: the filter task reads element 0 as the year and element 1 as the month.
        new AttendanceFilterTask().execute(new String[]{yearStr, monthStr});
    }


    /**
     * Loads the unfiltered list. response and success are set on the background thread and read in
     * onPostExecute on the main thread.
     */
    public class AttendanceLoadTask extends AsyncTask {
        public String response;
        public boolean success = false;

        @Override
        public void onPreExecute() {
            // The dialog can't be dismissed by back or outside taps while the call runs.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] params) {
            String[] args = (String[]) params;
            // Returned unchanged when no data came back; success then stays false, so
            // onPostExecute never parses it.
            String error = "http://demo.android.org/";
            // The SOAP action given to transport.call is this namespace followed by the same
            // method name, so the two must change together.
            i request = new i("http://demo.android.org/", "viewAttendance");

            // The employee id goes out under the name empid, through SoapHelper.
            k envelope = SoapHelper.createEnvelope(request, "empid", empId, 110);
            envelope.n = true;
            envelope.b = request;
            HttpTransportSE transport = new HttpTransportSE("https://service.example/hrwebservices/webservice1.asmx");

            try {
                // Blocks this background thread until the service answers or the call throws.
                transport.call("http://demo.android.org/viewAttendance", envelope);
                Object obj = envelope.a();
                // Any exception here, including a failed cast, lands in the catch and leaves
                // response null.
                SoapPrimitive _data = (SoapPrimitive) obj;

                // A reply containing "empty" or "Empty" anywhere counts as no records: response
                // stays null and the list already on screen is left as it was.
                if (!_data.toString().contains("empty") && !_data.toString().contains("Empty")) {
                    response = _data.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // success is true only when a usable reply arrived.
            if(response != null) {
                success = true;
                error = response;
            }

            return error;
        }

        @Override
        public void onPostExecute(Object o) {
            // o holds the reply XML when success is true; otherwise it is the namespace string and
            // goes unused.
            String errorMsg = (String) o;
            // Dismissed before the success check so the dialog also closes on failure.
            progressDialog.dismiss();

            if (success) {
                XmlParser xmlParser = new XmlParser();

                Document doc = xmlParser.parseDocument(errorMsg);
                // Each Attendance element, in document order, becomes one row.
                NodeList nodeList = doc.getElementsByTagName("Attendance");


                // A new list each time, so rows from an earlier load never mix in.
                records = new ArrayList<>();
                int i = 0;
                while (i < nodeList.getLength()) {
                    AttendanceRecord record = new AttendanceRecord();
                    Element el = (Element) nodeList.item(i);
                    String string = xmlParser.getTagValue(el, "date");
                    String timin = xmlParser.getTagValue(el, "Vinter");
                    String abs = xmlParser.getTagValue(el, "def");
                    String timout = xmlParser.getTagValue(el, "Vout");
                    // The date is read as yyyy-MM-ddTHH:mm:ss; parse(String) accepts extra text
                    // after the seconds and ignores it.
                    SimpleDateFormat formatterIn = new SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss",Locale.US);
                    // Incoming timestamps are read as GMT and their day is shown in GMT too, so it
                    // is the server's day in any device zone.
                    formatterIn.setTimeZone(TimeZone.getTimeZone("GMT"));

                    SimpleDateFormat formatterOut = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
                    formatterOut.setTimeZone(TimeZone.getTimeZone("GMT"));
                    SimpleDateFormat weekFormatterOut = new SimpleDateFormat("M",Locale.US);

                    try {
                        // If the date doesn't match the pattern, the ParseException is caught,
                        // date stays null, and the record is still added with its other fields.
                        Date date1 = formatterIn.parse(string);
                        weekFormatterOut.format(formatterIn.parse(string));

                        // Only the yyyy-MM-dd day is kept; the time of day is dropped.
                        record.date = formatterOut.format(date1);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Times in and out are kept as the raw strings from Vinter and Vout, not
                    // reformatted; defaultFlag takes the def value.
                    record.timeIn =timin;
                    record.timeOut =timout;
                    record.state =xmlParser.getTagValue(el, "state");
                    record.defaultFlag =abs;

                    records.add(record);
                    i++;
                }

                // A new adapter over the new list replaces the old one on the ListView.
                attendanceAdapter = new AttendanceAdapter(getActivity(), records);
                attendanceList.setAdapter(attendanceAdapter);

                progressDialog.dismiss();
            }
        }

    }
    /**
     * Same flow as AttendanceLoadTask but calls viewAttendanceFilter with empid, month and year;
     * it expects {year, month} as built in onClick.
     */
    public class AttendanceFilterTask extends AsyncTask {
        public String response;
        public boolean success = false;

        @Override
        public void onPreExecute() {
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] objArray) {
            String[] strArray = (String[]) objArray;
            String error = "http://demo.android.org/";
            i request = new i("http://demo.android.org/", "viewAttendanceFilter");
            // empid and month are added directly to the request; year goes through createEnvelope
            // the way empid does in the load task.
            request.a("empid", empId);
            // Month as two digits, such as "03".
            request.a("month", strArray[1]);

            k envelope = SoapHelper.createEnvelope(request, "year", strArray[0], 110);
            envelope.n = true;
            envelope.b = request;
            HttpTransportSE transport = new HttpTransportSE("https://service.example/hrwebservices/webservice1.asmx");

            try {
                // The action string must match the method name on the request.
                transport.call("http://demo.android.org/viewAttendanceFilter", envelope);
                Object obj = envelope.a();
                SoapPrimitive _data = (SoapPrimitive) obj;

                // If the chosen month has no records the reply holds "empty", success stays false,
                // and the previous list stays on screen instead of clearing.
                if (!_data.toString().contains("empty") && !_data.toString().contains("Empty")) {
                    response = _data.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(response != null) {
                success = true;
                error = response;
            }
            return error;
        }

        @Override
        public void onPostExecute(Object o) {
            String  errorMsg= (String)o;
            progressDialog.dismiss();

            if (success) {
                XmlParser xmlParser = new XmlParser();

                // Parsed exactly as in AttendanceLoadTask; keep the two loops in step, since they
                // fill the same fields from the same tags.
                Document doc = xmlParser.parseDocument(errorMsg);
                NodeList nodeList = doc.getElementsByTagName("Attendance");



                records = new ArrayList<>();
                int i = 0;
                while (i < nodeList.getLength()) {
                    AttendanceRecord record = new AttendanceRecord();
                    Element el = (Element) nodeList.item(i);
                    String string = xmlParser.getTagValue(el, "date");
                    String timin = xmlParser.getTagValue(el, "Vinter");
                    String abs = xmlParser.getTagValue(el, "def");
                    String timout = xmlParser.getTagValue(el, "Vout");
                    SimpleDateFormat formatterIn = new SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss",Locale.US);
                    formatterIn.setTimeZone(TimeZone.getTimeZone("GMT"));

                    SimpleDateFormat formatterOut = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
                    formatterOut.setTimeZone(TimeZone.getTimeZone("GMT"));
                    SimpleDateFormat weekFormatterOut = new SimpleDateFormat("M",Locale.US);

                    try {
                        Date date1 = formatterIn.parse(string);
                        weekFormatterOut.format(formatterIn.parse(string));

                        record.date = formatterOut.format(date1);


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    record.timeIn =timin;
                    record.timeOut =timout;
                    record.state =xmlParser.getTagValue(el, "state");
                    record.defaultFlag = abs;
                    records.add(record);
                    i++;
                }

                attendanceAdapter = new AttendanceAdapter(getActivity(), records);
                attendanceList.setAdapter(attendanceAdapter);

                progressDialog.dismiss();
            }
        }
    }
}
