/*
 * Finds the title, description, counter and clickable container views of an attachment row by id,
 * stores them in the row holder's fields, and sets all four back to null on unbind.
 */
package hjc.it.mizan.Adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hjc.it.mizan.R;

public class AttachmentRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  public AttachmentRecyclerAdapter.ViewHolder target;

  public AttachmentRecyclerAdapter$ViewHolder_ViewBinding(AttachmentRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A required lookup fails with an error naming the field when the id is missing from the
    // inflated row or the view has another type.
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    target.textViewDescription = Utils.findRequiredViewAsType(source, R.id.textViewDescription, "field 'textViewDescription'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.lyt_parent = Utils.findRequiredView(source, R.id.lytclick, "field 'lyt_parent'");
  }

  @Override
  public void unbind() {
    AttachmentRecyclerAdapter.ViewHolder target = this.target;
    // This check runs before anything is cleared, so a repeated unbind throws instead of clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewTitle = null;
    target.textViewDescription = null;
    target.textView = null;
    target.lyt_parent = null;
  }
}
