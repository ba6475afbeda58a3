/*
 * Shows two non-looping wheels, one for years from 2014 through the current year and one for
 * months 1 to 12, both starting at today's year and month. Their listeners keep the chosen
 * positions, and the confirm button builds a PDF address under the slip path from the chosen year,
 * month and slipName. It then opens that address with ACTION_VIEW. slipName is not assigned here.
 */
package app.hr.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.ui.adapter2.OnItemSelectedListener;

import hjc.it.mizan.Hr.other.LoopView;
import hjc.it.mizan.R;

import java.util.ArrayList;
import java.util.Calendar;

public class SlipPickerFragment extends Fragment implements View.OnClickListener {

    public LoopView timePicker1, timePicker2;
    public Button btn;
    /**
     * Positions, not values: selectedYear counts years from startYear, and selectedMonth is
     * 0-based.
     */
    public int selectedYear = 0, selectedMonth = 0;
    public int startYear;//启始年份
    public int endYear;//结束年份
    public int oneTextSize;//文字大小

    public ArrayList years = new ArrayList<>();
    public ArrayList months = new ArrayList<>();
    public String slipName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_date_picker, container,
                false);

        startYear = 2014;
        int endMonth = 12;
        oneTextSize = 25;
        Calendar calendar = Calendar.getInstance();
        // An exclusive bound: the loop below adds endYear - startYear years, so the last one
        // listed is the current year.
        endYear = calendar.get(Calendar.YEAR) + 1;

        btn = (Button)  rootView.findViewById(R.id.btn_confirm);
        timePicker1 = (LoopView)  rootView.findViewById(R.id.picker_year);
        timePicker2 = (LoopView)  rootView.findViewById(R.id.picker_month);

        startYear = 2014;
        timePicker1.setNotLoop();
        timePicker2.setNotLoop();
        timePicker1.setTextSize(oneTextSize);
        timePicker2.setTextSize(oneTextSize);

        //设置初始月份
        Calendar calendar_ = Calendar.getInstance();
        // The current year's position in the years list, for example 0 when the current year is
        // 2014.
        selectedYear = calendar_.get(Calendar.YEAR) - startYear;
        selectedMonth = calendar_.get(Calendar.MONTH);

        timePicker1.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedYear = index;
            }
        });
        timePicker2.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                selectedMonth = index;
            }
        });

        // A view made again for this fragment starts from empty lists.
        years.clear();
        months.clear();
        for (int i = 0; i < endYear - startYear; i++)
            years.add(String.valueOf(startYear + i));
        for (int i = 0; i < endMonth; i++)
            months.add(String.valueOf(i + 1));

        //添加数据
        timePicker1.setArrayList(years);
        timePicker1.setInitPosition(selectedYear);
        timePicker2.setArrayList(months);
        timePicker2.setInitPosition(selectedMonth);

        btn.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {

        if (v == btn) {

            int year = selectedYear;
            // Converts the 0-based position to the month number, so position 2 gives "3", with no
            // leading zero in the address.
            int month = selectedMonth + 1;
            String URL = "https://www.hrportal.example/employees/" +
                    "Slips/" +
                    years.get(year) + "_" + String.valueOf(month) + "/" +
                    slipName +
                    ".pdf";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));

            startActivity(intent);
        }
    }


}
