package app.hr.leaves;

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
 * Hosts two pager tabs: generalPage at index 0, which opens selected, then vacationsPage.
 */
public class GeneralManagerFragment extends Fragment {
    public LeavesFragment generalPage;
    public VacationManagerFragment vacationsPage;
    public String employeeId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_general_manager, container,false);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager2);
        TabsPagerAdapter viewPagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        generalPage = new LeavesFragment();
        // The id is copied only here; vacationsPage takes it as userId. Set employeeId before the
        // view is created; the pages are rebuilt with each new view.
        generalPage.employeeId = employeeId;
        vacationsPage = new VacationManagerFragment();
        vacationsPage.userId = employeeId;

        viewPagerAdapter.addFragment(generalPage, "متابعة المغادرات" );
        viewPagerAdapter.addFragment(vacationsPage, "متابعة الإجازات" );

        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(0);

        // Link the tabs to the pager
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);


        // Same divider setup as the other manager tabs: 3 px black dividers only between tabs,
        // padded 10 px.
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
