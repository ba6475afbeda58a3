/*
 * Builds and submits a leave request. onCreate pre-fills today's date on a workday and the current
 * time within working hours, then two background tasks fill the leave-type and supervisor
 * spinners. The date and time pickers accept only workdays and hours 8 to 14. Each accepted pick,
 * or the interval field losing focus, derives the return date and time by adding the interval in
 * minutes. The submit click validates the form, disables the button and runs SubmitLeaveTask,
 * which finishes the activity on success or re-enables the button on failure.
 */
package hjc.it.mizan.Hr.activity.Leaves;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.core.model.KeyValuePair;
import app.core.model.XmlParser;

import f.a.e.i;
import f.a.e.k;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.transport.HttpTransportSE;

import hjc.it.mizan.Connection.HrWebService;
import hjc.it.mizan.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Leaves_Tabs_Send extends AppCompatActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener
{

	public Button dateButton;
	public Button timeButton;

	public EditText reasonEdit;
	public EditText intervalEdit;
	public EditText returnDateEdit;
	public EditText returnTimeEdit;

	public Button submitButton;

	public String userId;
	/**
	 * Set from the type spinner's selection; 0 means no type chosen and fails validation.
	 */
	public int leaveTypeId = 0;
	/**
	 * Set from the supervisor spinner's selection; 0 means nobody chosen and fails validation.
	 */
	public int supervisorId = 0;
	public TextView dateLabel;
	public TextView timeLabel;

	public String leaveDate;
	public String leaveTime;

	public Spinner typeSpinner;
	public Spinner supervisorSpinner;

	public List<KeyValuePair> leaveTypes;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		getWindow().getDecorView().setLayoutDirection(
				View.LAYOUT_DIRECTION_RTL);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_leaves_send);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// set icon on tool bar
		Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
		drawable.setColorFilter(getResources().getColor(R.color.button), PorterDuff.Mode.SRC_ATOP);
		Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(drawable);
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

		returnDateEdit = findViewById(R.id.txtrerurndate);

		Intent intent = getIntent();
		userId = intent.getStringExtra("UserID");

		returnTimeEdit = findViewById(R.id.txtrerurntime);

		dateButton = findViewById(R.id.txtdateleave);
		timeButton = findViewById(R.id.leavetime);

		reasonEdit = findViewById(R.id.txtleavereason);
		intervalEdit = findViewById(R.id.txtinerval);

		submitButton = findViewById(R.id.send);

		dateLabel = findViewById(R.id.txtlabel1);
		timeLabel = findViewById(R.id.lblc55ity3);

		typeSpinner = findViewById(R.id.typeleave);
		supervisorSpinner = findViewById(R.id.mandess);

		submitButton.setOnClickListener(this);
		intervalEdit.setOnFocusChangeListener(this);

		dateButton.setOnClickListener(this);
		timeButton.setOnClickListener(this);


		Calendar cal = Calendar.getInstance();

		// The picked fields start at the current date and time; each picker click resets them to
		// now before its dialog opens.
		pickedYear = cal.get(Calendar.YEAR);
		pickedMonth = cal.get(Calendar.MONTH);
		pickedDay = cal.get(Calendar.DAY_OF_MONTH);

		pickedHour = cal.get(Calendar.HOUR_OF_DAY);
		pickedMinute = cal.get(Calendar.MINUTE);

		int day = cal.get(Calendar.DAY_OF_WEEK);
		boolean isWorkDay = isWorkday(day);

		// The date is pre-filled only on a workday; on a Friday or Saturday the date button starts
		// empty and must be picked.
		if (isWorkDay) {

			Date date = new GregorianCalendar(pickedYear, pickedMonth,
					pickedDay).getTime();
			Calendar.getInstance().setTime(date);

			dateButton.setText(formatDate(date));

			formatDate(date);
		}

		// Working hours run from 8:00 to 14:59. The minute is not zero-padded, so 9 h 5 min shows
		// as "9:5", which the HH:mm parse in updateReturnFields still reads as 09:05.
		if (pickedHour >= 8 && pickedHour < 15) {

			timeButton.setText(pickedHour + ":" + pickedMinute);
		}

		typeSpinner.setOnItemSelectedListener(this);
		supervisorSpinner.setOnItemSelectedListener(this);

		// Until these tasks deliver their lists the spinners are empty and both ids stay 0, so
		// validation blocks submission.
		new LoadLeaveTypesTask().execute(new String[]{""});
		new LoadSupervisorsTask().execute(new String[]{""});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				getOnBackPressedDispatcher().onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public int pickedDay;
	public int pickedMonth;
	public int pickedYear;

	public int pickedHour;
	public int pickedMinute;

	@Override
	public void onClick(View v) {

		// Each view is checked by identity in its own if, and exactly one matches a given click.
		if (v == dateButton) {

			// Resetting to today means the dialog always opens on the current date, not on the
			// last date picked.
			Calendar today = Calendar.getInstance();

			pickedYear = today.get(Calendar.YEAR);
			pickedMonth = today.get(Calendar.MONTH);
			pickedDay = today.get(Calendar.DAY_OF_MONTH);

			DatePickerDialog datePickerDialog = new DatePickerDialog(this,
					android.R.style.Theme_Holo_Dialog, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,
									  int monthOfYear, int dayOfMonth) {

					Date date = new GregorianCalendar(year, monthOfYear,
							dayOfMonth).getTime();

					Calendar cal = Calendar.getInstance();
					cal.setTime(date);

					int day = cal.get(Calendar.DAY_OF_WEEK);
					boolean isWorkDay = isWorkday(day);

					if (isWorkDay) {

						dateButton.setText(formatDate(date));

						leaveDate = formatDate(date);
						// The return is only derived if the time and interval are also filled;
						// otherwise the return fields keep their old text.
						updateReturnFields();
					} else {

						// A refused weekend pick clears the date and both return fields, so no
						// stale return stays next to an empty date.
						dateButton.setText("");
						leaveDate = "";
						Toast.makeText(Leaves_Tabs_Send.this,
								"لا يمكن التقديم في العطل الرسمية",
								Toast.LENGTH_SHORT).show();
						returnTimeEdit.setText("");
						returnDateEdit.setText("");
					}
				}
			}, pickedYear, pickedMonth, pickedDay);

			datePickerDialog.show();
		}

		if (v == timeButton) {

			Calendar today = Calendar.getInstance();

			pickedHour = today.get(Calendar.HOUR_OF_DAY);
			pickedMinute = today.get(Calendar.MINUTE);

			TimePickerDialog timePickerDialog = new TimePickerDialog(this,
					android.R.style.Theme_Holo_Dialog, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay,
									  int minute) {

					// Only the hour is checked, so 14:59 is accepted and 15:00 or 7:59 is refused.
					if (hourOfDay >= 8 && hourOfDay < 15) {

						timeButton.setText(hourOfDay + ":" + minute);
						leaveTime = hourOfDay + ":" + minute;
						updateReturnFields();
					} else {

						// The time is cleared with the return fields, as a refused date is.
						timeButton.setText("");
						leaveTime = "";
						Toast.makeText(Leaves_Tabs_Send.this,
								"لا يمكن التقديم خارج أوقات الدوام",
								Toast.LENGTH_SHORT).show();
						returnTimeEdit.setText("");
						returnDateEdit.setText("");
					}
				}
			}, pickedHour, pickedMinute, true);

			timePickerDialog.show();
		}

		if (v == submitButton) {

			// The checks run in the order type, interval, reason, supervisor, date, time; errors
			// for the two spinners are shown on the dateLabel and timeLabel views.
			boolean valid = true;

			// only the first missing field is marked
			if (leaveTypeId == 0) {

				valid = false;
				dateLabel.setError("حقل إالزامي");
			}

			else if (intervalEdit.getText().toString().trim().isEmpty()) {

				valid = false;
				intervalEdit.setError("حقل إالزامي");
			}

			else if (reasonEdit.getText().toString().trim().isEmpty()) {

				valid = false;
				reasonEdit.setError("حقل إالزامي");
			}

			else if (supervisorId == 0) {

				valid = false;
				timeLabel.setError("حقل إالزامي");
			}

			else if (dateButton.getText().toString().trim().isEmpty()) {

				valid = false;
				dateButton.setError("حقل إالزامي");
			}

			else if (timeButton.getText().toString().trim().isEmpty()) {

				valid = false;
				timeButton.setError("حقل إالزامي");
			}

			if (valid) {

				// The interval may have been typed without leaving its field, so the return is
				// derived again from what is on the form now.
				updateReturnFields();
				// Disabling stops a second submission while the task runs; SubmitLeaveTask
				// re-enables the button only on failure.
				submitButton.setEnabled(false);
				// The task's constructor runs here on the UI thread and copies the form texts
				// before the background call.
				new SubmitLeaveTask().execute(new String[]{""});
			}
		}
	}

	/**
	 * Friday and Saturday are the only days rejected; every other Calendar weekday constant
	 * returns true.
	 */
	public static boolean isWorkday(int dayOfTheWeek) {

		if (dayOfTheWeek == Calendar.FRIDAY
				|| dayOfTheWeek == Calendar.SATURDAY)
			return false;
		else
			return true;
	}

	public String formatDate(Date date) {

		// Locale.US keeps ASCII digits, so the text matches the yyyy-MM-dd part that
		// updateReturnFields parses back.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		return format.format(date);
	}

	public void updateReturnFields() {

		if (!dateButton.getText().toString().isEmpty()
				&& !timeButton.getText().toString().trim().isEmpty()
				&& !intervalEdit.getText().toString().trim().isEmpty()) {

			// The date and time texts are joined, parsed, shifted by the interval in minutes and
			// formatted again. For example, 13:30 with interval 90 gives a return time of 15:00,
			// and the date moves on when the sum passes midnight.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

			try {
				Date date = format.parse(dateButton.getText().toString() + " "
						+ timeButton.getText().toString());

				Calendar c = Calendar
						.getInstance();
				c.setTime(date);
				c.add(Calendar.MINUTE,
						Integer.parseInt(intervalEdit.getText().toString()));

				String returnTime = format.format(c.getTime());
				// The pattern has a single space, so the split yields the date at index 0 and the
				// time at index 1.
				String[] split = returnTime.split("\\s+");

				returnDateEdit.setText(split[0]);
				returnTimeEdit.setText(split[1]);

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// Only losing focus matters. It derives the return the same way updateReturnFields does;
		// if the date, time or interval is missing, it clears the interval and both return fields
		// and asks for a date and time.
		if (!hasFocus) {

			if (!dateButton.getText().toString().trim().isEmpty()
					&& !timeButton.getText().toString().trim().isEmpty()
					&& !intervalEdit.getText().toString().trim().isEmpty()) {

				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm", Locale.US);

				try {
					Date date = format.parse(dateButton.getText().toString()
							+ " " + timeButton.getText().toString());

					Calendar c = Calendar
							.getInstance();
					c.setTime(date);
					c.add(Calendar.MINUTE, Integer.parseInt(intervalEdit
							.getText().toString()));

					String returnTime = format.format(c.getTime());
					String[] split = returnTime.split("\\s+");

					returnDateEdit.setText(split[0]);
					returnTimeEdit.setText(split[1]);

				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {

				intervalEdit.setText("");
				returnDateEdit.setText("");
				returnTimeEdit.setText("");

				Toast.makeText(this, "يرجى اختيار تاريخ ووقت المغادرة",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> av, View v, int position,
							   long id) {

		// Each spinner sets only its own id, parsed from the selected pair's kind field;
		// validation treats 0 as no selection.
		switch (av.getId()) {
			case R.id.mandess :
				KeyValuePair supervisor = (KeyValuePair) supervisorSpinner
						.getSelectedItem();
				supervisorId = Integer.parseInt(supervisor.kind);
				break;

			case R.id.typeleave :
				KeyValuePair object = (KeyValuePair) typeSpinner
						.getSelectedItem();
				leaveTypeId = Integer.parseInt(object.kind);
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> av) {

	}

	public class LoadLeaveTypesTask extends AsyncTask {

		public boolean loaded = false;
		public String typesXml;

		@Override
		public Object doInBackground(Object... params) {

			String[] args = (String[]) params;

			// Unlike the other tasks, this one calls its endpoint directly rather than through
			// HrWebService.
			String namespace = "http://demo.android.org/";
			String endpoint = "https://hrportal.example/hrwebservices/webservice1.asmx";
			String method = "getRequestTypeForLeaves";
			String soapAction = namespace + method;

			i request = new i(namespace, method);
			k envelope = new k(110);
			envelope.n = true;
			envelope.b = request;

			HttpTransportSE transport = new HttpTransportSE(endpoint);

			String text = null;

			try {

				transport.call(soapAction, envelope);
				SoapPrimitive result = (SoapPrimitive) envelope.a();
				// A null result throws inside the try, so it is caught like any failed call and
				// text stays null.
				text = result.toString();

			} catch (Exception e) {

				e.printStackTrace();
			}

			this.typesXml = text;

			if (text != null)
				this.loaded = true;
			else
				text = namespace;

			return text;
		}

		@Override
		public void onPostExecute(Object result) {

			String r = (String) result;

			// A failed load shows no message and leaves the type spinner empty, so leaveTypeId
			// stays 0 and the form cannot pass validation.
			if (this.loaded) {

				XmlParser xml_parser = new XmlParser();
				Document doc = xml_parser.parse(r);

				NodeList districts = doc
						.getElementsByTagName("ReqTypes");

				Element district;

				leaveTypes = new ArrayList<KeyValuePair>();
				// The placeholder sits at position 0, ahead of one pair per ReqTypes element built
				// from its id and name children.
				leaveTypes.add(new KeyValuePair("0", "نوع المغادرة"));

				for (int temp = 0; temp < districts.getLength(); temp++) {

					district = (Element) districts.item(temp);
					KeyValuePair districItem =  new KeyValuePair(xml_parser
							.getValue(district, "id"), xml_parser.getValue(
							district, "name"));
					leaveTypes.add(districItem);
				}

				ArrayAdapter<KeyValuePair> adapter = new ArrayAdapter<KeyValuePair>(
						Leaves_Tabs_Send.this,
						android.R.layout.select_dialog_item, leaveTypes);

				adapter.setDropDownViewResource(R.layout.select_dialog_singlechoices);

				typeSpinner.setAdapter(adapter);

			}
		}
	}

	public class LoadSupervisorsTask extends AsyncTask {

		public boolean loaded = false;

		@Override
		public Object doInBackground(Object... params) {

			String[] args = (String[]) params;

			String text = null;

			try {

				HrWebService service = new HrWebService();

				// The supervisor list is requested for the userId from the intent; any exception
				// leaves text null and loaded false.
				text = service.getSupervisor(userId);

			} catch (Exception e) {

				e.printStackTrace();
			}

			if (text != null)
				this.loaded = true;
			else
				text = "http://demo.android.org/";

			return text;
		}

		@Override
		public void onPostExecute(Object result) {

			String r = (String) result;

			if (this.loaded) {

				XmlParser xml_parser = new XmlParser();
				Document doc = xml_parser.parse(r);

				NodeList supervisors = doc
						.getElementsByTagName("SuperVisor");

				Element supervisor;

				ArrayList<KeyValuePair> items = new ArrayList<KeyValuePair>();
				// The list starts with a placeholder entry and adds one pair per SuperVisor
				// element; a failed load leaves the spinner empty with no message.
				items.add(new KeyValuePair("0", "إرسال الطلب إلى"));

				for (int temp = 0; temp < supervisors.getLength(); temp++) {

					supervisor = (Element) supervisors.item(temp);
					KeyValuePair sup =  new  KeyValuePair(xml_parser
							.getValue(supervisor,"id"), xml_parser.getValue(
							supervisor,"name"));
					items.add(sup);
				}

				ArrayAdapter<KeyValuePair> adapter = new ArrayAdapter<KeyValuePair>(
						Leaves_Tabs_Send.this,
						android.R.layout.select_dialog_item, items);

				adapter.setDropDownViewResource(R.layout.select_dialog_singlechoices);

				supervisorSpinner.setAdapter(adapter);

			}
		}
	}

	public class SubmitLeaveTask extends AsyncTask {

		public String reason;
		public int interval;

		public String leaveDateTime;
		public String returnDateTime;

		public SubmitLeaveTask() {
			super();

			// Reading the views here instead of in doInBackground keeps all view access on the UI
			// thread that creates the task.
			this.reason = reasonEdit.getText().toString();

			this.interval = Integer.parseInt(intervalEdit.getText()
					.toString());

			// Sent as "date time" with each part trimmed, in the same yyyy-MM-dd HH:mm shape as
			// the return value.
			this.leaveDateTime = dateButton.getText().toString().trim()
					+ " " + timeButton.getText().toString().trim();

			// Built from the derived return fields, which onClick derives again just before.
			this.returnDateTime = returnDateEdit.getText()
					.toString().trim()+ " "
					+ returnTimeEdit.getText().toString().trim();
		}

		@Override
		public Object doInBackground(Object... params) {

			String[] args = (String[]) params;

			HrWebService her_webservice = new HrWebService();
			String text = null;

			try {

				// userId, leaveTypeId and supervisorId are read from the activity when this call
				// runs, not copied in the constructor; the numbers are sent as decimal strings.
				text = her_webservice.submitLeaves(userId,
						leaveDateTime, leaveTypeId + "",
						returnDateTime.toString(), interval + "",
						reason, supervisorId + "");

			} catch (Exception e) {

				e.printStackTrace();
				// The string returned on an exception never equals the success reply, so
				// onPostExecute takes the failure branch.
				text = "http://demo.android.org/";
			}

			return text;
		}

		@Override
		public void onPostExecute(Object result) {

			String r = (String) result;

			// Success needs the exact reply "Inserted Successfully" (case ignored); a null or any
			// other reply counts as failure.
			if (r != null && r.equalsIgnoreCase("Inserted Successfully")) {

				Toast.makeText(Leaves_Tabs_Send.this,
						"تم تقديم طلب المغادرة بنجاح", Toast.LENGTH_SHORT)
						.show();

				finish();
			} else {

				// Re-enabling the button lets the user retry with the same form values after a
				// failure.
				submitButton.setEnabled(true);
				Toast.makeText(Leaves_Tabs_Send.this, "خطأ في التقديم",
						Toast.LENGTH_LONG).show();
			}
		}
	}

}
