// Stand-in for the Play store's billing, which is not rebuilt here: every purchase is answered
// unpaid, as billing is not available.
package com.android.vending.billing;

public final class Billing {
	public static boolean purchase(String itemId, String payload) {
		return false;
	}
}
