/*
 * Backs a manager's ListView with one row per attendance record: a name, an entry time, an exit
 * time and a status text whose colour depends on the status value. Each row is inflated once and
 * reused through the AttendanceManagerViewHolder kept in its tag. getView then fills the four
 * fields from the record at the given position. The caller's list is held by reference, so the
 * count and the rows follow its current contents.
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

public class AttendanceManagerAdapter extends BaseAdapter
{
    public Activity activity;
    public List<AttendanceRecord> records;

    public AttendanceManagerAdapter(Activity activity, List<AttendanceRecord> records) {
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
        // Returns the index of the first element equal to the record at this position, so
        // duplicate records share the id of the first one.
        return this.records.indexOf(
            this.records.get(position));}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        AttendanceManagerViewHolder viewHolder;
        // Only a fresh row is inflated and searched for its views; a reused row supplies its
        // holder through getTag.
        if (convertView == null) {
            convertView = inflater.inflate(hjc.it.mizan.R.layout.adapter_attendance_manager, null);
            viewHolder = new AttendanceManagerViewHolder();
            viewHolder.nameView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.attmanname);
            viewHolder.inTimeView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.attmaninter);
            viewHolder.outTimeView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.attmanout);
            viewHolder.statusView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.attmannstat);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AttendanceManagerViewHolder)convertView.getTag();
        }
        AttendanceRecord record = this.records.get(position);
        viewHolder.nameView.setText(record.name.toString());
        String timeInAtt = record.timeIn.toString();
        if (timeInAtt == ""){
            viewHolder.inTimeView.setText("--");
        }else {
            viewHolder.inTimeView.setText(timeInAtt);
        }
        String timeOutAtt = record.timeOut.toString();
        if (timeOutAtt == ""){
            viewHolder.outTimeView.setText("--");
        }else{
            viewHolder.outTimeView.setText(timeOutAtt);
        }
        // The status text is shown exactly as stored; only its colour varies below.
        viewHolder.statusView.setText(record.state.toString());

        TextView recordText = viewHolder.statusView;
        // Three exact status literals each get a fixed colour: the first gets the green resource,
        // the second dark grey and the third the button colour resource. Any other status, an
        // empty one included, falls through to red. Every branch sets a colour, because a reused
        // row otherwise keeps the colour of the record it showed before.
        int result = record.state.toString().compareTo("عادي");
        if (result == 0){
            recordText = viewHolder.statusView;
            recordText.setTextColor(activity.getResources().getColor(hjc.it.mizan.R.color.green));
        }else {
            if(record.state.toString().compareTo("غائب") == 0){
                recordText = viewHolder.statusView;
                recordText.setTextColor(Color.DKGRAY);
            }else{
                if(record.state.toString().compareTo("مجاز") == 0){
                    recordText = viewHolder.statusView;
                    recordText.setTextColor(activity.getResources().getColor(hjc.it.mizan.R.color.button));
                }else{
                    recordText = viewHolder.statusView;
                    recordText.setTextColor(Color.RED);
                }
            }
        }
        return convertView;}


    //================================================================================
    // Class AttendanceManagerViewHolder
    //================================================================================

    public class AttendanceManagerViewHolder
    {
        /**
         * The cached row views are filled once per inflated row and read back from the tag on
         * reuse.
         */
        public TextView nameView;
        public TextView inTimeView;
        public TextView outTimeView;
        public TextView statusView;
    }
}
