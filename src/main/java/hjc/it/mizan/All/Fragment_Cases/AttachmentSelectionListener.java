package hjc.it.mizan.All.Fragment_Cases;

import android.view.View;

import hjc.it.mizan.Adapter.AttachmentRecyclerAdapter;

/**
 * Created by Attach_Fragment with itself, and keeps it as fragment.
 */
public class AttachmentSelectionListener implements AttachmentRecyclerAdapter.AttachmentClickListener {

    public final Attach_Fragment fragment;

    public AttachmentSelectionListener(Attach_Fragment attach_fragment) {
        this.fragment = attach_fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        // While a selection is in progress, a tap adds or removes the item
        if (fragment.actionMode != null) {
            Attach_Fragment.toggleSelection(fragment, position);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        Attach_Fragment.toggleSelection(fragment, position);
    }
}
