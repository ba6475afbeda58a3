/*
 * Supplies rows for an AdapterView from a list of LeaveItem, each row showing an employee name,
 * day and leave type from adapter_leaves_manager. getView builds and caches a row's views only
 * when none is recycled, underlining the name in blue once at that point, and it sets the text
 * again on every call.
 */
package app.ui.adapter2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.core.model.LeaveItem;

import hjc.it.mizan.R;

import java.util.List;

public class LeavesManagerAdapter extends BaseAdapter {
	public class ViewHolder {
		public TextView day;
		public TextView employeeName;
		public TextView leaveType;
	}

	public Activity activity;
	public List<LeaveItem> items;

	public LeavesManagerAdapter(Activity activity, List<LeaveItem> items) {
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
		// The first equal element wins, so equal items in the list report the same id.
		return (long) items.indexOf(getItem(position));
	}

	// == ViewHolder for pattern ==
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Styling lives in this branch because a recycled row keeps it from when it was first
		// created.
		if (convertView == null) {

			convertView = activity.getLayoutInflater().inflate(
					R.layout.adapter_leaves_manager, null);
			holder = new ViewHolder();

			holder.day = (TextView) convertView.findViewById(R.id.txtday);
			holder.leaveType = (TextView) convertView
					.findViewById(R.id.txtleavetype);
			holder.employeeName = (TextView) convertView
					.findViewById(R.id.txtempname);

			holder.employeeName.setPaintFlags(holder.employeeName
					.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			holder.employeeName.setTextColor(Color.BLUE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LeaveItem tempValues = null;
		tempValues = items.get(position);

		// Each field is converted with toString, so a null name, date or type throws here.
		holder.employeeName.setText(tempValues.name.toString());
		holder.day.setText(tempValues.date.toString());
		holder.leaveType.setText(tempValues.type.toString());

		return convertView;
	}
}
