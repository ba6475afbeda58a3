/*
 * Lists the secretariat entries for a case and opens a detail screen for a tapped entry.
 * onCreateView sets up the list, dialog and toolbar and starts SecretariatLoadTask, which fetches
 * entries by the numeric case id on a worker thread and refills the shared list. Another load
 * starts whenever the page becomes both resumed and marked visible, from whichever of onResume or
 * setUserVisibleHint completes that pair. A visible page therefore loads once on view creation and
 * again on resume. task holds the latest load for onDestroyView to cancel.
 */
package hjc.it.mizan.All.Fragment_Cases;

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
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.prefs.CaseRecord;
import app.data.prefs.Secretariat;
import app.data.prefs.UserInfo;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

import hjc.it.mizan.Adapter.SecretariatsDetailsRecyclerAdapter;
import hjc.it.mizan.All.MainActivity;
import hjc.it.mizan.All.Secretariat_Activity;
import hjc.it.mizan.Connection.WebService;
import hjc.it.mizan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class Secretariat_Fragment extends Fragment {

    @BindView(R.id.main_recycler)
    public RecyclerView mRecyclerView;

    public SecretariatsDetailsRecyclerAdapter adapter;

    /**
     * Shared with the adapter and refilled in place by each load.
     */
    public final ArrayList<Secretariat> cases = new ArrayList<>();

    public ProgressDialog progressDialog;

    /** The last load started; cancelled when the view goes. */
    public SecretariatLoadTask task;

    /**
     * Must be set before the view is created. caseParams.id is parsed as a long; a non-numeric or
     * null id throws inside the try and ends as the no-data snackbar.
     */
    public UserInfo user;
    public CaseRecord caseParams;
    public AppCompatActivity activity;

    public View frameView;

    /**
     * Combined by setUserVisibleHint and onResume: a reload needs both to be true.
     */
    public Boolean isUserVisible = false, isResumed=false;

    public Secretariat_Fragment(){
    }

    public class SecretariatLoadTask extends AsyncTask<String, String, Secretariat[]> {
        public boolean hasResults = false;
        @Override
        public Secretariat[] doInBackground(String... strings) {

            Secretariat[] cases = null;

            try {
                WebService webService = new WebService();
                // Passes the case id as a long, with the three numeric arguments fixed at 0.
                cases = webService.getRetSecByCaseId(Long.parseLong(caseParams.id),0,0,0, user);

                // Only a non-empty array sets this, which keeps result[0] below in range.
                if(cases != null && cases.length > 0){
                    hasResults = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return cases;
        }

        @Override
        public void onPostExecute(Secretariat[] result) {

            progressDialog.dismiss();

            if(hasResults) {

                // An error on the first element sends the user to MainActivity.restartLogin
                // instead of showing the entries.
                if(result[0].error != null){
                    ((MainActivity) Objects.requireNonNull(getActivity())).restartLogin();
                } else {
                    // A load replaces the entries an earlier one showed.
                    cases.clear();
                    cases.addAll(Arrays.asList(result));
                    adapter.notifyDataSetChanged();
                }
            }else {
                // A null or empty result keeps the earlier entries and shows the snackbar.
                Snackbar.make(frameView, getResources().getString(R.string.no_data), Snackbar.LENGTH_LONG).show();
            }
        }

        @Override
        public void onPreExecute() {
            // The dialog is not cancelable; only onPostExecute or onDestroyView closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.cases, container, false);
        ButterKnife.bind(this, rootView);
        frameView = rootView.findViewById(R.id.frame);

        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        adapter = new SecretariatsDetailsRecyclerAdapter(cases);

        progressDialog = new ProgressDialog(getContext(), R.style.MyAlertDialogMizan);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable d = new ProgressBar( getContext() ).getIndeterminateDrawable().mutate();
            d.setColorFilter( ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(d);

        }

        mRecyclerView.setAdapter(adapter);

        activity = (AppCompatActivity) getActivity();
        Objects.requireNonNull(activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        setHasOptionsMenu(true);

        String title = getResources().getString(R.string.m_sec);

        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.toolbarTitle.setText(title);

        adapter.listener = new SecretariatsDetailsRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, Secretariat item, int position) {
                // While any row is selected, a tap does nothing. Otherwise the tapped entry and
                // the user are passed to Secretariat_Activity under the keys "Secrt_object" and
                // "User_object".
                if (adapter.getItemSelected() > 0) {
                } else {
                    Secretariat s = adapter.getItem(position);
                    Intent i = new Intent(getActivity(), Secretariat_Activity.class);
                    i.putExtra("Secrt_object", s);
                    i.putExtra("User_object", (Parcelable) user);
                    startActivity(i);
                }
            }

            @Override
            public void onItemLongClick(View view, Secretariat item, int position) {
            }
        };

        // The first load for this view.
        task = new SecretariatLoadTask();
        task.execute("");

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;

        // Reload once the page is both resumed and visible
        if(isResumed && isUserVisible){
            task = new SecretariatLoadTask();
            task.execute("");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running when the view goes would end on a detached fragment: it is
        // cancelled (a cancelled task never calls onPostExecute) and its dialog closed.
        if (task != null) task.cancel(true);
        progressDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, the up arrow and options menu are removed; onStart restores them.
        activity = (AppCompatActivity) getActivity();
        Objects.requireNonNull(activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
        setHasOptionsMenu(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        String title = getResources().getString(R.string.m_sec);
        MainActivity mainActivity = (MainActivity) Objects.requireNonNull(getActivity());
        mainActivity.toolbarTitle.setText(title);
        // Uses the activity cached in onCreateView, which runs before onStart.
        Objects.requireNonNull(activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the page resumed and loads at once if it is already visible.
        isResumed = true;
        if(isUserVisible){
            task = new SecretariatLoadTask();
            task.execute("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag means a visibility change while paused starts no load.
        isResumed = false;
    }
}
