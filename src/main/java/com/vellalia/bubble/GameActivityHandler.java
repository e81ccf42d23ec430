/*
 * Runs on the activity's main thread and acts on messages from the game. It toggles the ad layout,
 * starts purchases, and shows or removes a WebView overlay sized as screen percentages.
 * showWebView records its arguments in the last-shown fields so that showLastWebView can reopen
 * the same page. removeWebView clears those fields, while removeWebView4Pause keeps them for a
 * later restore. Every branch works on the activity's shared webView, progressBar and
 * noticeWebViewLayout fields, and only one WebView exists at a time.
 */
package com.vellalia.bubble;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.cocos2dx.lib.Cocos2dxHandler;

public class GameActivityHandler extends Cocos2dxHandler {
	/**
	 * Message codes matched against msg.what; their values run from 100 to 106, plus 109.
	 */
	public final static int AD_VIEW_VISIBILITY_MESSAGE = 100;
	public final static int HANDLER_PURCHASE = AD_VIEW_VISIBILITY_MESSAGE + 1;
	public final static int HANDLER_REMOVE_WEB_VIEW = AD_VIEW_VISIBILITY_MESSAGE + 2;
	public final static int HANDLER_DELETE_BACKUP_DATA = AD_VIEW_VISIBILITY_MESSAGE + 3;
	public final static int HANDLER_SHOW_WEB_VIEW = AD_VIEW_VISIBILITY_MESSAGE + 4;
	public final static int HANDLER_DOWNLOAD_IMAGE_FINISHED = AD_VIEW_VISIBILITY_MESSAGE + 5;
	public final static int HANDLER_SHOW_LAST_WEBVIEW = AD_VIEW_VISIBILITY_MESSAGE + 6;
	public final static int HANDLER_REMOVE_WEBVIEW_4_PAUSE = AD_VIEW_VISIBILITY_MESSAGE + 9;
	public static String m_strHtmlCurrentContent;
	/**
	 * Arguments of the most recent showWebView call, replayed by showLastWebView.
	 */
	private String m_strLastUrl;
	private int m_nLastTopMarginPercent;
	private int m_nLastHeightPercent;
	private int m_nLastWidthPercent;
	private float m_fLastFontScale;
	


	private GameActivity mActivity;

	public GameActivityHandler(GameActivity activity) {
		super(activity);
		mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The base handler sees every message first, so its own codes keep working before this
		// switch handles the codes above.
		super.handleMessage(msg);
		switch (msg.what) {
		case AD_VIEW_VISIBILITY_MESSAGE: {
			// arg1 is used directly as a View visibility value; the ad position in arg2 is applied
			// only when the layout is being made visible.
			if (msg.arg1 == View.VISIBLE) {
				mActivity.setupAdPosition(msg.arg2);
			}
			mActivity.mRelativeLayout.setVisibility(msg.arg1);
			break;
		}
		case HANDLER_PURCHASE: {
			String itemId = (String) msg.obj;
			mActivity.buyItemInMainThread(itemId, "");
			break;
			
		}
		case HANDLER_REMOVE_WEB_VIEW: {
			removeWebView();
			break;
		}
		case HANDLER_REMOVE_WEBVIEW_4_PAUSE: {
			removeWebView4Pause();
			break;
		}
		case HANDLER_SHOW_WEB_VIEW: {
			GameActivity.ShowWebViewParam param = (GameActivity.ShowWebViewParam) msg.obj;
			showWebView(param.m_strUrl, param.m_yMarginPercent, param.m_nWidthPercent, param.m_nHeightPercent, param.m_fFontScale);
			break;
		}
		
		case HANDLER_SHOW_LAST_WEBVIEW: {
			showLastWebView();
			break;
		}

		default:
			break;
		}
	}

	private void removeWebView() {
		if (mActivity.webView != null) {
			// An empty last URL makes showLastWebView return early until showWebView runs again.
			m_strLastUrl = "";
			m_nLastTopMarginPercent = 0;
			m_nLastWidthPercent = 0;
			m_nLastHeightPercent = 0;
			mActivity.noticeWebViewLayout.removeView(mActivity.progressBar);
			mActivity.noticeWebViewLayout.removeView(mActivity.webView);
			// Both views leave the layout before the WebView is destroyed, and nulling the fields
			// lets showWebView's guard accept a new overlay.
			mActivity.webView.destroy();
			mActivity.webView = null;
			mActivity.progressBar = null;
			// Returns input focus to the game surface once the overlay is gone.
			mActivity.mGLSurfaceView.requestFocus();
		}
	}
	
