package hjc.it.mizan.Hr;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.hr.leaves2.LeavesFragment;
import app.hr.leaves2.LeavesSentFragment;

import hjc.it.mizan.Connection.HrWebService;
import hjc.it.mizan.Hr.activity.MainActivity;
import hjc.it.mizan.R;
import hjc.it.mizan.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.service.StandInService;

/**
 * HrWebService against the stand-in HR service: what it writes, the lists read back.
 */
@RunWith(RobolectricTestRunner.class)
public class HrWebServiceTest {
    private StandInService service;

    @Before
    public void startService() throws Exception {
        service = StandInService.start();
    }

    @After
    public void stopService() {
        HrLoginTest.settle();
        service.stop();
    }

    @Test
    public void aSubmittedLeaveShowsInTheEmployeesSentList() {
        HrWebService hr = new HrWebService();
        // The whole reply text is compared, so the test depends on the exact success message the
        // service returns, not just on the call returning.
        assertEquals("Inserted Successfully",
                hr.submitLeaves("1001", "2024-06-10 9:30", "1", "2024-06-10 11:00", "90", "موعد طبيب", "2001"));

        MainActivity main = HrLoginTest.open(HrLoginTest.logIn("employee", "emp1001"));
        main.navigateTo(3, "leaves");
        HrLoginTest.settle();
        LeavesFragment leaves = (LeavesFragment) main.getSupportFragmentManager().findFragmentByTag("leaves");
        leaves.viewPager.setCurrentItem(1);
        LeavesSentFragment sent = leaves.LeavesSentFragment;
        ListView list = sent.leavesList;
        // Waits for both the adapter and four rows. The new leave is expected to be the fourth row
        // (index 3), after three rows this employee already has in the service data.
        Wait.until("the sent leaves", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

        // Builds row 3 with no view to recycle. The date cell holds the date with its time set to
        // zero, while the start cell keeps the submitted "9:30".
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("2024-06-10T00:00:00", ((TextView) row.findViewById(R.id.ldate)).getText().toString());
        assertEquals("9:30", ((TextView) row.findViewById(R.id.lstart)).getText().toString());
        assertEquals("90", ((TextView) row.findViewById(R.id.linterval)).getText().toString());
        // Type and reason are read from the fragment's backing list at the same index as the row,
        // not from the row's views.
        assertEquals("مغادرة خاصة", sent.leaves.get(3).type);
        assertEquals("موعد طبيب", sent.leaves.get(3).reason);
    }
}
