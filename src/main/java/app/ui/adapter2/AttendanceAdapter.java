/*
 * Feeds a ListView with one row per attendance record, showing its day, entry time, exit time and
 * a default-flag field. getView inflates the row layout only when no recycled view is given. It
 * caches the four TextViews in an AttendanceViewHolder stored as the row's tag, then rebinds every
 * text and the entry-time colour from the record at that position. The adapter keeps the caller's
 * list reference, so getCount and getView always read its current contents.
 */
package app.ui.adapter2;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.core.model.AttendanceRecord;

import java.util.List;

public class AttendanceAdapter extends BaseAdapter
{
    public Activity activity;
    public List<AttendanceRecord> records;

    public AttendanceAdapter(Activity activity, List<AttendanceRecord> records) {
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
        // Looks the record up again and returns the index of its first equal element, so equal
        // records at positions 1 and 4 both report id 1.
        return this.records.indexOf(
                this.records.get(position));}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        AttendanceViewHolder viewHolder;
        // Views are inflated and looked up only for a fresh row; a recycled row carries the holder
        // set as its tag here, which the else branch relies on.
        if (convertView == null) {
            convertView = inflater.inflate(hjc.it.mizan.R.layout.adapter_attendance, null);
            viewHolder = new AttendanceViewHolder();
            viewHolder.dayView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.attDay);
            viewHolder.inView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.attenter);
            viewHolder.outView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.attiout);
            viewHolder.defaultView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.attdef);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AttendanceViewHolder)convertView.getTag();
        }
        AttendanceRecord record = this.records.get(position);
        // Every field is rewritten on each bind, because a recycled row still shows the previous
        // record's values.
        viewHolder.dayView.setText(record.date.toString());
        String timeOut = record.timeOut.toString();
        // An empty exit time shows as "--" instead of a blank cell; the entry time has no such
        // fallback.
        if(timeOut.isEmpty()){
            viewHolder.outView.setText("--");
        }else{
            viewHolder.outView.setText(timeOut);
        }
        viewHolder.inView.setText(record.timeIn.toString());
        String recordDefault = record.defaultFlag.toString();
        if(recordDefault.isEmpty()){
            viewHolder.defaultView.setText("--");
        }else{
            viewHolder.defaultView.setText(recordDefault);
        }
        // compareTo is zero only on an exact match with the status literal. That one status paints
        // the entry time red, and any other status resets it to the resource text colour, which a
        // reused row that was red needs.
        int result = record.state.toString().compareTo("متأخر");
        if (result != 0){
            viewHolder.inView.setTextColor(this.activity.getResources().getColor(hjc.it.mizan.R.color.textviewcolor));
        }else{
            viewHolder.inView.setTextColor(Color.RED);
        }
        return convertView;}

    /**
     * Holds one row's views so findViewById runs once per inflated row rather than on every bind.
     */
    public class AttendanceViewHolder
    {
        public TextView dayView;
        public TextView inView;
        public TextView outView;
        public TextView defaultView;
    }
}
