/*
 * Checks the app's default uncaught-exception handler. On a crash it schedules an alarm that
 * reopens the splash activity, records the crash time and exits the process. A second crash right
 * after the first exits without scheduling anything. A security manager installed for each test
 * turns System.exit into a counted SecurityException, so the JVM keeps running, and the previous
 * manager is put back afterwards.
 */
package com.lorsatro.diy.components.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.lorsatro.diy.international.WgcPref;
import com.lorsatro.mall.imge.activity.SplashActivity;

/**
 * A crash schedules the app's restart at the splash, unless the last crash was under three
 * minutes ago, and exits; the exit is stopped here so the test run goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashRestartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The manager that was in place before the test, restored after it.
     */
    private SecurityManager before;
    /**
     * Counts the exit attempts the handler makes.
     */
    private int exits;

    @Before
    @SuppressWarnings("removal")
    public void keepTheJvm() {
        before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Counts the attempt, then throws so the process does not end.
                exits++;
                throw new SecurityException("the test keeps the JVM");
            }
        });
    }

    @After
    @SuppressWarnings("removal")
    public void restore() {
        // Puts back the earlier manager so the exit block stops with this test.
        System.setSecurityManager(before);
    }

    @Test
    public void aCrashRestartsAtTheSplashUnlessTheLastWasRecent() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof DefaultUncaughtExceptionHandler);
        // A zero crash time makes the first crash count as not recent.
        WgcPref.setCrashTime(0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // The first crash exits once and leaves an RTC alarm whose intent opens the splash
        // activity.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertEquals(1, exits);
        ShadowAlarmManager.ScheduledAlarm restart = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, restart.getType());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
        // The handler stored a new crash time, which makes the next crash count as recent.
        assertTrue(WgcPref.getCrashTime() > 0);

        // Takes the first alarm off the queue, so the peek below sees only new ones.
        alarms.getNextScheduledAlarm();
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("again"));
        assertEquals(2, exits);
        // The crash right after the first still exits but schedules no restart.
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
