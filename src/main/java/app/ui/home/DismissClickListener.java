package app.ui.home;

import android.view.View;

import b.b.k.i;

import hjc.it.mizan.All.MainActivity;

public class DismissClickListener implements View.OnClickListener {

   public final i dialog;

   public DismissClickListener(MainActivity activity, i dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      // Closes only the dialog given at construction; the activity stays open.
      dialog.dismiss();
   }
}
