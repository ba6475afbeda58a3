/*
 * Hosts four leave-related tabs in a ViewPager and a floating button that opens the screen for
 * sending a new leave. onCreateView creates each child fragment, copies its own userId into it and
 * registers it with a title in the pager adapter. It then links the tabs to the pager and draws
 * dividers between the tabs. userId must be set before the view is created, because each child
 * only receives the value held at that moment.
 */
package app.hr.leaves2;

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

import hjc.it.mizan.Hr.activity.Leaves.Leaves_Tabs_Send;
import hjc.it.mizan.R;

public class LeavesFragment extends Fragment {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public String userId;
    public AccreditedLeavesFragment AccreditedFragment;
    public LeavesSentFragment LeavesSentFragment;
    public OfficialLeavesFragment OfficialLeavesFragment;
    public LeavesDiscountFragment LeavesDiscountFragment;
    public FloatingActionButton FabSend;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View V = inflater.inflate(R.layout.fragment_leaves, container, false);
        viewPager = (ViewPager) V.findViewById(R.id.viewpager2);
        // The child fragment manager ties the tab fragments to this fragment rather than to the
        // activity.
        TabsPagerAdapter adapter = new TabsPagerAdapter(getChildFragmentManager());
        AccreditedFragment = new AccreditedLeavesFragment();
        AccreditedFragment.userId = this.userId;

        LeavesSentFragment = new LeavesSentFragment();
        // LeavesSentFragment takes the id in a field named empId rather than userId.
        LeavesSentFragment.empId = this.userId;

        OfficialLeavesFragment = new OfficialLeavesFragment();
        OfficialLeavesFragment.userId = this.userId;

        LeavesDiscountFragment = new LeavesDiscountFragment();
        LeavesDiscountFragment.userId = this.userId;

        // Tabs appear in the order they are added, and index 0, the accredited list, is shown
        // first.
        adapter.addFragment(AccreditedFragment, "خاصة معتمدة");
        adapter.addFragment(LeavesSentFragment, "مغادرات مقدمة");
        adapter.addFragment(OfficialLeavesFragment, "رسمية معتمدة");
        adapter.addFragment(LeavesDiscountFragment, "المغادرات والحسم");

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        tabLayout = (TabLayout) V.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        FabSend = (FloatingActionButton)V.findViewById(R.id.fab);
        // The tab strip is the TabLayout's first child. Its dividers are a 3 by 3 black shape with
        // 10 pixels of divider padding.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.BLACK);
        drawable.setSize(3, 3);
        linearLayout.setDividerPadding(10);
        linearLayout.setDividerDrawable(drawable);
        FabSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),Leaves_Tabs_Send.class);
                // The id goes to the send screen under the key "UserID".
                i.putExtra("UserID",userId);
                startActivity(i);
            }
        });

        return V;
    }
}
