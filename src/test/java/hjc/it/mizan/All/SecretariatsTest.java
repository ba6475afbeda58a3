package hjc.it.mizan.All;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.prefs.Secretariat;
import app.ui.secretariat.SecretariatTabsFragment;
import hjc.it.mizan.Adapter.SecretariatsRecyclerAdapter;
import hjc.it.mizan.All.Fragment_Secretariat.SecretariatsByCase;
import hjc.it.mizan.All.Fragment_Secretariat.SecretariatsByTop;
import hjc.it.mizan.Portal;
import hjc.it.mizan.R;
import hjc.it.mizan.Wait;
import stubs.service.Data;
import stubs.service.StandInService;

/** The secretariats tile: the latest records, a case's records, and a record's pay request. */
@RunWith(RobolectricTestRunner.class)
public class SecretariatsTest {
    private StandInService service;
    private MainActivity home;

    @Before
    public void start() throws Exception {
        service = StandInService.start();
    }

    @After
    public void stop() {
        service.stop();
    }

    /**
     * Signs in as the given user type and opens the tile; home is kept for later checks and for
     * finishing.
     */
    private SecretariatTabsFragment tabs(String type, String user, String password) {
        home = Portal.signedIn(type, user, password, MainActivity.class).get();
        return PortalScreens.open(home, R.id.Img_Sec, SecretariatTabsFragment.class);
    }

    /** Opens the latest records, taps the first and opens the record's screen it asks for. */
    private Secretariat_Activity firstOfTheLatest() {
        // Signs in as the type "104" public user and taps the first of the latest records.
        SecretariatsByTop top = PortalScreens.tab(tabs("104", "9861012345", "Pub#5678"), 0, SecretariatsByTop.class);
        PortalScreens.tap(top.mRecyclerView, 0);
        // The intent started by the tap builds the record's activity, and setup brings it to the
        // resumed state.
        return Robolectric.buildActivity(Secretariat_Activity.class, Portal.nextScreen(home, Secretariat_Activity.class)).setup().get();
    }

    private static String text(Secretariat_Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Presses the pay request, confirms it and gives the dialog of the answer (null if none). */
    private static Dialog requestPay(Secretariat_Activity screen) {
        // The confirmation dialog is noted before it is confirmed, so that a newer dialog can be
        // told apart from it.
        PortalScreens.click(screen.findViewById(R.id.btnSecReq));
        Dialog asked = ShadowDialog.getLatestDialog();
        PortalScreens.confirm();
        // the progress dialog comes first: the answer is the dialog with a message
        Wait.until("the answer", () -> screen.isFinishing() || ShadowDialog.getLatestDialog() != asked
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtmsg) != null);
        // The screen finishing instead of answering means the session failed and the app moved on;
        // that case gives null.
        return screen.isFinishing() ? null : ShadowDialog.getLatestDialog();
    }

    @Test
    public void theLatestRecordsTakeACountTypedInEitherDigitsAndATapOpensTheRecord() {
        SecretariatsByTop top = PortalScreens.tab(tabs("104", "9861012345", "Pub#5678"), 0, SecretariatsByTop.class);
        // By default the latest records are the two amounts, 1500 and 750.
        assertEquals(Arrays.asList("1500", "750"), amounts(top));
        ((EditText) top.getView().findViewById(R.id.txttopx)).setText("١");
        // A count of one typed as an Arabic-Indic digit asks for just the first record.
        PortalScreens.click(top.getView().findViewById(R.id.btnget));
        Wait.until("one record", () -> top.mRecyclerView.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("1500"), amounts(top));
        // a count past an int: the field keeps nine digits, which ask for all the records
        ((EditText) top.getView().findViewById(R.id.txttopx)).setText("99999999999");
        PortalScreens.click(top.getView().findViewById(R.id.btnget));
        // Both records come back, the same as with no limit.
        Wait.until("all the records", () -> top.mRecyclerView.getAdapter().getItemCount() == 2);

        // Tapping a row starts the record's screen with the record in Secrt_object, here record
        // 301.
        PortalScreens.tap(top.mRecyclerView, 0);
        Intent next = Portal.nextScreen(home, Secretariat_Activity.class);
        assertEquals("301", ((Secretariat) next.getParcelableExtra("Secrt_object")).secretariatId);
    }

