/*
 * Lists an employee's mail and lets the user open a mail's attachment. Every task reaches the
 * screen through the static mailList, mailAdapter, mailListView, contextRef and progressDialog, so
 * onCreateView must run before any task starts. Each task shows the dialog before its background
 * step and dismisses it afterwards. Load and search replies are parsed for "Mails" elements, and
 * each one becomes a NamedRecord in mailList. Tapping an entry stores its mailID as selectedMailId
 * and runs MailAttachmentTask, which opens the returned address or shows a toast when the reply is
 * an empty marker.
 */
package app.hr.fragments;

import android.annotation.SuppressLint;
import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.core.model.NamedRecord;
import app.core.model.XmlParser;
import app.ui.adapter2.MailsAdapter;
import common.net.soap.util.SoapHelper;

import f.a.e.i;
import f.a.e.k;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.transport.HttpTransportSE;

import hjc.it.mizan.Connection.HrWebService;
import hjc.it.mizan.Hr.activity.MainActivity;
import hjc.it.mizan.R;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Shows the employee's mail in one of two modes, chosen by MainActivity.presidentMode. When it is
 * set, there are date-search buttons and nothing loads at start. Otherwise a paged list loads on
 * creation and fetches more pages as the user scrolls to the end.
 */
public class MailListFragment extends Fragment implements View.OnClickListener {

    /**
     * Static so the static task classes can reach it. MailLoadTask appends to it for later pages,
     * while MailSearchTask points it at a new list, so the view then needs refreshMailList.
     */
    public static List<NamedRecord> mailList = new ArrayList<>();
    @SuppressLint("StaticFieldLeak")
    public static MailsAdapter mailAdapter;
    @SuppressLint("StaticFieldLeak")
    public static ListView mailListView;
    /**
     * Set again on every onCreateView; the listeners and tasks all take their context from get().
     */
    public static WeakReference<Context> contextRef;
    public static ProgressDialog progressDialog;
    public Button searchInButton, searchOutButton;
    public boolean userScrolled;
    public String selectedMailId;
    /**
     * startIndex is 1-based and derived in MailLoadTask.onPreExecute as pageIndex * pageSize + 1:
     * page 0 starts at 1 and page 2 at 21.
     */
    public static int pageSize = 10, startIndex = 0, pageIndex = 0;
    /**
     * Gates paging so only one load is requested per end-of-list. The scroll listener clears it
     * before starting a load, and doInBackground sets it true again only when the reply carries
     * data. If the call throws, it stays false and no further page is requested.
     */
    public static boolean hasMoreMails = true;
    /**
     * 0 for the search_out button ("To"), 1 for search_in ("From"); MailSearchTask.onPostExecute
     * reads it to pick which tags to show.
     */
    public static int searchDirection;
    /**
     * Not assigned here; the load and search tasks read it as the employee key for their requests.
     */
    public static String employeeId;

