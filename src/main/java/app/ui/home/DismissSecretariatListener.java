/*
 * Dismisses the AlertDialog it was built with when the view is clicked; the Secretariat_Activity
 * stays open.
 */
package app.ui.home;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import hjc.it.mizan.All.Secretariat_Activity;

public class DismissSecretariatListener implements View.OnClickListener {

   public final AlertDialog dialog;

   public DismissSecretariatListener(Secretariat_Activity activity, AlertDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      dialog.dismiss();
   }
}
