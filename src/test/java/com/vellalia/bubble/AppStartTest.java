/*
 * Starts GameActivity through its full creation and checks what onCreate leaves behind: the saved
 * instance, the three layers in drawing order, the device facts in DeviceInformation, and a
 * scheduled alarm.
 */
package com.vellalia.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends AppTestBase {
	@Test
	public void startHoldsGameViewsFillsDeviceFactsAndSetsDailyAlarm() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

		assertSame(activity, GameActivity.getInstance());
		// android.R.id.content holds the one FrameLayout passed to setContentView, and its
		// children are the layers in the order onCreate adds them.
		ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertSame(activity.mGLSurfaceView, content.getChildAt(0));
		assertSame(activity.mRelativeLayout, content.getChildAt(1));
		assertSame(activity.noticeWebViewLayout, content.getChildAt(2));
		assertEquals(Build.VERSION.SDK_INT, DeviceInformation.getAndroidSdkInt());
		AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarmManager).peekNextScheduledAlarm());
	}
}
