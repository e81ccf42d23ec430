/*
 * Schedules the daily broadcast that drives AlarmReceiver's notification check; any broadcast this
 * receiver gets calls scheduleAlarm, which other code can also call directly.
 */
package com.vellalia.bubble;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BootReceiver extends BroadcastReceiver {
	/**
	 * Doubles as a flag: once it is set, later calls in the same process schedule nothing.
	 */
	private static AlarmManager s_alarmManager = null;
	@Override
	public void onReceive(Context context, Intent intent) {
		scheduleAlarm(context);
	}
	
	@SuppressLint("SimpleDateFormat")
	public static void scheduleAlarm(Context context) {

		Log.d("cute_bubble", "scheduleAlarm() onEnter()");
		if (s_alarmManager == null) {
			s_alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);

			Intent intent = new Intent(context, AlarmReceiver.class);
			intent.setAction(AlarmReceiver.CHECK_AND_SHOW_NOTIFICATION_ACTION);
			// Request code 0 with no flags, so the same intent yields the matching existing
			// PendingIntent rather than a distinct one.
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
			Calendar calendar = Calendar.getInstance();
			// Only the hour changes, so the date, minutes and seconds stay current; after 13:00
			// the first time lies earlier today and the alarm is due at once.
			calendar.set(Calendar.HOUR_OF_DAY, 13);

			Date firstAlarmDate = calendar.getTime();
			
			
			if (BuildConfig.DEBUG) {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String dateStr = format.format(firstAlarmDate);
				Log.d("BootReceiver", "firstAlarmDateStr:" + dateStr);
			}
			
			
			// only check once per day
			s_alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					firstAlarmDate.getTime(), AlarmManager.INTERVAL_DAY, pi);
		}
	}
	
}
