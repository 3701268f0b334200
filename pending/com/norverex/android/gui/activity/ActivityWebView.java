/*
 * Shows one web page, whose address comes from the "URL" intent extra, in a WebView created in
 * code. Before loading, the view's cache, form data and history are cleared, along with every
 * stored cookie; JavaScript, wide viewport and built-in zoom are enabled. Dialog id 0 yields a
 * cancelable loading progress dialog.
 */
package com.norverex.android.gui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norverex.android.StringRes;

/**
 * Allows to view web pages in the same activity
 */
public class ActivityWebView extends BaseActivity
{

	static final String TAG = ActivityWebView.class.getSimpleName();
	String url = null;
	WebView webView = null;

	private final int flags = 0;

	@Override
	public int getNavigationIndex()
	{
		return 6;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The intent must carry extras; if it does not, getExtras() returns null and this line
		// throws.
		url = getIntent().getExtras().getString("URL");
		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClientImpl(this));

		// Any failure while clearing state is swallowed, so the page still loads.
		try
		{
			// clear all cookies, hist. and form data
			webView.clearCache(true);
			webView.clearFormData();
			webView.clearHistory();

			if (CookieManager.getInstance().hasCookies())
			{
				CookieManager.getInstance().removeAllCookie();
			}
		}
		catch (final Exception e)
		{
			// ignored
		}

		final WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);

		webView.loadUrl(url);

		setContentView(webView);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		ProgressDialog ret = null;

		switch (id)
		{
		// Only id 0 creates a dialog; any other id returns null.
		case 0:
			ret = new ProgressDialog(this);
			ret.setMessage(getString(StringRes.loading));
			ret.setCancelable(true);
			ret.setOnCancelListener(new CancelListener(this));
			break;
		}

		return ret;
	}
}
