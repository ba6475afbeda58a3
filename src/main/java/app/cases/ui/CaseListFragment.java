/*
 * Shows the signed-in user's active cases in a list that loads ten records a page from WebService
 * on a background LoadCasesTask. A first page is loaded only when the fragment is both resumed and
 * visible. Whichever of onResume and setUserVisibleHint sees the second of these starts it from
 * page 0. Scrolling to the last row fetches the next page, and tapping a row opens
 * CaseMainFragment for that case. The paging state (pageIndex, startIndex, hasMoreItems) is
 * static, so every instance of this fragment shares it.
 */
package app.cases.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.data.prefs.CaseRecord;
import app.data.prefs.UserInfo;
import app.ui.adapter.CaseListAdapter;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

import hjc.it.mizan.All.MainActivity;
import hjc.it.mizan.Connection.WebService;
import hjc.it.mizan.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class CaseListFragment extends Fragment {


    /**
     * Created in onCreateView, then shown and dismissed by each LoadCasesTask. onDestroyView
     * dismisses it, so a view must have been created first.
     */
    public ProgressDialog progressDialog;
    public CaseListAdapter adapter;
    /**
     * Holds the context from the last view creation. Page 0 of onPostExecute casts it to Activity
     * to build the adapter.
     */
    public static WeakReference<Context> activityContext;
    /**
     * The 1-based position of the first record of the page being fetched. It is set on the UI
     * thread in onPreExecute and read by doInBackground on the worker thread.
     */
    public static int startIndex;
    public boolean scrolledByUser;
    /**
     * A zero-based page number. Every fresh load resets it to 0, and the scroll listener adds one
     * per extra page.
     */
    public static int pageIndex;
    public ListView listView;
    public View rootView;
    /**
     * This and visibleToUser gate the first load: both must be true. onPause clears this one, so a
     * hint arriving while paused starts nothing.
     */
    public Boolean resumed = false;
    public Boolean visibleToUser = false;
    /**
     * Guards scroll paging. It is cleared just before a next page starts and set true again by
     * doInBackground only when records come back. So it stays false after an empty page, which
     * ends paging.
     */
    public static boolean hasMoreItems = true;
    public List<CaseRecord> cases = new ArrayList<>();

    /**
     * The user passed to getActiveCases and to CaseMainFragment. It comes from the constructor, or
     * from the host's login object when null.
     */
    public UserInfo filter;

    /** The last load started; cancelled when the view goes. */
    public LoadCasesTask task;


    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;
        if (visibleToUser == true) {
            // Each resume reloads from the first page, and page 0 in onPostExecute replaces the
            // list.
            pageIndex = 0;
            if (isNetworkAvailable()) {
                task = new LoadCasesTask();
                task.execute("");
            } else {
                showConnectionRequired();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A load still running when the view goes (the screen is left or recreated) would end on
        // a gone view or a detached fragment: it is cancelled and its dialog closed. onResume
        // loads the first page again.
        if (task != null) task.cancel(true);
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so its own dismiss
        // never runs and the dialog is closed here.
        progressDialog.dismiss();
    }

    /* the framework recreates the fragment (rotation, restore) through this one; onCreateView
       then takes the host's signed-in user as filter */
    public CaseListFragment() {
    }

    /* this constructor is to be called by other fragments to pass the user object to this
       fragment */
    @SuppressLint("ValidFragment")
    public CaseListFragment(UserInfo userFilter) {
        this.filter = userFilter;
    }

    public Boolean isNetworkAvailable() {


        // getActivity() is used directly, so this is only called while the fragment is attached.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
        } else {
            return false;
        }

    }

    public void showConnectionRequired() {
        Toast.makeText(getActivity(), this.getResources().getString(R.string.connection_reqd), Toast.LENGTH_SHORT).show();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.item_case_od, container, false);
        ButterKnife.bind(this, fragmentView);
        if (filter == null) filter = ((MainActivity) Objects.requireNonNull(getActivity())).loginObject;
        activityContext = new WeakReference<>(getContext());
        rootView = fragmentView.findViewById(R.id.frame);
        listView = fragmentView.findViewById(R.id.main_recycler);

        // Each new view starts with an empty list; the rows come back only when a load finishes.
        cases = new ArrayList<>();

        progressDialog = new ProgressDialog(getContext(), R.style.MyAlertDialogMizan);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            // mutate() gives this drawable its own state, so the colorPrimary tint does not spread
            // to other spinners sharing it. The tint is applied only below Lollipop.
            Drawable drawable = new ProgressBar(getContext()).getIndeterminateDrawable().mutate();
            drawable.setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.colorPrimary),
                    PorterDuff.Mode.SRC_IN);
            progressDialog.setIndeterminateDrawable(drawable);
        }





        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's own list, which is the one on screen.
                CaseRecord caseRecord = adapter.cases.get(position);
                CaseMainFragment caseMainFragment = new CaseMainFragment();
                caseMainFragment.caseItem = caseRecord;
                caseMainFragment.caseInfo = filter;
                FragmentManager fm = Objects.requireNonNull(CaseListFragment.this.getActivity()).getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // This replaces whatever is in R.id.frame. addToBackStack lets Back return to this
                // list.
                transaction.replace(R.id.frame, caseMainFragment, null);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // This is true when the last row is visible. The non-zero check skips the call
                // made while the list is still empty.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {

                    // A full last page means more may follow. With 20 rows, 20 % 10 == 0,
                    // pageIndex goes from 1 to 2 and startIndex becomes 21. With 15 rows the
                    // remainder is 5, so no request is made. onScroll fires many times, and
                    // clearing hasMoreItems first keeps it from starting duplicate loads.
                    if (cases.size() % 10 == 0 && hasMoreItems == true) {
                        if (isNetworkAvailable()) {
                            hasMoreItems = false;

                            pageIndex++;
                            task = new LoadCasesTask();
                            task.execute("");
                        } else showConnectionRequired();
                    }
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // scrolledByUser turns true only on a finger drag, not on a fling or a scroll
                // started by code.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    scrolledByUser = true;
                }
            }
        });
        return fragmentView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        // This path works the same as onResume, so the load runs whichever callback completes the
        // resumed-and-visible pair.
        if (resumed && visibleToUser) {
            pageIndex = 0;
            if (isNetworkAvailable()) {
                task = new LoadCasesTask();
                task.execute("");
            } else {
                showConnectionRequired();
            }

        }
    }


    @SuppressLint("StaticFieldLeak")
    public class LoadCasesTask extends AsyncTask<String, String, CaseRecord[]> {

        /**
         * True only for a non-empty array. A null result from a caught exception, or an empty one,
         * leaves it false and leads to the no-data snackbar.
         */
        public boolean hasResults = false;

        @Override
        protected CaseRecord[] doInBackground(String... lastKnownId) {
            CaseRecord[] records = null;
            try {
                WebService webService = new WebService();
                // The page size 10 here must match the * 10 in onPreExecute and the % 10 check in
                // the scroll listener.
                records = webService.getActiveCases(startIndex, 10, filter);
                if (records != null && records.length > 0) {
                    hasResults = true;
                    hasMoreItems = true;
                } else {
                    hasMoreItems = false;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return records;
        }

        @Override
        protected void onPreExecute() {
            // Example: pageIndex 0 gives startIndex 1, and pageIndex 3 gives 31. onPreExecute runs
            // before doInBackground, so the value is ready for the request.
            startIndex = pageIndex * 10 + 1;
            // The dialog cannot be dismissed by Back while a page loads.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(CaseRecord[] result) {
            progressDialog.dismiss();

            if (hasResults) {
                CaseRecord testCaseRecord = result[0];
                // a set error on the first record means the server call failed
                if (testCaseRecord.error == null) {
                    // Page 0 makes a new list and adapter, so a reload does not add to old rows;
                    // later pages append to cases.
                    if (pageIndex == 0) {
                        cases = new ArrayList<>();
                        cases.addAll(Arrays.asList(result));
                        adapter = new CaseListAdapter((Activity) activityContext.get(), cases);

                        listView.setAdapter(adapter);

                        adapter.notifyDataSetChanged();

                    } else {
                        cases.addAll(Arrays.asList(result));

                        try {
                            adapter.notifyDataSetChanged();
                        } catch (Exception exception) {
                            // Ignore exception
                        }

                    }
                } else {
                    ((MainActivity) Objects.requireNonNull(getActivity())).restartLogin();
                }
            } else {
                // This also runs when scrolling reaches an empty page past the last case.
                Snackbar.make(rootView, getResources().getString(R.string.no_data), Snackbar.LENGTH_LONG).show();
            }
        }
    }
}
