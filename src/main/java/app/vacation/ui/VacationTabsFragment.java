/*
 * Hosts a ViewPager with three tabs (VacationInfoFragment and two list fragments) and a floating
 * button that opens the request screen. Each onCreateView builds new child fragments, copies
 * employeeId into each, and adds them to the pager adapter. It then links the TabLayout to the
 * pager and draws dividers between the tab views. employeeId must be set on this fragment before
 * its view is created, since each child sends its own copy in its requests.
 */
package app.vacation.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.ui.adapter2.TabsPagerAdapter;

import hjc.it.mizan.Hr.Login;
import hjc.it.mizan.Hr.activity.Vacations.Vacation_Tabs_Send;
import hjc.it.mizan.R;

import java.net.CookieHandler;

public class VacationTabsFragment extends Fragment {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public FloatingActionButton requestButton;
    public VacationInfoFragment balanceFragment;
    public VacationSentFragment pendingFragment;
    public AccreditedVacationsFragment approvedFragment;
    public String employeeId;

    public VacationTabsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vacation, container, false);

        viewPager = view.findViewById(R.id.viewpager);


        balanceFragment = new VacationInfoFragment();
        // Each child gets its own copy of the id now, so changing employeeId afterwards does not
        // reach existing children.
        balanceFragment.employeeId = employeeId;
        approvedFragment = new AccreditedVacationsFragment();
        approvedFragment.employeeId = employeeId;
        pendingFragment = new VacationSentFragment();
        pendingFragment.employeeId = employeeId;

        TabsPagerAdapter tabsPagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        // The order of addFragment sets the tab positions: 0 is balanceFragment, 1 is
        // approvedFragment and 2 is pendingFragment, and setCurrentItem(0) opens the first.
        tabsPagerAdapter.addFragment(balanceFragment, "رصيد الإجازات");
        tabsPagerAdapter.addFragment(approvedFragment, "إجازات معتمدة");
        tabsPagerAdapter.addFragment(pendingFragment, "إجازات مقدمة");

        viewPager.setAdapter(tabsPagerAdapter);
        viewPager.setCurrentItem(0);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Creates one tab per pager page and keeps tab selection and pager position in step.
        tabLayout.setupWithViewPager(viewPager);

        requestButton = (FloatingActionButton) view.findViewById(R.id.fab);

        // Makes the cookie handler held by Login the process-wide default that java.net URL
        // connections consult.
        CookieHandler.setDefault(Login.cookieManager);

        // The cast relies on the TabLayout's first child being the LinearLayout that holds the tab
        // views. SHOW_DIVIDER_MIDDLE draws dividers only between tabs, so three tabs get two black
        // 3-pixel dividers, padded 10 pixels at each end.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(Color.BLACK);
        divider.setSize(3, 3);
        linearLayout.setDividerPadding(10);
        linearLayout.setDividerDrawable(divider);

        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent vacationTabsSend = new Intent(getActivity(), Vacation_Tabs_Send.class);
                // The request screen receives the id under the key "UserID".
                vacationTabsSend.putExtra("UserID", employeeId);
                startActivity(vacationTabsSend);
            }
        });

        return view;
    }
}
