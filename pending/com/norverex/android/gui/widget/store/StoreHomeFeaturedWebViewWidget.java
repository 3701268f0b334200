/*
 * Shows the store home's featured area as HTML in a web view, fetched in the background once the
 * layout is inflated. GetFeaturedMarkupTask loads the markup from MessagePackRepository and hands
 * it to the web view, while FeaturedWebViewClient keeps the progress bar in step with page loads.
 * The client also takes every link tap itself: deep links go to DeepLinkHandler, web links open in
 * a custom tab, and a reload result refetches the markup at most once every two minutes. The views
 * and the first fetch exist only after onFinishInflate, so the layout must hold a web view and a
 * progress bar under the expected IDs.
 */
package com.norverex.android.gui.widget.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norverex.android.Attr;
import com.norverex.android.DrawableIds;
import com.norverex.android.ViewIds;
import com.norverex.android.util.DeepLinkHandler;
import com.norverex.android.util.UiUtils;

import client.core.lib.Logger;
import client.core.lib.data.store.MessagePackRepository;

public class StoreHomeFeaturedWebViewWidget extends RelativeLayout {
    private static final String TAG = StoreHomeFeaturedWebViewWidget.class.getSimpleName();
	private StoreFeaturedWebView webView;
	private ProgressBar progressBar;
    /**
     * Wall-clock time of the last reload asked for by a link; 0 means none yet, and the fetch
     * started at inflation does not set it.
     */
    private long lastReloadTime = 0;
	
	public StoreHomeFeaturedWebViewWidget(Context context) {
		super(context);	
	}

	public StoreHomeFeaturedWebViewWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public StoreHomeFeaturedWebViewWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public StoreFeaturedWebView getWebView() {
		return this.webView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		webView = (StoreFeaturedWebView) findViewById(ViewIds.webview);
		progressBar = (ProgressBar) findViewById(ViewIds.progressbar);

        // The client is set before the first fetch so the load of the fetched markup already
        // drives the progress bar and link handling.
        webView.setWebViewClient(new FeaturedWebViewClient());

        new GetFeaturedMarkupTask().execute((Void) null);
	}

    /**
     * Uses GONE rather than INVISIBLE, so a hidden bar gives up its layout space; the task and the
     * web client both call this, so the last caller decides.
     */
    public void setProgressBarVisible(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        }
        else {
            progressBar.setVisibility(View.GONE);
        }
    }

	private class GetFeaturedMarkupTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {		
            Logger.debug(TAG, "onPreExecute()");
			setProgressBarVisible(true);
		}
		
		@Override
		protected String doInBackground(Void... params) {
            Logger.debug(TAG, "doInBackground()");
			return MessagePackRepository.getInstance().getFeaturedMarkup();
		}
		
		@Override
		protected void onPostExecute(String markup) {
			// A null markup, such as a failed fetch, is swapped for a small page whose only
			// content is a reload image linking to the deep-link reload URL, so the user can retry
			// from inside the web view.
			String line = markup;
			if (line == null) {
                Logger.debug(TAG, "onPostExecute(): received null.");

                line = "<html><head></head><body style=\"margin: 0px; padding: 0px; text-align: " +
                        "center;\"><a href=\""+DeepLinkHandler.getReloadUrl()+"\"><img src=\"images" +
                        "/s_ic_reloadpage.png\" alt=\"\" style=\"margin-left: auto; margin-right: " +
                        "auto;\" /></a></body></head></html>";
                // The asset base URL lets the relative image path resolve against the app's assets
                // folder.
                webView.loadDataWithBaseURL("file:///android_asset/", String.valueOf(line),"text/html", "UTF-8",null);
            }
			else {
                Logger.debug(TAG, "onPostExecute(): received " + line.length() + " bytes.");
                webView.loadDataWithBaseURL("file:///android_asset/", String.valueOf(line),"text/html", "UTF-8",null);
            }
			// Hidden here right after the load is queued; onPageStarted may show it again until
			// onPageFinished.
			setProgressBarVisible(false);
		}
	}

	private class FeaturedWebViewClient extends WebViewClient {

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
            Logger.debug(TAG, "onPageFinished()");
			setProgressBarVisible(false);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
            Logger.debug(TAG, "onPageStarted()");
			setProgressBarVisible(true);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.debug(TAG, "onReceivedError() error " + errorCode + ": " + description);
        }
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Context context = view.getContext();
            // With no context nothing can be launched, and returning true still keeps the web view
            // from navigating.
            if (context == null) {
                return true;
            }

            //check if our scheme can handle it
            if (DeepLinkHandler.canHandle(url)) {

                Logger.debug(TAG, "shouldOverrideUrlLoading - handled url:" + url);

                int result = DeepLinkHandler.handle(url, context);

                // 512 asks for the featured markup to be reloaded
                if(result == 512) {

                    //reload the featured markup at most once every 2 minutes
                    long currentTime = System.currentTimeMillis();
                    // Throttle of 120000 ms: with a last reload at 100000 and a tap at 200000 the
                    // gap is 100000, so no fetch; a tap at 230000 fetches and becomes the new
                    // mark. The very first reload tap always fetches.
                    if (lastReloadTime == 0 || currentTime - lastReloadTime > 1000 * 60 * 2) {
                        new GetFeaturedMarkupTask().execute((Void) null);
                        lastReloadTime = currentTime;
                    }
                }
                else if (result != 0) {
                    // Any other nonzero result is only logged; 0 is treated as success.
                    Logger.warn(TAG, "problem with url: " + url);
                }

            } else if (URLUtil.isNetworkUrl(url)) {

                Logger.debug(TAG, "shouldOverrideUrlLoading - handled url:" + url);

                //show chrome custom tab for web url
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                Bundle b = new Bundle();
                // A null session binder under this key marks the view intent as a custom-tab
                // request for browsers that support that protocol, and the other extras style its
                // toolbar, close button and URL bar.
                b.putBinder("android.support.customtabs.extra.SESSION", null);
                intent.putExtras(b);
                intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", UiUtils.resolveColorAttr(Attr.themeToolbarBg, getContext()));
                final Bitmap closeIcon = BitmapFactory.decodeResource(getResources(), DrawableIds.norverex_ic_arrow_back);
                intent.putExtra("android.support.customtabs.extra.CLOSE_BUTTON_ICON", closeIcon);
                intent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true);
                context.startActivity(intent);
            }
            else
            {
                Logger.error(TAG, "shouldOverrideUrlLoading - unhandled url:" + url);
            }
            // Always true, so the web view never follows a link itself, even unhandled ones.
            return true;
        }
    }	
}
