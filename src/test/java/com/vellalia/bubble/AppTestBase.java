package com.vellalia.bubble;

import android.app.Application;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Robolectric keeps the app's own static fields from one test to the next, so each test starts
 * them as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Application app;

	@Before
	public void startClean() throws Exception {
		app = RuntimeEnvironment.getApplication();
		setStatic(CCPrefs.class, "_preferences", null);
		setStatic(BootReceiver.class, "s_alarmManager", null);
		setStatic(DeviceInformation.class, "deviceId", null);
		restartReferrerPreferences();
		TapjoyHelper.s_init_success = false;
	}

	/** Forgets what ReferrerPreferences loaded and loads it again, as the app start does. */
	protected void restartReferrerPreferences() throws Exception {
		setStatic(ReferrerPreferences.class, "_isConfigLoaded", false);
		setStatic(ReferrerPreferences.class, "_referrerString", "direct");
		setStatic(ReferrerPreferences.class, "_installed", false);
		app.onCreate();
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
