/*
 * Shows a list of Secretariat records in a RecyclerView, one numbered row per item with the case
 * number underlined in blue and the party name below it. getItemViewType picks a row or loading
 * layout for each position, onCreateViewHolder inflates the matching holder, and onBindViewHolder
 * hands the position to that holder's update. Selection lives in selectedItems and
 * selectedPosition, which holders read while binding. Clicks go to listener, which must be a
 * SecretariatsByTopListener.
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

import app.data.prefs.Secretariat;
import app.ui.adapter.BaseViewHolder;

import hjc.it.mizan.All.Fragment_Secretariat.SecretariatsByTop.SecretariatsByTopListener;
import hjc.it.mizan.R;

import java.util.List;

public class SecretariatsRecyclerAdapter
        extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * View-type codes that getItemViewType returns and onCreateViewHolder switches on.
     */
    private final int SECRETIES_VIEW = 1;
    private final int LOADING_VIEW = 0;
    public boolean showLoadingFooter = false;

    /**
     * Keyed by adapter position. A true entry draws that row activated with a gray background.
     */
    public SparseBooleanArray selectedItems;
    public int selectedPosition = -1;

    public ItemClickListener listener;
    public List<Secretariat> items;

    public SecretariatsRecyclerAdapter(List<Secretariat> items) {
        this.items = items;
        selectedItems = new SparseBooleanArray();
        this.listener = null;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only the two codes below, so one of the cases always sets this.
        BaseViewHolder viewHolder = null;
        switch (viewType) {
            case LOADING_VIEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                viewHolder = new FooterHolder(view);
                break;
            }

            case SECRETIES_VIEW:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post, parent, false);
                viewHolder = new ViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the place of the last item rather than being added after it: with 5
        // items and showLoadingFooter set, position 4 gets LOADING_VIEW and getItemCount still
        // returns 5.
        return (showLoadingFooter && position == items.size() - 1) ? LOADING_VIEW : SECRETIES_VIEW;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each holder fills itself from the position through BaseViewHolder.update.
        holder.update(position, holder);
    }

    /**
     * Declares no methods. The click handlers cast listener to SecretariatsByTopListener, so any
     * other implementation fails with a ClassCastException on the first click.
     */
    public interface ItemClickListener {

    }

    public class ViewHolder
            extends BaseViewHolder {

        @BindView(R.id.textViewTitle) public TextView textViewTitle;
        @BindView(R.id.textViewDescription) public TextView textViewDescription;
        @BindView(R.id.textView) public TextView textView;
        @BindView(R.id.lytclick) public View lyt_parent;
 
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The holder stores itself as the row's tag, so code that has only the row view can
            // get back to the holder.
            itemView.setTag(this);
        }
        @Override
        public void update(final int position, BaseViewHolder holder) {
                // position is the value passed at bind time and is captured by the click handlers,
                // so a click reports the position from the row's last bind.
                final Secretariat currentItem = items.get(position);

                // Rows are numbered from 1, so position 0 shows "1".
                textView.setText(""+(position+1));
                textViewTitle.setText(currentItem.caseNo);
                textViewTitle.setPaintFlags(textViewTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                textViewTitle.setTextColor(Color.BLUE);

                textViewDescription.setText(currentItem.partyName);
                lyt_parent.setActivated(selectedItems.get(position, false));
                lyt_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener == null) return;
                        ((SecretariatsByTopListener)listener).onItemClicked(position);
                    }
                });
                lyt_parent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning true consumes the long click. Without a listener it is left
                        // unconsumed.
                        if (listener == null) return false;
                        ((SecretariatsByTopListener) listener).onItemLongClicked(position);
                        return true;
                    }
                });
                // Both the background and the activated state follow selectedItems at bind time,
                // so a change in selection shows only after the row is bound again.
                holder.itemView.setBackgroundColor(selectedItems.get(position, false) ? Color.GRAY : Color.WHITE);
                updateItemHighlighting(position);

        }
        @Override
        public void bindData() {
        }
    }

    public class FooterHolder
            extends BaseViewHolder {
        @BindView(R.id.progressBar) public ProgressBar mProgressBar;

        public FooterHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
        @Override
        public void bindData() {
        }
    }

    // Forgets the remembered position once that row has been bound again.
    public void updateItemHighlighting(int position) {
        if (selectedItems.get(position, false)) {
            if (selectedPosition == position) {
                selectedPosition = -1;
            }
        } else {
            if (selectedPosition == position) {
                selectedPosition = -1;
            }
        }
    }
}
