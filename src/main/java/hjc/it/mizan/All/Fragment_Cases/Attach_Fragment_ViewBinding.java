/*
 * Binds and releases Attach_Fragment's RecyclerView: the constructor finds R.id.main_recycler in
 * the given root view and stores it in the fragment, and unbind clears that field and the target.
 */
package hjc.it.mizan.All.Fragment_Cases;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import hjc.it.mizan.R;

public class Attach_Fragment_ViewBinding implements Unbinder {
  public Attach_Fragment target;

  public Attach_Fragment_ViewBinding(Attach_Fragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Attach_Fragment target = this.target;
    // A second unbind() call throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
