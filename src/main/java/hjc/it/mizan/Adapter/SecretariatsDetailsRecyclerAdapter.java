/*
 * Shows Secretariat rows in a RecyclerView with an optional progress-bar footer and marks selected
 * positions from a SparseBooleanArray. onCreateViewHolder picks the layout from getItemViewType,
 * and onBindViewHolder calls the holder's update, which fills the case number and amount, colors
 * the row by selection and forwards taps and long presses to listener. The caller owns selection
 * changes, writing selectedItems directly and then notifying so rows rebind.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.adapter.BaseViewHolder;
import app.data.prefs.Secretariat;

import hjc.it.mizan.R;

import java.util.List;

public class SecretariatsDetailsRecyclerAdapter extends RecyclerView.Adapter {
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    /**
     * When true, the last element of items is drawn as the loading footer instead of as a
     * secretariat row.
     */
    public boolean showFooter = false;
    public List<Secretariat> items;
    /**
     * Keys are adapter positions marked selected; update reads it with a false default, and
     * getItemSelected returns its size.
     */
    public SparseBooleanArray selectedItems;
    /**
     * -1 means none; update resets it to -1 whenever it binds the row at that position.
     */
    public int selectedPosition = -1;
    // allows clicks events to be caught
    public ItemClickListener listener = null;


    // Define the listener interface
    public interface ItemClickListener{

        void onItemClick(View itemView, Secretariat s, int position);
        void onItemLongClick(View itemView, Secretariat s, int position);
    }

    /**
     * The list is kept as given; a null list yields zero rows from getItemCount.
     */
    public SecretariatsDetailsRecyclerAdapter(List<Secretariat> data) {
        items = data;
        selectedItems = new SparseBooleanArray();
    }

    // inner class to hold a reference to each item of RecyclerView
    public class ViewHolder extends BaseViewHolder{
        @BindView(R.id.lytclick) public View lyt_parent;
        @BindView(R.id.textViewTitle) public TextView textViewTitle;
        @BindView(R.id.textViewDescription) public TextView textViewDescription;
        @BindView(R.id.textView) public TextView textView;

        /**
         * Tagging the row view with this holder lets code holding only the View get back to it.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setTag(this);
        }

        @Override
        public void update(int position, final BaseViewHolder holder) {

            final Secretariat secretariat = items.get(position);
            // Row numbers are 1-based: position 0 shows "1".
            textView.setText(String.valueOf(position + 1));
            textViewTitle.setText(secretariat.caseNo);
            // OR-ing keeps the existing paint flags and adds underline, so repeating it on a
            // recycled row changes nothing.
            textViewTitle.setPaintFlags(textViewTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            textViewTitle.setTextColor(Color.BLUE);
            // String concatenation turns a null part into "null": amount "A" with currName null
            // shows "A null".
            textViewDescription.setText(secretariat.amount + " " + secretariat.currName);

            // Activated state mirrors selection so state-based drawables can react to it.
            lyt_parent.setActivated(selectedItems.get(position, false));

            lyt_parent.setOnClickListener(view -> {
                if (listener == null) return;
                // Passes the item and position captured at bind time rather than looking them up
                // again.
                listener.onItemClick(view, secretariat, position);
            });
            lyt_parent.setOnLongClickListener(view -> {
                if (listener == null) return false;
                // Returning true consumes the long press so no ordinary click follows it.
                listener.onItemLongClick(view, secretariat, position);
                return true;
            });

            // The background is set on every bind, gray when selected and white otherwise, because
            // a recycled row keeps its previous background.
            if (selectedItems.get(position, false)) {
                holder.itemView.setBackgroundColor(Color.GRAY);
                if (selectedPosition == position) {
                    selectedPosition = -1;
                }
            } else {
                holder.itemView.setBackgroundColor(Color.WHITE);
                if (selectedPosition == position) {
                    selectedPosition = -1;
                }
            }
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

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view ;
        // Any view type other than the two constants returns null; getItemViewType returns only
        // those two.
        switch (viewType) {
            case VIEW_TYPE_LOADING:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new FooterHolder(view);
            case VIEW_TYPE_NORMAL:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post, parent, false);
                return new ViewHolder(view);
            default:
                return null;
        }
    }

    // methods for adapter
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // binds the data to the views of each row
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        // The holder passes itself so update can reach itemView for the background.
        viewHolder.update(position, viewHolder);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with showFooter true and 10 items, position 9 is the footer and positions 0 to
        // 8 are secretariat rows.
        return showFooter && position == items.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    // convenience method for getting data at click position
    public Secretariat getItem(int id) {
        // Throws IndexOutOfBoundsException for an id outside 0 to size minus 1.
        return items.get(id);
    }


    /** How many items are selected. */
    public int getItemSelected() {
        // This equals the selected count only while callers remove deselected keys instead of
        // storing false for them.
        return selectedItems.size();
    }
}
