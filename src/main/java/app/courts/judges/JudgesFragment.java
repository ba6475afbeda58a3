/*
 * Shows records of judges for one date, fetched from a SOAP web service, with a spinner that
 * filters the list by court. A load starts once the fragment is both resumed and visible, after a
 * date is picked, or on swipe-to-refresh. Each of these builds a year-month-day string and starts
 * a background task that sends it with employeeId. Both tasks send the same request:
 * LoadJudgesTask blocks with a progress dialog, while RefreshJudgesTask ends the swipe indicator.
 * A usable reply is parsed into judges and the distinct court names; any other outcome resets both
 * to empty, shows zero and shows a toast.
 */
package app.courts.judges;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.model.CourtGeneralRecord;
import app.core.model.XmlParser;

import app.ui.adapter2.CourtsGeneralAdapter;

import androidx.core.content.ContextCompat;

import f.a.e.i;
import f.a.e.k;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.transport.HttpTransportSE;

import hjc.it.mizan.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Listens to its own date button and court spinner. Its state lives in public fields shared with
 * the two inner task classes, whose onPostExecute runs on the main thread and writes judges,
 * courtNames and the views.
 */
public class JudgesFragment extends Fragment implements View.OnClickListener,
        Spinner.OnItemSelectedListener {

    /**
     * Shows the chosen date as year-month-day; after a date is picked, LoadJudgesTask reads its
     * trimmed text back as the request date.
     */
    public Button dateButton;

    /**
     * Overwritten with today's date before each load and before opening the picker, where they set
     * its initial date; Calendar.MONTH is zero-based, so month holds 0 for January and every date
     * string adds one.
     */
    public int year, month, dayOfMonth;
    public ListView judgesList;
    public CourtsGeneralAdapter judgesAdapter;
    public ProgressDialog progressDialog;
    /**
     * Every record from the last reply, or an empty list after a failed or rejected one; assigned
     * only in the tasks' onPostExecute and read by the spinner filter.
     */
    public List<CourtGeneralRecord> judges;
    /**
     * Rebuilt on every spinner selection with the records whose courtName matches the selected
     * entry.
     */
    public List<CourtGeneralRecord> filteredJudges;
    /**
     * Spinner entries: index 0 is the fixed placeholder entry, followed by each distinct court
     * name from the reply.
     */
    public List<String> courtNames;
    public Spinner courtSpinner;
    /**
     * Shows how many records were loaded; cleared before loads started by onResume or
     * setUserVisibleHint, and set to 0 when nothing usable arrived.
     */
    public TextView countText;
    public SwipeRefreshLayout refreshLayout;
    public String employeeId;
    /**
     * Both must be true before a load starts: onResume and onPause track the first,
     * setUserVisibleHint the second. Whichever callback makes both true starts the load, so the
     * order in which they arrive does not matter, and views already exist because onResume follows
     * onCreateView.
     */
    public Boolean resumed = false, userVisible = false;
    /**
     * The running tasks, cancelled when the view goes (a cancelled task never calls onPostExecute).
     */
    public LoadJudgesTask loadTask;
    public RefreshJudgesTask refreshTask;

    public JudgesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Loads today's records only when the fragment is also visible; otherwise
        // setUserVisibleHint starts the load later.
        if (userVisible && resumed) {
            final Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            // No zero padding: the ninth day of January gives a string ending in -1-9, and the
            // service receives exactly that text.
            String date = year + "-" + (month + 1) + "-" + dayOfMonth;
            dateButton.setText(date);
            countText.setText("");
            (loadTask = new LoadJudgesTask()).execute(new String[]{date});
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag keeps a visibility change while paused from starting a load.
        resumed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null) loadTask.cancel(true);
        if (refreshTask != null) refreshTask.cancel(true);
        // The dialog is dismissed here since a cancelled LoadJudgesTask never reaches its own
        // dismiss calls.
        progressDialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_courts_general, container, false);
        judgesList = (ListView) root.findViewById(R.id.listJudges);
        // One dialog per view, reused by every LoadJudgesTask and dismissed in onDestroyView.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogMizan);
        // Before Lollipop the default indeterminate drawable is tinted with colorPrimary; mutate()
        // gives this copy its own state so the filter does not tint other progress bars sharing
        // it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ProgressBar p = new ProgressBar(getActivity());
            Drawable drawable = p.getIndeterminateDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(drawable);
        }
        courtSpinner = (Spinner) root.findViewById(R.id.filter);
        dateButton = (Button) root.findViewById(R.id.txtdateofpresent);
        dateButton.setOnClickListener(this);
        countText = (TextView) root.findViewById(R.id.txtempnam43e);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeContainer);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                // A swipe always reloads today's date, not the date shown on the button, and
                // leaves the button text unchanged.
                String date = year + "-" + (month + 1) + "-" + dayOfMonth;
                (refreshTask = new RefreshJudgesTask()).execute(new String[]{date});
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        courtSpinner.setOnItemSelectedListener(this);
        return root;
    }

    public final void showJudges(List<CourtGeneralRecord> courtList) {
        // A new adapter replaces the old one on each call, so the list shows exactly the records
        // passed in.
        judgesAdapter = new CourtsGeneralAdapter(getActivity(), courtList);
        judgesList.setAdapter(judgesAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Runs the same load as onResume, but first empties the spinner and filteredJudges so
        // entries from the previous visit are not offered while the new reply is pending.
        if (resumed && userVisible) {
            final Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            String date = year + "-" + (month + 1) + "-" + dayOfMonth;
            dateButton.setText(date);
            filteredJudges = new ArrayList<>();
            courtSpinner.setAdapter(null);
            countText.setText("");
            (loadTask = new LoadJudgesTask()).execute(new String[]{date});
        }
    }

    @Override
    public void onClick(View view) {
        // Only the date button is registered with this listener.
        if (view == dateButton) {
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
            // The picker opens at today's date every time. Its callback parameters shadow the
            // fields, so a picked date updates only the button text, whose trimmed text then
            // becomes the request date.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), android.R.style.Theme_Holo_Dialog,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                            dateButton.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            (loadTask = new LoadJudgesTask()).execute(
                                    new String[]{dateButton.getText().toString().trim()});
                        }
                    }, year, month, dayOfMonth);
            datePickerDialog.show();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Filters by exact string match of courtName against the selected entry's text; for
        // example, with records in courts A, A and B, choosing B keeps one record.
        if (parent.getId() == R.id.filter) {
            filteredJudges = new ArrayList<>();
            for (CourtGeneralRecord judge : judges) {
                if (judge.courtName.equals(courtSpinner.getSelectedItem().toString())) {
                    filteredJudges.add(judge);
                }
            }
            // Position 0 is the placeholder, which shows every record; for another entry with no
            // matching record the list keeps what it showed before.
            if (pos == 0) {
                showJudges(judges);
            } else {
                if (filteredJudges.size() > 0) {
                    showJudges(filteredJudges);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }

    /**
     * Raw AsyncTask, so the date arrives as Object[] and is cast back to the String[] every caller
     * passes; outcomes reach onPostExecute through the success and failed fields as well as the
     * returned object.
     */
    public class LoadJudgesTask extends AsyncTask {
        public String response;
        public boolean success = false, failed = false;

        /**
         * The dialog cannot be closed by back or an outside touch, so it stays until a branch of
         * onPostExecute or onDestroyView dismisses it.
         */
        @Override
        public void onPreExecute() {
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // Returned unchanged when no reply text was kept; success is then false, so
            // onPostExecute never parses it.
            Object result = "http://demo.android.org/";
            i request = new i("http://demo.android.org/", "GetSupervisionJud");
            request.a("xdate", ((String[]) objects)[0]);
            request.a("empid", employeeId);
            k envelope = new k(110);
            envelope.n = true;
            envelope.b = request;
            HttpTransportSE transport = new HttpTransportSE(
                    "https://api.example/hrwebservices/webservice1.asmx");
            try {
                // Blocking network call whose SOAP action is the namespace plus the method name;
                // any exception, including a failed cast of the reply to SoapPrimitive, is caught
                // and sets failed.
                transport.call("http://demo.android.org/GetSupervisionJud", envelope);
                SoapPrimitive soapResult = (SoapPrimitive) envelope.a();
                // A reply whose text contains "empty" leaves response null. That keeps success
                // false and lands in the no-data branch, like a thrown exception, which also sets
                // failed so that branch tells of the failed call instead.
                if (!soapResult.toString().contains("empty")) {
                    response = soapResult.toString();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                failed = true;
            }
            // A thrown call leaves response null, so success stays false even though result is
            // non-null.
            if (response != null) {
                success = true;
                result = response;
            }
            return result;
        }

        @Override
        public void onPostExecute(Object result) {
            // Three outcomes: parse a usable reply, reject a reply containing the namespace
            // string, anyType{} or NotLogin, or report that no reply text was kept; the last two
            // both leave judges empty with a count of 0.
            if (success) {
                if (!result.toString().contains("http://demo.android.org/") && !result.toString().contains("anyType{}")
                        && !result.toString().contains("NotLogin")) {
                    XmlParser parser = new XmlParser();
                    Document document = parser.parse(result.toString());
                    // Each Mizan element becomes one record whose fields are read from child
                    // elements by tag name; CourtName is also collected for the spinner.
                    NodeList nodeList = document.getElementsByTagName("Mizan");
                    judges = new ArrayList<>();
                    courtNames = new ArrayList<>();
                    CourtGeneralRecord judge;
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        judge = new CourtGeneralRecord();
                        Element e = (Element) nodeList.item(i);
                        judge.judgeName = parser.getValue(e, "JudgeName");
                        judge.noOfHearings = parser.getValue(e, "NoOfHearings");
                        judge.lockedCases = parser.getValue(e, "LockedCases");
                        judge.endedCases = parser.getValue(e, "Endedcases");
                        judge.courtName = parser.getValue(e, "CourtName");
                        courtNames.add(parser.getValue(e, "CourtName"));
                        judge.forDecision = parser.getValue(e, "ForDecision");
                        judge.startHearing = parser.getValue(e, "startHearing");
                        judge.endHearing = parser.getValue(e, "endHearing");
                        judge.caseTypeName = parser.getValue(e, "CaseTypeName");
                        judges.add(judge);
                    }
                    // The HashSet removes duplicate court names, so the order after the
                    // placeholder follows the set's iteration, not the reply: courts A, B, A give
                    // the placeholder plus A and B in some order.
                    Set<String> uniqueValues = new HashSet<String>(courtNames);
                    courtNames.clear();
                    courtNames.add("اختيار المحكمة");
                    courtNames.addAll(uniqueValues);
                    // Setting a new adapter replaces the spinner entries from any earlier load.
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, courtNames);
                    dataAdapter.setDropDownViewResource(R.layout.select_dialog_singlechoices);
                    courtSpinner.setAdapter(dataAdapter);
                    showJudges(judges);
                    // Counts every record, not distinct courts: three Mizan elements in two courts
                    // show 3.
                    countText.setText("" + judges.size());
                    progressDialog.dismiss();
                } else {
                    // Even a rejected reply leaves a one-entry spinner, so the placeholder stays
                    // in place.
                    progressDialog.dismiss();
                    judges = new ArrayList<>();
                    showJudges(judges);
                    courtNames = new ArrayList<>();
                    courtNames.add("اختيار المحكمة");
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, courtNames);
                    dataAdapter.setDropDownViewResource(R.layout.select_dialog_singlechoices);
                    courtSpinner.setAdapter(dataAdapter);
                    countText.setText("0");
                    Toast.makeText(getActivity(), "لا يوجد ", Toast.LENGTH_SHORT).show();
                }
            } else {
                progressDialog.dismiss();
                judges = new ArrayList<>();
                courtNames = new ArrayList<>();
                courtNames.add("اختيار المحكمة");
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, courtNames);
                dataAdapter.setDropDownViewResource(R.layout.select_dialog_singlechoices);
                courtSpinner.setAdapter(dataAdapter);
                showJudges(judges);
                countText.setText("0");
                // The message depends on failed: a thrown call gives the connection message, while
                // a reply that was not kept gives the same no-data text as the branch above.
                Toast.makeText(getActivity(), failed ? getString(R.string.connection_reqd) : "لا يوجد ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same request and reply handling as LoadJudgesTask, but without onPreExecute, so no progress
     * dialog is shown or dismissed; the swipe indicator shows progress instead.
     */
    public class RefreshJudgesTask extends AsyncTask {
        public String response;
        public boolean success = false, failed = false;

        @Override
        public Object doInBackground(Object[] objects) {
            // Same default as in LoadJudgesTask: returned only when no reply text was kept, and
            // then success stays false.
            Object result = "http://demo.android.org/";
            i request = new i(
                    "http://demo.android.org/",
                    "GetSupervisionJud"
            );
            request.a("xdate", ((String[]) objects)[0]);
            request.a("empid", employeeId);
            k envelope = new k(110);
            envelope.n = true;
            envelope.b = request;
            HttpTransportSE transport = new HttpTransportSE(
                    "https://api.example/hrwebservices/webservice1.asmx");
            try {
                transport.call("http://demo.android.org/GetSupervisionJud", envelope);
                SoapPrimitive soapResult = (SoapPrimitive) envelope.a();
                if (!soapResult.toString().contains("empty")) {
                    response = soapResult.toString();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                failed = true;
            }
            if (response != null) {
                success = true;
                result = response;
            }
            return result;
        }

        @Override
        public void onPostExecute(Object result) {
            // Branches match LoadJudgesTask's onPostExecute apart from the dialog.
            if (success) {
                if (!result.toString().contains("http://demo.android.org/") && !result.toString().contains("anyType{}")
                        && !result.toString().contains("NotLogin")) {
                    XmlParser parser = new XmlParser();
                    Document document = parser.parse(result.toString());
                    NodeList nodeList = document.getElementsByTagName("Mizan");
                    judges = new ArrayList<>();
                    courtNames = new ArrayList<>();
                    CourtGeneralRecord judge;
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        judge = new CourtGeneralRecord();
                        Element e = (Element) nodeList.item(i);
                        judge.judgeName = parser.getValue(e, "JudgeName");
                        judge.noOfHearings = parser.getValue(e, "NoOfHearings");
                        judge.lockedCases = parser.getValue(e, "LockedCases");
                        judge.endedCases = parser.getValue(e, "Endedcases");
                        judge.courtName = parser.getValue(e, "CourtName");
                        courtNames.add(parser.getValue(e, "CourtName"));
                        judge.forDecision = parser.getValue(e, "ForDecision");
                        judge.startHearing = parser.getValue(e, "startHearing");
                        judge.endHearing = parser.getValue(e, "endHearing");
                        judge.caseTypeName = parser.getValue(e, "CaseTypeName");
                        judges.add(judge);
                    }
                    // As in LoadJudgesTask, the court order after the placeholder follows HashSet
                    // iteration.
                    Set<String> uniqueValues = new HashSet<String>(courtNames);
                    courtNames.clear();
                    courtNames.add("اختيار المحكمة");
                    courtNames.addAll(uniqueValues);
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, courtNames);
                    dataAdapter.setDropDownViewResource(R.layout.select_dialog_singlechoices);
                    courtSpinner.setAdapter(dataAdapter);
                    showJudges(judges);
                    countText.setText("" + judges.size());
                } else {
                    judges = new ArrayList<>();
                    showJudges(judges);
                    courtNames = new ArrayList<>();
                    courtNames.add("اختيار المحكمة");
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, courtNames);
                    dataAdapter.setDropDownViewResource(R.layout.select_dialog_singlechoices);
                    courtSpinner.setAdapter(dataAdapter);
                    countText.setText("0");
                    Toast.makeText(getActivity(), "لا يوجد ", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Also runs when the call threw, so a failed refresh clears a previously shown
                // list.
                judges = new ArrayList<>();
                showJudges(judges);
                courtNames = new ArrayList<>();
                courtNames.add("اختيار المحكمة");
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, courtNames);
                dataAdapter.setDropDownViewResource(R.layout.select_dialog_singlechoices);
                courtSpinner.setAdapter(dataAdapter);
                countText.setText("0");
                Toast.makeText(getActivity(), failed ? getString(R.string.connection_reqd) : "لا يوجد ", Toast.LENGTH_SHORT).show();
            }
            // Placed after every branch so the swipe indicator stops on success, rejection and
            // failure alike; a cancelled task skips this.
            refreshLayout.setRefreshing(false);
        }
    }
}
