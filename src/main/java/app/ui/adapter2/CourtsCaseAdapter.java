/*
 * Renders ProfileRecord entries as court case rows by mapping the record's generic fields onto
 * case views. The id goes to the court name, the address and phone are joined by a slash into the
 * case number, and the department follows a fixed label. The name becomes an underlined blue judge
 * name, and the email fills the case field. Rows are inflated once and rebound through a
 * CourtsCaseViewHolder kept as the view tag.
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

import app.core.model.ProfileRecord;

import common.net.soap.util.SoapHelper;

import java.util.List;

public class CourtsCaseAdapter extends BaseAdapter
{
    public Activity activity;
    public List<ProfileRecord> records;

    public CourtsCaseAdapter(Activity activity, List<ProfileRecord> records) {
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
        // The id is the first index holding an equal record, so duplicate records report the same
        // id.
        return this.records.indexOf(
                this.records.get(position));}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourtsCaseViewHolder viewHolder;
        if (convertView == null) {
            // The inflater is needed only for a new row, so it is fetched inside this branch.
            LayoutInflater inflater = this.activity.getLayoutInflater();
            convertView = inflater.inflate(hjc.it.mizan.R.layout.
                    adapter_courts_manager_supersisionjudgesdailynofordecision, null);
            viewHolder = new CourtsCaseViewHolder();
            viewHolder.courtNameView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.txtcourtsName);
            viewHolder.caseNumberView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.txtcasenumber);
            viewHolder.forDecisionView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.txtfordecision);
            viewHolder.judgeNameView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.txtJudgeName);
            // The underline and blue colour are applied once, at inflation. No bind step changes
            // them, so every reused row keeps them.
            viewHolder.judgeNameView.setPaintFlags(viewHolder.judgeNameView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            viewHolder.judgeNameView.setTextColor(Color.BLUE);
            viewHolder.caseView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.txtcase);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CourtsCaseViewHolder)convertView.getTag();
        }
        ProfileRecord record = this.records.get(position);
        viewHolder.courtNameView.setText(record.id.toString());
        // For example, an address "12" and a phone "2020" show as "12/2020".
        viewHolder.caseNumberView.setText(record.address.toString() + "/" + record.phone.toString());
        // SoapHelper.startBuilder seeds a builder with the fixed label, the department is appended
        // to it, and the joined text is set.
        viewHolder.forDecisionView.setText(SoapHelper.startBuilder(
                "المرفوع للقرار: ").append(record.department.toString()).toString());
        viewHolder.judgeNameView.setText(record.name.toString());
        viewHolder.caseView.setText(record.email.toString());
        return convertView;}


    //================================================================================
    // Class CourtsCaseViewHolder
    //================================================================================

    public class CourtsCaseViewHolder
    {
        public TextView courtNameView;
        public TextView caseNumberView;
        public TextView forDecisionView;
        public TextView judgeNameView;
        public TextView caseView;
    }
}
