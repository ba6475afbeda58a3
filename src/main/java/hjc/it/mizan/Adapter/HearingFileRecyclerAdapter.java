/*
 * Shows CaseItem rows in a RecyclerView with an optional progress-bar footer and tracks
 * multi-selection by position in a SparseBooleanArray. onCreateViewHolder picks the layout from
 * getItemViewType, and onBindViewHolder hands each position to the holder's update, which fills
 * the texts, colors the row by selection and wires click handlers. Those handlers reach the
 * hosting fragment by casting listener to HearingFileAdapterCallback. While anything is selected a
 * tap toggles selection; otherwise it opens a yes/no dialog whose buttons go to a
 * HearingFileConfirmListener. A long press toggles selection.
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

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.adapter.BaseViewHolder;
import app.data.prefs.CaseItem;
import app.hearing.ui.HearingFileConfirmListener;

import hjc.it.mizan.All.Fragment_Hearings.HearingFile;
import hjc.it.mizan.All.Fragment_Hearings.HearingFileAdapterCallback;
import hjc.it.mizan.R;

import java.util.List;
import java.util.Objects;

public class HearingFileRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * Footer row type; it must differ from VIEW_TYPE_NORMAL because onCreateViewHolder switches on
     * these two values.
     */
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    /**
     * When true, the last element of items is drawn as the loading footer instead of as a case
     * row.
     */
    public boolean showFooter = false;
    public List<CaseItem> items;
    /**
     * Keys are adapter positions marked selected; update reads it with a false default.
     */
    public SparseBooleanArray selectedItems;
    /**
     * -1 means none; update resets it to -1 whenever it binds the row at that position, selected
     * or not.
     */
    public int selectedPosition = -1;
    // allows clicks events to be caught
    public ItemClickListener listener = null;

    // Define the listener interface
    public interface ItemClickListener{

    }

    /**
     * The list is kept as given; a null list yields zero rows from getItemCount.
     */
    public HearingFileRecyclerAdapter(List<CaseItem> data) {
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

            // The click lambdas below capture this bind-time position and item.
            final CaseItem hearingFile = items.get(position);
            // Row numbers are 1-based: position 0 shows "1".
            textView.setText(String.valueOf(position + 1));
            textViewTitle.setText(hearingFile.caseNo);
            // OR-ing keeps the existing paint flags and adds underline, so reapplying it on a
            // recycled row changes nothing.
            textViewTitle.setPaintFlags(textViewTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            textViewTitle.setTextColor(Color.BLUE);
            textViewDescription.setText(hearingFile.caseTitle);

            // Activated state mirrors selection so state-based drawables can react to it.
            lyt_parent.setActivated(selectedItems.get(position, false));

            lyt_parent.setOnClickListener(view -> {
                if (listener == null) return;

                // The listener must be a HearingFileAdapterCallback, otherwise this cast throws;
                // its fragment field gives the adapter and context used below.
                HearingFileAdapterCallback hearingFileAdapterCallback = (HearingFileAdapterCallback) listener;
                // With any row selected in the fragment's adapter, a tap extends or shrinks the
                // selection instead of opening the dialog.
                if (hearingFileAdapterCallback.fragment.adapter.selectedItems.size() > 0) {
                    HearingFile.toggleSelection(hearingFileAdapterCallback.fragment, position);
                } else {
                    // The item is read from the fragment's adapter list at the same position.
                    CaseItem hearingFile1 = hearingFileAdapterCallback.fragment.adapter.items.get(position);
                    // The same HearingFileConfirmListener is passed to both dialog buttons below.
                    HearingFileConfirmListener hearingFileConfirmListener = new HearingFileConfirmListener(hearingFileAdapterCallback, hearingFile1);

                    // Throws NullPointerException if getContext() returns null, so no dialog is shown then.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(hearingFileAdapterCallback.fragment.getContext()),
                            R.style.RightJustifyTheme);
                    builder.setMessage(hearingFileAdapterCallback.fragment.getString(R.string.conf_hearing));

                    builder.setPositiveButton(hearingFileAdapterCallback.fragment.getString(R.string.yes), hearingFileConfirmListener);
                    builder.setNegativeButton(hearingFileAdapterCallback.fragment.getString(R.string.no), hearingFileConfirmListener);

                    builder.show();
                }
            });
            lyt_parent.setOnLongClickListener(view -> {
                // Returning true consumes the long press so no ordinary click follows it.
                if (listener == null) return false;

                HearingFileAdapterCallback hearingFileAdapterCallback = (HearingFileAdapterCallback) listener;
                HearingFile.toggleSelection(hearingFileAdapterCallback.fragment, position);
                return true;
            });

            // The background is set on every bind, selected rows light primary and others white,
            // because a recycled row keeps whatever it had before; a matching selectedPosition is
            // reset in both branches.
            if (selectedItems.get(position, false)) {
                holder.itemView.setBackgroundResource(R.color.primaryLightColor);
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
        // The holder passes itself as the second argument, which update uses to reach itemView for
        // the background.
        viewHolder.update(position, viewHolder);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with showFooter true and 10 items, position 9 is the footer and positions 0 to
        // 8 are case rows; with showFooter false all ten are case rows.
        return showFooter && position == items.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    // convenience method for getting data at click position
    public CaseItem getItem(int id) {
        // Throws IndexOutOfBoundsException for an id outside 0 to size minus 1.
        return items.get(id);
    }

}
