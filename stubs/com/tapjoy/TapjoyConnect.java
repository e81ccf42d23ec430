// Stand-in for Tapjoy's TapjoyConnect (com.tapjoy): the offer service is not rebuilt here.
// Connecting needs no server, and the offer wall is a plain dialog with no offers in it.
package com.tapjoy;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TapjoyConnect {
	private static TapjoyConnect sInstance;
	private final Context mContext;
	private String mUserID;

	private TapjoyConnect(Context context) {
		mContext = context;
	}

	public static void requestTapjoyConnect(Context context) {
		sInstance = new TapjoyConnect(context);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return sInstance;
	}

	public void setUserID(String userID) {
		mUserID = userID;
	}

	public String getUserID() {
		return mUserID;
	}

	public void showOffers() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(mContext).setTitle("Offer wall").setMessage("No offers here.").show();
			}
		});
	}
}
