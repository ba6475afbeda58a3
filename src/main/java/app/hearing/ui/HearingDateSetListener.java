/*
 * Handles a date picked for HearingDaily. If isWorkingDay accepts the picked day of the week, it
 * writes the date on the fragment's date button and stores it in the static
 * HearingDaily.selectedDate as dd-MM-yyyy. It then starts a LoadTask for that date. Otherwise it
 * shows a snackbar and clears the button.
 */
package app.hearing.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.google.android.material.snackbar.Snackbar;

import hjc.it.mizan.All.Fragment_Hearings.HearingDaily;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class HearingDateSetListener implements DatePickerDialog.OnDateSetListener {

    private final HearingDaily fragment;

    public HearingDateSetListener(HearingDaily hearingDaily) {
        fragment = hearingDaily;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();

        // DatePicker's month is zero-based like Calendar's, so it is passed as is; the text below
        // adds 1.
        calendar.set(year, month, day);

        if (HearingDaily.isWorkingDay(calendar.get(Calendar.DAY_OF_WEEK)) == true) {
            // The text is unpadded: day 5 with month index 2 gives "5-3-" followed by the year.
            fragment.btndate.setText(day + "-" + (month + 1) + "-" + year);
            HearingDaily.selectedDate = fragment.btndate.getText().toString();
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            try {

                // The parse and format round trip pads the stored value, turning "5-3-" into
                // "05-03-" with the same year. The button keeps the unpadded text.
                HearingDaily.selectedDate = inputFormat.format(inputFormat.parse(HearingDaily.selectedDate));
            } catch (ParseException ex) {
                ex.printStackTrace();
            }

            fragment.new LoadTask().execute(HearingDaily.selectedDate);

        } else {
            Snackbar.make(fragment.frameView, "لا يوجد جلسات اوقات العطل الرسمية", Snackbar.LENGTH_LONG).show();
            fragment.btndate.setText("");
        }

    }
}
