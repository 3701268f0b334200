/*
 * Web content calls the bridge methods on a thread other than the main one. So the keyboard and
 * popup methods post their view work to the main looper. The event methods wrap their arguments in
 * a GamepadEvent and pass it to GamepadUtils.executeCommand. The gamepad listener and the command
 * response listener are held only through weak references, so the bridge does not keep them alive;
 * once the gamepad listener is collected, calls that need it do nothing more. The keyboardEnabled
 * flag, set from script, decides whether showKeyboard may act.
 */
package com.norverex.android.gui.widget.gamepad;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import common.core.lib.Logger;
import common.core.lib.model.store.PurchaseOrigin;

import com.norverex.android.Strings;
import com.norverex.android.gui.dialog.ProductPurchaseDialog;
import com.norverex.android.gui.widget.AlertDialogBuilder;
import com.norverex.android.util.DeepLinkHandler;
import com.norverex.android.util.GamepadUtils;
import com.norverex.android.util.UiUtils;
import com.norverex.core.model.bots.Bot;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Javascript bridge exposed to gamepad web content, forwarding events, popups, keyboard and purchase requests.
 */
public class GamepadJavascriptInterface {

	private static final String TAG = "GamepadJavascriptInterface";

    /**
     * Package-visible weak reference to the gamepad listener; some methods read it directly and so
     * skip the error log that getListener writes.
     */
    WeakReference<GamepadListener> listenerRef;
    private WeakReference<GamepadUtils.GamepadCommandListener> responseListenerRef;

    /**
     * Starts true in the constructor; only setKeyboardEnabled changes it and only showKeyboard
     * reads it, so hideKeyboard is never blocked by it.
     */
    private boolean keyboardEnabled;

	public GamepadJavascriptInterface(GamepadListener listener, GamepadUtils.GamepadCommandListener commandResponseListener) {
        listenerRef = new WeakReference<>(listener);
        responseListenerRef = new WeakReference<>(commandResponseListener);
        keyboardEnabled = true;
	}

    /**
     * A null payload is sent on as a null JSON object, while a payload that is not valid JSON is
     * logged and the command is dropped. The response listener is passed even when it is null, so
     * only a missing gamepad listener stops the command. Example: emit("jump", "{\"h\":2}") builds
     * a GamepadEvent from the listener's group id, its current bot, "jump" and that object.
     */
    @JavascriptInterface
    public void emit(final String commandId, final String payload) {
        Logger.debug(TAG, " Javascript Interface: emit - " + commandId + ", Data: " + payload);
        JSONObject json = null;
        if (payload != null) {
            try {
                json = new JSONObject(payload);
            } catch (JSONException jsonException) {
                Logger.error(TAG, "Unable to parse data from Javascript sendCommand call into JSON");
                return;
            }
        }
        GamepadListener listener = getListener();
        GamepadUtils.GamepadCommandListener responseListener = getResponseListener();
        if (listener != null) {
            GamepadUtils.executeCommand(new GamepadUtils.GamepadEvent(listener.getGroupId(), listener.getCurrentGamepadBot(), commandId, json), responseListener, false);
        }
    }

