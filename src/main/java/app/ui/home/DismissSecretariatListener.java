package app.ui.home;

import android.view.View;

import b.b.k.i;

import hjc.it.mizan.All.Secretariat_Activity;

public class DismissSecretariatListener implements View.OnClickListener {

   public final i dialog;

   public DismissSecretariatListener(Secretariat_Activity activity, i dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      // Dismisses the dialog only; the Secretariat_Activity stays open.
      dialog.dismiss();
   }
}
