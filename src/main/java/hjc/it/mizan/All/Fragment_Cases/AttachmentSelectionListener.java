/*
 * Sends taps on attachment rows back to Attach_Fragment. While an action mode is open, a tap
 * toggles the selection; otherwise the user must confirm before that single record is downloaded.
 * A long tap always toggles the selection, so it is what starts the action mode.
 */
package hjc.it.mizan.All.Fragment_Cases;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.cases.ui.AttachConfirmListener;

import hjc.it.mizan.Adapter.AttachmentRecyclerAdapter;
import hjc.it.mizan.R;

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
        } else {
            // Otherwise the tapped attachment is downloaded once the user confirms.
            AttachConfirmListener confirm = new AttachConfirmListener(this, fragment.adapter.items.get(position));
            new AlertDialog.Builder(fragment.requireContext(), R.style.RightJustifyTheme)
                    .setMessage("هل تريد تحميل المرفقات؟")
                    .setPositiveButton(R.string.yes, confirm)
                    .setNegativeButton(R.string.no, confirm)
                    .show();
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        Attach_Fragment.toggleSelection(fragment, position);
    }
}
