/*
 * Finds the progress bar inside a footer row of the case list by its resource id and stores it in
 * the footer holder, which unbind can then release once.
 */
package hjc.it.mizan.Adapter;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hjc.it.mizan.R;

public class CaseRecyclerAdapter$FooterHolder_ViewBinding implements Unbinder {
  public CaseRecyclerAdapter.FooterHolder target;

  public CaseRecyclerAdapter$FooterHolder_ViewBinding(CaseRecyclerAdapter.FooterHolder target,
      View source) {
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CaseRecyclerAdapter.FooterHolder target = this.target;
    // A second unbind finds the target already cleared to null and throws, so each binding is
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
