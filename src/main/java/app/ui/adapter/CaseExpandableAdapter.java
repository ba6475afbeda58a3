/*
 * Backs an ExpandableListView with two levels of text. titles gives the group order, and values
 * maps each title to its row strings. Group and child views share one helper that inflates a stock
 * Android layout once per row view and after that only resets its text.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.data.prefs.CaseRecord;
import app.data.prefs.UserInfo;

import java.util.HashMap;
import java.util.List;

/**
 * The case details: one group per title, its values as the group's rows.
 */
public class CaseExpandableAdapter extends BaseExpandableListAdapter {
    public final Context context;
    public final List<String> titles;
    public final HashMap<String, List<String>> values;
    public final CaseRecord caseRecord;
    public final UserInfo user;

    public CaseExpandableAdapter(Context context, List<String> titles, HashMap<String, List<String>> values,
                                 CaseRecord caseRecord, UserInfo user) {
        this.context = context;
        this.titles = titles;
        this.values = values;
        this.caseRecord = caseRecord;
        this.user = user;
    }

    @Override
    public int getGroupCount() {
        return titles.size();
    }

    @Override
    public int getChildrenCount(int group) {
        // Every title must be a key in values. A missing key makes get return null and the size
        // call throws, so the two collections have to be built together.
        return values.get(titles.get(group)).size();
    }

    @Override
    public String getGroup(int group) {
        return titles.get(group);
    }

    @Override
    public String getChild(int group, int child) {
        return values.get(titles.get(group)).get(child);
    }

    @Override
    public long getGroupId(int group) {
        // Ids are plain positions. hasStableIds returns false, so the list does not rely on them
        // across data changes.
        return group;
    }

    @Override
    public long getChildId(int group, int child) {
        return child;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int group, boolean expanded, View view, ViewGroup parent) {
        return text(view, parent, android.R.layout.simple_expandable_list_item_1, getGroup(group));
    }

    @Override
    public View getChildView(int group, int child, boolean last, View view, ViewGroup parent) {
        return text(view, parent, android.R.layout.simple_list_item_1, getChild(group, child));
    }

    private View text(View view, ViewGroup parent, int layout, String text) {
        // A recycled view is reused as it is. Both stock layouts used here contain
        // android.R.id.text1, which is why one helper serves groups and children.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(text);
        return view;
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        // Rows are display-only, so child taps are not delivered as selections.
        return false;
    }
}
