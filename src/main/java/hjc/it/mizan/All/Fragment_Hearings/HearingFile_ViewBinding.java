/*
 * Looks up HearingFile's views by id and stores them in the fragment's fields. It turns a submit
 * click into a hearings search once all four criteria are set, and unbind drops those references.
 */
package hjc.it.mizan.All.Fragment_Hearings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hjc.it.mizan.R;

/**
 * Binds HearingFile's views and wires the submit button. unbind() undoes this and can run once.
 */
public class HearingFile_ViewBinding implements Unbinder {

    public HearingFile target;
    public View submitButtonView;

    public HearingFile_ViewBinding(final HearingFile target, View source) {

        this.target = target;

        // findRequiredViewAsType throws when the id is absent from the layout or the view has a
        // different type; the quoted text names the field in that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.spncourt = Utils.findRequiredViewAsType(source, R.id.spncourt, "field 'spncourt'", Spinner.class);
        target.spncasetype = Utils.findRequiredViewAsType(source, R.id.spncasetype, "field 'spncasetype'", Spinner.class);
        target.txtcasenum = Utils.findRequiredViewAsType(source, R.id.txtcasenum, "field 'txtcasenum'", EditText.class);
        target.txtcaseyear = Utils.findRequiredViewAsType(source, R.id.txtcaseyear, "field 'txtcaseyear'", EditText.class);
        submitButtonView = Utils.findRequiredView(source, R.id.btngetdata, "field 'btngetdata' and method 'submit'");
        // The cast only checks the type; the view is kept as a plain View so that unbind can
        // remove its listener.
        Utils.castView(submitButtonView, R.id.btngetdata, "field 'btngetdata'", Button.class);
        // DebouncingOnClickListener drops a second click that arrives before the first has been
        // handled, so one tap starts one search.
        submitButtonView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                // Values are parsed only when both fields are filled (digits only, at most nine, so
                // an int). Otherwise both are 0, so the check below refuses the search.
                if (!target.txtcaseyear.getText().toString().isEmpty() && !target.txtcasenum.getText().toString().isEmpty()) {
                    // parseInt throws NumberFormatException when the text is outside the int
                    // range.
                    HearingFile.caseYear = Integer.parseInt(target.txtcaseyear.getText().toString());
                    HearingFile.caseNumber = Integer.parseInt(target.txtcasenum.getText().toString());
                } else {
                    HearingFile.caseYear = HearingFile.caseNumber = 0;
                }
                // For example, year 2020 and number 15 with the court still at "-" (id 0) show the
                // required-fields toast instead of searching.
                if (HearingFile.courtId != 0 && HearingFile.caseTypeId != 0
                        && HearingFile.caseYear != 0 && HearingFile.caseNumber != 0) {
                    (target.new HearingsLoadTask()).execute("");
                } else {
                    Toast.makeText(target
                            .getActivity(), target.getResources().getString(R.string.required_fields), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    @Override
    public void unbind() {
        HearingFile target = this.target;
        // target is cleared below, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.spncourt = null;
        target.spncasetype = null;
        target.txtcasenum = null;
        target.txtcaseyear = null;

        // Removing the listener stops the button from keeping a reference to the fragment.
        submitButtonView.setOnClickListener(null);
        submitButtonView = null;

    }
}
