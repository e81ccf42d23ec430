/*
 * Hosts the game's GL surface under a banner layer and a notice-page layer, and lets the game
 * thread drive ads, notice pages and purchases through static methods. Each static method reads
 * the instance saved in onCreate and posts a message to GameActivityHandler, so the view work runs
 * on the main thread. Calling any of them before onCreate throws a NullPointerException. onPause
 * records the last play time and asks the handler to drop the notice page, and onResume asks it to
 * show the last page again.
 */
package com.vellalia.bubble;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.vending.billing.Billing;
import com.google.android.gms.ads.AdView;
import com.tapjoy.TapjoyConnect;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's one activity. The game calls its public static methods from its own thread, and they
 * post their work to GameActivityHandler on the main thread.
 */
public class GameActivity extends Cocos2dxActivity {
	/**
	 * Set in onCreate and never cleared; getInstance and every static entry point read it.
	 */
	private static GameActivity sInstance;

	public GLSurfaceView mGLSurfaceView;
	/** Holds the banner. */
	public RelativeLayout mRelativeLayout;
	/** Holds the notice web page over the game view. */
	public RelativeLayout noticeWebViewLayout;
	public WebView webView;
	public ProgressBar progressBar;

	private GameActivityHandler mHandler;
	private AdView mAdView;
	/**
	 * Volatile because setShowAd and showAd can run on different threads. It stays false until
	 * setShowAd(true), and while it is false showAd always hides the banner.
	 */
	private volatile boolean mShowAd = false;

	/**
	 * Bundles the five showWebView arguments so they travel as the one object a Message carries.
	 */
	public static class ShowWebViewParam {
		public String m_strUrl;
		public int m_yMarginPercent;
		public int m_nWidthPercent;
		public int m_nHeightPercent;
		public float m_fFontScale;
	}

	public static GameActivity getInstance() {
		return sInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the handler and views are made, so the static calls find this activity as
		// soon as onCreate has run.
		sInstance = this;
		mHandler = new GameActivityHandler(this);

		// A FrameLayout draws later children on top, so the order of addView stacks the GL surface
		// at the bottom, the banner over it and the notice page over both.
		FrameLayout frameLayout = new FrameLayout(this);
		mGLSurfaceView = new GLSurfaceView(this);
		frameLayout.addView(mGLSurfaceView);

		mRelativeLayout = new RelativeLayout(this);
		// Hidden until a showAd call makes it visible.
		mRelativeLayout.setVisibility(View.GONE);
		mAdView = new AdView(this);
		mRelativeLayout.addView(mAdView);
		frameLayout.addView(mRelativeLayout);

		noticeWebViewLayout = new RelativeLayout(this);
		frameLayout.addView(noticeWebViewLayout);
		setContentView(frameLayout);

		DeviceInformation.getDeviceInformation(this);
		BootReceiver.scheduleAlarm(this);
		TapjoyConnect.requestTapjoyConnect(this);
		// The flag is set right after the connect request; the offer-wall test shows a toast
		// instead of offers when it is false.
		TapjoyHelper.s_init_success = true;

		// The listener must be set before loadAd, because a load ends by calling it.
		mAdView.setAdListener(new BubbleAdListener());
		mAdView.loadAd();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// AlarmReceiver reads this to tell how long the player has been away.
		CCPrefs.saveInt(this, "prefs_key_last_play_time", (int) (System.currentTimeMillis() / 1000));
		mHandler.sendEmptyMessage(GameActivityHandler.HANDLER_REMOVE_WEBVIEW_4_PAUSE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHandler.sendEmptyMessage(GameActivityHandler.HANDLER_SHOW_LAST_WEBVIEW);
	}

	/**
	 * Shows the banner at the top (0) or the bottom (1) once an ad has loaded, or hides it.
	 */
	public static void showAd(boolean show, int position) {
		// The loaded-ad check happens at call time, not when the message runs: showAd(true, 0)
		// before any ad has loaded still posts GONE. Visibility goes in arg1 and position in arg2.
		int visibility = show && sInstance.mShowAd ? View.VISIBLE : View.GONE;
		sInstance.mHandler.obtainMessage(GameActivityHandler.AD_VIEW_VISIBILITY_MESSAGE, visibility, position).sendToTarget();
	}

	public static void showWebView(String url, int topMarginPercent, int widthPercent, int heightPercent, float fontScale) {
		ShowWebViewParam param = new ShowWebViewParam();
		param.m_strUrl = url;
		param.m_yMarginPercent = topMarginPercent;
		param.m_nWidthPercent = widthPercent;
		param.m_nHeightPercent = heightPercent;
		param.m_fFontScale = fontScale;
		sInstance.mHandler.obtainMessage(GameActivityHandler.HANDLER_SHOW_WEB_VIEW, param).sendToTarget();
	}

	public static void removeWebView() {
		sInstance.mHandler.sendEmptyMessage(GameActivityHandler.HANDLER_REMOVE_WEB_VIEW);
	}

	public static void buyItem(String itemId) {
		sInstance.mHandler.obtainMessage(GameActivityHandler.HANDLER_PURCHASE, itemId).sendToTarget();
	}

	public void setShowAd(boolean showAd) {
		mShowAd = showAd;
	}

	public void setupAdPosition(int position) {
		// Centred across and pinned to the top for 0; any other value, 1 or 2 alike, pins it to
		// the bottom.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(position == 0 ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
		mAdView.setLayoutParams(params);
	}

	public void buyItemInMainThread(String itemId, String payload) {
		// A false return means billing is unavailable. The dialog's OK button only closes it, and
		// its learn-more button opens the help URL with ACTION_VIEW. The dialog is built here, so
		// this method must run on the main thread.
		if (!Billing.purchase(itemId, payload)) {
			new AlertDialog.Builder(this)
					.setTitle(com.welvavik.framework.R.string.billing_not_supported_title)
					.setMessage(com.welvavik.framework.R.string.billing_not_supported_message)
					.setPositiveButton(android.R.string.ok, null)
					.setNegativeButton(com.welvavik.framework.R.string.learn_more, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Uri helpUri = Uri.parse(getString(com.welvavik.framework.R.string.help_url));
							startActivity(new Intent(Intent.ACTION_VIEW, helpUri));
						}
					}).show();
		}
	}

	/**
	 * Tells the player that offers can't be shown when Tapjoy has not connected.
	 */
	public void onInitTapjoyFailed(boolean failed) {
		// Nothing happens when failed is false. runOnUiThread shows the toast at once when called
		// on the main thread and posts it there from any other thread.
		if (failed) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(GameActivity.this, R.string.offers_unavailable, Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
