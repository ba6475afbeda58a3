/*
 * Supplies rows for an AdapterView from a list of VacationItem via adapter_vacation_manager,
 * listing employee name, vacation start date and type. Views are looked up and the name styled
 * only when a row is first inflated; recycled rows reuse the cached ViewHolder from the view's
 * tag.
 */
package app.ui.adapter2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.core.model.VacationItem;

import hjc.it.mizan.R;

import java.util.List;

public class VacationManagerAdapter extends BaseAdapter {
	public class ViewHolder {
		public TextView employeeName;
		public TextView vacDate;
		public TextView vacType;
	}

	public Activity activity;
	public List<VacationItem> items;

	public VacationManagerAdapter(Activity activity, List<VacationItem> items) {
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
		// An equal item earlier in the list makes this return that earlier index.
		return (long) items.indexOf(getItem(position));
	}

	// == ViewHolder for pattern ==
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {

			// Inflating without a parent drops the root's layout_* attributes from the XML.
			convertView = activity.getLayoutInflater().inflate(
					R.layout.adapter_vacation_manager, null);
			holder = new ViewHolder();

			holder.vacDate = (TextView) convertView
					.findViewById(R.id.txtvacdate);
			holder.vacType = (TextView) convertView
					.findViewById(R.id.txtvactype);
			holder.employeeName = (TextView) convertView
					.findViewById(R.id.txtempname);

			holder.employeeName.setPaintFlags(holder.employeeName
					.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			holder.employeeName.setTextColor(Color.BLUE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VacationItem tempValues = null;
		tempValues = items.get(position);

		// startDate fills the date cell, and because each field goes through toString, none may be
		// null.
		holder.vacDate.setText(tempValues.startDate.toString());
		holder.vacType.setText(tempValues.type.toString());
		holder.employeeName.setText(tempValues.name.toString());

		return convertView;
	}
}
