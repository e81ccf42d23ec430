/*
 * Calls Tapjoy only while s_init_success is true. showOffers also tells GameActivity whether
 * Tapjoy is unavailable, passing true when the flag is false.
 */
package com.vellalia.bubble;

import com.tapjoy.TapjoyConnect;

public class TapjoyHelper {

	public static boolean s_init_success = false;
	public static boolean s_is_updateTapjoyPints = false;
	
	public static void setUserID(String userID)
	{
		if (s_init_success) {
			TapjoyConnect.getTapjoyConnectInstance().setUserID(userID);
		}
	}
	
	public static void showOffers()
	{
		if (s_init_success) {
			GameActivity.getInstance().onInitTapjoyFailed(false);
			TapjoyConnect.getTapjoyConnectInstance().showOffers();
		}else{
			GameActivity.getInstance().onInitTapjoyFailed(true);
		}
	}
}
