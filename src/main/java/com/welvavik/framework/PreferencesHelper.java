package com.welvavik.framework;

import android.content.Context;

import com.vellalia.bubble.ReferrerPreferences;

public class PreferencesHelper {
	/**
	 * Loads the stored preferences that the activity and receivers read.
	 */
	public static void init(Context context) {
		ReferrerPreferences.loadPreferences(context);
	}
}
