/*
 * Binds the views of SecretariatsByCase by id into its fields and routes the search button to
 * submit. unbind clears those fields and the click listener, and it can run only once per binding.
 */
package hjc.it.mizan.All.Fragment_Secretariat;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hjc.it.mizan.R;

public class SecretariatsByCase_ViewBinding implements Unbinder {
    private SecretariatsByCase target;

    private View btngetdataView;

    @UiThread
    public SecretariatsByCase_ViewBinding(final SecretariatsByCase target, View source) {
        this.target = target;

        View view;
        // The findRequired helpers throw if the id is missing from the layout or the view has
        // another type. The quoted text names the field in that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.spncourt = Utils.findRequiredViewAsType(source, R.id.spncourt, "field 'spncourt'", Spinner.class);
        target.spncasetype = Utils.findRequiredViewAsType(source, R.id.spncasetype, "field 'spncasetype'", Spinner.class);
        target.txtcasenum = Utils.findRequiredViewAsType(source, R.id.txtcasenum, "field 'txtcasenum'", EditText.class);
        target.txtcaseyear = Utils.findRequiredViewAsType(source, R.id.txtcaseyear, "field 'txtcaseyear'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btngetdata, "field 'btngetdata' and method 'submit'");
        // The button is both stored in a field and kept here, so unbind can remove its listener.
        target.btngetdata = Utils.castView(view, R.id.btngetdata, "field 'btngetdata'", Button.class);
        btngetdataView = view;
        // A debouncing listener drops rapid repeated clicks, so one tap starts at most one submit.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SecretariatsByCase target = this.target;
        // A second unbind throws. Setting target to null first marks this binding as used up.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.spncourt = null;
        target.spncasetype = null;
        target.txtcasenum = null;
        target.txtcaseyear = null;
        target.btngetdata = null;

        // Removing the listener stops the button from keeping a reference to the fragment through
        // this binding.
        btngetdataView.setOnClickListener(null);
        btngetdataView = null;
    }
}
