/*
 * Checks the daily alarm that boot schedules and the notification AlarmReceiver posts when that
 * alarm fires. bootAlarm sends the boot broadcast and reads back the alarm it set. fire sends that
 * alarm's PendingIntent and drains the main looper, so the receiver has run before the asserts.
 * The tests steer the receiver through stored preferences: last play time, the notification
 * switch, a server time offset, stamina, reward time and attempt count. titlesAt samples many
 * firings to learn which notification kinds can appear at a given server time.
 */
package com.vellalia.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class NotificationTest extends AppTestBase {
	private static final String LAST_PLAY = "prefs_key_last_play_time";

	private int now() {
		// Whole seconds since the epoch, the unit GameActivity.onPause uses for the last play
		// time.
		return (int) (System.currentTimeMillis() / 1000);
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private ScheduledAlarm bootAlarm() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	private void fire(ScheduledAlarm alarm) throws Exception {
		// Sends the saved PendingIntent as the system would at trigger time; idle() lets the
		// broadcast reach AlarmReceiver.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootSetsDailyAlarmThatNotifiesAPlayerAwayFortyHours() throws Exception {
		// The player was last seen 40 hours ago.
		CCPrefs.saveInt(app, LAST_PLAY, now() - 40 * 3600);
		ScheduledAlarm alarm = bootAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// The alarm repeats every 24 hours, and its first trigger falls in the 13:00 hour of local
		// time.
		assertEquals(24 * 3600 * 1000L, alarm.interval);
		Calendar first = Calendar.getInstance();
		first.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(13, first.get(Calendar.HOUR_OF_DAY));
		Intent alarmIntent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.CHECK_AND_SHOW_NOTIFICATION_ACTION, alarmIntent.getAction());
		assertEquals(AlarmReceiver.class.getName(), alarmIntent.getComponent().getClassName());

		fire(alarm);

		assertEquals(1, notifications().size());
		Notification notification = notifications().getAllNotifications().get(0);
		// The title can differ from one firing to the next, so any of the six kinds passes.
		assertTrue(strings(R.string.app_name, R.string.noti_gold_is_on_sale_title, R.string.noti_rank_will_over_title,
				R.string.noti_rank_is_over_title, R.string.noti_will_gold_rush_title, R.string.energy_refilled_title)
				.contains(title(notification)));
		// Tapping the notification opens GameActivity.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(GameActivity.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void nothingIsPostedWhenTurnedOffOrPlayedRecently() throws Exception {
		// No last play time is stored yet, so firing posts nothing.
		ScheduledAlarm alarm = bootAlarm();
		fire(alarm);
		assertEquals("no play time recorded", 0, notifications().size());

		CCPrefs.saveInt(app, LAST_PLAY, now() - 40 * 3600);
		CCPrefs.saveBoolean(app, AlarmReceiver.PREFS_KEY_NOTIFICATION_ON, false);
		fire(alarm);
		assertEquals("notifications off", 0, notifications().size());

		CCPrefs.saveBoolean(app, AlarmReceiver.PREFS_KEY_NOTIFICATION_ON, true);
		// Pausing a real activity writes the current time as the last play time, within 5 seconds
		// of now(), so the receiver sees a player who has just played.
		Robolectric.buildActivity(GameActivity.class).setup().pause();
		assertTrue(Math.abs(CCPrefs.getInt(app, LAST_PLAY) - now()) < 5);
		fire(alarm);
		assertEquals("played just now", 0, notifications().size());
	}

	private String title(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	/** The titles that 64 alarms post at that server weekday and hour. */
	private Set<String> titlesAt(int dayOfWeek, int hour) {
		// Builds a moment this week on the given weekday and hour at minute 30, and stores its
		// offset from the device clock, in milliseconds, as a string.
		Calendar server = Calendar.getInstance();
		server.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		server.set(Calendar.HOUR_OF_DAY, hour);
		server.set(Calendar.MINUTE, 30);
		CCPrefs.saveString(app, "prefs_key_time_diff_4_NOTI", String.valueOf(server.getTimeInMillis() - System.currentTimeMillis()));
		Set<String> titles = new HashSet<>();
		// Calls onReceive directly 64 times and keeps the title of notification id 1 after each
		// call. Titles vary between calls, so the set collects every kind that can come up at that
		// time.
		for (int i = 0; i < 64; i++) {
			new AlarmReceiver().onReceive(app, new Intent(AlarmReceiver.CHECK_AND_SHOW_NOTIFICATION_ACTION));
			titles.add(title(notifications().getNotification(1)));
		}
		return titles;
	}

	private Set<String> strings(int... ids) {
		Set<String> set = new HashSet<>();
		for (int id : ids) {
			set.add(app.getString(id));
		}
		return set;
	}

	@Test
	public void kindFollowsServerTimeEnergyRewardAndAttempts() {
		CCPrefs.saveInt(app, LAST_PLAY, now() - 40 * 3600);
		// Stamina and last reward time are both now; the later removal of the stamina key shows
		// that this keeps the energy-refill kind out.
		CCPrefs.saveInt(app, "prefs_key_current_stamina", now());
		CCPrefs.saveInt(app, "prefs_key_daily_last_reward_time", now());
		// Monday 09:30 lies in no window: the login reward, its "GameName" title shown as app_name.
		assertEquals(strings(R.string.app_name), titlesAt(Calendar.MONDAY, 9));
		// At Saturday 12:30 and Friday 16:30 the gold-sale kind joins the login reward, at Tuesday
		// 12:30 both rank kinds join, and at Monday 11:30 only rank-over joins.
		assertEquals(strings(R.string.app_name, R.string.noti_gold_is_on_sale_title), titlesAt(Calendar.SATURDAY, 12));
		assertEquals(strings(R.string.app_name, R.string.noti_gold_is_on_sale_title), titlesAt(Calendar.FRIDAY, 16));
		assertEquals(strings(R.string.app_name, R.string.noti_rank_will_over_title, R.string.noti_rank_is_over_title),
				titlesAt(Calendar.TUESDAY, 12));
		assertEquals(strings(R.string.app_name, R.string.noti_rank_is_over_title), titlesAt(Calendar.MONDAY, 11));

		// 16 attempts add the gold-rush kind at Monday 09:30; removing the stamina key then adds
		// the energy-refilled kind too.
		CCPrefs.saveInt(app, "prefs_key_game_attempt", 16);
		assertEquals(strings(R.string.app_name, R.string.noti_will_gold_rush_title), titlesAt(Calendar.MONDAY, 9));
		CCPrefs.remove(app, "prefs_key_current_stamina");
		assertEquals(strings(R.string.app_name, R.string.energy_refilled_title, R.string.noti_will_gold_rush_title),
				titlesAt(Calendar.MONDAY, 9));
	}
}
