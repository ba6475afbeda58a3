/*
 * Shows the case lists in two swipeable tabs. onCreateView fills a CaseTabAdapter with a
 * CasesListFragment and a CaseListFragment, gives both the same user, titles them from string
 * resources, and links the ViewPager to a TabLayout with black dividers between the tabs. The
 * adapter's fragments and titles lists are filled in step, so each index pairs a page with its
 * title. Like the other case screens, it sets the toolbar title and the up/home display, and it
 * pops the back stack when up is pressed.
 */
package app.cases.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import app.data.prefs.UserInfo;

import hjc.it.mizan.All.MainActivity;
import hjc.it.mizan.R;

import java.util.Objects;

public class CaseTabsFragment extends Fragment {

   /**
    * Set by the opener before the view is created and passed to both list pages.
    */
   public UserInfo caseInfo;
   public AppCompatActivity activity;

   @Override
   public void onStop() {
      super.onStop();
      // Undoes with false what onStart() and view creation set with true; keep the two in step.
      Objects.requireNonNull((activity = (AppCompatActivity) getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
      activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
      setHasOptionsMenu(false);
   }

   @Override
   public void onStart() {
      super.onStart();
      MainActivity activity = (MainActivity) Objects.requireNonNull(getActivity());
      String title = getResources().getString(R.string.m_case);
      activity.toolbarTitle.setText(title);
      Objects.requireNonNull(this.activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
      this.activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
      setHasOptionsMenu(true);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      View rootView = inflater.inflate(R.layout.activity_test_tabs, container, false);
      ViewPager viewPager = rootView.findViewById(R.id.viewpager2);

      activity = (AppCompatActivity) getActivity();
      Objects.requireNonNull(activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
      activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
      setHasOptionsMenu(true);
      MainActivity activity = (MainActivity) this.getActivity();
      String title = getResources().getString(R.string.m_case);
      activity.toolbarTitle.setText(title);

      // The child fragment manager makes the page fragments belong to this fragment, not to the
      // activity.
      CaseTabAdapter adapter = new CaseTabAdapter(getChildFragmentManager());
      CasesListFragment activeCases = new CasesListFragment(caseInfo);
      String activeTitle = getResources().getString(R.string.active_case);
      // Fragments and titles must be added in the same order; index 0 is the active-cases page.
      adapter.fragments.add(activeCases);
      adapter.titles.add(activeTitle);

      CaseListFragment pendingCases = new CaseListFragment(caseInfo);
      String pendingTitle = getResources().getString(R.string.pen_case);
      adapter.fragments.add(pendingCases);
      adapter.titles.add(pendingTitle);
      viewPager.setAdapter(adapter);

      TabLayout tabs = rootView.findViewById(R.id.tabs);
      // The tabs are created from the adapter's pages and follow the pager as it swipes.
      tabs.setupWithViewPager(viewPager);
      // The TabLayout's first child is the strip that holds the tab views; a 3x3 black drawable is
      // drawn between them, inset by 10 px.
      LinearLayout linearLayout = (LinearLayout) tabs.getChildAt(0);
      linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
      GradientDrawable drawable = new GradientDrawable();
      drawable.setColor(Color.BLACK);
      drawable.setSize(3, 3);
      linearLayout.setDividerPadding(10);
      linearLayout.setDividerDrawable(drawable);
      return rootView;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The up arrow pops the activity's back stack and returns false, so the item is not reported
      // as handled.
      if (item.getItemId() == android.R.id.home) {
         activity.getSupportFragmentManager().popBackStack();
      }
      return false;
   }
}
