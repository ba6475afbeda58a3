/*
 * Abstract row holder whose only behaviour is routing update to the subclass's bindData.
 */
package app.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of the portal's lists: the adapters call update with the row's position; a row
 * without data (the loading footer) only binds what it has.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData();

    /**
     * Both parameters are ignored here. A subclass that needs the position has to override update
     * itself.
     */
    public void update(int position, BaseViewHolder holder) {
        bindData();
    }
}