    /** The amounts of the records the list shows (its rows show their case and party). */
    private static List<String> amounts(SecretariatsByTop top) {
        // texts is called only to wait until the rows are laid out; the amounts are read from the
        // adapter's items.
        PortalScreens.texts(top.mRecyclerView, R.id.textViewTitle);
        List<String> amounts = new ArrayList<>();
        for (Secretariat record : ((SecretariatsRecyclerAdapter) top.mRecyclerView.getAdapter()).items) {
            amounts.add(record.amount);
        }
        return amounts;
    }

    @Test
    public void aCasesRecordsAreSearchedInEnforcementCourtsOnly() {
        SecretariatsByCase byCase = PortalScreens.tab(tabs("104", "9861012345", "Pub#5678"), 1, SecretariatsByCase.class);
        Spinner courts = byCase.getView().findViewById(R.id.spncourt);
        // The court list fills once the service answers.
        Wait.until("the courts", () -> courts.getAdapter() != null);
        // Besides the "-" placeholder, only one enforcement court and one case type are offered.
        assertEquals(Arrays.asList("-", "دائرة تنفيذ عمان"), PortalScreens.items(courts));
        Spinner types = byCase.getView().findViewById(R.id.spncasetype);
        assertEquals(Arrays.asList("-", "تنفيذ"), PortalScreens.items(types));
        PortalScreens.choose(courts, "دائرة تنفيذ عمان");
        PortalScreens.choose(types, "تنفيذ");
        ((EditText) byCase.getView().findViewById(R.id.txtcasenum)).setText("300");
        ((EditText) byCase.getView().findViewById(R.id.txtcaseyear)).setText("2022");
        PortalScreens.click(byCase.getView().findViewById(R.id.btngetdata));
        RecyclerView list = byCase.mRecyclerView;
        assertEquals(Arrays.asList("1500 دينار", "750 دينار"), PortalScreens.texts(list, R.id.textViewDescription));
        // a field cleared after a search is missing again
        ((EditText) byCase.getView().findViewById(R.id.txtcasenum)).setText("");
        PortalScreens.click(byCase.getView().findViewById(R.id.btngetdata));
        // An emptied field blocks the search with the required_fields toast, while the earlier
        // results remain and can still be tapped.
        assertEquals(home.getString(R.string.required_fields), ShadowToast.getTextOfLatestToast());
        PortalScreens.tap(list, 1);
        Portal.nextScreen(home, Secretariat_Activity.class);

        // The public user's home is finished before signing in as the type "102" judge. For that
        // user the court list holds only the placeholder, the search button is disabled and
        // no_ex_files is shown.
        home.finish();
        SecretariatsByCase judges = PortalScreens.tab(tabs("102", "khaled", "Kh@2024"), 1, SecretariatsByCase.class);
        Spinner none = judges.getView().findViewById(R.id.spncourt);
        Wait.until("the courts", () -> none.getAdapter() != null);
        assertEquals(Arrays.asList("-"), PortalScreens.items(none));
        assertFalse(judges.getView().findViewById(R.id.btngetdata).isEnabled());
        assertTrue(PortalScreens.shows(home.getWindow().getDecorView(), home.getString(R.string.no_ex_files)));
    }

