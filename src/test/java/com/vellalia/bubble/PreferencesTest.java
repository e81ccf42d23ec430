/*
 * Checks that the install referrer, the installed flag and the device facts come through a
 * simulated restart. The restart resets ReferrerPreferences' statics and reruns the application's
 * onCreate, so only what was written to storage comes back. It also checks that CCPrefs reads back
 * each value type it writes.
 */
package com.vellalia.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;

public class PreferencesTest extends AppTestBase {
	private void sendReferrer(String referrer) {
		// The install-referrer broadcast, with the referrer string in its "referrer" extra.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void referrerBroadcastIsKeptAcrossRestarts() throws Exception {
		sendReferrer("utm_source=news&utm_medium=mail&utm_term=bubble");
		restartReferrerPreferences();
		assertEquals("utm_source=news&utm_medium=mail&utm_term=bubble", ReferrerPreferences.getReferrerString());

		// A blank referrer gives the default "direct", both at once and after a restart.
		sendReferrer("  ");
		assertEquals("direct", ReferrerPreferences.getReferrerString());
		restartReferrerPreferences();
		assertEquals("direct", ReferrerPreferences.getReferrerString());
	}

	@Test
	public void installedIsKeptAcrossRestarts() throws Exception {
		assertFalse(ReferrerPreferences.isInstalled());
		ReferrerPreferences.setInstalled(app);
		restartReferrerPreferences();
		assertTrue(ReferrerPreferences.isInstalled());
	}

	@Test
	public void deviceIdFallsBackToAndroidId() {
		// A device answers this moved key from Settings.Secure; Robolectric keeps it under System.
		Settings.System.putString(app.getContentResolver(), Settings.System.ANDROID_ID, "a1b2c3d4");
		DeviceInformation.getDeviceInformation(app);
		assertEquals("a1b2c3d4", DeviceInformation.getDeviceId());
		assertEquals(Build.BRAND + " " + Build.MANUFACTURER + " " + Build.MODEL, DeviceInformation.getDeviceType());
	}

	@Test
	public void gamePreferencesAreReadBackAndMd5IsHex() {
		// One value per type, each read back with its own getter.
		CCPrefs.saveInt(app, "score", 1200);
		CCPrefs.saveLong(app, "time", 1L << 40);
		CCPrefs.saveBoolean(app, "sound", false);
		CCPrefs.saveString(app, "name", "pop");
		assertEquals(1200, CCPrefs.getInt(app, "score"));
		assertEquals(1L << 40, CCPrefs.getLong(app, "time", 0));
		assertFalse(CCPrefs.getBoolean(app, "sound", true));
		assertEquals("pop", CCPrefs.getString(app, "name"));
		CCPrefs.remove(app, "name");
		CCPrefs.remove(app, "score");
		assertNull(CCPrefs.getString(app, "name"));
		// A removed int reads back as CCPrefs.NONE, or as the passed default, 7 here.
		assertEquals(CCPrefs.NONE, CCPrefs.getInt(app, "score"));
		assertEquals(7, CCPrefs.getInt(app, "score", 7));

		// md5 returns the 16-byte digest as 32 lowercase hex characters.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", CCPrefs.md5("abc"));
	}
}