    @JavascriptInterface
    public void hideKeyboard() {
        Logger.debug(TAG, " Javascript Interface: hideKeyboard");
        final GamepadListener listener = getListener();
        if (listener != null) {
            final EditText editText = listener.getEditText();
            if (editText != null) {
                // Bridge calls run off the main thread, so the listener call and the input type
                // reset are posted to the main looper.
                Handler uiThread = new Handler(Looper.getMainLooper());
                uiThread.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.hideKeyboard();
                        editText.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                                | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                                | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public void hidePane() {
        Logger.debug(TAG, " Javascript Interface: hidePane");
    }

    @JavascriptInterface
    public void loadExternalUrl(final String urlToLoad) {
        // Uri.parse throws NullPointerException for a null string, so a null URL is logged and
        // ignored here.
        Uri uri;
        try {
            uri = Uri.parse(urlToLoad);
        } catch (NullPointerException npe) {
            Logger.warn(TAG, "Unable to parse provided URL to Uri");
            return;
        }
        // A norverex-scheme link goes to DeepLinkHandler, a URL that URLUtil.isValidUrl accepts,
        // such as an https address, opens through UiUtils.openUrl, and anything else is only
        // logged; both handlers receive the listener's gamepad context.
        if ("norverex".equals(uri.getScheme())) {
            if (listenerRef != null) {
                GamepadListener listener = listenerRef.get();
                if (listener != null) {
                    DeepLinkHandler.handle(urlToLoad, listener.getGamepadContext());
                }
            }
        } else if (URLUtil.isValidUrl(urlToLoad)) {
            if (listenerRef != null) {
                GamepadListener listener = listenerRef.get();
                if (listener != null) {
                    UiUtils.openUrl(listener.getGamepadContext(), urlToLoad, true);
                }
            }
        } else {
            Logger.warn(TAG, "GamePad requested external URL should be loaded but it was not a valid norverex or web URL: " + urlToLoad);
        }
    }

    @JavascriptInterface
    public void localEmit(final String eventName, final String data) {
        Logger.debug(TAG, " Javascript Interface: localEmit - " + eventName);
    }

    @JavascriptInterface
    public void on(final String eventName) {
        // Subscribing is sent as a command named after the event, with an empty JSON object, never
        // null, as its payload.
        Logger.debug(TAG, " Javascript interface: on - " + eventName);
        GamepadListener listener = getListener();
        GamepadUtils.GamepadCommandListener responseListener = getResponseListener();
        if (listener != null) {
            GamepadUtils.executeCommand(new GamepadUtils.GamepadEvent(listener.getGroupId(),
                    listener.getCurrentGamepadBot(), eventName, new JSONObject()), responseListener, false);
        }
    }

    @JavascriptInterface
    public void openPopup(final String urlOrHtml) {
        Logger.debug(TAG, " Javascript Interface: openPopup - " + urlOrHtml);
        if (listenerRef != null) {
            GamepadListener listener = listenerRef.get();
            if (listener != null) {
                try {
                    new URL(urlOrHtml);
                    showWebPopup(listener.getGamepadContext(), urlOrHtml, true, null, null, null, null);
                } catch (MalformedURLException e) {
                    // Not a URL: either inline HTML or a plain text message from the bot
                    if (urlOrHtml.startsWith("<html>")) {
                        showWebPopup(listener.getGamepadContext(), urlOrHtml, false, null, null, null, null);
                    } else {
                        showBotPopup(listener.getGamepadContext(), listener.getCurrentGamepadBot(), urlOrHtml, null, null, null, null);
                    }
                }
            }
        }
    }

    @JavascriptInterface
    public void openPopupWithActions(final String urlOrHtml, final String postiveButtonName, final String postitiveButtonAction,
                                     final String negativeButtonName, final String negativeButtonAction) {
        Logger.debug(TAG, " Javascript Interface: openPopupWithActions - " + urlOrHtml);
        // Routes urlOrHtml exactly as openPopup does and passes the two button names and actions
        // on to addDialogButtons, where a null or empty name leaves that pair out.
        if (listenerRef != null) {
            GamepadListener listener = listenerRef.get();
            if (listener != null) {
                try {
                    new URL(urlOrHtml);
                    showWebPopup(listener.getGamepadContext(), urlOrHtml, true, postiveButtonName, postitiveButtonAction, negativeButtonName, negativeButtonAction);
                } catch (MalformedURLException e) {
                    if (urlOrHtml.startsWith("<html>")) {
                        showWebPopup(listener.getGamepadContext(), urlOrHtml, false, postiveButtonName, postitiveButtonAction, negativeButtonName, negativeButtonAction);
                    } else {
                        showBotPopup(listener.getGamepadContext(), listener.getCurrentGamepadBot(), urlOrHtml, postiveButtonName, postitiveButtonAction, negativeButtonName, negativeButtonAction);
                    }
                }

            }
        }
    }

    @JavascriptInterface
    public void requestInGamePurchase(final String products) {
        Logger.debug(TAG, " Javascript Interface: requestInGamePurchase - " + products);

        // A JavaScript undefined arrives as the string undefined and yields an empty id list.
        // Otherwise each comma-separated entry is parsed on its own, and one that is not an
        // integer becomes -1, so positions are kept: "12,abc,7" gives [12, -1, 7]. Entries are not
        // trimmed, so "12, 7" gives [12, -1].
        String[] productIdsStrings = products.split(",");
        int[] productIdsInt;
        if ("undefined".equals(products)) {
            productIdsInt = new int[]{};
        } else {
            productIdsInt = new int[productIdsStrings.length];
            for (int i = 0; i < productIdsStrings.length; i++) {
                try {
                    productIdsInt[i] = Integer.parseInt(productIdsStrings[i]);
                } catch (NumberFormatException nfe) {
                    productIdsInt[i] = -1;
                }
            }
        }
        if (listenerRef != null) {
            GamepadListener listener = listenerRef.get();
            if (listener != null) {
                // The gamepad context must be an AppCompatActivity, because its support fragment
                // manager shows the dialog; any other context fails the cast.
                final ProductPurchaseDialog dialog = ProductPurchaseDialog.newInstance(listener.getCurrentGamepadBot(), PurchaseOrigin.IN_GAME, -1, productIdsInt, listener.getGroupId(), listener.getGroupId());
                dialog.show(((AppCompatActivity) listener.getGamepadContext()).getSupportFragmentManager(), ProductPurchaseDialog.class.getSimpleName());
            }
        }
    }

    @JavascriptInterface
    public void setKeyboardEnabled(final boolean keysAllowed) {
        Logger.debug(TAG, " Javascript Interface: setKeyboardEnabled - " + keysAllowed);
        keyboardEnabled = keysAllowed;
    }

    @JavascriptInterface
    public void setPaneEnabled(final boolean paneAllowed) {
        Logger.debug(TAG, " Javascript Interface: setPaneEnabled - " + paneAllowed);
    }

    @JavascriptInterface
    public void showKeyboard(final int keyboardType) {
        Logger.debug(TAG, " Javascript Interface: showKeyboard - " + keyboardType);
        final GamepadListener listener = getListener();
        // With a live listener and the keyboard disabled, the call returns at once; with no
        // listener the next check also fails, so nothing happens in either case.
        if (listener != null && !keyboardEnabled) {
            return;
        }
        if (listener != null) {
            final EditText editText = listener.getEditText();
            if (editText != null) {
                // Posted to the main looper of the edit text's context, since input type changes
                // and showing the keyboard belong on the main thread; the input type is set first
                // so the keyboard opens for the new type.
                Handler uiThread = new Handler(editText.getContext().getMainLooper());
                uiThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // Type 1 gives multi-line text without suggestions; any other value,
                        // including 0 or a negative, gives single-line text without suggestions.
                        switch (keyboardType) {
                            case 1:
                                editText.setInputType(InputType.TYPE_CLASS_TEXT
                                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                                break;
                            default:
                                editText.setInputType(InputType.TYPE_CLASS_TEXT
                                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                                break;
                        }
                        listener.showKeyboard();
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public void showPane() {
        Logger.debug(TAG, " Javascript Interface: showPane");
    }

    /**
     * Returns null when the reference was never set or its target was collected, logging an error
     * each time; emit and on pass the result on without checking it.
     */
    private GamepadUtils.GamepadCommandListener getResponseListener() {
        GamepadUtils.GamepadCommandListener listener = null;
        if (responseListenerRef != null) {
            listener = responseListenerRef.get();
        }

        if (listener == null) {
            Logger.error(TAG, "Unable to retrieve gamepad command response listener in gamepad interface");
        }
        return listener;
    }

    /**
     * Returns null, with an error log, when the reference is unset or its listener was collected;
     * every caller here checks for null before using it.
     */
    final GamepadListener getListener() {
        GamepadListener listener = null;
        if (listenerRef != null) {
            listener = listenerRef.get();
        }
        if (listener == null) {
            Logger.error(TAG, "Unable to retrieve gamepad listener in gamepad interface");
        }
        return listener;
    }

    private void showWebPopup(final Context context, final String urlOrHtml, final boolean isUrl,
                              final String postiveButtonName, final String postitiveButtonAction, final String negativeButtonName, final String negativeButtonAction) {
        // The popup is built and shown on the main thread, where view and dialog work belongs;
        // createWebContainer supplies the content and addDialogButtons the buttons before the
        // dialog is shown.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final AlertDialog.Builder popupDialogBuilder = new AlertDialogBuilder(context);
                LinearLayout fullWebContainer = createWebContainer(context, urlOrHtml, isUrl);
                popupDialogBuilder.b(fullWebContainer);
                addDialogButtons(popupDialogBuilder, postiveButtonName, postitiveButtonAction, negativeButtonName, negativeButtonAction);
                popupDialogBuilder.a().show();
            }
        });


    }

    private void showBotPopup(final Context context, final Bot bot, final String message, final String postiveButtonName, final String postitiveButtonAction,
                              final String negativeButtonName, final String negativeButtonAction) {
        // The bot is the one that was current when the bridge call arrived, captured before
        // posting; the dialog uses its name and the message.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialogBuilder = new AlertDialogBuilder(context);
                dialogBuilder.b(bot.getName());
                dialogBuilder.a(message);
                addDialogButtons(dialogBuilder, postiveButtonName, postitiveButtonAction, negativeButtonName, negativeButtonAction);
                dialogBuilder.a().show();
            }
        });
    }

    final LinearLayout createWebContainer(final Context context, String urlOrHtml, final boolean isUrl) {
        // The web view starts hidden and the indeterminate progress bar is visible; both are
        // handed to LoadingWebViewClient along with this bridge.
        final LinearLayout fullWebContainer = new LinearLayout(context);
        WebView webView = new WebView(context);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        progressBar.setLayoutParams(layoutParams);

        // 8 dp, converted to pixels, pads the bar above and below.
        int progressBarMargin = UiUtils.dpToPx(8);
        progressBar.setPadding(0, progressBarMargin, 0, progressBarMargin);

        webView.setVisibility(View.GONE);
        webView.setWebViewClient(new LoadingWebViewClient(this, progressBar));
        // When isUrl is true the address is loaded; otherwise the string itself is loaded as HTML
        // text in UTF-8.
        if (isUrl) {
            webView.loadUrl(urlOrHtml);
        } else {
            webView.loadData(urlOrHtml, "text/html", "utf-8");
        }

        fullWebContainer.addView(progressBar);
        fullWebContainer.addView(webView);
        return fullWebContainer;
    }

    final void addDialogButtons(AlertDialog.Builder dialogBuilder, String postiveButtonName, String postitiveButtonAction, String negativeButtonName, String negativeButtonAction) {
        // Each non-empty name is paired with a listener that holds its action string,
        // FirstButtonListener for the first and SecondButtonListener for the second. If both names
        // are null or empty, Strings.ok is passed with no listener instead, so some label is
        // always given. Example: ("Buy", "buy", "", null) adds only the first pair; all nulls fall
        // back to Strings.ok.
        boolean hasAtLeaseOneButton = false;
        if (postiveButtonName != null && !TextUtils.isEmpty(postiveButtonName)) {
            dialogBuilder.b(postiveButtonName, new FirstButtonListener(this, postitiveButtonAction));
            hasAtLeaseOneButton = true;
        }
        if (negativeButtonName != null && !TextUtils.isEmpty(negativeButtonName)) {
            dialogBuilder.a(negativeButtonName, new SecondButtonListener(this, negativeButtonAction));
            hasAtLeaseOneButton = true;
        }
        if (!hasAtLeaseOneButton) {
            dialogBuilder.b(Strings.ok, null);
        }
    }
}
