/*
 * Shows one vacation request as read-only text. onCreate sets up a right-to-left, portrait screen
 * with a tinted back arrow, binds five text views and fills each one from a string extra of the
 * launching intent. onOptionsItemSelected turns the action-bar arrow into back navigation.
 */
package hjc.it.mizan.Hr.activity.Vacations;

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

public class Vacation_Details_Accredited extends AppCompatActivity {
    public TextView vacationDate, returnDate, days, reason, vacationType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Forces right-to-left layout on the window's views whatever the device locale is.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_vacation_accredited);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        upArrow.setColorFilter(getResources().getColor(R.color.button), PorterDuff.Mode.SRC_ATOP);
        // requireNonNull throws if the theme gives no support action bar, so this screen needs
        // one.
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(upArrow);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        vacationDate = findViewById(R.id.txtdatevac);
        returnDate = findViewById(R.id.txtreturndate);
        days = findViewById(R.id.txtdays);
        reason = findViewById(R.id.txtvacreason);
        vacationType = findViewById(R.id.txtvactype);

        Intent i = getIntent();

        // A missing extra yields null, which TextView shows as empty text; these keys are
        // case-sensitive and must match what the launching screen puts.
        vacationDate.setText(i.getStringExtra("startdate"));
        returnDate.setText(i.getStringExtra("enddate"));
        days.setText(i.getStringExtra("days"));
        reason.setText(i.getStringExtra("Reason"));
        vacationType.setText(i.getStringExtra("VacType"));


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The arrow tap is handed to the back dispatcher and consumed by returning true; other
        // items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

}
