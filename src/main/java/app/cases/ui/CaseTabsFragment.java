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

import b.b.k.j;

import com.google.android.material.tabs.TabLayout;

import app.data.prefs.UserInfo;

import hjc.it.mizan.All.MainActivity;
import hjc.it.mizan.R;

import java.util.Objects;

/**
 * Hosts two case tabs over a ViewPager, both built with the same caseInfo.
 */
public class CaseTabsFragment extends Fragment {

   public UserInfo caseInfo;
   public j activity;

   @Override
   public void A() {
      F = true;
      // Undoes with false what B() and view creation set with true; keep the two in step.
      Objects.requireNonNull((activity = (j) g()).j()).c(false);
      activity.j().e(false);
      a(false);
   }

   @Override
   public void B() {
      F = true;
      MainActivity activity = (MainActivity) Objects.requireNonNull(g());
      String title = q().getString(R.string.m_case);
      activity.toolbarTitle.setText(title);
      Objects.requireNonNull(this.activity.j()).c(true);
      this.activity.j().e(true);
      a(true);
   }

   @Override
   public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.a(savedInstanceState);
      View rootView = inflater.inflate(R.layout.activity_test_tabs, container, false);
      ViewPager viewPager = rootView.findViewById(R.id.viewpager2);

      activity = (j) g();
      Objects.requireNonNull(activity.j()).c(true);
      activity.j().e(true);
      a(true);
      MainActivity activity = (MainActivity) this.g();
      String title = q().getString(R.string.m_case);
      activity.toolbarTitle.setText(title);

      CaseTabAdapter adapter = new CaseTabAdapter(j());
      CasesListFragment activeCases = new CasesListFragment(caseInfo);
      String activeTitle = q().getString(R.string.active_case);
      // fragments and titles are parallel lists: the tab at each index takes the title at the same
      // index, with active cases first and pending second.
      adapter.fragments.add(activeCases);
      adapter.titles.add(activeTitle);

      CaseListFragment pendingCases = new CaseListFragment(caseInfo);
      String pendingTitle = q().getString(R.string.pen_case);
      adapter.fragments.add(pendingCases);
      adapter.titles.add(pendingTitle);
      viewPager.setAdapter(adapter);

      TabLayout tabs = rootView.findViewById(R.id.tabs);
      tabs.setupWithViewPager(viewPager);
      // The first child of the TabLayout is cast to LinearLayout to draw 3x3 black dividers
      // between tabs, padded by 10.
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
   public boolean a(MenuItem item) {
      if (item.getItemId() == android.R.id.home) {
         activity.g().b();
      }
      // Returns false for every item, including the home item handled above.
      return false;
   }
}
