/*
 * A short-lived service, started by an alarm, that may post a reminder notification and then
 * re-arms its own alarm for a random 2, 2.5 or 3 days later. All the work happens in onCreate: it
 * checks that reminders are enabled and that lastRun lies more than the previous delay in the
 * past, enables SampleBootReceiver, stores nextRun and previousDelay, and stops itself. The
 * "PrefFile" preferences and ALARM_CODE are shared with SampleBootReceiver, which uses nextRun to
 * restore the alarm after a reboot.
 */
package com.cylavo.dialer.theme.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import timber.log.Timber;

import com.luklek.smartinputv5.skin.duskblackgreenaqua.R;
import com.cylavo.dialer.theme.receiver.SampleBootReceiver;
import com.cylavo.dialer.theme.settings.StoreLinks;
import com.cylavo.dialer.theme.ui.activity.MainDrawerActivity;

import java.text.DateFormat;
import java.util.Date;
import java.util.Random;

public class CheckRecentRun extends Service
{
	/**
	 * Request code shared with SampleBootReceiver so both build the same PendingIntent, letting
	 * FLAG_CANCEL_CURRENT replace a pending run instead of adding a second one.
	 */
	public final static int ALARM_CODE = 131313;

	/**
	 * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
	 */
	private static Long dayInterval = (long) 24 * 60 * 60 * (1000);

	private static Long minuteInterval = (long) 60 * (1000);

	// Random factor between minFactor / 10 and maxFactor / 10 days
	int minFactor = 19;

	int maxFactor = 29;

	Random random = new Random();

	/**
	 * Picks an integer from 190 to 290, divides it by 100 and rounds to the nearest half, e.g. 237
	 * -> 2.37 -> 4.74 -> 5 -> 2.5. The only possible results are 2.0, 2.5 and 3.0 days.
	 */
	double randomFactor = Math.round(((random.nextInt((maxFactor * 10) - (minFactor * 10) + 1) + (minFactor * 10)) / 100.0) * 2) / 2.0; //Rounded to the nearest half

	/**
	 * Fixed once per service instance, e.g. factor 2.5 gives 2.5 * 86,400,000 = 216,000,000 ms.
	 */
	private long delay = Math.round(randomFactor * dayInterval); //Delay before next run

	/**
	 * Lollipop and later get the white notification icon; older versions fall back to the launcher
	 * icon.
	 */
	private int getNotificationIcon() {
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		return useWhiteIcon ? R.drawable.ic_notification_white_24dp : R.mipmap.ic_launcher;
	}

	/**
	 * Arms a single RTC_WAKEUP alarm delay ms from now and saves that time as nextRun plus the
	 * delay as previousDelay; onCreate compares against previousDelay on the next run. commit
	 * writes synchronously before this returns.
	 */
	public void scheduleNextRun()
	{
		PendingIntent startPendingIntent = PendingIntent.getService(this, ALARM_CODE, new Intent(this, CheckRecentRun.class), PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, startPendingIntent);

		Timber.d("Alarm will be executed at: %s", DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis() + delay)));
		Timber.d("Log random: %s", randomFactor);
		Timber.d("Log delay: %s", delay);

		SharedPreferences prefs = getSharedPreferences("PrefFile", MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putLong("nextRun", System.currentTimeMillis() + delay);
		prefsEditor.putLong("previousDelay", delay);
		prefsEditor.commit();
	}

	/**
	 * Posts the reminder under id 131315, so a new one replaces the previous one; tapping it opens
	 * MainDrawerActivity and auto-cancel removes it.
	 */
	public void showNotification()
	{
		Intent notificationIntent = new Intent(this, MainDrawerActivity.class);
		Notification daysNotification = new Notification.Builder(this)
			.setAutoCancel(true)
			.setContentIntent(PendingIntent.getActivity(this, 131314, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))
			.setContentTitle(getString(R.string.notification_days_title))
			.setContentText(getString(R.string.notification_text))
			.setTicker(getString(R.string.notification_days_title) + " " + getString(R.string.notification_text))
			.setDefaults(Notification.DEFAULT_ALL)
			.setSmallIcon(getNotificationIcon())
			.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_logo))
			.setOnlyAlertOnce(true)
			.setWhen(System.currentTimeMillis())
			.getNotification();
			((NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE)).notify(131315, daysNotification);

		Timber.d("Notification sent");
	}

	/**
	 * Started-only service, so binding returns null.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		Timber.d("Service started");

		//Get preferences
		SharedPreferences prefs = getSharedPreferences("PrefFile", MODE_PRIVATE);

		//Debug
		Timber.d("Log lastRun: %s", DateFormat.getDateTimeInstance().format(new Date(prefs.getLong("lastRun", Long.MAX_VALUE))));

		// Notifies only when lastRun is older than now minus previousDelay, e.g. previousDelay 2.5
		// days and lastRun 3 days ago shows it. If lastRun is missing, its Long.MAX_VALUE default
		// is never smaller, so no notification; a missing previousDelay makes the right side
		// hugely negative with the same result.
		if (StoreLinks.shouldShowRemindNotification(this))
		{
			Timber.d("Log previousDelay: %s", prefs.getLong("previousDelay", Long.MAX_VALUE));
			if (prefs.getLong("lastRun", Long.MAX_VALUE) < System.currentTimeMillis() - prefs.getLong("previousDelay", Long.MAX_VALUE))
			{
				showNotification();
			} else {
				Timber.d("Notifications too short time passed, delay random too long");
			}
		} else {
			Timber.d("Notifications are disabled");
		}

		// Enable SampleBootReceiver.
		ComponentName receiver = new ComponentName(this, SampleBootReceiver.class);
		PackageManager pm = this.getPackageManager();
		pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		Timber.d("Enable SampleBootReceiver");

		//Schedule next run
		scheduleNextRun();

		// Because the whole pass runs inside onCreate, each alarm that creates the service
		// produces one check, one reschedule and then stopSelf.
		Timber.d("Service stopped");

		//Kill service
		stopSelf();
	}

}
