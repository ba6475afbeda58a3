package hjc.it.mizan.All.Fragment_Cases;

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
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.prefs.CaseRecord;
import app.data.prefs.Secretariat;
import app.data.prefs.UserInfo;

import b.b.k.j;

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

/**
 * Lists the secretariat entries of one case. A tap opens the details screen unless items are
 * selected. user and caseParams must be set before the view is created.
 */
public class Secretariat_Fragment extends Fragment {

    @BindView(R.id.main_recycler)
    public RecyclerView mRecyclerView;

    public SecretariatsDetailsRecyclerAdapter adapter;

    public final ArrayList<Secretariat> cases = new ArrayList<>();

    public ProgressDialog progressDialog;

    public UserInfo user;
    public CaseRecord caseParams;
    public j activity;

    public View frameView;

    /**
     * Tracked separately because visibility and resume events can arrive in either order.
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
                // caseParams.id is parsed as a long. A non-numeric id throws, the exception is
                // caught below, and the no-data message is shown.
                cases = webService.getSecretariats(Long.parseLong(caseParams.id),0,0,0, user);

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

                // A server error is reported in the first element. hasResults guarantees that at
                // least one element exists.
                if(result[0].error != null){
                    ((MainActivity) Objects.requireNonNull(g())).handleServerError();
                } else {
                    cases.addAll(Arrays.asList(result));
                    adapter.notifyDataSetChanged();
                }
            }else {
                Snackbar.make(frameView, q().getString(R.string.no_data), Snackbar.LENGTH_LONG).g();
            }
        }

        @Override
        public void onPreExecute() {
            // Not cancelable, so the list cannot be used until the load finishes.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.cases, container, false);
        ButterKnife.bind(this, rootView);
        frameView = rootView.findViewById(R.id.frame);

        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(k());
        mRecyclerView.setLayoutManager(mLayoutManager);

        adapter = new SecretariatsDetailsRecyclerAdapter(cases);

        progressDialog = new ProgressDialog(k(), R.style.MyAlertDialogMizan);

        // Below Lollipop the progress drawable is tinted by hand. mutate() keeps the tint from
        // reaching other progress bars that share the drawable state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable d = new ProgressBar( k() ).getIndeterminateDrawable().mutate();
            d.setColorFilter( b.h.e.a_2.a(Objects.requireNonNull(k()), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(d);

        }

        mRecyclerView.setAdapter(adapter);

        activity = (j) g();
        Objects.requireNonNull(activity.j()).c(true);
        activity.j().e(true);
        a(true);

        String title = q().getString(R.string.m_sec);

        MainActivity mainActivity = (MainActivity) g();
        mainActivity.toolbarTitle.setText(title);

        adapter.listener = new SecretariatsDetailsRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, Secretariat item, int position) {
                // A tap does nothing while any item is selected. Otherwise it opens
                // Secretariat_Activity with the tapped entry and the user as extras.
                if (adapter.getItemSelected() > 0) {
                } else {
                    Secretariat s = adapter.getItem(position);
                    Intent i = new Intent(g(), Secretariat_Activity.class);
                    i.putExtra("Secrt_object", s);
                    i.putExtra("User_object", user);
                    startActivity(i);
                }
            }

            @Override
            public void onItemLongClick(View view, Secretariat item, int position) {
            }
        };

        SecretariatLoadTask task = new SecretariatLoadTask();
        task.execute("");

        return rootView;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public void d(boolean isVisibleToUser) {
        super.d(isVisibleToUser);
        isUserVisible = isVisibleToUser;

        // Reload once the page is both resumed and visible
        if(isResumed && isUserVisible){
            new SecretariatLoadTask().execute("");
        }
    }

    @Override
    public void x() {
        super.x();
    }

    @Override
    public void z(){
        super.z();
    }

    @Override
    public void A(){
        super.A();
        activity = (j) g();
        Objects.requireNonNull(activity.j()).c(false);
        activity.j().e(false);
        a(false);
    }

    @Override
    public void B() {
        super.B();
        String title = q().getString(R.string.m_sec);
        MainActivity mainActivity = (MainActivity) Objects.requireNonNull(g());
        mainActivity.toolbarTitle.setText(title);
        Objects.requireNonNull(activity.j()).c(true);
        activity.j().e(true);
        a(true);
    }

    @Override
    public void C() {
        super.C();
        // A reload also happens here when the fragment is already visible, which covers visibility
        // arriving before resume.
        isResumed = true;
        if(isUserVisible){
            new SecretariatLoadTask().execute("");
        }
    }

    @Override
    public void D() {
        super.D();
        // Cleared so that a visibility change while paused does not start a load.
        isResumed = false;
    }
}
