/*
 * Binds the footer holder's progress bar from its inflated row view and lets that binding be
 * released once through unbind.
 */
package hjc.it.mizan.Adapter;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import hjc.it.mizan.R;

public class HearingFileRecyclerAdapter$FooterHolder_ViewBinding implements Unbinder {
  public HearingFileRecyclerAdapter.FooterHolder target;

  @UiThread
  public HearingFileRecyclerAdapter$FooterHolder_ViewBinding(HearingFileRecyclerAdapter.FooterHolder target,
      View source) {
    this.target = target;

    // Throws, naming mProgressBar, if the row has no progressBar view or that view is not a
    // ProgressBar.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because the first cleared target; the holder's progress bar field
    // itself stays set.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
