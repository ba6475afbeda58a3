/*
 * Drives the for-decision list. onCreateView builds the view, and the resumed and visibleToUser
 * flags, shared by onResume, onPause and setUserVisibleHint, decide when JudgesSearchTask starts
 * on its own. The search button and swipe refresh start their own tasks. Both tasks fetch a string
 * reply on a worker thread. On the main thread they parse its XML into ProfileRecord rows, rebuild
 * the adapter through bindAdapter and write the row count. The callbacks touch views created in
 * onCreateView, so it must have run before any task completes.
 */
package app.courts.judges;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.model.ProfileRecord;
import app.core.model.XmlParser;

import app.ui.adapter2.CourtsCaseAdapter;

import f.a.e.i;
import f.a.e.k;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.transport.HttpTransportSE;

import hjc.it.mizan.Connection.HrWebService;
import hjc.it.mizan.Hr.Login;
import hjc.it.mizan.R;

import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Pager tab that lists the records returned by GetSuperisionJudgesDailyNoForDecision. It loads
 * once it is both resumed and visible, and reloads on search or swipe refresh. Every load replaces
 * the whole list.
 */
public class CasesForDecisionFragment extends Fragment {

    public EditText filterInput;
    public Button searchButton;
    public ListView judgesList;
    /**
     * Replaced by a new list on every completed load and never appended to, so the list only ever
     * holds the latest reply's rows.
     */
    public List<ProfileRecord> judges;
    public CourtsCaseAdapter adapter;
    /**
     * Sent with every request in both tasks, so it must be set before the tab first becomes
     * visible.
     */
    public String employeeId;
    public ProgressDialog progressDialog;
    public SwipeRefreshLayout refreshLayout;
    /**
     * The running tasks, cancelled when the view goes (a cancelled task never calls onPostExecute).
     */
    public JudgesSearchTask searchTask;
    public JudgesRefreshTask refreshTask;
    /**
     * Shows the row count as text. It is blanked before an automatic load, then set to the number
     * of parsed rows or to "0".
     */
    public TextView resultCount;
    /**
     * Both flags gate the automatic load. The pager may report visibility before or after
     * onResume, so whichever arrives second starts the request.
     */
    public Boolean visibleToUser = false;
    public Boolean resumed = false;
    /**
     * Creates an adapter for the given records and shows it in the judges list.
     */
    public void bindAdapter(List list) {

        // A new adapter is built on every call, so the list shows exactly the given records and
        // nothing from an earlier load.
        adapter = new CourtsCaseAdapter(getActivity(), list);
// attach the adapter to the list
        judgesList.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_courts_manager_superisionjudgesdailynofordecision, container, false);

        judgesList = (ListView)view.findViewById(R.id.listJudges);

