/*
 * A full-area overlay that loads the messages of one message pack in the background and shows each
 * as a row with a WebView and a send button. showMessagePack makes it visible and starts
 * FetchMessagesInPacksAsyncTask, whose result setMessagesInPack turns into rows. Each WebView
 * loads the pack markup inside a page with local scripts, and those scripts report entered fields
 * through MessagePackJavaScriptInterface to a weakly held MessagePackSendListener. The child views
 * are found in onFinishInflate, so the overlay must be inflated from a layout with those ids
 * before show, hide or setBottomPadding run.
 */
package com.norverex.android.gui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.norverex.android.R;
import com.norverex.android.listener.MessagePackSendListener;
import com.norverex.android.util.UiUtils;
import shared.core.base.Logger;
import shared.core.base.data.messagepack.MessagePack;
import shared.core.base.data.messagepack.MessagePackRepository;

import java.lang.ref.WeakReference;
import java.util.List;

public class MessagePackSelectionOverlayView extends RelativeLayout {

    static final String TAG = MessagePackSelectionOverlayView.class.getSimpleName();

    /**
     * Held weakly so the overlay does not keep the listener alive; once it is collected,
     * getSendMessagePackMessageListener returns null and received fields are not forwarded.
     */
    private WeakReference<MessagePackSendListener> sendListenerRef;
    /**
     * Last id passed to showMessagePack and returned by getMessagePackId; calling
     * fetchMessagesInPack directly does not change it.
     */
    private int messagePackId;

    private ViewGroup messagesContainer;
    private ProgressBar progressBar;
    private ScrollView scrollView;

    public MessagePackSelectionOverlayView(Context context) {
        super(context);
    }