    /**
     * Builds a new adapter over whatever list mailList points to now and attaches it. This is
     * needed after the first page and after a search, because a search replaces mailList and no
     * adapter has been attached yet before the first page.
     */
    public static void refreshMailList(){

        mailAdapter = new MailsAdapter(((Activity) contextRef.get()), mailList);
        mailListView.setAdapter(mailAdapter);
        mailAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets paging so the next view's first MailLoadTask runs as page 0 and attaches a fresh
        // adapter via refreshMailList.
        pageIndex = 0;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView;

        if (MainActivity.presidentMode) {

            rootView = inflater.inflate(R.layout.fragment_mail_pres, container,
                    false);

            // Must be set before the dialog below, which is built from this context.
            contextRef = new WeakReference<>(getActivity());

            searchOutButton = (Button) rootView.findViewById(R.id.search_out);
            searchInButton = (Button) rootView.findViewById(R.id.search_in);
            mailListView = (ListView) rootView.findViewById(R.id.listmails);

            progressDialog = new ProgressDialog(contextRef.get(), R.style.MyAlertDialogMizan);
            // Before Lollipop the spinner is tinted by hand; mutate() keeps the color filter from
            // reaching other progress bars that share the same drawable.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                Drawable progressDrawable = new ProgressBar(contextRef.get()).getIndeterminateDrawable().mutate();
                progressDrawable.setColorFilter(ContextCompat.getColor(contextRef.get(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                progressDialog.setIndeterminateDrawable(progressDrawable);
            }

            searchOutButton.setOnClickListener(this);
            searchInButton.setOnClickListener(this);

            mailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int item, long id) {
                    // The tap position indexes the adapter's own items list.
                    NamedRecord mail = mailAdapter.items.get(item);

                    Toast.makeText(contextRef.get(), mail.title, Toast.LENGTH_SHORT).show();
                    selectedMailId = mail.title;
                    // In this mode the attachment request is sent even for an empty mailID; the
                    // other mode checks for that first.
                    new MailAttachmentTask().execute(new String[]{""});
                }
            });
        } else {
            rootView = inflater.inflate(R.layout.fragment_mail, container,
                    false);

            contextRef = new WeakReference<>(getActivity());
            // A fresh list keeps entries from an earlier view out of this one. The adapter built
            // here is not attached yet; the first MailLoadTask, with pageIndex at 0, attaches one
            // through refreshMailList.
            mailList = new ArrayList<>();
            mailAdapter = new MailsAdapter(((Activity) contextRef.get()), mailList);
            mailListView = (ListView) rootView.findViewById(R.id.listmails);
            progressDialog = new ProgressDialog(contextRef.get(), R.style.MyAlertDialogMizan);
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                Drawable progressDrawable = new ProgressBar(contextRef.get()).getIndeterminateDrawable().mutate();
                progressDrawable.setColorFilter(ContextCompat.getColor(contextRef.get(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                progressDialog.setIndeterminateDrawable(progressDrawable);
            }

            mailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int item, long id) {
                    NamedRecord mail = mailAdapter.items.get(item);

                    Toast.makeText(contextRef.get(), mail.title, Toast.LENGTH_SHORT).show();
                    selectedMailId = mail.title;
                    // An empty mailID shows a toast instead of sending a request.
                    if (!selectedMailId.isEmpty())
                        new MailAttachmentTask().execute(new String[]{""});
                    else
                        Toast.makeText(contextRef.get(), "لا يوجد مرفق", Toast.LENGTH_SHORT).show();
                }
            });

