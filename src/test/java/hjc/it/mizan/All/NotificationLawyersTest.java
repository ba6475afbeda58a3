package hjc.it.mizan.All;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.data.prefs.UserInfo;
import hjc.it.mizan.Portal;
import hjc.it.mizan.R;
import hjc.it.mizan.Wait;
import stubs.service.Data;
import stubs.service.StandInService;

@RunWith(RobolectricTestRunner.class)
public class NotificationLawyersTest {
    private StandInService service;

    @Before
    public void start() throws Exception {
        service = StandInService.start();
    }

    @After
    public void stop() {
        service.stop();
    }

    /**
     * Builds a double tap from four events that share one down time t: down at 0 ms, up at 30,
     * down at 100 and up at 130. All fall at (5, 5) inside the row, so the second down comes well
     * within the platform's double-tap timeout.
     */
    private static void doubleTap(View row) {
        long t = SystemClock.uptimeMillis();
        for (long[] e : new long[][]{{0, MotionEvent.ACTION_DOWN}, {30, MotionEvent.ACTION_UP},
                {100, MotionEvent.ACTION_DOWN}, {130, MotionEvent.ACTION_UP}}) {
            // obtain takes (downTime, eventTime, action, x, y, metaState), and each event is
            // recycled to its pool once it has been dispatched.
            MotionEvent event = MotionEvent.obtain(t, t + e[0], (int) e[1], 5, 5, 0);
            row.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void aDoubleTapConfirmsANoticeAndTheLastOneLeadsHome() {
        Notification_Lawyers notices = Portal.signedIn("103", "7710", "La@1234", Notification_Lawyers.class).get();
        RecyclerView list = notices.findViewById(R.id.recycler_view);
        // Waits until the adapter is set and both notices are laid out as rows.
        Wait.until("the notices", () -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("حقوق 120/2023 - محكمة بداية عمان (حقوق)",
                ((TextView) list.getChildAt(0).findViewById(R.id.textViewTitle)).getText().toString());

        // Confirming a notice removes it, and the remaining notice moves up to row 0.
        doubleTap(list.getChildAt(0));
        Wait.until("one notice left", () -> list.getChildCount() == 1);
        // The confirmation toast's text, written as escaped characters.
        assertEquals("\u062a\u0645 \u0627\u0644\u062a\u0628\u0644\u064a\u063a \u0625\u0627\u0644\u0643\u062a\u0631\u0648\u0646\u064a\u0627",
                ShadowToast.getTextOfLatestToast());
        // The service's row for notice 401 now has its notified flag set to "true".
        assertEquals("true", Data.get(service.data.first("PortalNotification", "notifyID", "401"), "notified"));
        assertEquals("جزاء 45/2024 - محكمة صلح عمان (جزاء)",
                ((TextView) list.getChildAt(0).findViewById(R.id.textViewTitle)).getText().toString());

        // Confirming the last notice starts MainActivity, and the Login_object extra carries the
        // user whose refId is 6001.
        doubleTap(list.getChildAt(0));
        UserInfo user = Portal.nextScreen(notices, MainActivity.class).getParcelableExtra("Login_object");
        assertEquals("6001", user.refId);
    }
}