    public MessagePackSelectionOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessagePackSelectionOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch keeps taps and swipes from reaching views beneath the overlay;
        // children such as the WebViews and buttons still get their events first.
        return true;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Lookups happen here because the children exist only after inflation; the message
        // container is searched inside the scroll view.
        scrollView = (ScrollView) findViewById(R.id.messages_in_pack_scrollview);
        messagesContainer = (ViewGroup) scrollView.findViewById(R.id.messages_in_pack_container);
        progressBar = (ProgressBar) findViewById(R.id.messages_in_pack_progressbar);
    }

    private MessagePackSendListener getSendMessagePackMessageListener() {
        if (sendListenerRef != null) {
            return sendListenerRef.get();
        } else {
            return null;
        }
    }

    public void setSendMessagePackMessageListener(MessagePackSendListener listener) {
        sendListenerRef = new WeakReference<>(listener);
    }

    public void setBottomPadding(final int bottomPadding) {
        setPadding(0, 0, 0, bottomPadding);
        // The scroll runs in a posted Runnable so it happens after the layout pass that applies
        // the new bottom padding; a bottom padding of zero skips scrolling.
        post(new Runnable() {
            @Override
            public void run() {
                //between this padding change and this "run", setBottomPadding() might be called
                //again.
                if (bottomPadding != 0) {
                    //scroll to the row whose webview has focus so it stays visible
                    for (int i = 0; i < messagesContainer.getChildCount(); i++) {
                        // Only the row whose WebView currently has focus is scrolled to; the last
                        // row uses fullScroll so the view goes all the way to the bottom rather
                        // than just to the row's top.
                        View rowView = messagesContainer.getChildAt(i);
                        View childThatHasFocus = rowView.findViewById(R.id.message_pack_webview);
                        if (childThatHasFocus.hasFocus()) {
                            if (i == messagesContainer.getChildCount() - 1) {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            } else {
                                scrollToView(rowView);
                            }
                        }
                    }
                }
            }
        });
    }

    public void hide() {
        setVisibility(View.GONE);
        // Hiding also discards the rows and their WebViews, so the next showMessagePack rebuilds
        // them from a new fetch.
        messagesContainer.removeAllViews();
    }

    /**
     * Shows the overlay and loads the messages of the given message pack.
     */
    public void showMessagePack(int messagePackId) {
        setVisibility(View.VISIBLE);
        this.messagePackId = messagePackId;
        // Old rows are cleared at once so the previous pack is not visible while the new fetch
        // runs.
        messagesContainer.removeAllViews();
        fetchMessagesInPack(messagePackId);
    }

    public void fetchMessagesInPack(int messagePackId) {
        // Each call starts an independent task; whichever finishes last decides the rows shown,
        // because setMessagesInPack clears the container before adding.
        AsyncTask<Void, Void, List<MessagePack>> fetchMessagesInPacksAsyncTask = new FetchMessagesInPacksAsyncTask(messagePackId);
        fetchMessagesInPacksAsyncTask.execute();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setMessagesInPack(List<MessagePack> messagePacks) {
        messagesContainer.removeAllViews();
        final Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final MessagePack messagePack : messagePacks) {
            /*
             * Create the view hierarchy for the message pack webview container.
             */
            final View view = inflater.inflate(R.layout.message_pack_selection_item, null);

            final ViewGroup messagePackWebViewContainer = (ViewGroup) view.findViewById(R.id.message_pack_view_container);

            Button sendButton = (Button) view.findViewById(R.id.message_pack_send_button);
            // Send stays disabled until MessagePackWebViewClient.onPageFinished enables it, so
            // nothing can be sent from a page that has not finished loading.
            sendButton.setEnabled(false);
            ProgressBar progressBar = (ProgressBar) messagePackWebViewContainer.findViewById(R.id.message_pack_loading_progressbar);
            WebView messagePackWebView = (WebView) messagePackWebViewContainer.findViewById(R.id.message_pack_webview);
            messagePackWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            WebSettings messageWebViewSettings = messagePackWebView.getSettings();
            // JavaScript is needed because the page scripts report the entered fields back through
            // the MessagePackCallBack interface.
            messageWebViewSettings.setJavaScriptEnabled(true);
            messageWebViewSettings.setSupportZoom(false);
            messageWebViewSettings.setBuiltInZoomControls(false);

            String rawMarkup = messagePack.getMarkup();
            // The pack markup becomes the body of a page that loads MessagePackSending.js, jQuery
            // and jQuery UI from the app assets plus a stylesheet, and sets jQuery's animation
            // tick to 25 ms once the document is ready.
            String htmlMarkup =
                    "<!DOCTYPE HTML>" +
                            "<HTML>" +
                            "<HEAD>" +
                            "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">" +
                            "<script type=\"text/javascript\" src=\"file:///android_asset/javascript/MessagePackSending.js\"></script>" +
                            "<script type=\"text/javascript\" src=\"file:///android_asset/javascript/jquery-1.8.3.min.js\"></script>" +
                            "<script type=\"text/javascript\" src=\"file:///android_asset/javascript/jquery-ui-1.9.2.custom.min.js\"></script>" +
                            "<script type=\"text/javascript\">" +
                            "$(document).ready(function(){" +
                            "jQuery.fx.interval = 25;" +
                            "});" +
                            "</script>" +
                            "<link href=\"file:///android_asset/css/theme_messages_mdpi.css\" rel=\"stylesheet\" type=\"text/css\">" +
                            "</HEAD>" +
                            "<BODY>" +
                            rawMarkup +
                            "</body>" +
                            "</html>";

            LoadingViews loadingViews = new LoadingViews(messagePackWebView, progressBar);

            messagePackWebView.setWebViewClient(new MessagePackWebViewClient(loadingViews, sendButton));
            // Exposed to page scripts as the global MessagePackCallBack and bound to this pack's
            // id, so each callback knows which message its fields belong to.
            messagePackWebView.addJavascriptInterface(new MessagePackJavaScriptInterface(messagePack.getId(), messagePackWebView), "MessagePackCallBack");
            messagePackWebView.loadDataWithBaseURL("file:///android_asset/", htmlMarkup, "text/html", "utf-8", "Composer");
            messagePackWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        UiUtils.showSoftKeyboard(context, messagePackWebView, new MessagePackSelectionOverlayView.IMMResult(view));
                        // indexOf decides whether the focused row is the last one, which needs
                        // fullScroll; any other row is scrolled so its top is at the top of the
                        // scroll view.
                        if (messagePacks.indexOf(messagePack) == messagePacks.size() - 1) {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        } else {
                            scrollToView(view);
                        }

                    }
                }
            });
            messagesContainer.addView(view);
            sendButton.setOnClickListener(new SendButtonClickListener(this, messagePackWebView));
        }
    }

    public int getMessagePackId() {
        return messagePackId;
    }

    class MessagePackJavaScriptInterface {

        private final String tag = MessagePackJavaScriptInterface.class.getSimpleName();
        WebView webView;

        private int messagePackId;

        public MessagePackJavaScriptInterface(int messagePackId, WebView webView) {
            this.messagePackId = messagePackId;
            this.webView = webView;
        }

        @JavascriptInterface
        public void messagePackMessageFieldsReceived(final String jsonFieldsInformation) {
            Logger.debug(tag, "Got message pack fields: " + jsonFieldsInformation);

            // Posting to the WebView moves the runnable's work onto the UI thread; the listener
            // below is still called on the JavaScript thread.
            webView.post(new FieldsReceivedRunnable(this));

            MessagePackSendListener sendMessagePackMessageListener = getSendMessagePackMessageListener();
            if (sendMessagePackMessageListener != null) {
                sendMessagePackMessageListener.onSendMessagePackMessage(messagePackId, jsonFieldsInformation);
            }
        }
    }

    /**
     * Receives the soft keyboard's show result; with a null handler, onReceiveResult runs on
     * whichever thread delivers it, so the scroll is posted to the scroll view.
     */
    private class IMMResult extends ResultReceiver {

        public int result = -1;
        private final View anchorView;

        public IMMResult(View anchorView) {
            super(null);
            this.anchorView = anchorView;
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == InputMethodManager.RESULT_SHOWN) {
                // Only when the keyboard was actually shown is the row scrolled back into view,
                // after a 1000 ms delay.
                scrollView.postDelayed(new Runnable() {
                                           @Override
                                           public void run() {
                                               scrollToView(anchorView);
                                           }
                                       }
                        , 1000);
            }

        }
    }

    /**
     * Finds the row's top as the sum of the heights of the rows before it, e.g. rows of 200 and
     * 300 px put the third row at y=500; if the view is not a child, all heights are summed.
     */
    private void scrollToView(View view) {
        int tempY = 0;

        for (int i = 0; i < messagesContainer.getChildCount(); i++) {
            View child = messagesContainer.getChildAt(i);
            if (child == view) {
                break;
            }
            tempY += child.getHeight();
        }
        scrollView.scrollTo(0, tempY);
    }

    /**
     * Pairs a row's WebView with its loading spinner so the client can hide the spinner and resize
     * the WebView once the page is done.
     */
    private static class LoadingViews {

        WebView webView;
        ProgressBar progressBar;

        public LoadingViews(WebView webView, ProgressBar progressBar) {
            this.webView = webView;
            this.progressBar = progressBar;
        }
    }

    private class MessagePackWebViewClient extends WebViewClient {

        private LoadingViews views;
        private Button sendButton;

        public MessagePackWebViewClient(LoadingViews views, Button sendButton) {
            super();
            this.views = views;
            this.sendButton = sendButton;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.debug(TAG, "onPageFinished() ");

            views.progressBar.setVisibility(View.GONE);
            WebView webView = views.webView;

            // The height switches to WRAP_CONTENT only after loading, and requestLayout
            // re-measures the WebView so the row grows to the rendered content.
            ViewGroup.LayoutParams webViewLayoutParams = webView.getLayoutParams();
            webViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            webView.setLayoutParams(webViewLayoutParams);
            webView.invalidate();
            webView.requestLayout();
            sendButton.setEnabled(true);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.debug(TAG, "onPageStarted() ");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.warn(TAG, "onReceivedError() error " + errorCode + " description:" + description);
        }
    }

    private class FetchMessagesInPacksAsyncTask extends AsyncTask<Void, Void, List<MessagePack>> {

        private int messagePackId;

        public FetchMessagesInPacksAsyncTask(int messagePackId) {
            this.messagePackId = messagePackId;
        }

        @Override
        protected List<MessagePack> doInBackground(Void... params) {
            // Runs off the UI thread; a null result is handled in onPostExecute.
            return MessagePackRepository.getInstance().getMessagesInPack(messagePackId);
        }

        @Override
        protected void onPreExecute() {
            // Spinner shown and list hidden while loading; onPostExecute reverses both even when
            // the result is null.
            progressBar.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(List<MessagePack> messagePacks) {
            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            if (messagePacks != null) {
                setMessagesInPack(messagePacks);
            } else {
                // On null the list stays empty and only a warning is logged.
                Logger.warn(TAG, FetchMessagesInPacksAsyncTask.class.getSimpleName() + " returned null");
            }
        }

    }

}