            mailListView.setOnScrollListener(new AbsListView.OnScrollListener() {


                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    // Detect if the list is scrolled by user or not
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                        userScrolled = true;
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Check if end of list is reached
                    if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0)
                    {
                        // Another page is requested only when the item count is a multiple of 10.
                        // For example, 10 items request page 1 (startIndex 11), while 13 items
                        // mean the last page was short, so loading stops. totalItemCount != 0
                        // keeps an empty list from triggering a load.
                        if (mailList.size() % 10 == 0 && hasMoreMails) {
                            hasMoreMails = false;
                            pageIndex++;
                            new MailLoadTask().execute(new String[]{""});
                        }
                    }
                }
            });

            // Requests the page given by pageIndex, which onDestroyView resets to 0.
            new MailLoadTask().execute(new String[]{""});

        }
        return rootView;
    }

    public String formatDate(Date date) {
        // Locale.US keeps the digits ASCII whatever the device locale; the result is a two-digit
        // day and month with a four-digit year, joined by hyphens.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        return sdf.format(date);
    }

    public void onClick(View v) {

        // Compares by identity against the button fields set in onCreateView.
        if (v == searchOutButton) {

            Calendar calendarS = Calendar.getInstance();
            int yearS = calendarS.get(Calendar.YEAR);
            int monthS = calendarS.get(Calendar.MONTH);
            int dayS = calendarS.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    contextRef.get(),
                    android.R.style.Theme_Holo_Dialog, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                    // DatePicker months are 0-based like GregorianCalendar's, so the month passes
                    // straight through.
                    Date date = new GregorianCalendar(year, month, day).getTime();

                    Toast.makeText(contextRef.get(), "Selected Date :" + formatDate(date), Toast.LENGTH_SHORT).show();

                    // Must be set before the task starts, since its onPostExecute reads this
                    // shared field to choose the labels.
                    searchDirection = 0;
                    // args[0] is the search type and args[1] the date as dd-MM-yyyy;
                    // doInBackground reads them in that order.
                    new MailSearchTask().execute(new String[]{"To", formatDate(date)});
                }
            }, yearS, monthS, dayS);

            datePickerDialog.show();

        }

        if (v == searchInButton) {

            Calendar calendarS = Calendar.getInstance();
            int yearS = calendarS.get(Calendar.YEAR);
            int monthS = calendarS.get(Calendar.MONTH);
            int dayS = calendarS.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    contextRef.get(),
                    android.R.style.Theme_Holo_Dialog, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                    Date date = new GregorianCalendar(year, month, day).getTime();

                    Toast.makeText(contextRef.get(), "Selected Date :" + formatDate(date), Toast.LENGTH_SHORT).show();

                    searchDirection = 1;
                    new MailSearchTask().execute(new String[]{"From", formatDate(date)});
                }
            }, yearS, monthS, dayS);

            datePickerDialog.show();

        }

    }

    /**
     * Raw AsyncTask types, so parameters and result travel as Object and are cast back on each
     * side.
     */
    public static class MailLoadTask extends AsyncTask {

        public String response;
        public boolean hasResponse = false;

        @Override
        public void onPreExecute() {

            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // Computed on the UI thread before the background step uses it.
            startIndex = pageIndex * pageSize + 1;
        }

        @Override
        public Object doInBackground(Object[] params) {


            // Returned only when no reply was stored; onPostExecute then ignores it because
            // hasResponse stays false.
            String URL = "http://demo.android.org/";

            try {

                // Any exception here, including one from a null reply, is caught below, and
                // response then stays null.
                String data = new HrWebService().getMailsList(employeeId, startIndex, pageSize);

                // A reply carrying anyType{} or being the marker "Empty" (any casing) ends paging.
                // response stays null, so nothing is parsed.
                if (data.contains("anyType{}") || data.trim().equalsIgnoreCase("empty")) {
                    hasMoreMails = false;
                } else {
                    response = data;
                    hasMoreMails = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // hasResponse tells onPostExecute whether result is real reply text or the fallback
            // URL.
            String result = response;
            if (result != null) {
                hasResponse = true;
            } else {
                result = URL;
            }
            return result;
        }

        @Override
        public void onPostExecute(Object result) {
            String data = (String) result;

            if (hasResponse) {
                // Display mails in listView

                // Parsing mails
                XmlParser parser = new XmlParser();
                Document doc = parser.parse(data);
                // Each "Mails" element becomes one entry. With no elements nothing is added, but
                // the adapter is still refreshed or notified below.
                NodeList nodes = doc.getElementsByTagName("Mails");

                for (int i = 0; i < nodes.getLength(); i++) {

                    NamedRecord mail = new NamedRecord();
                    Element e = (Element) nodes.item(i);
                    parser.getTagValue(e, "mailSer");
                    parser.getTagValue(e, "mailyear");
                    String date = parser.getTagValue(e, "date1");
                    try {
                        // Source times are read as GMT and formatted in the device's default zone,
                        // so "08:30:00" becomes "11:30" on a device at GMT+3. On a ParseException,
                        // code is left unset.
                        SimpleDateFormat srcSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                        srcSdf.setTimeZone(TimeZone.getTimeZone("GMT"));

                        SimpleDateFormat destSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                        mail.code = destSdf.format(srcSdf.parse(date));
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    // title gets mailID, which the item-click listeners later send as the
                    // attachment key.
                    mail.id = parser.getTagValue(e, "type");
                    mail.description = parser.getTagValue(e, "RegSummery");
                    mail.title = parser.getTagValue(e, "mailID");
                    mailList.add(mail);
                }
                // Page 0 needs an adapter attached; later pages were appended to the same list, so
                // a change notice is enough.
                if (pageIndex == 0) {
                    refreshMailList();
                } else {
                    mailAdapter.notifyDataSetChanged();
                }
            }

            // Dismissed on every path, including when no reply arrived.
            progressDialog.dismiss();
        }
    }

    /**
     * Unlike MailLoadTask, this task replaces the whole list with the search results and does not
     * touch the paging fields.
     */
    public static class MailSearchTask extends AsyncTask {

        public String response;
        public boolean hasResponse = false;

        @Override
        public void onPreExecute() {

            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] params) {

            // execute receives a String[] as its varargs array, so the cast holds at run time.
            String[] args = (String[]) params;

            String URL = "http://demo.android.org/";
            String METHOD_NAME = "searchEmPres";

            i request = new i(URL, METHOD_NAME);

            request.a("empid", employeeId);
            request.a("type", args[0]);

            /* Embed into Request */
            k envelope = SoapHelper.createEnvelope(request, "datee", args[1], 110);
            envelope.n = true;
            envelope.b = request;

            // The SOAP action passed to call() is URL + METHOD_NAME.
            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://hrportal.example/hrwebservices/webservice1.asmx");

            try {

                /* Invoke WebService */
                androidHttpTransport.call(URL + METHOD_NAME, envelope);

                /* Use result that returned Object */
                response = ((SoapPrimitive) envelope.a()).toString();

            } catch (Exception e) {
                e.printStackTrace();
            }

            String result = URL;
            if (response != null) {
                hasResponse = true;
                result = response;
            }
            return result;
        }

        @Override
        public void onPostExecute(Object result) {
            String data = (String) result;

            if (hasResponse) {
                // Display mails in listView

                // Parsing mails
                XmlParser parser = new XmlParser();
                Document doc = parser.parse(data);
                NodeList nodes = doc.getElementsByTagName("Mails");

                // A new list each time makes the results replace earlier ones; refreshMailList
                // below then wraps it in a new adapter.
                mailList = new ArrayList<>();

                for (int i = 0; i < nodes.getLength(); i++) {

                    NamedRecord mail = new NamedRecord();
                    Element e;
                    // Direction 0 labels the depid and to1 tags; direction 1 labels depid and
                    // from1. Both branches then read summery and mailID alike.
                    if (searchDirection == 0) {
                        e = (Element) nodes.item(i);
                        mail.code = " صادر من " + parser.getTagValue(e, "depid");
                        mail.id = " صادر إلى " + parser.getTagValue(e, "to1");
                    } else {
                        e = (Element) nodes.item(i);
                        mail.code = "وارد إلى " + parser.getTagValue(e, "depid");
                        mail.id = "وارد من " + parser.getTagValue(e, "from1");
                    }
                    mail.description = parser.getTagValue(e, "summery");
                    mail.title = parser.getTagValue(e, "mailID");
                    mailList.add(mail);
                }
                refreshMailList();
            }
            progressDialog.dismiss();

        }

    }

    /**
     * An inner, non-static class because onPostExecute needs the fragment's getContext and
     * startActivity.
     */
    @SuppressLint("StaticFieldLeak")
    public class MailAttachmentTask extends AsyncTask {

        public String URL = null;
        public Boolean flag = false;

        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        public void onPreExecute() {

            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        /**
         * Requests the attachment URL of the selected mail
         * */
        @Override
        public Object doInBackground(Object[] params) {

            String[] strings = (String[]) params;

            String result = "http://demo.android.org/";
            String METHOD_NAME = "getMails";

            i request = new i("http://demo.android.org/", METHOD_NAME);

            /* Embed into Request */
            k envelope = SoapHelper.createEnvelope(request, "mailid", selectedMailId, 110);
            envelope.n = true;
            envelope.b = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE("https://hrportal.example/hrwebservices/webservice1.asmx");

            try {

                /* Invoke WebService */
                androidHttpTransport.call("http://demo.android.org/"+METHOD_NAME, envelope);

                /* Use result that returned Object */
                URL = ((SoapPrimitive) envelope.a()).toString();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // flag is set only when the call returned a value, so a failed call skips to the plain
            // dismiss below.
            if (URL != null) {
                flag = true;
                result = URL;
            }
            return result;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        public void onPostExecute(Object result) {

            String URL = (String) result;

            if (flag) {
                // A reply containing "Empty" or "empty" means there is no attachment; anything
                // else is parsed as a Uri and opened with ACTION_VIEW.
                if (URL.contains("Empty") || URL.contains("empty")) {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), "لا يوجد مرفق", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
                    progressDialog.dismiss();
                    startActivity(intent);
                }
            } else {
                // A failed request only dismisses the dialog and shows no message.
                progressDialog.dismiss();
            }
        }
    }
}
