/*
 * Wraps one private SharedPreferences file named "default" behind static, class-synchronized
 * getters and setters, and adds an MD5 hex helper. Every accessor first calls ensureInit, which
 * opens the file on first use and keeps it for the life of the process. Each save commits
 * synchronously and ignores the returned result.
 */
package com.vellalia.bubble;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class CCPrefs {
	/**
	 * Default for getInt without a default value, so a stored 0 and a missing key read the same.
	 */
	public final static int NONE = 0;
	
	static private SharedPreferences _preferences = null;

	/**
	 * Only the context passed on the first call is used to open the file.
	 */
	private static void ensureInit(Context context) {
		if (_preferences == null) {
			_preferences = context.getSharedPreferences("default",
					Context.MODE_PRIVATE);
		}
	}

	
	public synchronized static int getInt(Context context, String key) {
		ensureInit(context);
		return _preferences.getInt(key, NONE);
	}
	
	public synchronized static int getInt(Context context, String key, int defValue) {
		ensureInit(context);
		return _preferences.getInt(key, defValue);
	}
	
	public synchronized static void saveBoolean(Context context, String key,
			boolean value) {
		ensureInit(context);
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public synchronized static boolean getBoolean(Context context, String key,
			boolean defValue) {
		ensureInit(context);
		return _preferences.getBoolean(key, defValue);
	}
	
	public synchronized static void saveInt(Context context, String key, int value) {
		ensureInit(context);
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}	
	
	public synchronized static long getLong(Context context, String key, long defValue) {
		ensureInit(context);
		return _preferences.getLong(key, defValue);
	}
	
	public synchronized static void saveLong(Context context, String key, long value) {
		ensureInit(context);
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * Returns null when the key is missing.
	 */
	public synchronized static String getString(Context context, String key) {
		ensureInit(context);
		return _preferences.getString(key, null);
	}

	public synchronized static String getString(Context context, String key,
			String defValue) {
		ensureInit(context);
		return _preferences.getString(key, defValue);
	}

	public synchronized static void saveString(Context context, String key,
			String record) {
		ensureInit(context);
		SharedPreferences.Editor editor = _preferences.edit();
		editor.putString(key, record);
		editor.commit();
	}

	public synchronized static void remove(Context context, String key) {
		ensureInit(context);
		SharedPreferences.Editor editor = _preferences.edit();
		editor.remove(key);
		editor.commit();
	}
	
	/**
	 * Hashes the UTF-8 bytes and writes each of the 16 digest bytes as two lowercase hex digits,
	 * giving 32 characters. It returns null if the digest step throws. It is not synchronized, as
	 * it touches no shared state.
	 */
	public final static String md5(String src) {
		byte[] source = null;
		try {
			source = src.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			source = new byte[0];
		}

		final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7',
				'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

		String ret = null;

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(source);
			byte[] digest = md.digest();

			char[] hexChars = new char[16 * 2];

			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte digestByte = digest[i];
				// The byte is sign-extended to int, so the mask keeps only the high nibble: 0xAB
				// (-85) gives 0xA here, then 0xB from the low nibble, writing "ab".
				hexChars[k++] = hexDigits[digestByte >>> 4 & 0xf];
				hexChars[k++] = hexDigits[digestByte & 0xf];
			}
			ret = new String(hexChars);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

}
