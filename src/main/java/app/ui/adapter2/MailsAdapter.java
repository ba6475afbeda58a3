/*
 * Supplies rows for an AdapterView from a list of NamedRecord using adapter_mails. The record's
 * code fills the date field, its id the sender field and its description the subject. Each row's
 * three TextViews are looked up once at inflation and cached in a ViewHolder held as the view's
 * tag.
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

import app.core.model.NamedRecord;

import hjc.it.mizan.R;

import java.util.List;

public class MailsAdapter extends BaseAdapter {
	public class ViewHolder {
		public TextView date;
		public TextView from;
		public TextView subject;
	}

	public Activity activity;
	public List<NamedRecord> items;

	public MailsAdapter(Activity activity, List<NamedRecord> items) {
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
		// Equal records yield the index of the first match, not necessarily this position.
		return (long) items.indexOf(getItem(position));
	}

	// == ViewHolder for pattern ==
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		LayoutInflater inflater = activity.getLayoutInflater();

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.adapter_mails, null);
			holder = new ViewHolder();

			holder.date = (TextView) convertView.findViewById(R.id.maildate);
			// Done only for freshly inflated rows; recycled ones already carry the underline and
			// blue text.
			holder.date.setPaintFlags(holder.date.getPaintFlags()
					| Paint.UNDERLINE_TEXT_FLAG);
			holder.date.setTextColor(Color.BLUE);
			holder.from = (TextView) convertView.findViewById(R.id.mailfrom);
			holder.subject = (TextView) convertView.findViewById(R.id.mailsubj);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NamedRecord tempValues = null;
		tempValues = items.get(position);

		// All three fields go through toString, so none may be null.
		holder.date.setText(tempValues.code.toString());
		holder.from.setText(tempValues.id.toString());
		holder.subject.setText(tempValues.description.toString());
		return convertView;
	}
}
