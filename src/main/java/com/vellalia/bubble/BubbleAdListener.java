/*
 * Marks the game activity as able to show an ad once an ad finishes loading.
 */
package com.vellalia.bubble;

import com.google.android.gms.ads.AdListener;

public class BubbleAdListener extends AdListener {
    @Override
    public void onAdLoaded() {
    	GameActivity.getInstance().setShowAd(true);
    }
}
