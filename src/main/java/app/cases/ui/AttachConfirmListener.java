/*
 * Confirms an attachment download from a dialog: only the positive button acts, starting a
 * download task on the parent's fragment for this attachment's key and running it as that
 * fragment's user.
 */
package app.cases.ui;

import android.content.DialogInterface;

import app.data.prefs.DataRecord;

import hjc.it.mizan.All.Fragment_Cases.Attach_Fragment;
import hjc.it.mizan.All.Fragment_Cases.AttachmentSelectionListener;

public class AttachConfirmListener implements DialogInterface.OnClickListener {

   public final DataRecord attachment;
   public final AttachmentSelectionListener parent;

   public AttachConfirmListener(AttachmentSelectionListener parent, DataRecord attachment) {
      this.parent = parent;
      this.attachment = attachment;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      if (which == DialogInterface.BUTTON_POSITIVE) {
         // The task is an inner class, so it is created through parent.fragment, and its user is
         // assigned before execute starts it.
         Attach_Fragment.DownloadAttachmentTask child = parent.fragment.new DownloadAttachmentTask();
         child.user = parent.fragment.user;
         child.execute(attachment.key);
      }
   }
}
