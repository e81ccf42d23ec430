/*
 * Drives GameActivity under Robolectric through its static entry points and its lifecycle,
 * checking the banner, the notice page, the purchase fallback and the offer wall. Each static call
 * only posts a message, so every check first drains the main looper through idle(). Without that
 * step the assertions would still see the views unchanged.
 */
package com.vellalia.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.tapjoy.TapjoyConnect;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class GameActivityTest extends AppTestBase {
	private static final String NOTICE = "https://notice.localhost/today";

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bannerShowsAtAskedPositionOnlyOnceAnAdHasLoaded() {
		// Only create() has run, so the ad load is still queued and mShowAd is false. The idle()
		// after showAd lets the ad load, but showAd has already sent GONE.
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).create();
		GameActivity activity = controller.get();
		GameActivity.showAd(true, 0);
		idle();
		assertEquals("no ad loaded yet", View.GONE, activity.mRelativeLayout.getVisibility());

		// This idle() runs the queued ad load, so the next showAd finds an ad loaded.
		controller.start().resume().visible();
		idle();
		GameActivity.showAd(true, 1);
		idle();
		assertEquals(View.VISIBLE, activity.mRelativeLayout.getVisibility());
		View banner = activity.mRelativeLayout.getChildAt(0);
		int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
		// Position 1 gives bottom alignment, centred across.
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);

		GameActivity.showAd(false, 1);
		idle();
		assertEquals(View.GONE, activity.mRelativeLayout.getVisibility());
	}

	@Test
	public void noticePageIsSizedLoadedAndComesBackAfterPause() {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity activity = controller.get();
		// Two requests are queued before idle(). The asserts show that the first page is kept and
		// the second is not loaded over it.
		GameActivity.showWebView(NOTICE, -1, 80, 50, 1.5f);
		GameActivity.showWebView("https://other.localhost/", 0, 100, 100, 1f);
		idle();

		// The font scale is appended to the URL as a query parameter.
		assertEquals(NOTICE + "?fontScale=1.5", shadowOf(activity.webView).getLastLoadedUrl());
		assertEquals(2, activity.noticeWebViewLayout.getChildCount());
		assertSame(activity.progressBar, activity.noticeWebViewLayout.getChildAt(1));
		DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams page = (RelativeLayout.LayoutParams) activity.webView.getLayoutParams();
		// Width and height are screen percentages: 80 and 50 become 0.8 and 0.5 of the pixel
		// sizes, cut to int. A top margin of -1 centres the page, so the margin equals half the
		// space left over. The page is centred across as well.
		assertEquals((int) (screen.widthPixels * 0.8f), page.width);
		assertEquals((int) (screen.heightPixels * 0.5f), page.height);
		assertEquals((screen.heightPixels - page.height) / 2, page.topMargin);
		assertEquals((screen.widthPixels - page.width) / 2, page.leftMargin);
		RelativeLayout.LayoutParams spinner = (RelativeLayout.LayoutParams) activity.progressBar.getLayoutParams();
		// The spinner's left edge sits 32 px left of the page's centre line.
		assertEquals(page.leftMargin + page.width / 2, spinner.leftMargin + 32);

		// Pausing removes the page and nulls webView; resuming brings back the same URL with its
		// font scale.
		controller.pause();
		idle();
		assertNull(activity.webView);
		assertEquals(0, activity.noticeWebViewLayout.getChildCount());
		controller.resume();
		idle();
		assertEquals(NOTICE + "?fontScale=1.5", shadowOf(activity.webView).getLastLoadedUrl());

		// After an explicit removal there is no last page to restore, so pause then resume leaves
		// webView null.
		GameActivity.removeWebView();
		idle();
		assertNull(activity.webView);
		assertEquals(0, activity.noticeWebViewLayout.getChildCount());
		controller.pause().resume();
		idle();
		assertNull(activity.webView);
	}

	@Test
	public void purchaseEndsInBillingNotSupportedDialogWithHelpLink() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Billing.purchase returns false, so the request ends in the not-supported dialog.
		GameActivity.buyItem("gold_100");
		idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(com.welvavik.framework.R.string.billing_not_supported_title), shadowOf(dialog).getTitle());
		assertEquals(activity.getString(com.welvavik.framework.R.string.billing_not_supported_message), shadowOf(dialog).getMessage());
		// The negative button is the learn-more one; clicking it starts an ACTION_VIEW intent on
		// the help URL.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals(activity.getString(com.welvavik.framework.R.string.help_url), help.getDataString());
	}

	@Test
	public void offerWallShowsOnlyWhenTapjoyConnected() {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The assert checks that TapjoyHelper hands the id to the connect instance requested in
		// onCreate.
		TapjoyHelper.setUserID("player-7");
		assertEquals("player-7", TapjoyConnect.getTapjoyConnectInstance().getUserID());
		TapjoyHelper.showOffers();
		idle();
		// With s_init_success true, as onCreate leaves it, showOffers opens the offer-wall dialog
		// and shows no toast.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(0, ShadowToast.shownToastCount());

		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// With the flag cleared, showOffers shows the offers-unavailable toast, and no new dialog
		// opens.
		TapjoyHelper.s_init_success = false;
		TapjoyHelper.showOffers();
		idle();
		assertEquals(activity.getString(R.string.offers_unavailable), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
