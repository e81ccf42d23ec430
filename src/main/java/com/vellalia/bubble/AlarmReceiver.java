/*
 * Decides, when the receiver fires, whether to post one reminder notification and which message it
 * carries. onReceive first checks the stored notification switch and the seconds since the last
 * stored play time. Only if both pass does it pick a message type and post it. The type comes from
 * coin flips weighed against time-of-week and stored-value checks, which read preferences through
 * CCPrefs or the clock shifted by a stored offset. The chosen type fills the title and text fields
 * that showNotification reads.
 */
package com.vellalia.bubble;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Message types; determineNotiType returns one of these and prepareTitleAndContent maps each
	 * to a title and text string pair.
	 */
	private static final int NOTI_LOGIN_BONUS_REWARD = 1;
	private static final int NOTI_GOLD_ON_SALE = 2;
	private static final int NOTI_RANK_WILL_OVER = 3;
	private static final int NOTI_RANK_IS_OVER = 4;
	private static final int NOTI_WILL_GOLD_RUSH = 5;
	private static final int NOTI_ENERGY_REFILLED = 6;

	/**
	 * Fixed ID, so each new notification replaces the one posted before it.
	 */
	private static final int NOTIFICATION_ID = 1;
	private static final int HOURS_START_TO_SHOW_NOTI = 37;
	public static final String CHECK_AND_SHOW_NOTIFICATION_ACTION = "com.vellalia.bubble.shownoti";
	
	public static final String PREFS_KEY_NOTIFICATION_ON = "prefs_key_notification_on";
	private static final String PREFS_KEY_CURRENT_STAMINA = "prefs_key_current_stamina";
	private static final String PREFS_KEY_LAST_REWARD_TIME = "prefs_key_daily_last_reward_time";
	private static final String PREFS_KEY_LAST_PLAY_YEAR = "prefs_key_last_year";
	private static final String PREFS_KEY_LAST_PLAY_DAY = "prefs_key_last_day";
	private static final String PREFS_KEY_GAME_ATTEMPT = "prefs_key_game_attempt";
	
	/**
	 * Set at the start of onReceive; every helper below reads preferences and resources through
	 * it, so none may run before that assignment.
	 */
	private Context m_context;
	private String m_title = "";
	private String m_content = "";  

	@Override
	public void onReceive(Context context, Intent intent) {
		m_context = context;
		// Notifications default to on when the switch has never been saved.
		final boolean isNotificationOn = CCPrefs.getBoolean(context, PREFS_KEY_NOTIFICATION_ON, true);
		if (isNotificationOn && isMoreThan37HoursSinceLastPlay()) {
			showNotification(determineNotiType());
		}
	}
	
	private boolean isMoreThan37HoursSinceLastPlay() {
		boolean result = false;
		// Stored as whole seconds since the epoch; the default NONE (0) means no play time was
		// saved, and then no notification is shown.
		final int lastPlayTime = CCPrefs.getInt(m_context, "prefs_key_last_play_time", CCPrefs.NONE);
		if (lastPlayTime != CCPrefs.NONE) {
			// Strictly more than 37 * 3600 = 133200 seconds must have passed; exactly 133200 still
			// gives false.
			int curTime = (int) (System.currentTimeMillis() / 1000);
			// 37 hours in seconds
			if (curTime - lastPlayTime > HOURS_START_TO_SHOW_NOTI * 3600) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Starts from the login-bonus type and overrides it by coin flips. On one half it prefers gold
	 * on sale, then rank will end. On the other half it tries energy refilled and login bonus,
	 * each with a further even chance, then rank ended, then gold rush. When rank ended is true,
	 * gold rush is never reached, even if the inner flip fails. Example: with only the gold-rush
	 * check true, the result is gold rush half the time and login bonus otherwise.
	 */
	private int determineNotiType() {
		int ret = NOTI_LOGIN_BONUS_REWARD;
		// All checks run up front, though each branch reads only some of them.
		final boolean isGoldOnSale = isGoldOnSale();
		final boolean isRankWillOver = isRankWillOver();
		final boolean isRankIsOver = isRankIsOver();
		final boolean isLoginBonus = isLoginBonus();
		final boolean isEnergyRefilled = isEnergyRefilled();
		final boolean isWillGoldRush = isWillGoldRush();
		
		if (Math.random() < 0.5) {
			if (isGoldOnSale) {
				ret =  NOTI_GOLD_ON_SALE;
			} else if (isRankWillOver) {
				ret = NOTI_RANK_WILL_OVER;
			}
		} else {
			if (isEnergyRefilled && Math.random() < 0.5) {
				ret = NOTI_ENERGY_REFILLED;
			}
			else if (isLoginBonus && Math.random() < 0.5) {
				ret = NOTI_LOGIN_BONUS_REWARD;
			}
			else if (isRankIsOver) {	
				if (Math.random() < 0.5) ret =  NOTI_RANK_IS_OVER;
			}
			else if (isWillGoldRush) {
				ret = NOTI_WILL_GOLD_RUSH;
			}			
		}
		return ret;
	}
	
	/**
	 * Treats the stored value as a time in seconds. With nothing stored it returns true; otherwise
	 * more than 900 seconds must have passed, so a future time, or one 900 or fewer seconds ago,
	 * gives false.
	 */
	private boolean isEnergyRefilled() {
		boolean result = true;
		final int energyRefilledTime = CCPrefs.getInt(m_context, PREFS_KEY_CURRENT_STAMINA, CCPrefs.NONE);
		if (energyRefilledTime != CCPrefs.NONE) {
			int curTime = (int) (System.currentTimeMillis() / 1000);
			int delta = curTime - energyRefilledTime;
			if (delta <= 0 || delta <= 900) result = false;
		}
		return result;
	}
	
	private boolean isWillGoldRush() {
		final int attempt = CCPrefs.getInt(m_context, PREFS_KEY_GAME_ATTEMPT, CCPrefs.NONE);
		// A missing count reads as NONE (0) and gives false; 16 or more gives true.
		return attempt > 15;
	}
	
	private boolean isLoginBonus() {
		// With no stored reward time, the default 0 makes the difference the full epoch seconds,
		// so the result is true; otherwise more than 86400 seconds must have passed.
		final int lastRewardTime = CCPrefs.getInt(m_context, PREFS_KEY_LAST_REWARD_TIME, CCPrefs.NONE);
		return (int) (System.currentTimeMillis() / 1000)
				- lastRewardTime > 3600 * 24;
	}
	
	/**
	 * Calendar numbers the days from Sunday as 1 to Saturday as 7. The result is true all Tuesday,
	 * on Friday from 19:00 because the hour must exceed 18, and on Sunday before 20:00.
	 */
	private boolean isRankWillOver() {
		Calendar serverDateCal = getServerDateTime();
		if (serverDateCal.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
			return true;
		} else if (serverDateCal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
			return (serverDateCal.get(Calendar.HOUR_OF_DAY) > 18);
		} else if (serverDateCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			return (serverDateCal.get(Calendar.HOUR_OF_DAY) < 20);
		} else {
			return false;
		}
	}
	
	/**
	 * The first range covers Tuesday to Thursday in full; Monday counts from 11:00 and Friday
	 * before 15:00.
	 */
	private boolean isRankIsOver() {
		Calendar serverDateCal = getServerDateTime();
		if (serverDateCal.get(Calendar.DAY_OF_WEEK) > Calendar.MONDAY
		&& serverDateCal.get(Calendar.DAY_OF_WEEK) < Calendar.FRIDAY) {
			return true;
		} else if (serverDateCal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
			return (serverDateCal.get(Calendar.HOUR_OF_DAY) > 10);
		} else if (serverDateCal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
			return (serverDateCal.get(Calendar.HOUR_OF_DAY) < 15);
		} else {
			return false;
		}
	}
	
	/**
	 * True all Saturday and Sunday, Friday from 16:00 and Monday before 08:00.
	 */
	private boolean isGoldOnSale() {
		Calendar serverDateCal = getServerDateTime();
		if (serverDateCal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
			|| serverDateCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			return true;
		} else if (serverDateCal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
			return (serverDateCal.get(Calendar.HOUR_OF_DAY) > 15);
		} else if (serverDateCal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
			return (serverDateCal.get(Calendar.HOUR_OF_DAY) < 8);
		} else {
			return false;
		}
	}
	
	private Calendar getServerDateTime() {
		Calendar calendar = Calendar.getInstance();
		// The offset is saved as a string of milliseconds. A missing key parses as 0 and leaves
		// the device clock unchanged, while a non-numeric value makes Long.parseLong throw
		// NumberFormatException. The shifted time is read in the device's default time zone.
		final long timeDiff =  Long.parseLong(CCPrefs.getString(m_context, "prefs_key_time_diff_4_NOTI", "0"));
		calendar.setTimeInMillis(System.currentTimeMillis() + timeDiff);
		return calendar;
	}

	private void showNotification(int notiType) {
		final NotificationManager notificationManager = (NotificationManager) m_context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears every notification this app has posted before adding the new one.
		notificationManager.cancelAll();

		// Must run before the fields below are read, since it sets m_title and m_content.
		prepareTitleAndContent(m_context, notiType);
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = m_content;
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_SOUND;
		// Auto-cancel removes the notification when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent intent = new Intent(m_context, GameActivity.class);
		// FLAG_ONE_SHOT lets this intent open the game activity only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(m_context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		notification.setLatestEventInfo(m_context, m_title, m_content, pendingIntent); 
        
		notificationManager.notify(NOTIFICATION_ID, notification);

	}
	
	/**
	 * An unknown type leaves m_title and m_content as they were.
	 */
	private void prepareTitleAndContent(Context context, int notiType ) {
		if (notiType == NOTI_LOGIN_BONUS_REWARD) {
			m_title = context.getString(R.string.noti_login_reward_title);
			m_content = context.getString(R.string.noti_login_reward);
		} else if (notiType == NOTI_GOLD_ON_SALE) {
			m_title = context.getString(R.string.noti_gold_is_on_sale_title);
			m_content = context.getString(R.string.noti_gold_is_on_sale);
		} else if (notiType == NOTI_RANK_WILL_OVER) {
			m_title = context.getString(R.string.noti_rank_will_over_title);
			m_content = context.getString(R.string.noti_rank_will_over);
		} else if (notiType == NOTI_RANK_IS_OVER) {
			m_title = context.getString(R.string.noti_rank_is_over_title);
			m_content = context.getString(R.string.noti_rank_is_over);
		} else if (notiType == NOTI_WILL_GOLD_RUSH) {
			m_title = context.getString(R.string.noti_will_gold_rush_title);
			m_content = context.getString(R.string.noti_will_gold_rush);
		} else if (notiType == NOTI_ENERGY_REFILLED) {
			m_title = context.getString(R.string.energy_refilled_title);
			m_content = context.getString(R.string.energy_refilled);
		}

		// replace a placeholder title with the app name
		if (m_title.equalsIgnoreCase("GameName")) {
			m_title = context.getString(R.string.app_name);
		}
	}
}
