/*
 * Supplies rows for an AdapterView from a list of VacationItem through
 * adapter_vacation_accredited, showing each vacation's start, end, day count and type. A row's
 * TextViews are found once when it is inflated and kept in a ViewHolder set as the view's tag.
 * Later calls with a recycled row reuse them and only set the text and colors again.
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

public class VacationAccreditedAdapter extends BaseAdapter {
	public class ViewHolder {
		public TextView days;
		public TextView end;
		public TextView start;
		public TextView type;
	}

	public Activity activity;
	public List<VacationItem> items;

	public VacationAccreditedAdapter(Activity activity,
			List<VacationItem> items) {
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
		// Uses the index of the first equal element, so duplicate items share one id.
		return (long) items.indexOf(getItem(position));
	}

	// == ViewHolder for pattern ==
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		LayoutInflater inflater = activity.getLayoutInflater();

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.adapter_vacation_accredited,
					null);
			holder = new ViewHolder();

			holder.start = (TextView) convertView.findViewById(R.id.vacstart);
			// Only the start date is underlined and blue, applied once per inflated row.
			holder.start.setPaintFlags(holder.start.getPaintFlags()
					| Paint.UNDERLINE_TEXT_FLAG);
			holder.start.setTextColor(Color.BLUE);
			holder.end = (TextView) convertView.findViewById(R.id.vacend);
			holder.days = (TextView) convertView.findViewById(R.id.vacdays);
			convertView.setTag(holder);
			holder.type = (TextView) convertView.findViewById(R.id.vactype);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VacationItem tempValues = null;
		tempValues = items.get(position);

		// Each value is passed through toString, so a null field in the item throws.
		holder.start.setText(tempValues.startDate.toString());
		holder.end.setText(tempValues.endDate.toString());
		holder.days.setText(tempValues.days.toString());
		holder.type.setText(tempValues.vacType.toString());
		Resources res = activity.getResources();
		// The other three fields take textviewcolor again on every bind.
		holder.end.setTextColor(res.getColor(R.color.textviewcolor));
		holder.days.setTextColor(res.getColor(R.color.textviewcolor));
		holder.type.setTextColor(res.getColor(R.color.textviewcolor));

		return convertView;
	}
}
