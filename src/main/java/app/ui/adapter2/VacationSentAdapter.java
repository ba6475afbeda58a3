/*
 * Supplies rows for an AdapterView from a list of VacationItem via adapter_vacation_sent, showing
 * start date, supervisor decision, day count and vacation type. The ViewHolder built for a newly
 * inflated row is stored as its tag, so recycled rows skip the lookups and only get new text and
 * colors.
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

import app.core.model.VacationItem;

import hjc.it.mizan.R;

import java.util.List;

public class VacationSentAdapter extends BaseAdapter {
	public class ViewHolder {
		public TextView days;
		public TextView description;
		public TextView start;
		public TextView type;
	}

	public Activity activity;
	public List<VacationItem> items;

	public VacationSentAdapter(Activity activity, List<VacationItem> items) {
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
		// The first match by equals wins: items [a, b, a] give id 0 at position 2.
		return (long) items.indexOf(getItem(position));
	}

	// == ViewHolder for pattern ==
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		LayoutInflater inflater = activity.getLayoutInflater();

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.adapter_vacation_sent, null);
			holder = new ViewHolder();

			holder.start = (TextView) convertView.findViewById(R.id.vacstart);
			// The underline and blue text are set once per inflated row and survive recycling.
			holder.start.setPaintFlags(holder.start.getPaintFlags()
					| Paint.UNDERLINE_TEXT_FLAG);
			holder.start.setTextColor(Color.BLUE);
			holder.description = (TextView) convertView.findViewById(R.id.vacdes);
			holder.days = (TextView) convertView.findViewById(R.id.vacdays);
			convertView.setTag(holder);
			holder.type = (TextView) convertView.findViewById(R.id.vactype);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VacationItem tempValues = null;
		tempValues = items.get(position);

		holder.start.setText(tempValues.startDate.toString());
		// The description cell shows the supervisor's decision; all four values go through
		// toString and must not be null.
		holder.description.setText(tempValues.supervisorDecision.toString());
		holder.days.setText(tempValues.days.toString());
		holder.type.setText(tempValues.vacType.toString());
		Resources res = activity.getResources();
		// Applied again on each bind from the shared textviewcolor resource.
		holder.description.setTextColor(res.getColor(R.color.textviewcolor));
		holder.days.setTextColor(res.getColor(R.color.textviewcolor));
		holder.type.setTextColor(res.getColor(R.color.textviewcolor));

		return convertView;
	}
}
