/*
 * Shows two secretariat tabs, by top and by case, in a ViewPager with a TabLayout, both built with
 * the session field. It also keeps the host's action bar in step: onCreateView and onStart show
 * the home/up button, turn on the options menu and set the toolbar title, and onStop turns the
 * button and menu off again. The host must be the MainActivity whose toolbarTitle is set, and
 * session must be assigned before onCreateView, since nothing in this class sets it.
 */
package app.ui.secretariat;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import app.cases.ui.CaseTabAdapter;
import app.data.prefs.UserInfo;

import hjc.it.mizan.All.Fragment_Secretariat.SecretariatsByCase;
import hjc.it.mizan.All.Fragment_Secretariat.SecretariatsByTop;
import hjc.it.mizan.All.MainActivity;
import hjc.it.mizan.R;

import java.util.Objects;

public class SecretariatTabsFragment extends Fragment
{
    /**
     * Set from getActivity() in onCreateView and again in onStop; onStart reads it.
     */
    public AppCompatActivity activityHost;

    public UserInfo session;

    @Override
    public void onStop() {
        // Turns off the up button and the menu so the next screen doesn't keep them.
        super.onStop();

        activityHost = (AppCompatActivity) getActivity();
        Objects.requireNonNull(activityHost.getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        activityHost.getSupportActionBar().setDisplayShowHomeEnabled(false);
        setHasOptionsMenu(false);
    }


    /**
     * This reads activityHost without assigning it, so onStop() or onCreateView must set it first.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Throws ClassCastException if any other activity hosts this fragment.
        MainActivity activity = (MainActivity) Objects.requireNonNull(getActivity());
        String title = getResources().getString(R.string.m_sec);
        activity.toolbarTitle.setText(title);

        // requireNonNull throws NullPointerException if getSupportActionBar() returns null.
        Objects.requireNonNull(activityHost.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        activityHost.getSupportActionBar().setDisplayShowHomeEnabled(true);

        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.activity_test_tabs, container, false);

        ViewPager viewPager = view.findViewById(R.id.viewpager2);
        // fragments and titles are parallel lists: the tab at each index takes the title at the
        // same index, so add to both in the same order.
        CaseTabAdapter adapter = new CaseTabAdapter(getChildFragmentManager());

        // Tab order is top first, case second; both tabs get the same session object.
        Fragment topTab = new SecretariatsByTop(session);
        String topTitle = getResources().getString(R.string.sec_top);
        adapter.fragments.add(topTab);
        adapter.titles.add(topTitle);

        Fragment caseTab = new SecretariatsByCase(session);
        String caseTitle = getResources().getString(R.string.sec_case);
        adapter.fragments.add(caseTab);
        adapter.titles.add(caseTitle);

        viewPager.setAdapter(adapter);
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        // Builds the tab headers from the adapter titles, so it must come after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        // black dividers between the tabs
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.BLACK);
        // The divider is 3 px wide, with 10 px of padding at its top and bottom.
        drawable.setSize(3, 3);
        linearLayout.setDividerPadding(10);
        linearLayout.setDividerDrawable(drawable);

        // Same action bar setup as onStart, done here so it applies on first creation too.
        activityHost = (AppCompatActivity) getActivity();
        Objects.requireNonNull(activityHost.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        activityHost.getSupportActionBar().setDisplayShowHomeEnabled(true);
        setHasOptionsMenu(true);

        // The title is set here as well as in onStart(), so it also shows on first creation.
        MainActivity activity = (MainActivity) getActivity();
        String title = getResources().getString(R.string.m_sec);
        activity.toolbarTitle.setText(title);


        return view;
    }


}
