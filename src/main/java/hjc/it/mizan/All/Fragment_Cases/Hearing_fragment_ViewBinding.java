/*
 * Binds and releases the hearing fragment's list: the constructor looks up main_recycler in the
 * inflated layout and stores it in mRecyclerView. unbind clears that field and throws if called a
 * second time.
 */
package hjc.it.mizan.All.Fragment_Cases;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import hjc.it.mizan.R;

public class Hearing_fragment_ViewBinding implements Unbinder {
  public Hearing_fragment target;

  public Hearing_fragment_ViewBinding(Hearing_fragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Hearing_fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
