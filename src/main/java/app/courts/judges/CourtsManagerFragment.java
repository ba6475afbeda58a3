/*
 * Builds a two-page tabbed screen whose pages both get this fragment's employeeId, then draws thin
 * black dividers between the tabs. The id is copied only when the view is created, so it must be
 * set before that.
 */
package app.courts.judges;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.ui.adapter2.TabsPagerAdapter;

import hjc.it.mizan.R;

/**
 * Hosts two pager tabs: detailsPage at index 0, which opens selected, then forDecisionPage.
 */
public class CourtsManagerFragment extends Fragment {

    public JudgesFragment detailsPage;
    public CasesForDecisionFragment forDecisionPage;
    public String employeeId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_courts_manager, container,false);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager2);
        // The child fragment manager ties the two pages to this fragment, so they are torn down
        // along with it.
        TabsPagerAdapter viewPagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        detailsPage = new JudgesFragment();
        detailsPage.employeeId = employeeId;
        forDecisionPage = new CasesForDecisionFragment();
        forDecisionPage.employeeId = employeeId;

        viewPagerAdapter.addFragment(detailsPage, "تفاصيل عمل القاضي" );
        viewPagerAdapter.addFragment(forDecisionPage, "المؤجل للقرار" );

        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(0);

        // Link the tabs to the pager
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // The TabLayout's first child is cast to LinearLayout as the tab strip. Its dividers go
        // only between tabs: a 3 by 3 black square, inset by 10 pixels at each end.
        LinearLayout linearLayout = (LinearLayout)tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.BLACK);
        drawable.setSize(3, 3);
        linearLayout.setDividerPadding(10);
        linearLayout.setDividerDrawable(drawable);
        return view;
    }


}
