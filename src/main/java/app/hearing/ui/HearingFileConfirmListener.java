/*
 * Starts a HearingFile FileDownloadTask for one hearing when the confirmation dialog's positive
 * button is pressed. It copies the fragment's session onto the task and passes the hearing's id
 * and its case's id; any other button does nothing.
 */
package app.hearing.ui;

import android.content.DialogInterface;

import app.data.prefs.CaseItem;

import hjc.it.mizan.All.Fragment_Hearings.HearingFile;
import hjc.it.mizan.All.Fragment_Hearings.HearingFileAdapterCallback;

public class HearingFileConfirmListener implements DialogInterface.OnClickListener {
    private final HearingFileAdapterCallback owner;
    private final CaseItem caseItem;

    public HearingFileConfirmListener(HearingFileAdapterCallback callback,
                                      CaseItem caseItem) {
        owner = callback;
        this.caseItem = caseItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // FileDownloadTask is an inner class, so it is created through the owner's fragment. A
            // fresh task is needed on each click because an AsyncTask runs only once.
            HearingFile.FileDownloadTask task = owner.fragment.new FileDownloadTask();
            task.session = owner.fragment.session;
            // The hearing's id goes first, then its case's id.
            task.execute(caseItem.id, caseItem.caseId);
        }
    }
}
