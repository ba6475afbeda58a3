/*
 * Click handler that closes its alert and then finishes the Secretariat_Activity, so the dialog
 * and its screen go away together.
 */
package app.ui.home;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import hjc.it.mizan.All.Secretariat_Activity;

public class FinishClickListener implements View.OnClickListener {

   public final Secretariat_Activity activity;
   public final AlertDialog alert;

   public FinishClickListener(Secretariat_Activity activity, AlertDialog alert) {
      this.activity = activity;
      this.alert = alert;
   }

   @Override
   public void onClick(View v) {
      // The dialog is dismissed before finish() so its window closes while the activity is still
      // alive.
      alert.dismiss();
      activity.finish();
   }
}
