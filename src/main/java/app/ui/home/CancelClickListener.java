/*
 * Closes the AlertDialog passed in at construction when the view it is set on is clicked, and
 * leaves the activity open.
 */
package app.ui.home;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import hjc.it.mizan.All.MainActivity;

public class CancelClickListener implements View.OnClickListener {

   public final AlertDialog dialog;

   public CancelClickListener(MainActivity activity, AlertDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      dialog.dismiss();
   }
}
