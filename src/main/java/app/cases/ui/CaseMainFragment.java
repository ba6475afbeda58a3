/*
 * Hosts one case behind a bottom navigation bar. Each menu item builds a child fragment (details,
 * attachments, hearings or payments), gives it the same case and user, and swaps it into
 * R.id.container through the parent fragment manager. onCreateView attaches the listener, enables
 * the payments item only for enforcement cases, and then selects the details item, so the details
 * tab is shown first. caseItem and caseInfo must be set before the view is created. onStart and
 * onStop toggle the action bar's up/home display, and the up button pops the activity's back
 * stack.
 */
package app.cases.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.data.prefs.CaseRecord;
import app.data.prefs.UserInfo;

import hjc.it.mizan.All.Fragment_Cases.Attach_Fragment;
import hjc.it.mizan.All.Fragment_Cases.Hearing_fragment;
import hjc.it.mizan.All.Fragment_Cases.Secretariat_Fragment;
import hjc.it.mizan.All.MainActivity;
import hjc.it.mizan.R;

import java.util.Objects;

public class CaseMainFragment extends Fragment {

   public CaseRecord caseItem;
   public UserInfo caseInfo;
   public AppCompatActivity activity;

   /**
    * Returning true marks the tapped item as selected in the bar.
    */
   public BottomNavigationView.OnNavigationItemSelectedListener navListener =
      new BottomNavigationView.OnNavigationItemSelectedListener() {

         @Override
         public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Fragment selectedFragment = null;

            // Every branch hands the same caseItem and caseInfo to the child, but each fragment
            // type takes them through its own field names.
            switch (item.getItemId()) {
               case R.id.details:

                  CaseDetailsFragment caseDetailsFragment = new CaseDetailsFragment();
                  caseDetailsFragment.caseItem = caseItem;
                  caseDetailsFragment.caseInfo = caseInfo;
                  selectedFragment = caseDetailsFragment;
                  break;

               case R.id.Attach:

                  Attach_Fragment attachMain = new Attach_Fragment();

                  // The attachments tab gets the user as a serializable argument under "user",
                  // and the case in attachQuery, as the other tabs get theirs.
                  Bundle bundle = new Bundle();
                  bundle.putSerializable("user", caseInfo);
                  attachMain.setArguments(bundle);
                  attachMain.attachQuery = caseItem;

                  selectedFragment = attachMain;
                  break;

               case R.id.Hearing:
                  Hearing_fragment hearingMain = new Hearing_fragment();
                  hearingMain.caseParams = caseItem;
                  hearingMain.user = caseInfo;
                  selectedFragment = hearingMain;
                  break;

               case R.id.money:
                  Secretariat_Fragment payment_Frag = new Secretariat_Fragment();
                  payment_Frag.caseParams = caseItem;
                  payment_Frag.user = caseInfo;
                  selectedFragment = payment_Frag;
                  break;
            }
            // Each of the four cases above sets selectedFragment, so any new menu item needs its
            // own case here.
            assert selectedFragment != null;
            openChild(CaseMainFragment.this, selectedFragment);
            return true;
         }
      };

   @Override
   public View onCreateView(LayoutInflater inflater,
                 ViewGroup container, Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.fragment_btm_case_main, container, false);
      BottomNavigationView btmnav = rootView.findViewById(R.id.btmnav);
      btmnav.setOnNavigationItemSelectedListener(navListener);

      activity = (AppCompatActivity) getActivity();
      Objects.requireNonNull(activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
      activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
      setHasOptionsMenu(true);

      Menu bottomNavigationMenu = btmnav.getMenu();
      MenuItem payment = bottomNavigationMenu.findItem(R.id.money);

      // Payments are only available for enforcement cases
      if (caseItem.caseType.contains("تنفيذ"))
         payment.setEnabled(true);
      else
         payment.setEnabled(false);

      // Selecting details here runs navListener, so the details child is placed as soon as the
      // view is created.
      btmnav.setSelectedItemId(R.id.details);

      return rootView;
   }

   /**
    * Replaces the child in R.id.container without adding a back stack entry, so switching tabs
    * adds no history of its own.
    */
   public static void openChild(CaseMainFragment parent, Fragment fragment) {
      FragmentManager fm = parent.getParentFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      ft.replace(R.id.container, fragment, null);
      ft.commit();
   }

   @Override
   public void onStop() {
      super.onStop();
      // Undoes the up/home indicators and the options menu that onStart and onCreateView turned
      // on.
      Objects.requireNonNull((activity = (AppCompatActivity) getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
      activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
      setHasOptionsMenu(false);
   }

   @Override
   public void onStart() {
      super.onStart();
      MainActivity activity = (MainActivity) Objects.requireNonNull(getActivity());
      // Uses R.string.detail, which is a different resource from the details tab's
      // R.string.details.
      String title = getResources().getString(R.string.detail);
      activity.toolbarTitle.setText(title);
      Objects.requireNonNull(this.activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
      this.activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
      setHasOptionsMenu(true);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The up arrow pops the activity's back stack, which returns to the list that added this
      // screen; returning false leaves the item unconsumed.
      if (item.getItemId() == android.R.id.home) {
         activity.getSupportFragmentManager().popBackStack();
      }
      return false;
   }
}