	/**
	 * Same teardown as removeWebView, but the last-shown fields are kept so
	 * HANDLER_SHOW_LAST_WEBVIEW can rebuild the same page.
	 */
	private void removeWebView4Pause()
	{
		if (mActivity.webView != null) {
			mActivity.noticeWebViewLayout.removeView(mActivity.progressBar);
			mActivity.noticeWebViewLayout.removeView(mActivity.webView);
			mActivity.webView.destroy();
			mActivity.webView = null;
			mActivity.progressBar = null;
			mActivity.mGLSurfaceView.requestFocus();
		}
	}

	@SuppressLint("NewApi")
	private void showLastWebView() {
		// The fields start null before any page has been shown, and they are emptied by
		// removeWebView.
		if (m_strLastUrl == null || isStringEmpty(m_strLastUrl))
			return;

		showWebView(m_strLastUrl, m_nLastTopMarginPercent, m_nLastWidthPercent, m_nLastHeightPercent, m_fLastFontScale);
		
	}
	
	boolean isStringEmpty(String theStr) {
		if (null == theStr || theStr.length() == 0)
			return true;
		else
			return false;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showWebView(String strUrl, int topMarginPercent, int nWidthPercent, int nHeightPercent, float fontScale) {
		// While an overlay exists, further show requests are ignored and the last-shown fields
		// stay unchanged.
		if (mActivity.webView != null) {
			return;
		}

		m_strLastUrl = strUrl;
		m_nLastTopMarginPercent = topMarginPercent;
		m_nLastWidthPercent = nWidthPercent;
		m_nLastHeightPercent = nHeightPercent;
		m_fLastFontScale = fontScale;
		
		// Add the WebView
		mActivity.webView = new WebView(mActivity);
		mActivity.webView.getSettings().setJavaScriptEnabled(true);
		mActivity.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mActivity.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mActivity.webView.setHorizontalScrollBarEnabled(false);
		mActivity.noticeWebViewLayout.addView(mActivity.webView);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		// Example on a 1080x1920 screen with 80% width and 50% height: width 864, height 960,
		// leftMargin (1080-864)/2 = 108. A top value of -1 centers vertically at (1920-960)/2 =
		// 480; a top value of 10 gives 192.
		int width = (int) (displaymetrics.widthPixels * (nWidthPercent / 100.f));
		int height = (int) (displaymetrics.heightPixels * (nHeightPercent / 100.f));
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(width, height);
		if (topMarginPercent == -1) {
			webViewParams.topMargin = (displaymetrics.heightPixels - height) / 2;
		} else {
			webViewParams.topMargin = (int) (displaymetrics.heightPixels * topMarginPercent / 100.f);
		}
		webViewParams.leftMargin = (displaymetrics.widthPixels - width) / 2;
		mActivity.webView.setLayoutParams(webViewParams);
		// Alpha 1 of 255 gives an almost fully transparent white background.
		mActivity.webView.setBackgroundColor(Color.argb(1, 255, 255, 255));

		// For example, "page.html" with scale 1.5 loads "page.html?fontScale=1.5".
		String urlWithFontScale = strUrl + "?fontScale=" + fontScale;
		mActivity.webView.loadUrl(urlWithFontScale);

		mActivity.progressBar = new ProgressBar(mActivity);
		RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(64, 64);
		// Centers the 64x64 bar on the WebView by subtracting half its size; with the example
		// above that gives 508 from the left and 928 from the top.
		progressBarParams.leftMargin = webViewParams.leftMargin + webViewParams.width / 2 - 32;
		progressBarParams.topMargin = webViewParams.topMargin + webViewParams.height / 2 - 32;
		mActivity.progressBar.setLayoutParams(progressBarParams);
		mActivity.noticeWebViewLayout.addView(mActivity.progressBar);

		// Disable long press
		mActivity.webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView does not start its own
				// long-press handling.
				return true;
			}
		});

		mActivity.webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads each followed link inside this same WebView instead of letting the system
				// open it elsewhere.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mActivity.progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mActivity.progressBar.setVisibility(View.GONE);

				mActivity.webView.scrollBy(0, -3);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				mActivity.progressBar.setVisibility(View.GONE);
			}
		});
	}
}
