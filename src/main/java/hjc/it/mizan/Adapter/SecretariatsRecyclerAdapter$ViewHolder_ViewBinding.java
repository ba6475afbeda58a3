/*
 * Looks up the four views of a secretariat row and stores them in the fields of a
 * SecretariatsRecyclerAdapter.ViewHolder. ButterKnife.bind in the holder's constructor creates it,
 * and unbind nulls those fields again.
 */
package hjc.it.mizan.Adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hjc.it.mizan.R;

public class SecretariatsRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  public SecretariatsRecyclerAdapter.ViewHolder target;

  public SecretariatsRecyclerAdapter$ViewHolder_ViewBinding(SecretariatsRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the inflated row lacks the id or the view has another type, so the row
    // layout must keep all four ids.
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    target.textViewDescription = Utils.findRequiredViewAsType(source, R.id.textViewDescription, "field 'textViewDescription'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    // lyt_parent is bound as a plain View with the lytclick id and carries the row's click and
    // long-click handlers.
    target.lyt_parent = Utils.findRequiredView(source, R.id.lytclick, "field 'lyt_parent'");
  }

  @Override
  public void unbind() {
    SecretariatsRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder's views are null, so it must not be updated again.
    target.textViewTitle = null;
    target.textViewDescription = null;
    target.textView = null;
    target.lyt_parent = null;
  }
}
