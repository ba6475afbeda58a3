/*
 * Starts an attachment download for one hearing when the user accepts a confirmation dialog. It
 * makes a new AttachmentDownloadTask on the owner's hearing fragment, gives it that fragment's
 * user, and passes the hearing's ids.
 */
package app.cases.ui;

import android.content.DialogInterface;

import app.data.prefs.CaseItem;

import hjc.it.mizan.All.Fragment_Cases.HearingSelectionListener;
import hjc.it.mizan.All.Fragment_Cases.Hearing_fragment;

public class CaseConfirmListener implements DialogInterface.OnClickListener {

    private final HearingSelectionListener owner;
    private final CaseItem caseItem;

    public CaseConfirmListener(HearingSelectionListener hearingSelectionListener, CaseItem caseItem) {
        owner = hearingSelectionListener;
        this.caseItem = caseItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button does nothing, so turning the dialog down starts no download.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The task is an inner class, so it is created through the owner's fragment and
            // belongs to that fragment. A new task is made for each click because an AsyncTask can
            // be executed only once.
            Hearing_fragment.AttachmentDownloadTask task = owner.fragment.new AttachmentDownloadTask();
            task.user = owner.fragment.user;
            // The hearing's id goes first, then its case's id.
            task.execute(caseItem.id, caseItem.caseId);
        }
    }
}
