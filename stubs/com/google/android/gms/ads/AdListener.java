// Stand-in for AdMob's AdListener (com.google.android.gms.ads): the ad service is not rebuilt here.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
