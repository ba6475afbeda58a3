/*
 * Lets the user look up records by court, case type, case number and year, and lists what is
 * found. Once the fragment is both resumed and visible, CourtLoader fetches the courts through
 * WebService and setCourtSpinner fills the two spinners from them. The spinner listeners and
 * submit store the choices in static ints, and a valid submit starts CaseLoader, which calls
 * getRetSecByCaseId. Its results replace the contents of cases, which the adapter shows, and
 * tapping a row opens Secretariat_Activity with that record and the user. Either loader calls
 * restartLogin on the host when the first returned item carries an error.
 */
package hjc.it.mizan.All.Fragment_Secretariat;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;

import app.data.prefs.CaseType;
import app.data.prefs.Court;
import app.data.prefs.Secretariat;
import app.data.prefs.UserInfo;

import hjc.it.mizan.Adapter.SecretariatsDetailsRecyclerAdapter;
import hjc.it.mizan.All.MainActivity;
import hjc.it.mizan.All.Secretariat_Activity;
import hjc.it.mizan.Connection.WebService;
import hjc.it.mizan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class SecretariatsByCase extends Fragment {
    /**
     * The court load needs both flags true. Whichever of onResume and setUserVisibleHint(true)
     * comes second starts it, so each new visible-and-resumed moment loads the courts again.
     */
    private Boolean visibleToUser = false, resumed = false;
    private Unbinder unbinder;
    private View rootView;
    @BindView(R.id.main_recycler)
    public RecyclerView mRecyclerView;
    @BindView(R.id.spncourt)
    Spinner spncourt;
    @BindView(R.id.spncasetype)
    Spinner spncasetype;
    @BindView(R.id.txtcasenum)
    EditText txtcasenum;
    @BindView(R.id.txtcaseyear)
    EditText txtcaseyear;
    @BindView(R.id.btngetdata)
    Button btngetdata;
    private List<Court> courts;
    private List<CaseType> caseTypes;
    private SecretariatsDetailsRecyclerAdapter adapter;
    /**
     * These are static, so every instance shares them and they outlive a recreated fragment. A
     * value of 0 means "not chosen", and submit refuses the search if any of the four is 0.
     */
    private static int selectedCourtId, selectedCaseTypeId, caseYear, caseNumber;
    /**
     * Handed to the adapter in onCreateView. CaseLoader clears and refills this list, then calls
     * notifyDataSetChanged.
     */
    private final ArrayList<Secretariat> cases = new ArrayList<>();
    private ProgressDialog progressDialog;
    private UserInfo user;
    /** The last load started (courts or records); cancelled when the view goes. */
    private AsyncTask<String, String, ?> task;

    /**
     * The framework recreates the fragment (rotation, restore) through this one; onCreateView then
     * takes the host's signed-in user.
     */
    public SecretariatsByCase() {
    }

    /**
     * The user is taken through this constructor. It is passed to every web call and to
     * Secretariat_Activity.
     */
    @SuppressLint("ValidFragment")
    public SecretariatsByCase(UserInfo user){
        this.user = user;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (visibleToUser) {
            // Already resumed here, so the court load needs only visibility. If the page is not
            // yet visible, setUserVisibleHint starts the load later.
            task = new CourtLoader();
            task.execute("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        // Visibility can arrive before or after onResume. Checking resumed here covers the case
        // where the fragment was resumed first.
        if (resumed && visibleToUser) {
            task = new CourtLoader();
            task.execute("");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_secretariats_bycase, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Used when the framework built the fragment through the no-argument constructor. The host
        // must be a MainActivity, or the cast throws.
        if (user == null) user = ((MainActivity) Objects.requireNonNull(getActivity())).loginObject;
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        adapter = new SecretariatsDetailsRecyclerAdapter(cases);
        mRecyclerView.setAdapter(adapter);
        rootView = view.findViewById(R.id.frame);
        // One dialog serves both loaders. Each loader shows it as non-cancelable in onPreExecute
        // and dismisses it in onPostExecute.
        progressDialog = new ProgressDialog(getContext(), R.style.MyAlertDialogMizan);
        /*---------------to changing progress bar color-------------------*/
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // mutate() gives this drawable its own state, so the colorPrimary tint set next does
            // not spread to other progress bars that share the same drawable.
            Drawable drawable = new ProgressBar(getContext()).getIndeterminateDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(drawable);
        }
        spncourt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
                Court court = (Court) arg0.getItemAtPosition(index);
                // The "-" placeholder added by setCourtSpinner has id 0. Choosing it resets
                // selectedCourtId to 0, which submit treats as a missing field.
                if (court.id != 0) {
                    selectedCourtId = ((Court) spncourt.getSelectedItem()).id;
                } else {
                    selectedCourtId = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spncasetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
                CaseType caseType = (CaseType) arg0.getItemAtPosition(index);
                // Same rule as the court spinner: the "-" case type (id 0) clears the choice.
                if (caseType.id != 0) {
                    selectedCaseTypeId = ((CaseType) spncasetype.getSelectedItem()).id;
                } else {
                    selectedCaseTypeId = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        adapter.listener = new SecretariatsDetailsRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View itemView, Secretariat sec, int position) {
                // The record is read again from adapter.items at the tapped position rather than
                // taken from sec.
                Secretariat nsec = adapter.items.get(position);
                Intent secIntent = new Intent(getActivity(),
                        Secretariat_Activity.class);
                secIntent.putExtra("Secrt_object", nsec);
                // The user is sent as a Parcelable, so UserInfo must implement Parcelable or this
                // cast throws.
                secIntent.putExtra("User_object", (Parcelable) user);
                startActivity(secIntent);
            }

            @Override
            public void onItemLongClick(View itemView, Secretariat sec, int position) {

            }
        };
        return view;
    }

    /**
     * Fetches the courts off the main thread. hasResults becomes true only for a non-null,
     * non-empty array, and onPostExecute trusts that flag rather than the array.
     */
    public class CourtLoader extends AsyncTask<String, String, Court[]> {
        Court[] courts;
        boolean hasResults = false;

        @Override
        protected void onPreExecute() {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Court[] doInBackground(String... strings) {
            try {
                WebService ss = new WebService();
                courts = ss.getCourts(user);
                if (courts != null && courts.length > 0)
                    hasResults = true;
            } catch (Exception e) {
                e.printStackTrace();
                courts = null;
            }
            return courts;
        }

        @Override
        protected void onPostExecute(Court[] courts) {
            progressDialog.dismiss();
            if (hasResults) {
                // A non-null error on the first court is taken as a problem with the sign-in, so
                // the host restarts login instead of filling the spinners.
                if (courts[0].error != null) {
                    ((MainActivity) Objects.requireNonNull(getActivity())).restartLogin();
                } else {
                    setCourtSpinner(Arrays.asList(courts));
                }
            } else {
                Snackbar.make(rootView, getResources().getString(R.string.no_ex_files), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. A second unbind would throw, so this must run once per
        // onCreateView.
        unbinder.unbind();
        // A load still running (the screen is left or recreated) would end on a detached
        // fragment: it is cancelled and its dialog closed. onResume loads the courts again.
        if (task != null) task.cancel(true);
        // The dialog exists only after onCreateView, which always runs before onDestroyView.
        progressDialog.dismiss();
    }

    @OnClick(R.id.btngetdata)
    void submit() {

        // The fields are parsed only when both are filled (digits only, at most nine, so an int).
        // Otherwise caseYear and caseNumber are 0, so the search is refused.
        if (!txtcaseyear.getText().toString().isEmpty() && !txtcasenum.getText().toString().isEmpty()) {
            caseYear = Integer.parseInt(txtcaseyear.getText().toString());
            caseNumber = Integer.parseInt(txtcasenum.getText().toString());
        } else {
            caseYear = caseNumber = 0;
        }

        // For example, court 12, case type 3, number 15 and year 2019 start CaseLoader. Leaving
        // the case type on "-" (0), or the number field empty, shows the required_fields toast
        // instead.
        if (selectedCourtId != 0 && selectedCaseTypeId != 0 && caseYear != 0 && caseNumber != 0) {
            task = new CaseLoader();
            task.execute("");
        } else {
            Toast t = Toast.makeText(getActivity(), getResources().getString(R.string.required_fields), Toast.LENGTH_SHORT);
            t.show();
        }
    }

    /**
     * Keeps only the courts whose name contains the fixed Arabic word and collects each kept
     * court's case type. A HashSet drops duplicates, as the types' equals and hashCode judge them,
     * and its order is not the order of the input. Each list gets a "-" item with id 0 first. If
     * no court matches, the user sees no_ex_files and every input is disabled; the court spinner
     * then holds only "-", and the case-type list is empty.
     */
    private void setCourtSpinner(List<Court> list) {
        HashSet<Court> court = new HashSet<Court>();
        caseTypes = new ArrayList<CaseType>();
        courts = new ArrayList<Court>();
        courts.add(new Court(0, "-"));
        for (Court e : list) {
            if (e.name.contains("تنفيذ")) {
                caseTypes.add(e.caseType);
                court.add(e);
            }
        }
        if (court.size() > 0) {
            courts.addAll(court);
            // The case types are deduplicated through a set and then written back after the
            // placeholder, so "-" stays at index 0.
            HashSet<CaseType> caseType = new HashSet<CaseType>(caseTypes);
            caseTypes.clear();
            caseTypes.add(new CaseType(0, "-"));
            caseTypes.addAll(caseType);
        }else{
            Snackbar.make(rootView, getResources().getString(R.string.no_ex_files), Snackbar.LENGTH_LONG).show();
            spncourt.setEnabled(false);
            spncasetype.setEnabled(false);
            txtcasenum.setEnabled(false);
            txtcaseyear.setEnabled(false);
            btngetdata.setEnabled(false);
        }
        // Rows use the platform select_dialog_item when closed and the app's single-choice layout
        // in the drop-down.
        ArrayAdapter<Court> cAdapter = new ArrayAdapter<Court>(Objects.requireNonNull(getActivity()),
                android.R.layout.select_dialog_item, courts);
        ArrayAdapter<CaseType> cTAdapter = new ArrayAdapter<CaseType>(getActivity(),
                android.R.layout.select_dialog_item, caseTypes);
        cAdapter.setDropDownViewResource(R.layout.select_dialog_singlechoices);
        cTAdapter.setDropDownViewResource(R.layout.select_dialog_singlechoices);
        spncourt.setAdapter(cAdapter);
        spncasetype.setAdapter(cTAdapter);
    }

    /**
     * Runs the case search off the main thread, with the same hasResults and error rules as
     * CourtLoader.
     */
    public class CaseLoader extends AsyncTask<String, String, Secretariat[]> {
        Secretariat[] cases;
        boolean hasResults = false;

        @Override
        protected void onPreExecute() {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Secretariat[] doInBackground(String... strings) {
            try {
                WebService ss = new WebService();
                // Passes 0 as the first argument, followed by the case number, year, court id and
                // user read from the static fields that submit set.
                cases = ss.getRetSecByCaseId(0, caseNumber, caseYear, selectedCourtId, user);
                if (cases != null && cases.length > 0)
                    hasResults = true;
            } catch (Exception e) {
                e.printStackTrace();
                cases = null;
            }
            return cases;
        }

        @Override
        protected void onPostExecute(Secretariat[] secretariats) {
            progressDialog.dismiss();
            if (hasResults) {
                if (secretariats[0].error != null) {
                    ((MainActivity) Objects.requireNonNull(getActivity())).restartLogin();
                } else {
                    SecretariatsDetailsRecyclerAdapter tmp = adapter;
                    // Removes the old rows one by one, with an animated removal for each. The loop
                    // ends only when getItemCount reaches 0, so it depends on each removal from
                    // items lowering that count.
                    while (tmp.getItemCount() > 0) {
                        Secretariat secretariat = tmp.getItem(0);
                        int position = tmp.items.indexOf(secretariat);
                        if (position > -1) {
                            tmp.items.remove(position);
                            tmp.notifyItemRemoved(position);
                        }
                    }
                    // The new results are copied into the list given to the adapter, then a full
                    // refresh draws them.
                    SecretariatsByCase.this.cases.clear();
                    SecretariatsByCase.this.cases.addAll(Arrays.asList(secretariats));
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Shown for an empty result, a null result or a failed call alike.
                Snackbar.make(rootView, getResources().getString(R.string.no_data), Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
