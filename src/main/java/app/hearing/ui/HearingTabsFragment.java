/*
 * Hosts two tabbed pages, HearingDaily and HearingFile, in a ViewPager through a CaseTabAdapter,
 * and builds both with the same filter. Tabs are linked to the pager and separated by thin black
 * dividers. While shown, it turns on the action bar's home and up display and the options menu,
 * and sets the toolbar title. onStop turns these off. onCreateView runs before onStart, which is
 * how the activity field is set before onStart first reads it.
 */
package app.hearing.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.cases.ui.CaseTabAdapter;
import app.data.prefs.UserInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import hjc.it.mizan.All.Fragment_Hearings.HearingDaily;
import hjc.it.mizan.All.Fragment_Hearings.HearingFile;
import hjc.it.mizan.All.MainActivity;
import hjc.it.mizan.R;

import java.util.Objects;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 */
public class HearingTabsFragment extends Fragment {

    /**
     * Passed unchanged to both page fragments; whoever creates this fragment sets it before the
     * view is built.
     */
    public UserInfo filter;

    /**
     * Set in onStop() and while building the view. onStart() reads it, so one of them must have
     * run first, or it throws NullPointerException.
     */
    public AppCompatActivity activity;

    @Override
    public void onStop() {
        super.onStop();
        activity = (AppCompatActivity) getActivity();
        // Made here with false; onStart() and view creation make the same three calls with true.
        Objects.requireNonNull(activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
        setHasOptionsMenu(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        MainActivity mainActivity = (MainActivity) Objects.requireNonNull(getActivity());
        mainActivity.toolbarTitle.setText(getResources().getString(R.string.m_hearing));
        Objects.requireNonNull(activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_test_tabs, container, false);
        ViewPager viewPager = rootView.findViewById(R.id.viewpager2);

        // The pages are nested inside this fragment, so they use the child fragment manager rather
        // than the activity's.
        CaseTabAdapter adapter = new CaseTabAdapter(getChildFragmentManager());
        HearingDaily hearingDaily = new HearingDaily(filter);
        String tabTitle = getResources().getString(R.string.hearing_day);
        // Each fragment is added together with its title so that the same position indexes both
        // lists.
        adapter.fragments.add(hearingDaily);
        adapter.titles.add(tabTitle);

        HearingFile hearingFile = new HearingFile(filter);
        tabTitle = getResources().getString(R.string.hearing_file);
        adapter.fragments.add(hearingFile);
        adapter.titles.add(tabTitle);

        viewPager.setAdapter(adapter);

        TabLayout tabLayout = rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Child 0 of the TabLayout is taken to be the LinearLayout strip holding the tab views.
        // Its middle dividers draw a line between the two tabs.
        LinearLayout slidingTabStrip = (LinearLayout) tabLayout.getChildAt(0);

        slidingTabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable verticalDrawable = new GradientDrawable();
        verticalDrawable.setColor(Color.BLACK);
        // The divider is 3 by 3 pixels, inset by 10 pixels at top and bottom through
        // setDividerPadding.
        verticalDrawable.setSize(3, 3);

        slidingTabStrip.setDividerPadding(10);
        slidingTabStrip.setDividerDrawable(verticalDrawable);
        // The activity is set here because onStart, which comes next, reads it without fetching it
        // again.
        activity = (AppCompatActivity) getActivity();
        Objects.requireNonNull(activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.setHasOptionsMenu(true);
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.toolbarTitle.setText(getResources().getString(R.string.m_hearing));
        return rootView;
    }


}
