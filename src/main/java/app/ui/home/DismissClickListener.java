/*
 * Click handler that dismisses the AlertDialog given at construction; the host activity stays as
 * it is.
 */
package app.ui.home;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import hjc.it.mizan.All.MainActivity;

public class DismissClickListener implements View.OnClickListener {

   public final AlertDialog dialog;

   public DismissClickListener(MainActivity activity, AlertDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      dialog.dismiss();
   }
}