    @Test
    public void theSecretariatTabsComeBackWhenTheSystemRecreatesTheScreen() {
        ActivityController<MainActivity> controller = Portal.signedIn("104", "9861012345", "Pub#5678", MainActivity.class);
        home = controller.get();
        PortalScreens.tab(PortalScreens.open(home, R.id.Img_Sec, SecretariatTabsFragment.class), 1, SecretariatsByCase.class);
        // After the recreation, the tabs are found again by their tag, and their pages come back
        // in the same order.
        controller.recreate();
        Fragment restored = controller.get().getSupportFragmentManager().findFragmentByTag("SecretariatTabsFragment");
        List<Fragment> pages = restored.getChildFragmentManager().getFragments();
        assertTrue(pages.get(0) instanceof SecretariatsByTop && pages.get(1) instanceof SecretariatsByCase);
        // the restored tabs still ask as the signed-in user
        SecretariatsByTop top = PortalScreens.tab(restored, 0, SecretariatsByTop.class);
        // Two records again show that the restored tabs still send the signed-in user's requests.
        Wait.until("the latest records", () -> top.mRecyclerView.getAdapter() != null && top.mRecyclerView.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aPayRequestIsStoredAndTheRecordThenShowsItAsRequested() {
        Secretariat_Activity screen = firstOfTheLatest();
        // The screen fields are listed in this order: case, party, date, amount, pay date, sheet,
        // return bank, request state and receipt state.
        assertEquals(Arrays.asList("تنفيذ 300/2022", "بنك الاردن", "20-03-2024", "1500 دينار", "01-04-2024", "8812", "-",
                        screen.getString(R.string.request_not_submitted), "لم يتم الإستلام"),
                Arrays.asList(text(screen, R.id.txtnum), text(screen, R.id.txtParty), text(screen, R.id.txtPdat),
                        text(screen, R.id.txtAmt), text(screen, R.id.txtPrDt), text(screen, R.id.txtCtSht),
                        text(screen, R.id.txtRetbk), text(screen, R.id.txtRqtPay), text(screen, R.id.txtst)));

        Dialog done = requestPay(screen);
        assertEquals(screen.getString(R.string.sec_req_suc), ((TextView) done.findViewById(R.id.txtmsg)).getText().toString());
        // The request is stored as "True" in record 301's row.
        assertEquals("True", Data.get(service.data.first("PortalSecretariat", "SecretariatID", "301"), "RequestForPay"));
        PortalScreens.click(done.findViewById(R.id.buttonOk));
        // Pressing OK on a successful answer closes the record's screen.
        assertTrue(screen.isFinishing());

        // Re-entering the same record shows it as requested, with the request button hidden.
        home.finish();
        Secretariat_Activity again = firstOfTheLatest();
        assertEquals(again.getString(R.string.request_done), text(again, R.id.txtRqtPay));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.btnSecReq).getVisibility());
    }

    @Test
    public void aTabletWithoutAMobileRadioAsksToConfirmThePayRequest() {
        Secretariat_Activity screen = firstOfTheLatest();
        // on Wi-Fi, with no mobile network info at all
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The active network is connected Wi-Fi, and the mobile network info is removed entirely.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Even with no mobile network info, pressing the request still brings up the sec_req_conf
        // confirmation.
        PortalScreens.click(screen.findViewById(R.id.btnSecReq));
        assertTrue(PortalScreens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                screen.getString(R.string.sec_req_conf)));
    }

    @Test
    public void aRefusedPayRequestSaysSoAndAFailedSessionRestartsTheLogin() {
        Secretariat_Activity screen = firstOfTheLatest();
        // Requested meanwhile from elsewhere: the service refuses (0).
        Data.set(service.data.first("PortalSecretariat", "SecretariatID", "301"), "RequestForPay", "True");
        Dialog refused = requestPay(screen);
        // A refused request shows sec_req_err, and pressing OK keeps the screen open so the user
        // can try again.
        assertEquals(screen.getString(R.string.sec_req_err), ((TextView) refused.findViewById(R.id.txtmsg)).getText().toString());
        PortalScreens.click(refused.findViewById(R.id.buttonOk));
        assertFalse(screen.isFinishing());

        // Changing the password behind the app's back makes the next request's session fail, so
        // the screen finishes without an answer dialog.
        Data.set(service.data.first("PortalUser", "Username", "9861012345"), "Password", "changed@elsewhere1");
        assertNull(requestPay(screen));
        Portal.nextScreen(screen, Portal.LAUNCHER);
        // The failed session clears the public user's saved login.
        assertNull(Portal.pref("login_pub"));
    }
}
