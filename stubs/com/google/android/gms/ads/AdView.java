// Stand-in for AdMob's banner AdView (com.google.android.gms.ads): the ad service is not rebuilt
// here. It shows a plain 320x50 dp orange bar, and a load tells its listener at once, on the main
// thread, that an ad has loaded. Nothing is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private AdListener mListener;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(255, 140, 0));
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		post(new Runnable() {
			@Override
			public void run() {
				mListener.onAdLoaded();
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (320 * density), (int) (50 * density));
	}
}
