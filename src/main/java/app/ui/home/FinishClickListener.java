package app.ui.home;

import android.view.View;

import b.b.k.i;

import hjc.it.mizan.All.Secretariat_Activity;

public class FinishClickListener implements View.OnClickListener {

   public final Secretariat_Activity activity;
   public final i alert;

   public FinishClickListener(Secretariat_Activity activity, i alert) {
      this.activity = activity;
      this.alert = alert;
   }

   @Override
   public void onClick(View v) {
      // Dismissed before finishing, so the alert is not left on a closing activity.
      alert.dismiss();
      activity.finish();
   }
}