        // Created once per view and reused by every JudgesSearchTask, so show and dismiss always
        // act on this one dialog.
        progressDialog = new ProgressDialog(getContext(), R.style.MyAlertDialogMizan);
        filterInput = (EditText) view.findViewById(R.id.filterValues);
        // Below API 21 the dialog's spinner is tinted by hand with the primary colour. On API 21
        // and above this branch is skipped and the default drawable is kept.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // A throwaway ProgressBar is built only to borrow its default indeterminate drawable.
            ProgressBar progressBar = new ProgressBar(getContext());
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // progress bars that share it.
            Drawable drawable = progressBar.getIndeterminateDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(getContext(),
                    R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(drawable);
        }
        // Installs the login cookie manager as the process-wide default, so URL connections opened
        // afterwards share its cookies.
        CookieHandler.setDefault(Login.cookieManager);
        searchButton = (Button) view.findViewById(R.id.btngetcases);
        searchButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // Blank or whitespace-only input does nothing; the trimmed text is what gets sent.
                if(!filterInput.getText().toString().trim().isEmpty())
                    (searchTask = new JudgesSearchTask()).execute(filterInput.getText().toString().trim());

            }
        });
        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeContainer);
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh always sends "1", the same argument as the automatic load, not
                        // the typed filter.
                        (refreshTask = new JudgesRefreshTask()).execute("1");

                    }
                }
        );
        resultCount = (TextView)view.findViewById(R.id.txtempnam43e);
        // The swipe spinner cycles through these colours in this order.
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Example: the pager reports visibility first, while resumed is still false, so no load
        // starts. This call then sets resumed, the condition holds, and exactly one load starts.
        if(visibleToUser && resumed){
            // Cleared so a stale count is not shown while the request runs.
            resultCount.setText("");
            (searchTask = new JudgesSearchTask()).execute("1");
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that a visibility change while paused does not start a request.
        resumed = false;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(true) may also interrupt the worker thread while the network call is in progress.
        if (searchTask != null) searchTask.cancel(true);
        if (refreshTask != null) refreshTask.cancel(true);
        // Dismissed here because otherwise only JudgesSearchTask's onPostExecute closes it, and
        // that no longer runs once the task is cancelled.
        progressDialog.dismiss();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        // This also fires each time the tab becomes visible again while the fragment stays
        // resumed, so every return to the tab reloads with "1".
        if (resumed && visibleToUser) {
            resultCount.setText("");
            (searchTask = new JudgesSearchTask()).execute("1");
        }
    }
    /**
     * Load shown behind a non-cancellable progress dialog. Used for the automatic load and the
     * search button.
     */
    public class JudgesSearchTask extends AsyncTask {
        /**
         * response is written on the worker thread. ready is set only when a usable reply arrived,
         * and onPostExecute branches on ready before it looks at the string.
         */
        public String response;
        public boolean ready = false;

        @Override
        public void onPreExecute() {
            // Back presses and outside taps cannot close the dialog, so only onPostExecute or
            // onDestroyView dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        @Override
        public Object doInBackground(Object[] objects) {
            // The single argument is the num value: the trimmed filter text from the button, or
            // "1" from the automatic load.
            String args = (String) objects[0];
            try {
                HrWebService hrWebService = new HrWebService();
                // employeeId is read here, on the worker thread, as it stands when the task runs.
                String result = hrWebService.getSupervisionJudgesDailyNoForDecision(args, employeeId);
                // A result containing "empty" leaves response null, and so does an exception. Both
                // end on the not-ready path below.
                if(!result.toString().contains("empty")) {
                    response = result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outcomes: a normal reply sets ready to true and is returned. An "empty" reply or an
            // exception leaves ready false and returns the fixed URL string, which onPostExecute
            // then ignores because it checks ready first.
            if (response != null) {
                ready = true;

            } else
                response = "http://demo.android.org/";
            return response;
        }

        @Override
        public void onPostExecute(Object res) {
            // This parameter shadows the task's response field. Both hold the same string at this
            // point.
            String response = (String) res;
            if (ready == true) {
                // The placeholder, "anyType{}" and "NotLogin" all count as no usable data and lead
                // to an empty list.
                if (!response.contains("http://demo.android.org/") && !response.contains("anyType{}") && !response.contains("NotLogin")) {

                    XmlParser xmlParser = new XmlParser();
                    // Text that is not well-formed XML parses to an empty document. That gives
                    // zero rows and a count of 0 on this branch, without a toast.
                    Document document = xmlParser.parse(response);

                    NodeList nodeList = document.getElementsByTagName("Mizan");

                    judges = new ArrayList<>();
                    // Each record element becomes one ProfileRecord, in reply order. A missing
                    // child tag leaves that field as an empty string rather than null.
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        ProfileRecord judge = new ProfileRecord();
                        Element element = (Element) nodeList.item(i);

                        // ProfileRecord fields carry case data here. phone holds Case_No_Ser,
                        // address Case_No_Year, email CaseTypeName, id CourtName and department
                        // NoForDecision. Anything reading these records must use the same mapping.
                        judge.name = xmlParser.getValue(element, "JudgeName");
                        judge.phone = xmlParser.getValue(element, "Case_No_Ser");
                        judge.address = xmlParser.getValue(element, "Case_No_Year");
                        judge.email = xmlParser.getValue(element, "CaseTypeName");
                        judge.id = xmlParser.getValue(element, "CourtName");
                        judge.department = xmlParser.getValue(element, "NoForDecision");

                        judges.add(judge);

                    }
                    bindAdapter(judges);
                    // The count comes from the same list the adapter was just given, so the two
                    // always agree.
                    resultCount.setText(judges.size()+"");
                    progressDialog.dismiss();
                } else {

                    // Every path dismisses the dialog and rebinds. A failed or empty load
                    // therefore clears the old rows and shows a count of 0.
                    progressDialog.dismiss();
                    judges=new ArrayList<>();
                    resultCount.setText("0");
                    bindAdapter(judges);
                    Toast.makeText(getContext(), "لا يوجد ", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached when doInBackground ended without a usable reply. The screen ends up the
                // same as in the no-data branch above.
                progressDialog.dismiss();
                judges=new ArrayList<>();
                bindAdapter(judges);
                resultCount.setText("0");
                Toast.makeText(getContext(), "لا يوجد ", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Same request and parsing as JudgesSearchTask, but built here instead of through
     * HrWebService, and with no dialog. The swipe spinner is the only indicator and is stopped on
     * every path.
     */
    public class JudgesRefreshTask extends AsyncTask {
        public String response;
        public boolean ready = false;

        @Override
        public Object doInBackground(Object[] objects) {
            // The same string serves as the SOAP namespace and as the value returned on failure.
            // Any reply containing it is therefore rejected in onPostExecute.
            String token = "http://demo.android.org/";
            String args = (String) objects[0];
            // The action string is the namespace followed by the method name.
            String SOAP_ACTION = token+"GetSuperisionJudgesDailyNoForDecision";
            String METHOD_NAME = "GetSuperisionJudgesDailyNoForDecision";
            i Request = new i(token, METHOD_NAME);
            Request.a("num", args);
            Request.a("empid", employeeId);
            k sEnvelope = new k(110);
            sEnvelope.n = true;
            sEnvelope.b = Request;
            // ksoap2's HttpTransportSE posts the envelope to the service endpoint. call blocks
            // this worker thread until a reply or an error arrives.
            HttpTransportSE aht = new HttpTransportSE("https://service.example/hrwebservices/webservice1.asmx");

            try {
                aht.call(SOAP_ACTION, sEnvelope);

                // A reply that is not a SoapPrimitive throws ClassCastException, and the catch
                // below turns that into the not-ready path.
                SoapPrimitive sResult = (SoapPrimitive) sEnvelope.a();
                // As in the search task, "empty" or an exception leaves response null.
                if(!sResult.toString().contains("empty")) {
                    response = sResult.toString();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (response != null) {
                ready = true;

            } else
                response = "http://demo.android.org/";
            return response;
        }

        @Override
        public void onPostExecute(Object res) {
            String response = (String) res;

            if (ready == true) {
                // Same three exclusions as the search task, so both tasks treat the same replies
                // as having no data.
                if (!response.contains("http://demo.android.org/") && !response.contains("anyType{}") && !response.contains("NotLogin")) {

                    XmlParser xmlParser = new XmlParser();
                    Document document = xmlParser.parse(response);

                    NodeList nodeList = document.getElementsByTagName("Mizan");

                    judges = new ArrayList<>();
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        ProfileRecord judge = new ProfileRecord();
                        Element element = (Element) nodeList.item(i);

                        // The field mapping is identical to JudgesSearchTask's, so rows from
                        // either task render the same in the shared adapter.
                        judge.name = xmlParser.getValue(element, "JudgeName");
                        judge.phone = xmlParser.getValue(element, "Case_No_Ser");
                        judge.address = xmlParser.getValue(element, "Case_No_Year");
                        judge.email = xmlParser.getValue(element, "CaseTypeName");
                        judge.id = xmlParser.getValue(element, "CourtName");
                        judge.department = xmlParser.getValue(element, "NoForDecision");

                        judges.add(judge);

                    }
                    bindAdapter(judges);
                    resultCount.setText(judges.size()+"");
                    // The spinner is stopped on every branch, each time after the list is rebound,
                    // because nothing else clears it for a refresh.
                    refreshLayout.setRefreshing(false);

                } else {

                    refreshLayout.setRefreshing(false);
                    judges=new ArrayList<>();

                    bindAdapter(judges);
                    resultCount.setText("0");
                    Toast.makeText(getContext(), "لا يوجد ", Toast.LENGTH_SHORT).show();
                }
            } else {
                refreshLayout.setRefreshing(false);
                judges=new ArrayList<>();
                bindAdapter(judges);
                resultCount.setText("0");
                Toast.makeText(getContext(), "لا يوجد ", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
