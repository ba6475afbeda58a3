/*
 * Lists court statistics with one CourtGeneralRecord per row: the hearing count, the ended, locked
 * and for-decision case counts, the start and end of hearings, the judge name and the case type
 * name. getView inflates the row and looks up its eight TextViews only when no recycled view
 * exists, storing them in a CourtsGeneralViewHolder tag. Every call then copies the record's eight
 * fields as text. Only the judge name is styled, as underlined blue text at inflation.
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

import app.core.model.CourtGeneralRecord;

import java.util.List;

public class CourtsGeneralAdapter extends BaseAdapter
{
    public Activity activity;
    public List<CourtGeneralRecord> records;

    public CourtsGeneralAdapter(Activity activity, List<CourtGeneralRecord> records) {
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
        // Returns the first index of an equal record; equal records at different positions
        // therefore share an id.
        return this.records.indexOf(
                this.records.get(position));}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourtsGeneralViewHolder viewHolder;
        // A recycled row already holds its looked-up views in its tag, so only a null convertView
        // pays for inflation and findViewById.
        if (convertView == null) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            convertView = inflater.inflate(hjc.it.mizan.R.layout.
                    adapter_courts_general, null);
            viewHolder = new CourtsGeneralViewHolder();
            viewHolder.noOfHearingsView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.txtNoOfHhearings);
            viewHolder.endedCasesView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.txtEndedcases);
            viewHolder.lockedCasesView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.txtLockedCases);
            viewHolder.forDecisionView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.txtForDecision);
            viewHolder.endHearingView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.txtendHearing);
            viewHolder.startHearingView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.txtstartHearing);
            viewHolder.judgeNameView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.txtJudgeName);
            // The styling is done once per inflated row. Binds never change it, so it survives
            // reuse for every record.
            viewHolder.judgeNameView.setPaintFlags(viewHolder.judgeNameView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            viewHolder.judgeNameView.setTextColor(Color.BLUE);
            viewHolder.caseView = (TextView)convertView.findViewById(hjc.it.mizan.R.id.txtcase);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CourtsGeneralViewHolder)convertView.getTag();
        }
        CourtGeneralRecord record = this.records.get(position);
        // Each field's toString is shown as is, with no fallback for empty values; a null field
        // throws a NullPointerException here.
        viewHolder.noOfHearingsView.setText(record.noOfHearings.toString());
        viewHolder.endedCasesView.setText(record.endedCases.toString());
        viewHolder.lockedCasesView.setText(record.lockedCases.toString());
        viewHolder.forDecisionView.setText(record.forDecision.toString());
        viewHolder.endHearingView.setText(record.endHearing.toString());
        viewHolder.startHearingView.setText(record.startHearing.toString());
        viewHolder.judgeNameView.setText(record.judgeName.toString());
        viewHolder.caseView.setText(record.caseTypeName.toString());
        return convertView;}


    //================================================================================
    // Class CourtsGeneralViewHolder
    //================================================================================

    public class CourtsGeneralViewHolder
    {
        /**
         * There is one field per row view, each written from the matching record field in getView.
         */
        public TextView noOfHearingsView;
        public TextView endedCasesView;
        public TextView lockedCasesView;
        public TextView forDecisionView;
        public TextView endHearingView;
        public TextView startHearingView;
        public TextView judgeNameView;
        public TextView caseView;
    }
}
