/*
 * Supplies rows for an AdapterView from a list of LeaveItem, showing a leave's date, time, period
 * and supervisor decision through adapter_leaves_sent. New rows are inflated once, with their four
 * TextViews cached in a ViewHolder kept as the view's tag. Recycled rows reuse that holder before
 * text and colors are set for the position.
 */
package app.ui.adapter2;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.core.model.LeaveItem;

import hjc.it.mizan.R;

import java.util.List;

public class LeavesSentAdapter extends BaseAdapter {
	public class ViewHolder {
		public TextView date;
		public TextView interval;
		public TextView start;
		public TextView supervisor;
	}

	public Activity activity;
	public List<LeaveItem> items;

	public LeavesSentAdapter(Activity activity, List<LeaveItem> items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the first index holding an equal item, so duplicates map to the id of the
		// earliest one.
		return (long) items.indexOf(getItem(position));
	}

	// == ViewHolder for pattern ==
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		LayoutInflater inflater = activity.getLayoutInflater();

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.adapter_leaves_sent, null);
			holder = new ViewHolder();

			holder.date = (TextView) convertView.findViewById(R.id.ldate);
			// The underline and blue color are set only when the row is created; recycled rows
			// keep them.
			holder.date.setPaintFlags(holder.date.getPaintFlags()
					| Paint.UNDERLINE_TEXT_FLAG);
			holder.date.setTextColor(Color.BLUE);
			holder.start = (TextView) convertView.findViewById(R.id.lstart);
			holder.interval = (TextView) convertView
					.findViewById(R.id.linterval);
			holder.supervisor = (TextView) convertView
					.findViewById(R.id.lsuperv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LeaveItem tempValues = null;
		tempValues = items.get(position);

		// toString on a null field throws, so every LeaveItem shown needs all four values.
		holder.date.setText(tempValues.leaveDate.toString());
		holder.start.setText(tempValues.leaveTime.toString());
		holder.interval.setText(tempValues.leavePeriod.toString());
		holder.supervisor.setText(tempValues.supervisorDecision.toString());

		Resources res = activity.getResources();
		// These colors are applied again on each bind, read from the same color resource.
		holder.start.setTextColor(res.getColor(R.color.textviewcolor));
		holder.interval.setTextColor(res.getColor(R.color.textviewcolor));
		holder.supervisor.setTextColor(res.getColor(R.color.textviewcolor));

		return convertView;
	}
}
