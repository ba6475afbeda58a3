/*
 * Shows CaseItem rows in a RecyclerView with an optional progress-bar footer and keeps a
 * multi-selection by position in a SparseBooleanArray. onCreateViewHolder picks the layout from
 * getItemViewType, and onBindViewHolder calls the holder's update, which fills the texts, colors
 * the row by selection and wires click handlers. The handlers cast listener to
 * HearingSelectionListener and go through its fragment: a tap toggles selection while any row is
 * selected, otherwise it opens a yes/no dialog answered by a CaseConfirmListener. toggleSelection,
 * getSelectedItems and clearSelections edit and read the selection, and each change is followed by
 * a notify so rows rebind.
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
import app.cases.ui.CaseConfirmListener;

import hjc.it.mizan.All.Fragment_Cases.Hearing_fragment;
import hjc.it.mizan.All.Fragment_Cases.HearingSelectionListener;
import hjc.it.mizan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HearingRecyclerAdapter extends RecyclerView.Adapter {
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    /**
     * When true, the last element of items is drawn as the loading footer instead of as a case
     * row.
     */
    public boolean showFooter = false;
    public List<CaseItem> items;
    /**
     * Keys are adapter positions; only selected ones are stored, so size equals the selected
     * count.
     */
    public SparseBooleanArray selectedItems;
    /**
     * Set by toggleSelection and reset to -1 when update binds that row, so it holds a position
     * only until the notified rebind runs.
     */
    public int selectedPosition = -1;
    // allows clicks events to be caught
    public ItemClickListener listener = null;
    // Define the listener interface
    public interface ItemClickListener{
        void onItemClick(View view, CaseItem item, int position);

        void onItemLongClick(View view, CaseItem item, int position);
    }

    /**
     * The list is kept as given; a null list yields zero rows from getItemCount.
     */
    public HearingRecyclerAdapter(List<CaseItem> data) {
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

            // The click lambdas below capture this bind-time position.
            final CaseItem aCase = items.get(position);
            // Row numbers are 1-based: position 0 shows "1".
            textView.setText(String.valueOf(position + 1));
            textViewTitle.setText(aCase.caseNo);
            // OR-ing keeps the existing paint flags and adds underline, so repeating it on a
            // recycled row changes nothing.
            textViewTitle.setPaintFlags(textViewTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            textViewTitle.setTextColor(Color.BLUE);
            textViewDescription.setText(aCase.caseTitle);

            // Activated state mirrors selection so state-based drawables can react to it.
            lyt_parent.setActivated(selectedItems.get(position, false));

            lyt_parent.setOnClickListener(view -> {
                if (listener == null) return ;

                // The click path casts listener to HearingSelectionListener, so a listener of
                // another type throws ClassCastException here.
                HearingSelectionListener hearingSelectionListener = (HearingSelectionListener) listener;

                // With any row selected in the fragment's adapter, a tap extends or shrinks the
                // selection instead of opening the dialog.
                if (hearingSelectionListener.fragment.adapter.selectedItems.size() > 0) {
                    Hearing_fragment.toggleSelection(hearingSelectionListener.fragment, position);
                } else {
                    // The item is read from the fragment's adapter list at the same position.
                    CaseItem aCase1 = hearingSelectionListener.fragment.adapter.items.get(position);
                    // The same CaseConfirmListener is passed to both dialog buttons below.
                    CaseConfirmListener caseConfirmListener = new CaseConfirmListener(hearingSelectionListener, aCase1);

                    // Throws NullPointerException if getContext() returns null.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(hearingSelectionListener.fragment.getContext()), R.style.RightJustifyTheme);
                    builder.setMessage(hearingSelectionListener.fragment.getResources().getString(R.string.conf_hearing));

                    builder.setPositiveButton(hearingSelectionListener.fragment.getResources().getString(R.string.yes), caseConfirmListener);
                    builder.setNegativeButton(hearingSelectionListener.fragment.getResources().getString(R.string.no), caseConfirmListener);

                    builder.show();
                }
            });

            lyt_parent.setOnLongClickListener(view -> {
                // Returning true consumes the long press so no ordinary click follows it.
                if (listener == null) return false;

                HearingSelectionListener hearingSelectionListener = (HearingSelectionListener) listener;

                Hearing_fragment.toggleSelection(hearingSelectionListener.fragment, position);
                return true;
            });

            // The background is set on every bind, selected rows light primary and others white,
            // because a recycled row keeps its previous background; a matching selectedPosition is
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
        // 8 are case rows.
        return showFooter && position == items.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    public CaseItem getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
        return items.get(position);
    }

    /** Flips the selection of that position and redraws its row. */
    public void toggleSelection(int position) {
        selectedPosition = position;
        // Deleting rather than storing false keeps the array's size equal to the selected count;
        // toggling 3 twice leaves no key for 3.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        // Rebinding only this row redraws its background; update then resets selectedPosition to
        // -1.
        notifyItemChanged(position);
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /** The selected positions, in ascending order. */
    public ArrayList<Integer> getSelectedItems() {
        // SparseBooleanArray keeps keys sorted, so keyAt walks them ascending: toggling 5 then 2
        // gives [2, 5].
        ArrayList<Integer> positions = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            positions.add(selectedItems.keyAt(i));
        }
        return positions;
    }

    public void clearSelections() {
        // A full refresh is used because any number of rows may have been selected;
        // selectedPosition is left as it is.
        selectedItems.clear();
        notifyDataSetChanged();
    }
}
