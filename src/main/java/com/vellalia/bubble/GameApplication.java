/*
 * Initializes PreferencesHelper with the application object when the process starts, before any
 * activity runs.
 */
package com.vellalia.bubble;

import android.app.Application;

import com.welvavik.framework.PreferencesHelper;

public class GameApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		//init preference data
		PreferencesHelper.init(this);
	}
}
