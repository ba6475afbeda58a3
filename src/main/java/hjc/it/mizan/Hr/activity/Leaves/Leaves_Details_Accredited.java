/*
 * Shows one accredited leave on a portrait-locked, right-to-left screen: onCreate copies five
 * string extras of the launching intent into read-only text views, and the toolbar's up arrow goes
 * to the back-press dispatcher so it closes the screen the same way as the system back button.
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

public class Leaves_Details_Accredited extends AppCompatActivity {

    public TextView dateText;
    public TextView returnTimeText;
    public TextView intervalText;
    public TextView reasonText;
    public TextView timeText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_leaves_accredited);
        super.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The arrow drawable is tinted with the button colour; SRC_ATOP keeps its outline and
        // replaces its colour. requireNonNull turns a missing action bar into an immediate
        // NullPointerException here.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        upArrow.setColorFilter(getResources().getColor(R.color.button), PorterDuff.Mode.SRC_ATOP);
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(upArrow);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        dateText=findViewById(R.id.txtdateleave);
        returnTimeText=findViewById(R.id.txtreturntime);
        intervalText=findViewById(R.id.txtleaveinterval);
        reasonText=findViewById(R.id.txtleavereson);
        timeText=findViewById(R.id.txttimeleave);

        // Keys are case-sensitive and must match what the caller put in the intent; an absent key
        // yields null, and setText(null) leaves the view blank rather than failing.
        Intent i=getIntent();
        dateText.setText(i.getStringExtra("Date"));
        returnTimeText.setText(i.getStringExtra("ReturnTime"));
        intervalText.setText(i.getStringExtra("interval"));
        reasonText.setText(i.getStringExtra("Reason"));
        timeText.setText(i.getStringExtra("leavetime"));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
