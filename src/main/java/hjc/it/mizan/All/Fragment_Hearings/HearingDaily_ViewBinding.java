/*
 * Connects the hearing fragment's fields to the views in its layout and attaches the date picker
 * to the date field. A missing view with either id makes the lookup throw, and the message
 * describes the field. The date field's view is kept so unbind() can detach its listener again.
 */
package hjc.it.mizan.All.Fragment_Hearings;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.hearing.ui.HearingDateSetListener;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hjc.it.mizan.R;

import java.util.Calendar;
import java.util.Objects;

/**
 * Binds mRecyclerView and btndate into HearingDaily and opens a date picker when btndate is
 * clicked. unbind() undoes the bindings.
 */
public class HearingDaily_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by the first unbind(), which uses it to detect a second
     * call.
     */
    public HearingDaily target;

    public View btndateView;

    public HearingDaily_ViewBinding(final HearingDaily target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_recycler, "field 'mRecyclerView'",
                RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btndate, "field 'btndate' and method 'submit'");
        target.btndate = Utils.castView(view, R.id.btndate, "field 'btndate'", EditText.class);
        btndateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The picker always opens on today's date, not on the date shown in btndate.
                // Calendar's zero-based month matches what DatePickerDialog expects, and
                // HearingDateSetListener receives the fragment.
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(Objects.requireNonNull(target.getContext()),
                        android.R.style.Theme_Holo_Dialog, new HearingDateSetListener(target), mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
    }

    @Override
    public void unbind() {
        HearingDaily target = this.target;
        // target is nulled on the first call, so a second unbind() throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.btndate = null;

        // Removing the listener releases the anonymous listener, and with it its reference to the
        // fragment.
        btndateView.setOnClickListener(null);
        btndateView = null;
    }
}
