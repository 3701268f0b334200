/*
 * Configures a WebView for message content: JavaScript on, zoom and scroll bars off, a transparent
 * background, not clickable or focusable, and page console output sent to the debug log. As its
 * window becomes hidden or visible, the view pauses and resumes its WebView work through
 * reflection. On destroy it first removes itself from its parent. It keeps a loading progress
 * number that callers read and set, and a weakly held resize listener that setCalculatedHeight
 * notifies after it caps and applies a new height.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norverex.common.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

import listeners.OnElementResizedListener;

public class MessageWebView extends WebView {
    private static final String TAG = "MessageWebView";

    /**
     * Held weakly so this view does not keep the listener alive; once the listener is collected,
     * lookups get null and log at fatal level.
     */
    private WeakReference<OnElementResizedListener> resizeListener;

    private int loadingProgress;

    private static final Pattern pxPattern = Pattern.compile("\"([0-9]+)(px)?\"");

    public MessageWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialise();
    }

    public MessageWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    public MessageWebView(final Context context) {
        super(context);
        initialise();
    }

    /**
     * All three constructors share this, so loading progress starts at 0 however the view is
     * built.
     */
    protected void initialise() {
        Logger.debug(TAG, "initialise() " + this);

        loadingProgress = 0;

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // A colour of 0 is fully transparent, so whatever lies behind the view shows through the
        // page background.
        setBackgroundColor(0);

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        setClickable(false);
        setFocusable(false);

        // Returning true marks each console message as handled once it is logged, so the default
        // console handling is skipped.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
                Logger.debug(getLogTag(), "additionalInfo() line: " + consoleMessage.lineNumber() + ", message: "
                        + consoleMessage.message());
                return true;
            }
        });
    }

    @Override
    public void destroy() {
        // Detaching from the parent comes first, so no ViewGroup still holds the WebView after
        // super.destroy() runs.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        setLoadingProgress(3);
        super.destroy();
    }

    private OnElementResizedListener getOnElementResizedListener() {
        OnElementResizedListener listener = resizeListener != null ? resizeListener.get() : null;
        if (listener == null) {
            Logger.fatal(TAG, "getOnElementResizedListener() no listener set");
        }
        return listener;
    }

    static String getLogTag() {
        return TAG;
    }


    private void setCalculatedHeight(int calculatedHeight) {
        // Cap the height at the larger of the root view's width and height.
        int maxAllowedHeight = Math.max(getRootView().getWidth(), getRootView().getHeight());
        // A limit of 0 means the root has not been laid out yet, so the request is left uncapped.
        // For example, a 1080 by 2280 root gives a limit of 2280, so a request of 5000 becomes
        // 2280.
        if (calculatedHeight > maxAllowedHeight && maxAllowedHeight > 0) {
            calculatedHeight = maxAllowedHeight;
        }

        // Now update the height of the view.
        ViewGroup.LayoutParams params = getLayoutParams();
        // Requires the view to already have layout params, which are changed in place and then set
        // again so that a new layout is requested.
        params.height = calculatedHeight;
        setLayoutParams(params);

        // The listener is called after the new params are applied, so it sees the updated height.
        OnElementResizedListener listener = getOnElementResizedListener();
        if (listener != null) {
            listener.onElementResized(MessageWebView.this);
        }
    }

    private int expectedMinWidth = -1;

    public int getExpectedMinWidth() {
        return expectedMinWidth;
    }

    public int getLoadingProgress() {
        return loadingProgress;
    }

    @Override
    public void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The methods are looked up by reflection and any failure is swallowed, so the WebView
        // keeps its current state. Visibility values other than these three do nothing.
        switch (visibility) {
            case View.VISIBLE:
                try {
                    Method resume = WebView.class.getMethod("onResume");
                    resume.invoke(MessageWebView.this);
                } catch (Exception e) {
                    // ignored
                }
                break;
            case View.GONE:
            case View.INVISIBLE:
                try {
                    Method pause = WebView.class.getMethod("onPause");
                    pause.invoke(MessageWebView.this);
                } catch (Exception e) {
                    // ignored
                }
                break;
        }
    }

    public void setLoadingProgress(int loadingProgress) {
        this.loadingProgress = loadingProgress;
    }

    /**
     * Each call wraps the listener in a new weak reference; passing null makes later lookups log
     * at fatal level and skip the notification.
     */
    public void setOnElementResizedListener(OnElementResizedListener resizeListener) {
        this.resizeListener = new WeakReference<>(resizeListener);
    }
}
