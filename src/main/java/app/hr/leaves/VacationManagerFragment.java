/*
 * Shows a general manager's list of vacation requests fetched from a SOAP web service, and opens a
 * detail screen for the tapped request. A load starts each time the fragment is both resumed and
 * visible to the user, behind a blocking progress dialog. A swipe-to-refresh pull sends the same
 * request behind the swipe spinner instead. Both tasks call the service off the main thread, then
 * on the main thread turn the XML reply into a fresh list of VacationItem objects and rebind the
 * list through bindAdapter. userId must be set before a load runs, because it is sent as the empid
 * parameter, and onDestroyView cancels both tasks.
 */
package app.hr.leaves;

import android.app.ProgressDialog;
import androidx.core.content.ContextCompat;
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

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.model.VacationItem;
import app.core.model.XmlParser;
import common.net.soap.util.SoapHelper;
import app.ui.adapter2.VacationManagerAdapter;

import f.a.e.i;
import f.a.e.k;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.transport.HttpTransportSE;

import hjc.it.mizan.Hr.activity.Vacations.Vacation_General_Manager_dess;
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

    /**
     * Set by setUserVisibleHint. A load starts only when this and isResumed are both true, and
     * whichever becomes true second triggers it.
     */
    public Boolean isVisibleToUser = false;
    /**
     * True between onResume and onPause. For example, a hint of true while paused starts nothing,
     * and the following onResume starts the load.
     */
    public Boolean isResumed = false;
    public ListView listView;
    /**
     * Each task replaces this list with a new one rather than appending to it. bindAdapter reads
     * it, so it must be assigned before that call.
     */
    public List<VacationItem> vacations;
    /**
     * A new adapter is built on every bind; the old one is not updated in place.
     */
    public VacationManagerAdapter vacationAdapter;
    /**
     * Sent to the service as empid and passed to the detail screen as "Userid".
     */
    public String userId;
    /**
     * Created once per view. The load task shows it, each branch of that task's onPostExecute
     * dismisses it, and onDestroyView dismisses it too.
     */
    public ProgressDialog pd;
    /**
     * Its spinner is started by the user's pull and stopped by the refresh task's onPostExecute.
     */
    public SwipeRefreshLayout s;
    /**
     * The running tasks, cancelled when the view goes (a cancelled task never calls onPostExecute).
     */
    public VacationLoadTask loadTask;
    /**
     * Holds the most recently started pull; each new pull replaces it.
     */
    public VacationRefreshTask refreshTask;

    @Override
    public View onCreateView(LayoutInflater infalite,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View V = infalite.inflate(R.layout.fragment_vacation_manager, container, false);
        this.listView = (ListView)V.findViewById(R.id.listvaman);
        pd = new ProgressDialog(getActivity(), R.style.MyAlertDialogMizan);
        s = (SwipeRefreshLayout)V.findViewById(R.id.swipeContainer);
        // Below API 21 the dialog's spinner is tinted by hand with the primary colour. mutate
        // gives the drawable its own state, so the tint does not reach other progress bars that
        // share it.
        if(Build.VERSION.SDK_INT < 21) {
            Drawable drawable = new ProgressBar(getActivity()).getIndeterminateDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            pd.setIndeterminateDrawable(drawable);
        }
        s = (SwipeRefreshLayout)V.findViewById(R.id.swipeContainer);
        // Each tap passes the tapped item's fields as extras under these exact keys. "date"
        // carries the formatted start date, "reson" the note and "interval" the day count;
        // effectiveReturn is not passed.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                VacationItem p = (VacationItem) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), Vacation_General_Manager_dess.class);
                intent.putExtra("id", p.id);
                intent.putExtra("name", p.name);
                intent.putExtra("type", p.type);
                intent.putExtra("date", p.startDate);
                intent.putExtra("reson", p.note);
                intent.putExtra("interval", p.interval);
                intent.putExtra("FirstSupervisorDec", p.status);
                intent.putExtra("name", p.name);
                intent.putExtra("Emptype",p.empType);
                intent.putExtra("Userid", userId);
                startActivity(intent);
            }
        });
        // A pull runs a separate task that uses the swipe spinner instead of the modal dialog.
        s.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshTask = new VacationRefreshTask();
                refreshTask.execute("");
            }
        });
        // Configure the refreshing colors
        s.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        return V;
    }

    /**
     * Static helper that both tasks call from onPostExecute on the main thread. It needs the view
     * to exist, since listView is set only in onCreateView, and fragment.vacations must already
     * hold the list to show.
     */
    public static void bindAdapter ( VacationManagerFragment fragment){
        fragment.vacationAdapter = new VacationManagerAdapter(fragment.getActivity(), fragment.vacations);
        fragment.listView.setAdapter(fragment.vacationAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Starts a load when the hint turns true after onResume has run. If the hint turns true
        // while paused, onResume starts the load instead.
        if (this.isResumed && this.isVisibleToUser) {
            loadTask = new VacationLoadTask();
            loadTask.execute("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume while visible loads again, so returning to the screen refetches the list.
        isResumed = true;
        if (this.isVisibleToUser && this.isResumed) {
            loadTask = new VacationLoadTask();
            loadTask.execute("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag stops a visibility change from starting a load while paused.
        isResumed = false;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null) loadTask.cancel(true);
        if (refreshTask != null) refreshTask.cancel(true);
        // Closes the dialog of a load cancelled above, because that load's onPostExecute, which
        // would dismiss it, never runs.
        pd.dismiss();
    }

    /**
     * Modal load: onPreExecute shows the dialog, doInBackground fetches the reply, and each branch
     * of onPostExecute dismisses the dialog.
     */
    public class VacationLoadTask extends AsyncTask<String, String, Object> {
        public String response;
        /**
         * Turns true only when a reply was read; response stays null if the call threw.
         */
        public boolean flag = false;
        @Override
        public void onPreExecute() {
            // Back and outside touches cannot close the dialog, so it stays until onPostExecute or
            // onDestroyView dismisses it.
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }
        @Override
        public Object doInBackground(String... params) {
            // Builds the viewVacationGeneralManager request with the user id as empid and sends it
            // with the matching SOAP action.
            String NAMESPACE = "http://demo.android.org/";
            i request = new i(NAMESPACE,
                    "viewVacationGeneralManager");
            k env = SoapHelper.createEnvelope( request,
                    "empid", userId, 110);
            env.n = true;
            env.b = request;
            HttpTransportSE ht = new HttpTransportSE("https://hr.example/hrwebservices/webservice1.asmx");
            try {
                ht.call("http://demo.android.org/viewVacationGeneralManager", env);
                // The result is expected to be a single primitive holding the XML text. Any other
                // result type throws ClassCastException, which the catch below handles like a
                // failed call.
                SoapPrimitive result = (SoapPrimitive) env.a();
                this.response = result.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.response != null) {
                flag = true;
                return this.response;
            }
            // With no reply, the namespace string is returned; onPostExecute ignores it because
            // flag is false.
            return NAMESPACE;
        }
        @Override
        public void onPostExecute(Object params) {
            // params is either the reply or the namespace string, so this cast always succeeds.
            String response =(String) params;
            if (flag == true) {
                // A reply containing the namespace text or "anyType{}", or one lacking "emptype",
                // counts as no data. Both branches bind an empty list and show a toast. For
                // example, a reply of "anyType{}" clears the list.
                if (!response.contains("http://demo.android.org/") && !response.contains("anyType{}")) {
                    if (response.contains("emptype")) {
                        XmlParser p = new XmlParser();
                        final Document doc = p.parse(response);
                        // Each VacationGeneralManager element becomes one item, in document order,
                        // in a new list that replaces the old one. DOM tag matching is
                        // case-sensitive.
                        final NodeList nl = doc.getElementsByTagName("VacationGeneralManager");
                        vacations = new ArrayList<VacationItem>();
                        for (int i = 0; i < nl.getLength(); i++) {
                            VacationItem item = new VacationItem();
                            final Element e = (Element) nl.item(i);
                            final String id = p.getValue(e, "id");
                            final String days = p.getValue(e, "days");
                            final String reason = p.getValue(e, "reason");
                            final String empName = p.getValue(e, "empname");
                            // Times arrive as "yyyy-MM-dd'T'HH:mm:ss" in GMT and are shown in the
                            // device's zone without seconds. For example, 08:30:00 becomes 11:30
                            // on a device at GMT+3. The two dates are assigned only after both
                            // values parse, so a bad EffectiveReturn also leaves date unset. The
                            // other fields are still filled and the item is still added.
                            try {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                                String dateMe = p.getValue(e, "startdate");
                                String effectReturn = p.getValue(e, "EffectiveReturn");
                                Date me = simpleDateFormat.parse(dateMe);
                                Date back = simpleDateFormat.parse(effectReturn);
                                String mm = dateFormat.format(me);
                                String back2 = dateFormat.format(back);
                                item.startDate = mm;
                                item.effectiveReturn = back2;
                            } catch (ParseException e2) {
                                e2.printStackTrace();
                            }
                            final String type = p.getValue(e, "vactype");
                            final String status = p.getValue(e, "FirstSupervisorDec");
                            final String Emptype = p.getValue(e, "emptype");
                            item.id = id;
                            item.interval = days;
                            item.note = reason;
                            item.name = empName;
                            item.type = type;
                            item.status = status;
                            item.empType = Emptype;
                            vacations.add(item);
                        }
                        // The bind happens once after the loop, so a reply with no matching
                        // element leaves an empty list on screen.
                        bindAdapter(VacationManagerFragment.this);
                        pd.dismiss();
                    } else {
                        pd.dismiss();
                        vacations = new ArrayList<VacationItem>();
                        bindAdapter(VacationManagerFragment.this);
                        Toast.makeText(getActivity(), "لا يوجد إجازات", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    pd.dismiss();
                    vacations = new ArrayList<VacationItem>();
                    bindAdapter(VacationManagerFragment.this);
                    Toast.makeText(getActivity(), "لا يوجد إجازات", Toast.LENGTH_SHORT).show();

                }
            } else {
                // The call failed or returned nothing. Only the dialog is closed, and the list
                // shown before stays as it was.
                pd.dismiss();
            }
        }
    }

    /**
     * Sends the same request and parses the reply the same way as VacationLoadTask, but shows no
     * dialog. Each outcome ends by stopping the swipe spinner that the pull started.
     */
    public class VacationRefreshTask extends AsyncTask<String, String, Object> {
        public String response;
        public boolean flag = false;
        @Override
        public Object doInBackground(String... params) {
            String NAMESPACE = "http://demo.android.org/";
            i request = new i(NAMESPACE,
                    "viewVacationGeneralManager");
            k env = SoapHelper.createEnvelope( request,
                    "empid", userId, 110);
            env.n = true;
            env.b = request;
            HttpTransportSE ht = new HttpTransportSE("https://hr.example/hrwebservices/webservice1.asmx");
            try {
                ht.call("http://demo.android.org/viewVacationGeneralManager", env);
                SoapPrimitive result = (SoapPrimitive) env.a();
                this.response = result.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.response != null) {

                flag = true;
                return this.response;
            }
            return NAMESPACE;
        }
        @Override
        public void onPostExecute(Object params) {
            String response =(String) params;
            if (flag == true) {
                // Uses the same no-data rules as the load task: the namespace text, "anyType{}" or
                // a missing "emptype" gives an empty list and a toast.
                if (!response.contains("http://demo.android.org/") && !response.contains("anyType{}")) {
                    if (response.contains("emptype")) {
                        XmlParser p = new XmlParser();
                        final Document doc = p.parse(response);
                        final NodeList nl = doc.getElementsByTagName("VacationGeneralManager");
                        vacations = new ArrayList<VacationItem>();
                        for (int i = 0; i < nl.getLength(); i++) {
                            VacationItem item = new VacationItem();
                            final Element e = (Element) nl.item(i);
                            final String id = p.getValue(e, "id");
                            final String days = p.getValue(e, "days");
                            final String reason = p.getValue(e, "reason");
                            final String empName = p.getValue(e, "empname");
                            // Same GMT-to-local conversion as the load task: if either value fails
                            // to parse, neither date is set.
                            try {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                                String dateMe = p.getValue(e, "startdate");
                                String effectReturn = p.getValue(e, "EffectiveReturn");
                                Date me = simpleDateFormat.parse(dateMe);
                                Date back = simpleDateFormat.parse(effectReturn);
                                String mm = dateFormat.format(me);
                                String back2 = dateFormat.format(back);
                                item.startDate = mm;
                                item.effectiveReturn = back2;
                            } catch (ParseException e2) {
                                e2.printStackTrace();
                            }
                            final String type = p.getValue(e, "vactype");
                            final String status = p.getValue(e, "FirstSupervisorDec");
                            final String Emptype = p.getValue(e, "emptype");
                            item.id = id;
                            item.interval = days;
                            item.note = reason;
                            item.name = empName;
                            item.type = type;
                            item.status = status;
                            item.empType = Emptype;
                            vacations.add(item);
                        }
                        bindAdapter(VacationManagerFragment.this);
                        // Each branch of onPostExecute calls setRefreshing(false), including the
                        // failure branch below, so the spinner stops however the task ends.
                        s.setRefreshing(false);
                    } else {
                        s.setRefreshing(false);
                        vacations = new ArrayList<VacationItem>();
                        bindAdapter(VacationManagerFragment.this);
                        Toast.makeText(getActivity(), "لا يوجد إجازات", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    s.setRefreshing(false);
                    vacations = new ArrayList<VacationItem>();
                    bindAdapter(VacationManagerFragment.this);
                    Toast.makeText(getActivity(), "لا يوجد إجازات", Toast.LENGTH_SHORT).show();

                }
            } else {
                // A failed call only stops the spinner; the list keeps what it showed.
                s.setRefreshing(false);
            }
        }
    }

}
