/*
 * Starts a HearingDaily DownloadTask for one hearing when the confirmation dialog's positive
 * button is pressed. It gives the task the fragment's user and the hearing's ids; other buttons do
 * nothing.
 */
package app.hearing.ui;

import android.content.DialogInterface;

import app.data.prefs.CaseItem;

import hjc.it.mizan.All.Fragment_Hearings.HearingDaily;

public class HearingDailyConfirmListener implements DialogInterface.OnClickListener {

    private final HearingDaily.AdapterClickListener owner;
    private final CaseItem caseItem;

    public HearingDailyConfirmListener(HearingDaily.AdapterClickListener hearingDaily, CaseItem caseItem) {
        owner = hearingDaily;
        this.caseItem = caseItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Created through the owner's fragment because DownloadTask is an inner class. A new
            // task is made per click since an AsyncTask executes once.
            HearingDaily.DownloadTask task = owner.fragment.new DownloadTask();
            task.user = owner.fragment.user;
            // The hearing's id goes first, then its case's id.
            task.execute(caseItem.id, caseItem.caseId);
        }
    }
}
