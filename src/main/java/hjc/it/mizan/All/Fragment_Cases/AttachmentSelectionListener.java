package hjc.it.mizan.All.Fragment_Cases;

import hjc.it.mizan.Adapter.AttachmentRecyclerAdapter;

/**
 * Created by Attach_Fragment with itself, and keeps it as fragment.
 */
public class AttachmentSelectionListener implements AttachmentRecyclerAdapter.AttachmentClickListener {

    public final Attach_Fragment fragment;

    public AttachmentSelectionListener(Attach_Fragment attach_fragment) {
        this.fragment = attach_fragment;
    }
}
