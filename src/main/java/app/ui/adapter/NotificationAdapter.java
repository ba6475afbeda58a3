/*
 * RecyclerView adapter that draws each row from a NotificationItem and reports double taps through
 * ItemClickListener. Each Holder owns a GestureDetector fed by the row's touch listener. The
 * detector's callback looks the notice up by the holder's adapter position at tap time, so it
 * follows the row after rebinding.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.prefs.NotificationItem;

import hjc.it.mizan.R;

import java.util.List;

/**
 * A lawyer's notices not yet confirmed. As the screen tells the lawyer, a double tap on a notice
 * confirms it: the listener gets that notice.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder> {

    public interface ItemClickListener {
        void onItemClick(NotificationItem item);
    }

    public final List<NotificationItem> items;
    public final ItemClickListener listener;

    public NotificationAdapter(List<NotificationItem> items, ItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        NotificationItem item = items.get(position);
        holder.number.setText(String.valueOf(position + 1));
        // Fields are joined by plain concatenation, so a null field prints as "null" in the row.
        holder.title.setText(item.caseNo + " - " + item.courtName + " (" + item.caseTypeName + ")");
        holder.description.setText(item.notificationTypeName + " " + item.notificationDate);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        public final TextView number;
        public final TextView title;
        public final TextView description;

        @SuppressLint("ClickableViewAccessibility")
        public Holder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.textView);
            title = itemView.findViewById(R.id.textViewTitle);
            description = itemView.findViewById(R.id.textViewDescription);
            GestureDetector taps = new GestureDetector(itemView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true makes the detector report ACTION_DOWN as consumed, so the
                    // row's touch listener claims the gesture and keeps getting the events a
                    // double tap needs.
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // The position is read at tap time rather than bound once, so the listener
                    // gets the notice currently shown in this row.
                    listener.onItemClick(items.get(getAdapterPosition()));
                    return true;
                }
            });
            // The touch listener returns the detector's result, so consumed events stop here and
            // the row's own click handling does not see them.
            itemView.setOnTouchListener((view, event) -> taps.onTouchEvent(event));
        }
    }
}
