package app.ui.home;

import android.view.View;

import b.b.k.i;

import hjc.it.mizan.All.MainActivity;

public class CancelClickListener implements View.OnClickListener {

   public final i dialog;

   public CancelClickListener(MainActivity activity, i dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      // Dismisses only the dialog it was built with.
      dialog.dismiss();
   }
}
