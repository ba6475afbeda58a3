/*
 * Builds the manager screen: a ViewPager with three tabs for attendance, leave-request and
 * vacation follow-up. Each tab is a child fragment that receives this fragment's empId. Attendance
 * is added first and selected first. The TabLayout is bound to the pager, so its tabs and titles
 * come from the pager adapter.
 */
package app.hr.manager;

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

public class ManagerTabsFragment extends Fragment {

    /**
     * Must be set before onCreateView runs, because it is copied into the child fragments there
     * rather than read later.
     */
    public String empId;

    // Declare Variables
    public ViewPager viewPager;
    public TabLayout tabLayout;

    public LeavesManagerFragment exitFollowUpFragment;
    public VacationManagerFragment leaveFollowUpFragment;
    public AttendanceManagerFragment attendanceFragment;

    public ManagerTabsFragment() {
        // Do nothing
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_maneger, container, false);

        // Locate the viewpager
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager2);

        // Create the pager adapter
        TabsPagerAdapter pagerAdapter = new TabsPagerAdapter(getChildFragmentManager());

        // Add Fragments to adapter

        leaveFollowUpFragment = new VacationManagerFragment();
        // The child fragments are created anew on each onCreateView. VacationManagerFragment and
        // LeavesManagerFragment take the id as userId, and the attendance fragment takes it as
        // empId.
        leaveFollowUpFragment.userId = empId;

        exitFollowUpFragment = new LeavesManagerFragment();
        exitFollowUpFragment.userId = empId;

        attendanceFragment = new AttendanceManagerFragment();
        attendanceFragment.empId = empId;
        pagerAdapter
                .addFragment(attendanceFragment, "متابعة الدوام");
        pagerAdapter.addFragment(exitFollowUpFragment,
                "متابعة المغادرات");
        pagerAdapter.addFragment(leaveFollowUpFragment,
                "متابعة الإجازات");

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Assiging the Sliding Tab Layout View
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // setupWithViewPager takes the tab titles from the pager adapter, so the order of the
        // addFragment calls sets the tab order.
        tabLayout.setupWithViewPager(viewPager);


        // The TabLayout's first child, cast here to LinearLayout, holds the tab views. A 3x3 black
        // divider is drawn only between neighbouring tabs, with 10 pixels of padding.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(android.graphics.Color.BLACK);
        drawable.setSize( 3, 3);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerPadding(10);
        linearLayout.setDividerDrawable(drawable);

        return rootView;
    }
}
