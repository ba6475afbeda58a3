/*
 * Lists a user's accredited leaves fetched from a SOAP web service, and opens a detail screen for
 * the tapped one. A load starts whenever the fragment is both resumed and visible, behind a
 * blocking progress dialog, and a swipe pull sends the same viewLeaves request behind the swipe
 * spinner. Each task reads the reply off the main thread, then parses the Leaves elements into a
 * new list and rebinds it through bindAdapter. A reply of just "empty" counts as no data, and a
 * failed call is kept apart from an empty reply so the toast can say which happened.
 */
package app.hr.leaves2;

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

import app.core.model.LeaveItem;
import app.core.model.XmlParser;
import common.net.soap.util.SoapHelper;
import app.ui.adapter2.LeavesAccreditedAdapter;

import f.a.e.i;
import f.a.e.k;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.transport.HttpTransportSE;

import hjc.it.mizan.Hr.activity.Leaves.Leaves_Details_Accredited;
import hjc.it.mizan.R;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AccreditedLeavesFragment extends Fragment {

    public Boolean isVisibleToUser = false;
    public Boolean isResumed = false;
    public ListView listView;
    /**
     * Each successful task replaces this list with a new one, and bindAdapter reads it.
     */
    public List<LeaveItem> leaves;
    /**
     * Copied in by the hosting tab fragment before the view is created, and sent to the service as
     * empid.
     */
    public String userId;
    public LeavesAccreditedAdapter leaveAdapter;
    /**
     * Created once per view. Shown by the load task and dismissed at the end of its onPostExecute
     * and in onDestroyView.
     */
    public ProgressDialog pd;
    public SwipeRefreshLayout s;
    /** The running load and pull; cancelled when the view goes, their answer having no page to show on. */
    public LoadLeavesTask loadTask;
    public RefreshLeavesTask refreshTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater infalite,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View V =  infalite.inflate(R.layout.fragment_leaves_accredited, container, false);
        this.listView = (ListView)V.findViewById(R.id.lstleaves);
        this.s = (SwipeRefreshLayout)V.findViewById(R.id.swipeContainer);
        pd = new ProgressDialog(getActivity(),R.style.MyAlertDialogMizan);
        // Below API 21 the dialog spinner is tinted with the primary colour, on a mutated copy so
        // other progress bars keep their look.
        if(Build.VERSION.SDK_INT < 21) {
            Drawable drawable = new ProgressBar(getActivity()).getIndeterminateDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            pd.setIndeterminateDrawable(drawable);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Extras are read by exact key. "ReturnTime" carries the returnTime field.
                LeaveItem i = (LeaveItem)parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(),Leaves_Details_Accredited.class);
                intent.putExtra("Date", i.leaveDate);
                intent.putExtra("interval",i.interval);
                intent.putExtra("leavetime",i.leaveTime);
                intent.putExtra("Reason",i.reason);
                intent.putExtra("ReturnTime",i.returnTime);
                startActivity(intent);
            }
        });
        // Each pull starts a new refresh task and stores it, so onDestroyView can cancel the
        // latest one.
        s.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshTask = new RefreshLeavesTask();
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
     * Called from both tasks' onPostExecute on the main thread. It needs listView, which is set
     * only in onCreateView, and the leaves list already assigned.
     */
    public static void bindAdapter(AccreditedLeavesFragment fragment) {
        fragment.leaveAdapter = new LeavesAccreditedAdapter(fragment.getActivity(), fragment.leaves);
        fragment.listView.setAdapter(fragment.leaveAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Loads when the hint turns true after onResume. A hint that arrives while paused is acted
        // on by the next onResume.
        if (this.isResumed && this.isVisibleToUser) {
            loadTask = new LoadLeavesTask();
            loadTask.execute("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // Every resume while visible reloads the list.
        if (this.isVisibleToUser && this.isResumed) {
            loadTask = new LoadLeavesTask();
            loadTask.execute("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag stops hint changes from starting a load while paused.
        isResumed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled task never calls onPostExecute; the next resume while visible loads again.
        if (loadTask != null) loadTask.cancel(true);
        if (refreshTask != null) refreshTask.cancel(true);
        // Closes the dialog of a load cancelled above, since that load's onPostExecute will not
        // dismiss it.
        pd.dismiss();
    }

    /**
     * Modal load: onPreExecute shows the dialog, and onPostExecute always dismisses it after
     * either binding the parsed list or showing a toast.
     */
    public class LoadLeavesTask extends AsyncTask<String, String, Object> {
        public String response;
        public boolean flag = false;
        /**
         * Set only when the call threw. This tells a network or parse failure apart from an
         * "empty" reply, because flag is false in both cases.
         */
        public boolean failed = false;

        @Override
        public void onPreExecute() {
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }
        @Override
        public Object doInBackground(String... params) {
            String NAMESPACE = "http://demo.android.org/";
            i request = new i(NAMESPACE,
                    "viewLeaves");
            k env = SoapHelper.createEnvelope( request,
                    "empid", userId, 110);
            env.n = true;
            env.b = request;
            HttpTransportSE ht = new HttpTransportSE("https://hr.example/hrwebservices/webservice1.asmx");
            try {
                ht.call("http://demo.android.org/viewLeaves", env);
                SoapPrimitive result = (SoapPrimitive) env.a();
                // Only the whole reply "Empty" (any casing) is discarded, as no leaves; a field
                // holding the word is kept.
                if(!result.toString().trim().equalsIgnoreCase("empty")){
                    this.response = result.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            // flag is true only when a non-"empty" reply was kept. For example, " EMPTY " leaves
            // response null and failed false, so the no-leaves toast shows; an exception sets
            // failed, so the connection_reqd toast shows.
            if (this.response != null) {
                flag = true;
                return this.response;
            }
            return NAMESPACE;
        }
        @Override
        public void onPostExecute(Object params) {
            String response =(String) params;
            // Unlike the vacation list, no other content check is made. Any kept reply is parsed,
            // and if it has no Leaves element the list is bound empty.
            if (flag == true) {
            final XmlParser p = new XmlParser();
            final Document doc = p.parse(response);
            final NodeList nl = doc.getElementsByTagName("Leaves");
            leaves = new ArrayList<LeaveItem>();
            for (int i = 0; i < nl.getLength(); i++) {
                LeaveItem item = new LeaveItem();
                final Element e = (Element) nl.item(i);
                final String date = p.getValue(e, "LeaveDate");
                final String leaveTime = p.getValue(e, "leavetime");
                final String returnTime = p.getValue(e, "ReturnTime");
                final String interval = p.getValue(e, "Interval");
                final String reason = p.getValue(e, "Reason");
                item.leaveDate = date;
                item.leaveTime = leaveTime;
                item.returnTime = returnTime;
                item.interval = interval;
                item.reason = reason;
                leaves.add(item);
            }
            bindAdapter(AccreditedLeavesFragment.this);
            }else{
            // The list shown before is kept; only the toast text depends on whether the call
            // failed.
            Toast.makeText(getActivity(), failed ? getString(R.string.connection_reqd) : "لا يوجد مغادرات معتمدة", Toast.LENGTH_SHORT).show();
        }
            // Dismissed after both branches, so the dialog never stays open once the task has
            // finished.
            pd.dismiss();
        }
    }

    /**
     * Sends the same request and uses the same rules as LoadLeavesTask, but shows no dialog. It
     * ends by stopping the swipe spinner.
     */
    public class RefreshLeavesTask extends AsyncTask<String, String, Object> {
        public String response;
        public boolean flag = false;
        public boolean failed = false;

        @Override
        public Object doInBackground(String... params) {

            String NAMESPACE = "http://demo.android.org/";
            i request = new i(NAMESPACE,
                    "viewLeaves");
            k env = SoapHelper.createEnvelope( request,
                    "empid", userId, 110);
            env.n = true;
            env.b = request;
            HttpTransportSE ht = new HttpTransportSE("https://hr.example/hrwebservices/webservice1.asmx");
            try {
                ht.call("http://demo.android.org/viewLeaves", env);
                SoapPrimitive result = (SoapPrimitive) env.a();
                if(!result.toString().trim().equalsIgnoreCase("empty")){
                    this.response = result.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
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
                final XmlParser p = new XmlParser();
                final Document doc = p.parse(response);
                final NodeList nl = doc.getElementsByTagName("Leaves");
                leaves = new ArrayList<LeaveItem>();
                for (int i = 0; i < nl.getLength(); i++) {
                    LeaveItem item = new LeaveItem();
                    final Element e = (Element) nl.item(i);
                    final String date = p.getValue(e, "LeaveDate");
                    final String leaveTime = p.getValue(e, "leavetime");
                    final String returnTime = p.getValue(e, "ReturnTime");
                    final String interval = p.getValue(e, "Interval");
                    final String reason = p.getValue(e, "Reason");
                    item.leaveDate = date;
                    item.leaveTime = leaveTime;
                    item.returnTime = returnTime;
                    item.interval = interval;
                    item.reason = reason;
                    leaves.add(item);
                }
                bindAdapter(AccreditedLeavesFragment.this);
            }else{
                Toast.makeText(getActivity(), failed ? getString(R.string.connection_reqd) : "لا يوجد مغادرات معتمدة", Toast.LENGTH_SHORT).show();
            }
            // Runs after both branches, so the pull's spinner always stops.
            s.setRefreshing(false);
        }
    }

}
