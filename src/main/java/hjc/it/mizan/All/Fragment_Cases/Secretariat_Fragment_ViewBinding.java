/*
 * Binds and releases the secretariat fragment's list: the constructor looks up main_recycler in
 * the inflated layout and stores it in mRecyclerView. unbind nulls that field and throws
 * IllegalStateException on a second call.
 */
package hjc.it.mizan.All.Fragment_Cases;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import hjc.it.mizan.R;

public class Secretariat_Fragment_ViewBinding implements Unbinder {
  public Secretariat_Fragment target;

  public Secretariat_Fragment_ViewBinding(Secretariat_Fragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Secretariat_Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
