/*
 * Shows one sent leave request on a portrait-locked, right-to-left screen: onCreate copies eight
 * string extras of the launching intent, including the leave type and both supervisors' decisions,
 * into read-only text views, and the up arrow closes the screen through the back-press dispatcher.
 */
package hjc.it.mizan.Hr.activity.Leaves;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import hjc.it.mizan.R;

import java.util.Objects;

public class Leaves_Details_Sent extends AppCompatActivity {
    public TextView dateText;
    public TextView returnTimeText;
    public TextView intervalText;
    public TextView reasonText;
    public TextView timeText;
    public TextView typeText;
    public TextView supervisorText;
    public TextView secondsupervisorText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_leaves_sent);
        super.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // Tinting with SRC_ATOP recolours the arrow while keeping its shape; requireNonNull fails
        // at once with NullPointerException if there is no support action bar.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        upArrow.setColorFilter(getResources().getColor(R.color.button), PorterDuff.Mode.SRC_ATOP);
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(upArrow);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Each id must exist in activity_details_leaves_sent, or findViewById returns null and the
        // matching setText below throws.
        dateText=findViewById(R.id.txtdateleave);
        returnTimeText=findViewById(R.id.txtreturntime);
        intervalText=findViewById(R.id.txtinerval);
        reasonText=findViewById(R.id.txtleavereason);
        timeText=findViewById(R.id.txttimeleave);
        typeText=findViewById(R.id.leavetype);
        supervisorText=findViewById(R.id.txtsupervisordess);
        secondsupervisorText=findViewById(R.id.txtsecondsupervisordess);

        // The extra keys differ from the accredited details screen ("LeaveDate" and "LeavePeriod"
        // here), so a caller must use this screen's names; an absent key gives null and a blank
        // view.
        Intent i=getIntent();
        dateText.setText(i.getStringExtra("LeaveDate"));
        returnTimeText.setText(i.getStringExtra("ReturnTime"));
        intervalText.setText(i.getStringExtra("LeavePeriod"));
        reasonText.setText(i.getStringExtra("Reason"));
        timeText.setText(i.getStringExtra("leavetime"));
        typeText.setText(i.getStringExtra("Type"));
        supervisorText.setText(i.getStringExtra("SupervisorDecision"));
        secondsupervisorText.setText(i.getStringExtra("SecondSupervisorDecision"));

    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the up arrow is handled here; every other item goes to the default handling, whose
        // result is returned.
        if (id == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
