/*
 * Binds the list and the count field of SecretariatsByTop by id and routes the fetch button to
 * submit. unbind clears them and can run only once per binding.
 */
package hjc.it.mizan.All.Fragment_Secretariat;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hjc.it.mizan.R;

public class SecretariatsByTop_ViewBinding implements Unbinder {
    private SecretariatsByTop target;

    private View btngetView;

    @UiThread
    public SecretariatsByTop_ViewBinding(final SecretariatsByTop target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_recycler, "field 'mRecyclerView'", RecyclerView.class);
        // The field txttop is bound to the view with id txttopx.
        target.txttop = Utils.findRequiredViewAsType(source, R.id.txttopx, "field 'txttop'", EditText.class);
        // The button has no field in the fragment. It is kept here only so that unbind can remove
        // its listener.
        view = Utils.findRequiredView(source, R.id.btnget, "method 'submit'");
        btngetView = view;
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
        SecretariatsByTop target = this.target;
        // A second unbind throws. Setting target to null first marks this binding as used up.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.txttop = null;

        btngetView.setOnClickListener(null);
        btngetView = null;
    }
}
