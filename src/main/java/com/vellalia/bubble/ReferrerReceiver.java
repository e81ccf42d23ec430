/*
 * Handles a broadcast carrying a "referrer" extra and stores the raw value through
 * ReferrerPreferences, using "direct" when the extra is missing or blank.
 */
package com.vellalia.bubble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.regex.Pattern;

public class ReferrerReceiver extends BroadcastReceiver {

    private static final Pattern REF_PATTERN = Pattern.compile(".*?utm_source=(.+?)&utm_medium=(.+?)&.*?");

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String referrerString = extras.getString("referrer");

            // Whitespace-only input counts as empty, so "  " is stored as "direct".
            if(referrerString == null || isEmpty(referrerString)){
                referrerString = "direct";
            }

            ReferrerPreferences.saveReferrerString(context.getApplicationContext(), referrerString);
        }
    }
    
    public static boolean isEmpty(String s) {
        return (s == null || "".equals(s.trim()));
    }
}
