/*
 * Lets a signed-in user search case records by court, case type, status, number and year, and
 * opens a chosen record in a CaseMainFragment. onCreateView binds the layout, starts
 * CourtsLoadTask to fill the court and case-type spinners, and installs spinner listeners that
 * write the static filter fields. submit reads the two text boxes into the remaining filters and
 * starts CasesLoadTask, whose result replaces the list. Both tasks share one progress dialog and
 * are kept in loadTask so that onDestroyView can cancel them. An error in the first element of
 * either reply restarts the host's login.
 */
package hjc.it.mizan.All;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;

import app.cases.ui.CaseMainFragment;
import app.data.prefs.CaseRecord;
import app.data.prefs.CaseType;
import app.data.prefs.Court;
import app.data.prefs.UserInfo;

import hjc.it.mizan.Adapter.CaseRecyclerAdapter;
import hjc.it.mizan.Connection.WebService;
import hjc.it.mizan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class Fragment_Search
        extends Fragment {

    /**
     * Anchor view for every Snackbar shown here.
     */
    public View frameView;

    @BindView(R.id.spncourt) public Spinner spncourt;
    @BindView(R.id.spncasetype) public Spinner spncasetype;
    @BindView(R.id.spnisbin) public Spinner spnisbin;
    @BindView(R.id.btnsearchb) public Button btnsearchb;
    @BindView(R.id.main_recycler) public RecyclerView mRecyclerView;
    @BindView(R.id.txtcasenum) public EditText txtcasenum;
    @BindView(R.id.txtcaseyear) public EditText txtcaseyear;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView, which nulls the bound views.
     */
    public Unbinder unbinder;

    public CaseRecyclerAdapter caseAdapter;
    /**
     * Holds the records shown in the list. Row clicks index into it, so it must stay in step with
     * caseAdapter's items.
     */
    public final ArrayList<CaseRecord> cases = new ArrayList<>();

    public List<String> caseStatuses;
    public List<CaseType> caseTypes;
    public List<Court> courts;

    public ProgressDialog progressDialog;
    // The load running now (courts or cases), cancelled when the view goes.
    public AsyncTask<String, String, ?> loadTask;
    public UserInfo user;

    /**
     * Static, so every instance shares the filters and they outlive the view. CasesLoadTask reads
     * them on its background thread. A value of 0 means no filter for the ids, the year and the
     * number; for binIndex, -1 means no filter.
     */
    public static int courtId = 0, caseTypeId = 0, caseYear = 0, caseNumber = 0, binIndex = -1;
    public AppCompatActivity hostActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        frameView = view.findViewById(R.id.frame);

        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        caseAdapter = new CaseRecyclerAdapter(new ArrayList<CaseRecord>());

        mRecyclerView.setAdapter(caseAdapter);

        progressDialog = new ProgressDialog(getContext(),R.style.MyAlertDialogMizan);
        // Before Lollipop the dialog's spinner is tinted with colorPrimary. mutate gives this
        // drawable its own state, so the tint does not reach other progress bars that use the same
        // drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ProgressBar progress = new ProgressBar(getContext());
            Drawable drawable = progress.getIndeterminateDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(drawable);
        }
        // The system recreates this fragment without user: it takes the host's signed-in user.
        if (user == null) user = ((MainActivity) Objects.requireNonNull(getActivity())).loginObject;
        // Courts must load before a search, because the spinners have no adapters until
        // FillSpinners runs.
        loadTask = new Fragment_Search.CourtsLoadTask().execute("");
        spncourt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                // Position 0 of the court adapter is the Court with id 0, so choosing it sets
                // courtId to 0 (all courts). Any other choice copies the id of the selected court.
                courtId = ((Court) (parent.getItemAtPosition(selectedItemPosition))).id != 0 ? ((Court) spncourt.getSelectedItem()).id : 0;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {courtId = 0;}
        });

        spncasetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int selectedItemPosition, long selectedId) {
                // Same rule for case types: choosing the placeholder with id 0 clears the filter.
                caseTypeId = ((CaseType) (arg0.getItemAtPosition(selectedItemPosition))).id != 0 ? ((CaseType) spncasetype.getSelectedItem()).id : 0;
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {caseTypeId = 0;}
        });

        spnisbin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int selectedItemPosition, long selectedId) {
                // The placeholder at position 0 gives -1. The two statuses after it map to 0 and 1
                // (position minus one), which is the value sent to the search.
                binIndex = (!arg0.getItemAtPosition(selectedItemPosition).equals("اختيار الحالة")) ? selectedItemPosition - 1 : -1;
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) { binIndex = -1;}
        });

        // Row clicks reach onItemClickListener through the adapter.
        caseAdapter.clickListener = onItemClickListener;
        hostActivity = (AppCompatActivity) getActivity();
        ((MainActivity) Objects.requireNonNull(getActivity())).toolbarTitle.setText(getResources().getString(R.string.Search));
        // The up button is turned on here and again in onStart, and turned off in onStop.
        Objects.requireNonNull(hostActivity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        hostActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        setHasOptionsMenu(true);
        return view;
    }

    @SuppressLint("StaticFieldLeak")
    public class CourtsLoadTask extends AsyncTask<String, String, Court[]> {
        public boolean hasCourts = false;

        @Override
        public Court[] doInBackground(String... params) {
            Court[] response=null;
            try {
                response = new WebService().getCourts(user);
                // An exception or a null or empty array leaves hasCourts false, which
                // onPostExecute treats as having no courts.
                if((response != null && response.length >0)) hasCourts = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
        @Override
        public void onPostExecute(Court[] court) {
            progressDialog.dismiss();
            // hasCourts is true only for a non-null array with at least one element, so court[0]
            // exists here.
            if(hasCourts) {
                // Only the first element's error field is checked. If it is set, the courts are
                // not shown and the login is restarted instead.
                if (court[0].error == null) {
                    FillSpinners(Arrays.asList(court));
                }else{
                    MainActivity mainActivity = ((MainActivity) Objects.requireNonNull(getActivity()));
                    mainActivity.restartLogin();
                }
            }else{
                // Without courts the form is unusable, so all three spinners and the button are
                // disabled.
                spncourt.setEnabled(false);
                spncasetype.setEnabled(false);
                spnisbin.setEnabled(false);
                btnsearchb.setEnabled(false);
                Snackbar.make(frameView,getResources().getString(R.string.no_courts),Snackbar.LENGTH_LONG).show();
            }
        }

        @Override
        public void onPreExecute() {
            // The dialog can't be cancelled, so it stays until onPostExecute (or onDestroyView)
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Runs the search with the static filters and user, then shows the records or clears the list.
     */
    public class CasesLoadTask extends AsyncTask<String, String, CaseRecord[]> {
        public boolean hasCases=false;

        @Override
        public CaseRecord[] doInBackground(String... params) {
            CaseRecord[] response=null;
            try {
                // The filter fields are read when this runs, not when the task was started.
                response = new WebService().search(caseNumber ,caseYear, courtId, caseTypeId, binIndex, user);
                if(response != null && response.length >0) hasCases = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
        @Override
        public void onPostExecute(CaseRecord[] records) {
            progressDialog.dismiss();
            if(hasCases) {
                // As with courts, only the first record's error decides between showing the list
                // and restarting the login.
                if (records[0].error == null) {
                    fillCases(records);
                }else{
                    MainActivity mainActivity = ((MainActivity) Objects.requireNonNull(getActivity()));
                    mainActivity.restartLogin();
                }
            }else{
                // Both the adapter and cases are cleared, so row positions keep matching the list.
                caseAdapter.clearItems();
                cases.clear();
                caseAdapter.notifyDataSetChanged();
                Snackbar.make(frameView,getResources().getString(R.string.no_data),Snackbar.LENGTH_LONG).show();
            }
        }

        @Override
        public void onPreExecute() {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled task never calls onPostExecute, which would use the unbound views.
        if (loadTask != null) loadTask.cancel(true);
        // The dialog is dismissed before the views are unbound. unbind may run only once, since a
        // second call throws.
        progressDialog.dismiss();
        unbinder.unbind();
    }

    @OnClick(R.id.btnsearchb)
    public void submit(View view) {
       try {
           // An empty case number means no filter (0).
           if(!txtcasenum.getText().toString().trim().isEmpty()) {caseNumber= Integer.parseInt(txtcasenum.getText().toString().trim());} else {caseNumber = 0;}
           // A year of 1900 or below is turned into 0 (for example, 1850 gives 0 while 2015 is
           // kept). The text is parsed twice, and either parse can throw.
           if(!txtcaseyear.getText().toString().trim().isEmpty() && Integer.parseInt(txtcaseyear.getText().toString().trim()) > 1900) {caseYear= Integer.parseInt(txtcaseyear.getText().toString().trim());} else {caseYear = 0;}
       } catch (NumberFormatException e) {
           // A number too long for an int is no case's number or year, so nothing can match it.
           Toast.makeText(getActivity(),getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
           return;
       }

        // getActiveNetworkInfo returns null when no network is active, so the checks below test
        // for it first.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        Boolean connected = false;
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                connected = true;
            }
        }
        if (connected) {
            // At least one filter must be set. With every value at 0 and binIndex at -1, nothing
            // is sent and a toast asks for search criteria.
            if(courtId >0 || caseTypeId >0 || caseYear >1900 || caseNumber >0 || binIndex != -1){
                // The new task replaces loadTask, so onDestroyView cancels the search rather than
                // the finished court load.
                loadTask = new CasesLoadTask().execute("");
            }else{
                Toast.makeText(getActivity(),getResources().getString(R.string.required_search), Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(getActivity(),getResources().getString(R.string.connection_reqd), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the three spinner lists from the court reply, in which each Court also carries a
     * caseType.
     */
    private void FillSpinners(List<Court> result){
        Court tmp;
        HashSet<Court> courthSet = new HashSet<Court>();
        caseTypes = new ArrayList<CaseType>();
        courts = new ArrayList<Court>();
        int i=0;
        // The placeholder Court with id 0 goes first, which matches the zero check in the court
        // listener.
        courts.add(new Court(0,"جميع المحاكم"));
        while( i < result.size()) {
            tmp = result.get(i);
            caseTypes.add(tmp.caseType);
            // The HashSet drops duplicate courts by Court's equals and hashCode. The set's
            // iteration order, not the reply's order, decides the spinner order after the
            // placeholder.
            courthSet.add(tmp);
            i++;
        }
        if (courthSet.size() > 0) {
            courts.addAll(courthSet);
            HashSet<CaseType> tmpcaseTypeSet = new HashSet<CaseType>();
            tmpcaseTypeSet.addAll(caseTypes);
            // Case types are deduplicated the same way and placed after their own id-0
            // placeholder. On the else path the reply was empty, so caseTypes stays empty and has
            // no placeholder.
            caseTypes.clear();
            caseTypes.add(new CaseType(0,"جميع السجلات"));
            caseTypes.addAll(tmpcaseTypeSet);
        }else{
            Snackbar.make(frameView,getResources().getString(R.string.no_courts),Snackbar.LENGTH_LONG).show();
            spncourt.setEnabled(false);
            spncasetype.setEnabled(false);
            spnisbin.setEnabled(false);
            btnsearchb.setEnabled(false);
            txtcasenum.setEnabled(false);
            txtcaseyear.setEnabled(false);
        }
        caseStatuses = new ArrayList<String>();
        // Index 0 is the placeholder that the status listener compares against, so its text must
        // match that string exactly.
        caseStatuses.add(0,"اختيار الحالة");
        caseStatuses.add("مفصول");
        caseStatuses.add("مدور");
        ArrayAdapter<Court> courtAdapter = new ArrayAdapter<Court>(Objects.requireNonNull(getActivity()), android.R.layout.select_dialog_item, courts);
        ArrayAdapter<CaseType> casetypeAdapter = new ArrayAdapter<CaseType>(getActivity(), android.R.layout.select_dialog_item, caseTypes);
        ArrayAdapter<String> caseStatusAdapter = new ArrayAdapter<String>(getActivity() ,android.R.layout.simple_spinner_item, caseStatuses);
        courtAdapter.setDropDownViewResource(R.layout.select_dialog_singlechoices);
        casetypeAdapter.setDropDownViewResource(R.layout.select_dialog_singlechoices);
        caseStatusAdapter.setDropDownViewResource(R.layout.select_dialog_singlechoices);

        spncourt.setAdapter(courtAdapter);
        spncasetype.setAdapter(casetypeAdapter);
        spnisbin.setAdapter(caseStatusAdapter);
        // Re-adds the records held in cases, which is empty on the first load.
        caseAdapter.addItems(cases);
    }

    /**
     * Replaces the adapter's items and cases together with the new result.
     */
    private void fillCases(CaseRecord[] result){
        caseAdapter.clearItems();
        cases.clear();
        cases.addAll(Arrays.asList(result));
        caseAdapter.addItems(cases);
        caseAdapter.notifyDataSetChanged();
    }

    public View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked row's tag must be its RecyclerView.ViewHolder. getAdapterPosition gives
            // the index into cases.
            int itemPosition = ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition();
            CaseRecord cas = cases.get(itemPosition);
            // The record and the user are set directly on the new fragment's fields before it is
            // shown.
            Fragment frag = new CaseMainFragment();
            ((CaseMainFragment) (frag)).caseItem=cas;
            ((CaseMainFragment) (frag)).caseInfo=user;
            FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
            FragmentTransaction fragTransaction = fm.beginTransaction();
            // Replaces this fragment in the frame container and adds the change to the back stack,
            // so Back returns to the search.
            fragTransaction.replace(R.id.frame, frag, null);
            fragTransaction.addToBackStack(null);
            fragTransaction.commit();
        }
    };

    @Override
    public void onStart() {
        // Runs again when the fragment comes back from the back stack, restoring the title and the
        // up button that onStop turned off.
        super.onStart();
        ((MainActivity) Objects.requireNonNull(getActivity())).toolbarTitle.setText(getResources().getString(R.string.Search));
        Objects.requireNonNull(hostActivity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        hostActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // hostActivity is refreshed from getActivity before it is used.
        Objects.requireNonNull((hostActivity = (AppCompatActivity) getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        hostActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
        setHasOptionsMenu(false);
    }
}
