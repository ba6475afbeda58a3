/*
 * Finds the title, description and counter text views of a case row by id, stores them in the row
 * holder's fields, and sets all three back to null on unbind.
 */
package hjc.it.mizan.Adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hjc.it.mizan.R;

public class CaseRecyclerAdapter$ViewHolder_ViewBinding implements Unbinder {
  public CaseRecyclerAdapter.ViewHolder target;

  public CaseRecyclerAdapter$ViewHolder_ViewBinding(CaseRecyclerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an error naming the field if the id is absent from the inflated row or
    // the view is not a TextView.
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    target.textViewDescription = Utils.findRequiredViewAsType(source, R.id.textViewDescription, "field 'textViewDescription'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    CaseRecyclerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewTitle = null;
    target.textViewDescription = null;
    target.textView = null;
  }
}
