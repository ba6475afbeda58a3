/*
 * Gives the hearings list adapter a click listener that keeps a reference to its HearingFile
 * fragment.
 */
package hjc.it.mizan.All.Fragment_Hearings;

import hjc.it.mizan.Adapter.HearingFileRecyclerAdapter;

public class HearingFileAdapterCallback implements HearingFileRecyclerAdapter.ItemClickListener {

    public final HearingFile fragment;

    public HearingFileAdapterCallback(HearingFile hearingsFragment) {
        fragment = hearingsFragment;
    }

}
