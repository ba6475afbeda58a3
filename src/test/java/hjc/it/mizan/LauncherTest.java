/*
 * Robolectric tests of the launcher MainActivity: its tiles show whether the Play update check
 * fails, finds an update, or cannot even get an update manager. Each tile starts a login screen
 * with a typeid extra. UpdateManager.instance is static and so outlives a test; it is cleared
 * before and after each test. The update test puts its own instance, built on
 * FakeAppUpdateManager, in place before the activity is created. NoUpdateService shadows the Play
 * factory so that creating a manager throws.
 */
package hjc.it.mizan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import app.update.UpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.service.StandInService;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private StandInService service;

    @Before
    public void start() throws Exception {
        service = StandInService.start();
        // Clearing this field means a manager left by an earlier test cannot decide how this
        // launcher checks for updates.
        UpdateManager.instance = null;
    }

    @After
    public void stop() {
        UpdateManager.instance = null;
        service.stop();
    }

    /** No Play Store here: the update check fails quietly and the tiles show. */
    @Test
    public void opensWithoutStore() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main looper's queued work so that the result of the update check is delivered
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(launcher.isFinishing());
        assertEquals(1, UpdateManager.instance.mode);
        assertTrue(launcher.findViewById(R.id.Img_Judge).isShown());
        assertTrue(launcher.findViewById(R.id.textView26).isShown());
    }

    /** Each tile starts its login screen with its user type. */
    @Test
    public void tilesOpenTheirLogins() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row holds the view id to click, the activity it must start and the expected typeid
        // extra. The employee tile's 100 is an Integer while the others are Strings. assertEquals
        // compares with equals, so "100" would not match.
        Object[][] tiles = {{R.id.Img_Judge, hjc.it.mizan.Login.Login.class, "102"},
                {R.id.Img_Att, hjc.it.mizan.Login.Login.class, "103"},
                {R.id.Img_Pub, hjc.it.mizan.Login.Login.class, "104"},
                {R.id.Img_Emp, hjc.it.mizan.Hr.Login.class, 100}};
        for (Object[] tile : tiles) {
            launcher.findViewById((Integer) tile[0]).performClick();
            // getNextStartedActivity removes the intent from the queue, so each pass of the loop
            // reads only the intent started by its own click.
            Intent intent = shadowOf(launcher).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), intent.getComponent().getClassName());
            assertEquals(tile[2], intent.getExtras().get("typeid"));
        }
    }

    /** With an update in the store, opening the launcher starts the immediate update flow. */
    @Test
    public void availableUpdateStartsImmediateFlow() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // The fake needs a Context; controller.get() gives the activity object before setup has
        // created it.
        FakeAppUpdateManager store = new FakeAppUpdateManager(controller.get());
        store.setUpdateAvailable(2, AppUpdateType.IMMEDIATE);
        // This is set before setup(), so it is already in place while the launcher is being
        // created and resumed.
        UpdateManager.instance = new UpdateManager(controller.get(), store);

        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();

        // The immediate flow becomes visible only once the idle looper has delivered the update
        // check's result.
        assertTrue(store.isImmediateFlowVisible());
    }

    /** A device whose update service cannot be bound: making the Play manager throws. */
    @Implements(AppUpdateManagerFactory.class)
    public static class NoUpdateService {
        @Implementation
        protected static AppUpdateManager create(Context context) {
            // Every call to create throws, so any attempt by the launcher to get a Play update
            // manager fails.
            throw new IllegalStateException("no update service");
        }
    }

    /** When the update manager cannot be made, the launcher still opens (and resumes) with its tiles. */
    @Test
    @Config(shadows = NoUpdateService.class)
    public void opensWhenTheUpdateManagerCannotBeMade() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The expectation is that the launcher leaves the static field unset when the manager
        // cannot be made, and carries on.
        assertNull(UpdateManager.instance);
        assertFalse(launcher.isFinishing());
        assertTrue(launcher.findViewById(R.id.Img_Judge).isShown());
    }
}
