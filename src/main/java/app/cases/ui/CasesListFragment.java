/*
 * Shows the signed-in user's cases as a paged list. It fetches ten records at a time through
 * WebService.getCases in an AsyncTask and opens a CaseMainFragment when a row is tapped. Page 0 is
 * loaded once the fragment is both resumed and visible, whichever of onResume or
 * setUserVisibleHint happens second, and scrolling to the end loads the next page. The paging
 * state and the context reference are static, so every instance shares them. onPreExecute turns
 * pageIndex into a start row, and onPostExecute either replaces the list and adapter for page 0 or
 * appends to them for later pages.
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

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

import app.data.prefs.CaseRecord;
import app.data.prefs.UserInfo;
import app.ui.adapter.CaseListAdapter;

import hjc.it.mizan.All.MainActivity;
import hjc.it.mizan.Connection.WebService;
import hjc.it.mizan.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class CasesListFragment extends Fragment {

   /**
    * Static and set again in each onCreateView; onPostExecute casts it to Activity to build the
    * adapter.
    */
   public static WeakReference<Context> contextRef;

   public View containerview;

   /**
    * Cleared before a next-page load and set again by the task from its result, so onScroll starts
    * no new load until then; an empty or null page leaves it false and stops paging.
    */
   public static boolean hasMorePages = true;

   public ListView listview;

   /**
    * Zero-based page number; reset to 0 on every first-page load.
    */
   public static int pageIndex = 0;

   /**
    * First row requested from the server, set in onPreExecute: page 0 gives 1, page 2 gives 21.
    */
   public static int pageStart;

   public boolean userScrolled;

   /**
    * Page 0 replaces this list and gives it to a new adapter; later pages append to it and call
    * notifyDataSetChanged.
    */
   public List<CaseRecord> cases = new ArrayList<>();

   public ProgressDialog dialog;

   public CaseListAdapter adapter;

   public UserInfo caseInfo;

   /** The last load started; cancelled when the view goes. */
   public LoadCasesTask task;

   /** The framework recreates the fragment (rotation, restore) through this one; onCreateView then takes the host's signed-in user. */
   public CasesListFragment() {
   }

   @SuppressLint("ValidFragment")
   public CasesListFragment(UserInfo caseInfo) {
      this.caseInfo = caseInfo;
   }

   /**
    * Both flags must be true for a first-page load; each callback sets its own flag and checks the
    * other.
    */
   public Boolean resumed = false, visibleToUser = false;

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
      // onResume starts the load only if the page is already visible; otherwise setUserVisibleHint
      // starts it later.
      if (visibleToUser) {
         pageIndex = 0;
         if (isNetworkAvailable()) {
            task = new LoadCasesTask();
            task.execute("");
         } else showConnectionRequired();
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
      // A load still running when the view goes (the screen is left or recreated) would end on a
      // gone view or a detached fragment: it is cancelled and its dialog closed. onResume loads the
      // first page again.
      if (task != null) task.cancel(true);
      dialog.dismiss();
   }

   /**
    * Needs an attached activity; returns true only when an active network exists and is both
    * available and connected.
    */
   public Boolean isNetworkAvailable() {
      ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
      boolean isAvailable = false;
      if (cm != null) {
         NetworkInfo networkInfo = cm.getActiveNetworkInfo();
         // Check if network is connected
         if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            isAvailable = true;
         }
      }
      return isAvailable;
   }

   public void showConnectionRequired() {
      Toast.makeText(getActivity(), getResources().getString(R.string.connection_reqd), Toast.LENGTH_SHORT).show();
   }

   @Override
   public View onCreateView(LayoutInflater inflater,
                 ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.item_case_od, container, false);
      containerview = view.findViewById(R.id.frame);
      ButterKnife.bind(this, view);
      if (caseInfo == null) caseInfo = ((MainActivity) Objects.requireNonNull(getActivity())).loginObject;
      contextRef = new WeakReference<>(getContext());
      listview = view.findViewById(R.id.main_recycler);
      // A new view starts from an empty list, which the next load fills.
      cases = new ArrayList<>();
      dialog = new ProgressDialog(getContext(), R.style.MyAlertDialogMizan);
      // Below Lollipop the spinner is tinted by hand; mutate() keeps the colour filter from
      // changing other users of the same drawable.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
         ProgressBar bar = new ProgressBar(getContext());
         Drawable mCustomDrawable = bar.getIndeterminateDrawable().mutate();
         mCustomDrawable.setColorFilter(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
         dialog.setIndeterminateDrawable(mCustomDrawable);
      }
      listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         //Performs action on item select
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row is read from the adapter's own list, so the position indexes exactly what is
            // shown.
            CaseRecord item = adapter.cases.get(position);
            CaseMainFragment fragment = new CaseMainFragment();
            fragment.caseItem = item;
            fragment.caseInfo = caseInfo;

            // Replaces R.id.frame in the activity's manager and adds a back stack entry, so
            // popBackStack in CaseMainFragment returns here.
            FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.frame, fragment, null);
            ft.addToBackStack(null);
            ft.commit();
         }
      });
      listview.setOnScrollListener(new AbsListView.OnScrollListener() {
         @Override
         public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
               userScrolled = true;
            }
         }

         @Override
         public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                              int totalItemCount) {
            // True when the last row is visible in a non-empty list; for example, first 5 plus 6
            // visible equals 11 total.
            if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount != 0) {
               // A count that is not a multiple of 10 means the last page came back short, so
               // there is nothing more to fetch: 23 cases stop here, while 20 go on.
               if (cases.size() % 10 != 0) return;

               if (hasMorePages) {
                  if (isNetworkAvailable()) {
                     // Cleared before the task starts, so later scroll events skip loading until
                     // doInBackground sets it again.
                     hasMorePages = false;
                     pageIndex++;
                     task = new LoadCasesTask();
                     task.execute("");
                  } else showConnectionRequired();
               }
            }
         }
      });
      return view;
   }

   /**
    * A non-static inner task: it reads the fragment's caseInfo, dialog, listview and cases as well
    * as the static paging state.
    */
   @SuppressLint("StaticFieldLeak")
   public class LoadCasesTask extends AsyncTask<String, String, CaseRecord[]> {

      /**
       * Set only when the server returned at least one record; onPostExecute uses it to tell data
       * from no data.
       */
      public boolean succeeded = false;

      @Override
      public CaseRecord[] doInBackground(String... strsParam) {
         CaseRecord[] arr;
         try {
            WebService api = new WebService();
            // pageStart was set by onPreExecute, which runs first; 10 is the page size that the
            // scroll check relies on.
            arr = api.getCases(pageStart, 10, caseInfo);

            if (arr != null && arr.length > 0) {
               hasMorePages = true;
               succeeded = true;
            } else {
               hasMorePages = false;
            }
         } catch (Exception e) {
            e.printStackTrace();
            arr = null;
         }
         return arr;
      }

      //display the data in UI
      @Override
      public void onPostExecute(CaseRecord[] result) {
         // onPreExecute shows the dialog, and it is closed here for every outcome.
         dialog.dismiss();
         if (succeeded) {
            // Only the first record is checked: a non-null error there calls restartLogin on the
            // host instead of showing the page.
            Boolean errorCode = hasError(result[0]);
            if (!errorCode) {
               // Page 0 builds a new adapter over a fresh list, which drops any rows from an
               // earlier load.
               if (pageIndex == 0) {
                  cases = new ArrayList<>();
                  cases.addAll(Arrays.asList(result));
                  adapter = new CaseListAdapter(((Activity) contextRef.get()), cases);
                  listview.setAdapter(adapter);
                  adapter.notifyDataSetChanged();
               } else {
                  cases.addAll(Arrays.asList(result));
                  adapter.notifyDataSetChanged();
               }
            } else {
               ((MainActivity) Objects.requireNonNull(getActivity())).restartLogin();
            }
         } else {
            Snackbar.make(containerview, getResources().getString(R.string.no_data), Snackbar.LENGTH_LONG).show();
         }
      }

      @SuppressWarnings("BooleanMethodIsAlwaysInverted")
      Boolean hasError(CaseRecord caserecord) {
         return caserecord.error != null;
      }

      //Things to be done before execution of long running operation.
      //For example showing ProgressDialog
      @Override
      public void onPreExecute() {
         // Converts the zero-based page to a 1-based start row; for example, pageIndex 1 gives 11.
         pageStart = pageIndex * 10 + 1;
         // Not cancelable, so the user cannot close it during a load; onPostExecute or
         // onDestroyView closes it.
         dialog.setCancelable(false);
         dialog.show();
      }
   }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      // Stores visibility for onResume, which loads only when this flag is true.
      visibleToUser = isVisibleToUser;
      // As on the resumed path, the list is rebuilt from the first page.
      if (resumed && visibleToUser) {
         pageIndex = 0;
         if (isNetworkAvailable()) {
            task = new LoadCasesTask();
            task.execute("");
         } else showConnectionRequired();
      }
   }
}
