/*
 * Shows CaseRecord entries in a RecyclerView, with the case number as an underlined blue title and
 * the request price as the description. getItemViewType chooses a loading or normal type per
 * position, onCreateViewHolder inflates the matching layout, and onBindViewHolder passes the
 * position to the holder's update. addItems and clearItems change the shared items list one entry
 * at a time and notify the RecyclerView of each change. Row taps go to clickListener, which is
 * attached when a holder is built.
 */
package hjc.it.mizan.Adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.adapter.BaseViewHolder;

import app.data.prefs.CaseRecord;

import hjc.it.mizan.R;

import java.util.List;

public class CaseRecyclerAdapter extends RecyclerView.Adapter {
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;

    public List<CaseRecord> items;
    public boolean hasFooter = false;
    /**
     * Set this before rows are created. A holder keeps the listener that was current when it was
     * built, which may be null.
     */
    public View.OnClickListener clickListener;

    public CaseRecyclerAdapter(List<CaseRecord> list) {
        this.items = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case VIEW_TYPE_LOADING:
                viewHolder = new FooterHolder(layoutInflater.inflate(R.layout.item_loading, parent, false));
                break;
            case VIEW_TYPE_NORMAL:
                viewHolder = new ViewHolder(layoutInflater.inflate(R.layout.item_post, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        viewHolder.update(position, viewHolder);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the place of the last entry of items. With hasFooter set and three
        // items, position 2 draws the loading row.
        return (hasFooter && position == items.size() - 1) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    /**
     * Each record is appended and announced at its own index. Adding two records to a list of
     * three notifies positions 3 and then 4.
     */
    public void addItems(List<CaseRecord> list) {
        for (CaseRecord rec: list) {
            items.add(rec);
            int imax = items.size() - 1;
            notifyItemInserted(imax);
        }
    }

    /**
     * Removes the head entry again and again until the count reaches zero, notifying the
     * RecyclerView of each removal at the index found.
     */
    public void clearItems() {
        while (getItemCount() > 0) {
            CaseRecord rec = items.get(0);
            int idx = items.indexOf(rec);
            if (idx > -1) {
                items.remove(idx);
                notifyItemRemoved(idx);
            }
        }
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.textViewTitle)
        public TextView textViewTitle;
        @BindView(R.id.textViewDescription)
        public TextView textViewDescription;
        @BindView(R.id.textView)
        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);//always the first line
            ButterKnife.bind(this, itemView);
            itemView.setTag(this);
            itemView.setOnClickListener(clickListener);
        }

        @Override
        public void update(final int position, BaseViewHolder viewHolder) {

            CaseRecord record = items.get(position);

            // Rows are numbered from one, so position 0 shows 1.
            textView.setText("" + (position + 1));
            textViewTitle.setText(record.getCasenum());
            textViewTitle.setPaintFlags(textViewTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            textViewTitle.setTextColor(Color.BLUE);
            textViewDescription.setText(record.getRequestPrice());
        }

        @Override
        public void bindData() {

        }
    }

    public class FooterHolder extends BaseViewHolder {
        @BindView(R.id.progressBar)
        public ProgressBar mProgressBar;

        public FooterHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bindData() {
        }
    }

}
