/*
 * Puts the loading footer's progress bar into a SecretariatsRecyclerAdapter.FooterHolder when
 * ButterKnife.bind runs in the holder's constructor, and lets go of the holder on unbind.
 */
package hjc.it.mizan.Adapter;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hjc.it.mizan.R;

public class SecretariatsRecyclerAdapter$FooterHolder_ViewBinding implements Unbinder {
  public SecretariatsRecyclerAdapter.FooterHolder target;

  public SecretariatsRecyclerAdapter$FooterHolder_ViewBinding(SecretariatsRecyclerAdapter.FooterHolder target,
      View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SecretariatsRecyclerAdapter.FooterHolder target = this.target;
    // A second unbind throws. mProgressBar stays set on the holder because only the target
    // reference is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
