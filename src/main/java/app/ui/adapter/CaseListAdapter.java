/*
 * ListView adapter over a caller-owned list of CaseRecord. It keeps the list reference rather than
 * a copy, so later changes to that list show once the caller notifies the adapter.
 */
package app.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.data.prefs.CaseRecord;

import hjc.it.mizan.R;

import java.util.List;

/**
 * The case lists' rows (a ListView): number, case number and its value, as CaseRecyclerAdapter
 * shows them.
 */
public class CaseListAdapter extends BaseAdapter {
    public final Activity activity;
    public final List<CaseRecord> cases;

    public CaseListAdapter(Activity activity, List<CaseRecord> cases) {
        this.activity = activity;
        this.cases = cases;
    }

    @Override
    public int getCount() {
        return cases.size();
    }

    @Override
    public CaseRecord getItem(int position) {
        return cases.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated only when no recycled one is offered. Otherwise every field of the
        // reused row is overwritten below, so no old text remains.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_post, parent, false);
        }
        CaseRecord record = cases.get(position);
        TextView title = view.findViewById(R.id.textViewTitle);
        ((TextView) view.findViewById(R.id.textView)).setText(String.valueOf(position + 1));
        title.setText(record.getCasenum());
        // OR-ing keeps the row's existing paint flags and adds underlining. Together with the blue
        // colour, the case number looks like a link.
        title.setPaintFlags(title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        title.setTextColor(Color.BLUE);
        ((TextView) view.findViewById(R.id.textViewDescription)).setText(record.getRequestPrice());
        return view;
    }
}
