/*
 * Displays accredited leave entries, one LeaveItem per row, with its date, leave time, return time
 * and interval. A new row is inflated with its views cached in a LeavesAccreditedViewHolder tag,
 * and its date is styled as underlined blue text. Each bind writes the four values and sets the
 * other three views to the standard text colour from resources.
 */
package app.ui.adapter2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.core.model.LeaveItem;

import java.util.List;

public class LeavesAccreditedAdapter extends BaseAdapter
{
    public Activity activity;
    public List<LeaveItem> records;

    public LeavesAccreditedAdapter(Activity activity, List<LeaveItem> records) {
        this.activity = activity;
        this.records = records;}

    @Override
    public int getCount() {
        return this.records.size();}

    @Override
    public Object getItem(int position) {
        return this.records.get(position);}

    @Override
    public long getItemId(int position) {
        // The id is the index of the first equal item, so duplicates map to one id.
        return this.records.indexOf(
                this.records.get(position));}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        LeavesAccreditedViewHolder viewHolder;
        // Only a missing convertView leads to inflation and view lookup; otherwise the holder
        // comes back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(hjc.it.mizan.R.layout.adapter_leaves_accredited, null);
            viewHolder = new LeavesAccreditedViewHolder();
            viewHolder.dateView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.ldate);
            // The date styling is set once at inflation and is not touched on bind, so it holds
            // for every reuse.
            viewHolder.dateView.setPaintFlags(viewHolder.dateView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            viewHolder.dateView.setTextColor(Color.BLUE);
            viewHolder.startView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.lstart);
            viewHolder.endView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.lend);
            convertView.setTag(viewHolder);
            viewHolder.intervalView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.linterval);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LeavesAccreditedViewHolder)convertView.getTag();
        }
        // All four texts are rewritten on each bind, so a reused row shows nothing of its previous
        // item.
        LeaveItem record = this.records.get(position);
        viewHolder.dateView.setText(record.leaveDate.toString());
        viewHolder.startView.setText(record.leaveTime.toString());
        viewHolder.endView.setText(record.returnTime.toString());
        viewHolder.intervalView.setText(record.interval.toString());

        // The colour is set on every bind, so a reused row always ends with the resource colour,
        // whatever it held before.
        viewHolder.startView.setTextColor(this.activity.getResources().getColor(hjc.it.mizan.R.color.textviewcolor));
        viewHolder.endView.setTextColor(this.activity.getResources().getColor(hjc.it.mizan.R.color.textviewcolor));
        viewHolder.intervalView.setTextColor(this.activity.getResources().getColor(hjc.it.mizan.R.color.textviewcolor));
        return convertView;}

    public class LeavesAccreditedViewHolder
    {
        public TextView dateView;
        public TextView startView;
        public TextView endView;
        public TextView intervalView;
    }
}
