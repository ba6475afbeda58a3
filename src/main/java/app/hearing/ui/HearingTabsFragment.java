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

import b.b.k.j;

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

    public UserInfo filter;

    /**
     * Set both in A() and while building the view. B() reads it, so B() needs one of those to have
     * run first, or it throws NullPointerException.
     */
    public j activity;

    @Override
    public void A() {
        F = true;
        activity = (j) g();
        // A() makes these same three calls with false. B() and view creation make them with true.
        Objects.requireNonNull(activity.j()).c(false);
        activity.j().e(false);
        a(false);
    }

    @Override
    public void B() {
        F = true;
        // The host must be a MainActivity, or this cast throws.
        MainActivity mainActivity = (MainActivity) Objects.requireNonNull(g());
        mainActivity.toolbarTitle.setText(q().getString(R.string.m_hearing));
        Objects.requireNonNull(activity.j()).c(true);
        activity.j().e(true);
        a(true);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.a(savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_test_tabs, container, false);
        ViewPager viewPager = rootView.findViewById(R.id.viewpager2);

        // Tabs appear in the order they are added: daily hearings first, then hearing files. Both
        // get the same filter.
        CaseTabAdapter adapter = new CaseTabAdapter(j());
        HearingDaily hearingDaily = new HearingDaily(filter);
        String tabTitle = q().getString(R.string.hearing_day);
        adapter.fragments.add(hearingDaily);
        adapter.titles.add(tabTitle);

        HearingFile hearingFile = new HearingFile(filter);
        tabTitle = q().getString(R.string.hearing_file);
        adapter.fragments.add(hearingFile);
        adapter.titles.add(tabTitle);

        viewPager.setAdapter(adapter);

        TabLayout tabLayout = rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // This assumes the TabLayout's first child is a LinearLayout holding the tabs. Otherwise
        // the cast throws.
        LinearLayout slidingTabStrip = (LinearLayout) tabLayout.getChildAt(0);

        slidingTabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable verticalDrawable = new GradientDrawable();
        verticalDrawable.setColor(Color.BLACK);
        // Size and padding are in pixels, so the dividers are 3 px black lines inset 10 px, placed
        // only between tabs.
        verticalDrawable.setSize(3, 3);

        slidingTabStrip.setDividerPadding(10);
        slidingTabStrip.setDividerDrawable(verticalDrawable);
        activity = (j) g();
        Objects.requireNonNull(activity.j()).c(true);
        activity.j().e(true);
        this.a(true);
        MainActivity mainActivity = (MainActivity) g();
        mainActivity.toolbarTitle.setText(q().getString(R.string.m_hearing));
        return rootView;
    }


}
