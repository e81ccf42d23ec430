/*
 * Caches device and locale details in static fields, filled once by getDeviceInformation and read
 * through the getters. Before that call the getters return null, except for the fixed version
 * string and an SDK level of 0.
 */
package com.vellalia.bubble;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class DeviceInformation {
	private static String deviceId;
	private static String androidId;
	private static String deviceType;
	private static String osVersion;
	private static String country;
	private static String language;
	private static String sdkVersion = "1.0.0";
	private static int androidSdkInt;

	public static String getDeviceId() {
		return deviceId;
	}
	
	public static String getAndroidId() {
		return androidId;
	}

	public static String getDeviceType() {
		return deviceType;
	}

	public static String getOsVersion() {
		return osVersion;
	}

	public static String getCountry() {
		return country;
	}

	public static String getLanguage() {
		return language;
	}

	public static String getSdkVersion() {
		return sdkVersion;
	}

	public static int getAndroidSdkInt() {
		return androidSdkInt;
	}

	public static void getDeviceInformation(Context context) {
		// Guarded by deviceId, so later calls return at once; if both IDs came back null, the next
		// call gathers everything again.
		if (deviceId == null) {
			final TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			final Locale locale = Locale.getDefault();
			country = locale.getCountry();
			language = locale.getLanguage();
			androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID); 		
			if (tm != null) {
				deviceId = tm.getDeviceId();
			}
			// Falls back to the Android ID when there is no telephony service or device ID.
			if (deviceId == null) {
				deviceId = androidId;
			}
			// Builds the brand, manufacturer and model, separated by single spaces.
			if (Build.BRAND != null) {
				deviceType = Build.BRAND;
				deviceType += " ";
			}
			if (Build.MANUFACTURER != null) {
				deviceType += Build.MANUFACTURER;
				deviceType += " ";
			}
			deviceType += Build.MODEL;
			osVersion = Build.VERSION.RELEASE;

			androidSdkInt = Build.VERSION.SDK_INT;
		}
	}
}
