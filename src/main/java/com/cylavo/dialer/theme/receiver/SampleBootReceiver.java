/*
 * Re-arms the alarm that starts CheckRecentRun after the device boots, because AlarmManager alarms
 * do not survive a reboot. The wake-up time comes from the nextRun value CheckRecentRun stored in
 * the same "PrefFile" preferences, so that file name and ALARM_CODE must stay in step with that
 * service.
 */
package com.cylavo.dialer.theme.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import timber.log.Timber;

import com.cylavo.dialer.theme.service.CheckRecentRun;

import java.text.DateFormat;
import java.util.Date;

public class SampleBootReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{

		// Only the boot broadcast re-arms the alarm; any other action is ignored.
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
		{
			SharedPreferences prefs = context.getSharedPreferences("PrefFile", Context.MODE_PRIVATE);

			Intent startServiceIntent = new Intent(context, CheckRecentRun.class);

			// Together with FLAG_CANCEL_CURRENT, the shared ALARM_CODE keeps at most one pending
			// run of that service.
			PendingIntent startPendingIntent = PendingIntent.getService(context, CheckRecentRun.ALARM_CODE, startServiceIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			// With no stored nextRun the default Long.MAX_VALUE places the alarm at the far end of
			// the clock, so in practice it does not fire until CheckRecentRun has run once and
			// saved a time.
			alarmManager.set(AlarmManager.RTC_WAKEUP, prefs.getLong("nextRun", Long.MAX_VALUE), startPendingIntent);

			// The three log lines only report stored values and fall back to Long.MAX_VALUE for
			// missing keys.
			Timber.d("Alarm will be executed at: %s", DateFormat.getDateTimeInstance().format(new Date(prefs.getLong("nextRun", Long.MAX_VALUE))));
			Timber.d("Log lastRun: %s", DateFormat.getDateTimeInstance().format(new Date(prefs.getLong("lastRun", Long.MAX_VALUE))));
			Timber.d("Log previousDelay: %s", prefs.getLong("previousDelay", Long.MAX_VALUE));

		}
	}
}
