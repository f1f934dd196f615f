/*
 * Covers the time-lock flow in three steps: picking a duration on the chooser screen, the
 * countdown service reporting and locking, and the multiplication lock screen closing. The chooser
 * test reads the stored preference and the service intent it started. The service test listens for
 * the refresh broadcast and then looks for a started LockedActivity. The lock-screen test types
 * answers through the on-screen keypad via the type helper. Each test runs against a fresh
 * application that setUp binds to GlobalContext.
 */
package com.lanvezo.ott.epg.ui.timelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.uiutils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television-mdpi")
public class TimeLockTest {
    private Application app;

    @Before
    public void setUp() {
        // Runs before every test, so the screens and the preference helpers always see the current
        // test's application.
        app = RuntimeEnvironment.getApplication();
        GlobalContext.getInstance().init(app);
    }

    /** Choosing "10分钟" stores 10 minutes and starts the countdown service with them. */
    @Test
    public void choosingTenMinutesStartsTheService() {
        BaseTimeLockActivity activity = Robolectric.buildActivity(BaseTimeLockActivity.class,
                new Intent().putExtra("timelock", 0)).setup().get();
        // Draining the main looper lets the grid lay out; before that,
        // findViewHolderForAdapterPosition returns null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.timelock_fullscreen).findViewById(R.id.grid_timelock);
        // Position 1 is the entry that the asserts below expect to store and send 10 minutes.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view_confirm).performClick();

        // Default 0 means a missing preference fails the comparison with 10.
        assertEquals(10, uiutils.getPreferenceKeyIntValue(app, TimeLockHelper.KEY_TIME_LOCK, 0));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TimeLockService.class.getName(), started.getComponent().getClassName());
        assertEquals(10, started.getIntExtra("expressTime", 0));
        assertTrue(activity.isFinishing());
    }

    /** The service reports the minutes left at once; with none left it shows the lock screen. */
    @Test
    public void serviceCountsDownAndLocksAtZero() throws Exception {
        // Collects every locktime extra in arrival order; -1 would show a broadcast without the
        // extra.
        final List<Integer> reported = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reported.add(intent.getIntExtra("locktime", -1));
            }
        }, new IntentFilter(TimeLockHelper.BROADCAST_ACTION_TIMELOCK_REFLASH));

        TimeLockService counting = Robolectric.buildService(TimeLockService.class,
                new Intent().putExtra("expressTime", 10)).create().startCommand(0, 1).get();
        // Polls for up to 100 × 20 ms, about two seconds, sleeping real time and then draining the
        // main looper so a queued broadcast gets delivered.
        for (int i = 0; i < 100 && reported.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(10, (int) reported.get(0));
        // Ends the first service before the zero-minute case, so the second wait is not fed by
        // this countdown.
        counting.onDestroy();

        Robolectric.buildService(TimeLockService.class, new Intent().putExtra("expressTime", 0))
                .create().startCommand(0, 2);
        Intent lock = null;
        for (int i = 0; i < 100 && lock == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // Each call removes the intent it returns, so the loop stops at the first started
            // activity.
            lock = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(lock);
        assertEquals(LockedActivity.class.getName(), lock.getComponent().getClassName());
    }

    /** A wrong product keeps the lock screen; the right one closes it. */
    @Test
    public void lockScreenClosesOnlyOnTheRightAnswer() {
        ActivityController<LockedActivity> controller = Robolectric.buildActivity(LockedActivity.class).setup();
        LockedActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        int answer = activity.multiplier * activity.multiplicand;
        // Adds one to get a wrong value, but uses 98 for 99 so it stays two digits; for example 7
        // × 8 = 56 gives 57.
        int wrong = answer == 99 ? 98 : answer + 1;

        type(activity, wrong);
        // The check after typing appears to run later, so 600 ms of looper time is advanced before
        // finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(activity.isFinishing());

        type(activity, answer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(activity.isFinishing());
    }

    /**
     * Presses one keypad key per decimal digit, left to right.
     */
    private static void type(LockedActivity activity, int number) {
        for (char c : String.valueOf(number).toCharArray()) {
            int digit = c - '0';
            // Digits 1–9 sit at positions 0–8 and 0 sits at 10; typing 56 presses positions 4 then
            // 5.
            int pos = digit == 0 ? 10 : digit - 1;
            View key = activity.mKeyBoard.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.key);
            key.performClick();
        }
    }
}
