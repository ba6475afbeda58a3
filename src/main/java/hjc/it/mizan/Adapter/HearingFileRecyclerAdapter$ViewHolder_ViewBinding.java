/*
 * Looks up the four row views of a HearingFileRecyclerAdapter.ViewHolder in its inflated layout
 * and stores them in the holder's fields. unbind clears those fields and the stored target, so it
 * can succeed only once.
 */
package hjc.it.mizan.Adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import hjc.it.mizan.R;

public class HearingFileRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  public HearingFileRecyclerAdapter.ViewHolder target;

  @UiThread
  public HearingFileRecyclerAdapter$ViewHolder_ViewBinding(HearingFileRecyclerAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view is not a TextView.
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    target.textViewDescription = Utils.findRequiredViewAsType(source, R.id.textViewDescription, "field 'textViewDescription'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    // lyt_parent needs only a View, so it is found without a type check, under the lytclick id.
    target.lyt_parent = Utils.findRequiredView(source, R.id.lytclick, "field 'lyt_parent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before being nulled so its fields can still be cleared
    // afterwards.
    HearingFileRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewTitle = null;
    target.textViewDescription = null;
    target.textView = null;
    target.lyt_parent = null;
  }
}
