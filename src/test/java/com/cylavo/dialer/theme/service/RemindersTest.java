/*
 * Tests the reminder chain around CheckRecentRun. runCheck stores the reminder switch in the
 * default preferences and lastRun and previousDelay in PrefFile, then creates the service, which
 * does its work at once. The tests check the notification it posts, the enabled boot receiver, the
 * stored delay, nextRun and the matching AlarmManager alarm. Further tests check the values
 * randomFactor takes, that SampleBootReceiver re-arms the alarm from the stored nextRun, and when
 * NetworkChangeReceiver starts SyncService.
 */
package com.cylavo.dialer.theme.service;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.cylavo.dialer.theme.receiver.NetworkChangeReceiver;
import com.cylavo.dialer.theme.receiver.SampleBootReceiver;
import com.cylavo.dialer.theme.ui.activity.MainDrawerActivity;
import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefFile = app.getSharedPreferences("PrefFile", Context.MODE_PRIVATE);

    /**
     * lastRun is placed lastRunAgo in the past and previousDelay is two days; the return value
     * lets a test inspect how the service stopped.
     */
    private CheckRecentRun runCheck(boolean reminders, long lastRunAgo) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_show_remind_notification", reminders).commit();
        prefFile.edit().putLong("lastRun", System.currentTimeMillis() - lastRunAgo).putLong("previousDelay", 2 * DAY).commit();
        return Robolectric.buildService(CheckRecentRun.class).create().get();
    }

    /**
     * The earliest alarm still scheduled, or null if none is.
     */
    private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    @Test
    public void checkRecentRunRemindsEnablesTheBootReceiverAndSchedulesItself() {
        long before = System.currentTimeMillis();
        // Three days since the last run, against a previous delay of two days, must post a
        // reminder.
        CheckRecentRun service = runCheck(true, 3 * DAY);

        // 131315 is the notification id the service posts under.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(131315);
        assertEquals(app.getString(R.string.notification_days_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_text), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainDrawerActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, SampleBootReceiver.class)));
        long delay = prefFile.getLong("previousDelay", 0);
        // The new delay is one day times 2, 2.5 or 3, written as halves: 4/2, 5/2 and 6/2 days.
        assertTrue(Arrays.asList(4 * DAY / 2, 5 * DAY / 2, 6 * DAY / 2).contains(delay));
        long nextRun = prefFile.getLong("nextRun", 0);
        // nextRun must be the delay added to some moment between the start of the test and this
        // line.
        assertTrue(nextRun >= before + delay && nextRun <= System.currentTimeMillis() + delay);
        // The alarm fires within a second of the stored nextRun.
        assertTrue(Math.abs(nextAlarm().triggerAtTime - nextRun) < 1000);
        assertEquals(CheckRecentRun.class.getName(), shadowOf(nextAlarm().operation).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void noReminderWhenRemindersAreOffOrTheLastRunIsRecent() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reminders off with three days gone, then reminders on with one day gone; neither posts,
        // yet an alarm is still scheduled.
        runCheck(false, 3 * DAY);
        runCheck(true, DAY);
        assertEquals(0, shadowOf(manager).size());
        assertTrue(nextAlarm() != null);
    }

    @Test
    public void theDelayIsOnlyEverTwoTwoAndAHalfOrThreeDays() {
        // 300 fresh instances; any other value fails, with the value as the message.
        for (int i = 0; i < 300; i++) {
            double factor = new CheckRecentRun().randomFactor;
            assertTrue(String.valueOf(factor), factor == 2.0 || factor == 2.5 || factor == 3.0);
        }
    }

    @Test
    public void bootArmsTheAlarmAtTheStoredNextRun() {
        // A fixed nextRun makes the expected trigger time exact.
        prefFile.edit().putLong("nextRun", 123456789L).commit();
        new SampleBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(123456789L, nextAlarm().triggerAtTime);
        assertEquals(CheckRecentRun.class.getName(), shadowOf(nextAlarm().operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void networkChangeResyncsOnlyWithANetworkAfterAFailedSync() {
        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // With no sync status stored, a connectivity change starts nothing.
        receiver.onReceive(app, change);
        assertNull(shadowOf(app).getNextStartedService());

        // With pref_sync_status set to 3, a non-connectivity action still starts nothing, while a
        // connectivity change on the default network starts SyncService.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_sync_status", 3).commit();
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
        receiver.onReceive(app, change);
        assertEquals(SyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // With no active network, the same change starts nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        receiver.onReceive(app, change);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
