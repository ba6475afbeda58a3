/*
 * Routes row touches into the hearing fragment's multi-select. A long press always toggles the
 * row, and toggleSelection opens an action mode if none is open. A plain tap toggles a row only
 * while an action mode is already open; otherwise it does nothing.
 */
package hjc.it.mizan.All.Fragment_Cases;

import android.view.View;

import app.data.prefs.CaseItem;

import hjc.it.mizan.Adapter.HearingRecyclerAdapter;

public class HearingSelectionListener implements HearingRecyclerAdapter.ItemClickListener {

    public final Hearing_fragment fragment;

    public HearingSelectionListener(Hearing_fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, CaseItem item, int position) {
        // While a selection is in progress, a tap adds or removes the item
        if (fragment.actionMode != null) {
            Hearing_fragment.toggleSelection(fragment, position);
        }
    }

    @Override
    public void onItemLongClick(View view, CaseItem item, int position) {
        Hearing_fragment.toggleSelection(fragment, position);
    }
}
