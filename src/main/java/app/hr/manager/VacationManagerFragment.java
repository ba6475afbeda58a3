/*
 * Lists vacation entries for userId from a SOAP web service and opens a detail screen for a tapped
 * entry, with the same lifecycle as the leave list. A load runs LoadVacationsTask behind a
 * blocking progress dialog once the fragment is both resumed and visible; a swipe runs
 * RefreshVacationsTask behind the swipe spinner. The tasks read the reply as a SoapPrimitive, turn
 * each VacationManager element into a VacationItem, and hand vacations to updateAdapter, which
 * installs a new adapter and keeps it in the adapter field. The two tasks judge empty replies
 * differently, so one reply can end in different branches: one containing both emptype and Empty
 * is parsed by a refresh but shown as no vacations by a load.
 */
package app.hr.manager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.model.VacationItem;
import app.core.model.XmlParser;
import app.ui.adapter2.VacationManagerAdapter;

import f.a.e.i;
import f.a.e.k;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.transport.HttpTransportSE;

import hjc.it.mizan.Hr.activity.Vacations.Vacation_Manager_dess;
import hjc.it.mizan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VacationManagerFragment extends Fragment {
    private static final String SOAP_ACTION = "http://demo.android.org/viewVacationManager";		// Defines the SOAP action
    private static final String OPERATION_NAME = "viewVacationManager";	// Defines the operation (method)
    /**
     * The namespace text is also hard-coded as the default response in both tasks; onPostExecute
     * tests for that literal, not this constant.
     */
    private static final String WSDL_TARGET_NAMESPACE = "http://demo.android.org/";	// Defines the namespace
    /**
     * Same endpoint as the leave list; only the action and operation name differ.
     */
    private static final String SOAP_ADDRESS = "https://hrportal.example/hrwebservices/webservice1.asmx";
    /**
     * Boxed flags that start as false; the && checks unbox them, so null would throw.
     */
    public Boolean visibleToUser = false;
    public Boolean resumed = false;
    public ListView listView;
    /**
     * Replaced with a new list by a task that gets a reply, or by the load task's empty-result
     * path; read by updateAdapter.
     */
    public List<VacationItem> vacations;
    public ProgressDialog progressDialog;
    public SwipeRefreshLayout refreshLayout;
    /**
     * The adapter installed last by updateAdapter, replaced on each call.
     */
    public VacationManagerAdapter adapter;

    /**
     * Sent as empid and passed to the detail screen as Userid; this class only reads it.
     */
    public String userId;
    /**
     * The running tasks, cancelled when the view goes (a cancelled task never calls onPostExecute).
     */
    public LoadVacationsTask loadTask;
    public RefreshVacationsTask refreshTask;
    /**
     * Loads only when visibleToUser is already true. setUserVisibleHint makes the same check, so
     * whichever sets its flag last starts the load.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        // Each resume while visible starts another LoadVacationsTask, and loadTask is overwritten
        // with it.
        if (visibleToUser && resumed) {
            // load data for fragment
            (loadTask = new LoadVacationsTask()).execute(new String[]{""});
        }
    }

    /**
     * While resumed is false, setUserVisibleHint will not start a load.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rtn = inflater.inflate(R.layout.fragment_vacation_manager, container, false);
        listView = (ListView) rtn.findViewById(R.id.listvaman);

        // Rebuilt for each view; both the load task and onDestroyView use this instance.
        progressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogMizan);

        // Same pre-Lollipop tint as the leave list: mutate() keeps the color filter off other
        // users of the platform drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable progressBarDrawable = new ProgressBar(getActivity()).getIndeterminateDrawable().mutate();

            progressBarDrawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

                progressDialog.setIndeterminateDrawable(progressBarDrawable);

        }
        refreshLayout = (SwipeRefreshLayout) rtn.findViewById(R.id.swipeContainer);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The cast assumes the adapter returns VacationItem objects from vacations.
                VacationItem item = (VacationItem) parent.getItemAtPosition(position);

                Intent intent = new Intent(getActivity(), Vacation_Manager_dess.class);

                // startDate goes under date, days under interval, reason under reson and empType
                // under Emptype; effectiveReturn is parsed by the tasks but not put in the intent.
                intent.putExtra("id", item.id);
                intent.putExtra("name", item.name);
                intent.putExtra("type", item.type);
                intent.putExtra("date", item.startDate);
                intent.putExtra("reson", item.reason);
                intent.putExtra("interval", item.days);
                intent.putExtra("Emptype", item.empType);
                intent.putExtra("Userid", userId);


                startActivity(intent);

            }
        });
        // A swipe runs the refresh task, which reports through the spinner and never touches the
        // dialog.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

            @Override
            public void onRefresh(){

                // this is the function which will be called
                // when refresh action is triggered
                (refreshTask = new RefreshVacationsTask()).execute(new String[]{""});
            }


        });
        // The spinner cycles through these four colors while refreshing.
        refreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        return rtn;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        // Hiding the page clears the flag but does not stop a running task.
        if (resumed && visibleToUser) {
            (loadTask = new LoadVacationsTask()).execute(new String[]{""});
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the latest task of each kind is referenced, so only those are cancelled.
        if (loadTask != null) loadTask.cancel(true);
        if (refreshTask != null) refreshTask.cancel(true);
        // Dismissed whether or not a load is running.
        progressDialog.dismiss();
    }
    /**
     * Stores the new adapter in the field before installing it, so adapter matches what listView
     * shows; needs listView from onCreateView.
     */
    public static void updateAdapter(VacationManagerFragment fragment){

        fragment. adapter = new VacationManagerAdapter(fragment.getActivity(), fragment.vacations);
        fragment.listView.setAdapter(fragment.adapter);
    }
    /**
     * Unlike the leave tasks, the reply is cast before any string is kept. A reply of another
     * type throws, leaves result null, and the spinner just stops with no toast.
     */
    public class RefreshVacationsTask extends AsyncTask {
        /**
         * Set in doInBackground and read in onPostExecute; true exactly when result ended up
         * non-null.
         */
        public boolean hasResult = false;
        public String result;

        @Override
        public Object doInBackground(Object[] params) {
            String[] params1 = (String[]) params;
            // Default return value, replaced whenever result is non-null, so onPostExecute sees it
            // only when hasResult is false.
            String response = "http://demo.android.org/";

            i request = new i(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
            request.a("empid", userId);

            k envelope = new k(110);
            envelope.n = true;
            envelope.b = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                // Blocking call; an exception, including a failed cast, is printed and leaves
                // result null.
                androidHttpTransport.call(SOAP_ACTION, envelope);

                SoapPrimitive sResult = (SoapPrimitive) envelope.a();

                result = sResult.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result != null) {
                hasResult = true;
                response = result;
            }

            return response;
        }

        @Override
        public void onPostExecute(Object result) {
            String res = (String) result;

            // Without a reply only the spinner stops; vacations and the list stay as they were.
            if (hasResult) {

                // Any reply without lowercase "emptype", "Empty" too, shows as no vacations.
                if (res.contains("http://demo.android.org/") || res.contains("anyType{}") || !res.contains("emptype")) {

                    refreshLayout.setRefreshing(false);
                    vacations =  new ArrayList<>();
                    updateAdapter(VacationManagerFragment.this);
                    Toast.makeText(getActivity(), "\u0644\u0627 \u064a\u0648\u062c\u062f \u0625\u062c\u0627\u0632\u0627\u062a",
                            Toast.LENGTH_SHORT).show();
                } else {
                    XmlParser parser = new XmlParser();
                    Document doc = parser.parseDocument(res);
                    vacations = new ArrayList<>();
                    // Each VacationManager element becomes one VacationItem, in document order.
                    NodeList nl = doc.getElementsByTagName("VacationManager");

                    for (int i = 0; i < nl.getLength(); i++) {
                        VacationItem item = new VacationItem();
                        Element e = (Element) nl.item(i);
                        item.id = parser.getValue(e, "id");
                        item.days = parser.getValue(e, "days");
                        item.reason = parser.getValue(e, "reason");
                        item.name = parser.getValue(e, "empname");

                        try {
                            // The formats are rebuilt per item. Input is read as GMT but output
                            // uses the device's time zone, so the clock shifts: on a device at
                            // GMT+3, a startdate ending T08:00:00 is shown ending 11:00.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                            format.setTimeZone(TimeZone.getTimeZone("GMT"));
                            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

                            // Both dates parse before either is stored, so if EffectiveReturn
                            // fails, startDate stays unassigned too; the item is still added.
                            Date eReturn = format.parse(parser.getValue(e, "startdate"));
                            Date eEffectiveReturn = format.parse(parser.getValue(e, "EffectiveReturn"));

                            item.startDate = format2.format(eReturn);
                            item.effectiveReturn = format2.format(eEffectiveReturn);
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }

                        // type and empType are read after the date block, so a date failure does
                        // not skip them.
                        item.type = parser.getValue(e, "vactype");
                        item.empType = parser.getValue(e, "emptype");
                        vacations.add(item);
                    }

                    updateAdapter(VacationManagerFragment.this);
                    // The spinner is stopped only after the new adapter is set.
                    refreshLayout.setRefreshing(false);
                }
            } else {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Initial load behind the non-cancelable dialog shown in onPreExecute. Its doInBackground
     * filters the reply itself, so an unwanted reply ends in the hasResult false branch, which
     * clears the list and shows the toast.
     */
    public class LoadVacationsTask extends AsyncTask {
        public boolean hasResult = false;
        public String result;

        @Override
        public Object doInBackground(Object[] params) {
            String[] params1 = (String[]) params;
            String response = "http://demo.android.org/";

            i request = new i(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

            request.a("empid", userId);
            k envelope = new k(110);
            envelope.n = true;
            envelope.b = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                // A network failure or a reply that is not a SoapPrimitive throws and leaves
                // result null, which onPostExecute reports as no vacations.
                androidHttpTransport.call(SOAP_ACTION, envelope);

                SoapPrimitive sResult = (SoapPrimitive) envelope.a();

                // Both conditions must hold here, where the refresh task keeps every reply.
                if (sResult.toString().contains("emptype") && !sResult.toString().contains("Empty")) {
                    result = sResult.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result != null) {
                hasResult = true;
                response = result;
            }

            return response;
        }

        @Override
        public void onPostExecute(Object result) {
            String res = (String) result;

            if (hasResult) {

                // Because of the filter in doInBackground, res always contains emptype here; this
                // branch is skipped only when the reply also holds the namespace text or
                // anyType{}.
                if (!res.contains("http://demo.android.org/") && !res.contains("anyType{}") && res.contains("emptype")) {
                    XmlParser parser = new XmlParser();
                    Document doc = parser.parseDocument(res);
                    vacations = new ArrayList<>();
                    NodeList nl = doc.getElementsByTagName("VacationManager");

                    for (int i = 0; i < nl.getLength(); i++) {
                        VacationItem item = new VacationItem();
                        Element e = (Element) nl.item(i);
                        item.id = parser.getValue(e, "id");
                        item.days = parser.getValue(e, "days");
                        item.reason = parser.getValue(e, "reason");
                        item.name = parser.getValue(e, "empname");

                        try {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                            format.setTimeZone(TimeZone.getTimeZone("GMT"));
                            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

                            Date eReturn = format.parse(parser.getValue(e, "startdate"));
                            Date eEffectiveReturn = format.parse(parser.getValue(e, "EffectiveReturn"));

                            item.startDate = format2.format(eReturn);
                            item.effectiveReturn = format2.format(eEffectiveReturn);
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }

                        item.type = parser.getValue(e, "vactype");
                        item.empType = parser.getValue(e, "emptype");
                        vacations.add(item);
                    }

                    updateAdapter(VacationManagerFragment.this);
                    progressDialog.dismiss();
                } else {
                    // That case only closes the dialog: no toast, and the previous list stays.
                    progressDialog.dismiss();
                }
            }
            else {
                // Reached on a failed call or a filtered-out reply; unlike the leave list's load,
                // the list is cleared and the toast shown.
                progressDialog.dismiss();
                vacations =  new ArrayList<>();
                updateAdapter(VacationManagerFragment.this);

                Toast.makeText(getActivity(), "\u0644\u0627 \u064a\u0648\u062c\u062f \u0625\u062c\u0627\u0632\u0627\u062a",
                        Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground; the dialog blocks input until
            // onPostExecute or onDestroyView dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }
}
