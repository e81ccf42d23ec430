/*
 * Caches the install referrer string and the installed flag in static fields, backed by the
 * private SharedPreferences file "default". loadPreferences reads both values once and stores the
 * context that the boolean savePreference, and so setInstalled, uses. Each setter writes only when
 * the value changes: it updates the cache first, then commits.
 */
package com.vellalia.bubble;

import android.content.Context;
import android.content.SharedPreferences;

public class ReferrerPreferences {

    protected static final String DATA_FILE_NAME = "default";
    protected static final String DATA_REFERRER_STRING_KEY = "ref";
    protected static final String DATA_INSTALLED_KEY = "installed";

    /**
     * "direct" is used until loadPreferences runs or when nothing is stored, which matches the
     * receiver's fallback.
     */
    private static String _referrerString = "direct";
    private static boolean _installed = false;
    private static boolean _isConfigLoaded = false;
    private static Context _context;
    
	public static void loadPreferences(Context ctx) {
		// Later calls are ignored, so the first context and the values read then are kept.
		if (!_isConfigLoaded) {
			_context = ctx;
			SharedPreferences settings = ctx.getSharedPreferences(DATA_FILE_NAME, Context.MODE_PRIVATE);
			_referrerString = settings.getString(DATA_REFERRER_STRING_KEY, "direct");
			_installed = settings.getBoolean(DATA_INSTALLED_KEY, false);
			_isConfigLoaded = true;
		}
	}

    public static synchronized String getReferrerString() {
        return _referrerString;
    }

    protected static synchronized void saveReferrerString(Context ctx, String referrerString) {
        // Saving the value already cached writes nothing; for example, "direct" over "direct"
        // returns at once.
        if (_referrerString.equals(referrerString)){
            return;
        }

        _referrerString = referrerString;
        savePreference(ctx, DATA_FILE_NAME, DATA_REFERRER_STRING_KEY, referrerString);
    }

    public static synchronized boolean isInstalled() {
        return _installed;
    }

    public static synchronized void setInstalled(Context ctx) {
        if (_installed) {
            return;
        }

        _installed = true;
        savePreference(DATA_FILE_NAME, DATA_INSTALLED_KEY, _installed);
    }

    private static void savePreference(Context ctx, String filename, String key, String value){
        SharedPreferences settings = ctx.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks the caller until the file is written.
        editor.commit();
    }
    
    public static void savePreference(String filename, String key, boolean value){
        SharedPreferences settings = _context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
