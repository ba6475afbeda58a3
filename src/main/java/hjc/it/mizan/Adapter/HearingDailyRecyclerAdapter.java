/*
 * Shows CaseItem entries in a RecyclerView, with the case number as an underlined blue title and
 * the hearing date as the description. getItemViewType chooses a loading or normal type per
 * position, onCreateViewHolder inflates the matching layout, and onBindViewHolder passes the
 * position to the holder's update. Selection is kept in selectedItems, keyed by position, and
 * update reads it to activate and tint rows. Taps and long presses go to the optional listener
 * with the row's position, and the listener can read the record back through getItem.
 */
package hjc.it.mizan.Adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.adapter.BaseViewHolder;

import app.data.prefs.CaseItem;

import hjc.it.mizan.R;

import java.util.List;

public class HearingDailyRecyclerAdapter extends RecyclerView.Adapter {
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;

    public List<CaseItem> items;
    public boolean hasFooter = false;
    /**
     * A position mapped to true is drawn as selected. A position that has no entry counts as
     * unselected.
     */
    public SparseBooleanArray selectedItems;
    /**
     * -1 means no position is pending, and update sets the field back to -1 when it binds the row
     * at that position.
     */
    public int selectedPosition = -1;// Checking for selection
    /**
     * May stay null, and then taps are ignored and long presses are not consumed.
     */
    public HearingDailyClickListener listener = null;

    public HearingDailyRecyclerAdapter(List<CaseItem> list) {
        this.items = list;
        selectedItems = new SparseBooleanArray();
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
        // Example: with hasFooter set and four items, position 3 gets the loading type and
        // positions 0 to 2 get the normal type.
        return (hasFooter && position == items.size() - 1) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    /**
     * Reads the list directly, so a position outside 0 to size minus one throws from the list.
     */
    public CaseItem getItem(int position) {
        return items.get(position);
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.textViewTitle)
        public TextView textViewTitle;
        @BindView(R.id.textViewDescription)
        public TextView textViewDescription;
        @BindView(R.id.textView)
        public TextView textView;
        @BindView(R.id.lytclick)
        public View lyt_parent;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setTag(this);
        }

        @Override
        public void bindData() {

        }

        @Override
        public void update(final int position, BaseViewHolder viewHolder) {

            CaseItem record = items.get(position);

            // Rows are numbered from one, so position 0 shows 1.
            textView.setText("" + (position + 1));
            textViewTitle.setText(record.getCaseNum());
            textViewTitle.setPaintFlags(textViewTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            textViewTitle.setTextColor(Color.BLUE);
            textViewDescription.setText(record.getHearingDate());

            // The container is marked activated exactly when selectedItems holds true for this
            // position.
            lyt_parent.setActivated(selectedItems.get(position, false));

            // handle item click events
            lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener == null) return;
                    // The position sent is the one captured when this row was bound.
                    listener.onItemClick(v, position);

                }
            });

            lyt_parent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(v, position);
                        // Returning true consumes the long press, so it is not also handled as a
                        // click.
                        return true;
                    }

                    return false;
                }
            });

            final boolean isSelected = selectedItems.get(position, false);

            // Both branches set a background, so a recycled view does not keep the colour from the
            // row it showed before.
            if (isSelected) {
                viewHolder.itemView.setBackgroundResource(R.color.primaryLightColor);
                if (selectedPosition == position)
                    selectedPosition = -1;
            } else {
                viewHolder.itemView.setBackgroundColor(Color.WHITE);
                if (selectedPosition == position)
                    selectedPosition = -1;
            }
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

    /**
     * Receives row taps and long presses together with the position the row was bound at.
     */
    public interface HearingDailyClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
