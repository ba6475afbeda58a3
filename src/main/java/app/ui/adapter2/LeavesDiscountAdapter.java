/*
 * Supplies rows for an AdapterView from a list of ContactRecord, one row per element, built from
 * the adapter_leaves_discount layout. Rows are recycled: getView inflates and styles a row only
 * when no convertView is given, caches its four TextViews in a ViewHolder stored as the view's
 * tag, then fills them from the record at the position.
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

import app.core.model.ContactRecord;

import hjc.it.mizan.R;

import java.util.List;

public class LeavesDiscountAdapter extends BaseAdapter {
	public class ViewHolder {
		public TextView date;
		public TextView interval;
		public TextView start;
		public TextView supervisor;
	}

	public Activity activity;
	/**
	 * Held as passed in, not copied; the widget picks up changes to it once the adapter is told
	 * its data changed.
	 */
	public List<ContactRecord> items;

	public LeavesDiscountAdapter(Activity activity, List<ContactRecord> items) {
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
		// indexOf matches by equals and returns the first hit, so duplicate records share an id:
		// for [a, b, a], position 2 yields 0.
		return (long) items.indexOf(getItem(position));
	}

	// == ViewHolder for pattern ==
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		LayoutInflater inflater = activity.getLayoutInflater();

		if (convertView == null) {

			// Passing no parent means the layout root's layout_* attributes are not applied.
			convertView = inflater.inflate(R.layout.adapter_leaves_discount,
					null);
			holder = new ViewHolder();

			holder.date = (TextView) convertView.findViewById(R.id.ldate);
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
		ContactRecord tempValues = null;
		tempValues = items.get(position);

		holder.date.setText(tempValues.id);
		holder.start.setText(tempValues.name);
		holder.interval.setText(tempValues.email);
		holder.supervisor.setText(tempValues.phone);

		Resources res = activity.getResources();
		holder.start.setTextColor(res.getColor(R.color.textviewcolor));
		holder.interval.setTextColor(res.getColor(R.color.textviewcolor));
		holder.supervisor.setTextColor(res.getColor(R.color.textviewcolor));

		return convertView;
	}
}
