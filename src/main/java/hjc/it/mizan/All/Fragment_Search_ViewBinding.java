/*
 * Binds the search form's spinners, text boxes, list and search button into a Fragment_Search, and
 * routes button clicks to its submit method. ButterKnife.bind in onCreateView creates it and
 * returns it as the Unbinder that onDestroyView calls.
 */
package hjc.it.mizan.All;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hjc.it.mizan.R;

public class Fragment_Search_ViewBinding implements Unbinder {
  public Fragment_Search target;

  /**
   * Kept so that unbind can remove the click listener from the button.
   */
  public View btnsearchbView;

  public Fragment_Search_ViewBinding(final Fragment_Search target, View source) {
    this.target = target;

    View view;
    target.spncourt = Utils.findRequiredViewAsType(source, R.id.spncourt, "field 'spncourt'", Spinner.class);
    target.spncasetype = Utils.findRequiredViewAsType(source, R.id.spncasetype, "field 'spncasetype'", Spinner.class);
    target.spnisbin = Utils.findRequiredViewAsType(source, R.id.spnisbin, "field 'spnisbin'", Spinner.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.txtcasenum = Utils.findRequiredViewAsType(source, R.id.txtcasenum, "field 'txtcasenum'", EditText.class);
    target.txtcaseyear = Utils.findRequiredViewAsType(source, R.id.txtcaseyear, "field 'txtcaseyear'", EditText.class);
    // The button is found once and used both for the field and for the click handler. Every lookup
    // here throws if the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.btnsearchb, "field 'btnsearchb' and method 'submit'");
    target.btnsearchb = Utils.castView(view, R.id.btnsearchb, "field 'btnsearchb'", Button.class);
    btnsearchbView = view;
    // DebouncingOnClickListener drops a click that arrives right after one it has just handled, so
    // a quick repeat tap does not run submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.submit(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    Fragment_Search target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spncourt = null;
    target.spncasetype = null;
    target.spnisbin = null;
    target.mRecyclerView = null;
    target.txtcasenum = null;
    target.txtcaseyear = null;
    target.btnsearchb = null;

    // After this the fragment's view fields are null, so any code that runs later must not touch
    // them.
    btnsearchbView.setOnClickListener(null);
    btnsearchbView = null;
  }
}
