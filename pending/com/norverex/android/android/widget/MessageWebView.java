/*
 * Shows one chat message's HTML in a WebView that sits in a scrolling list, with a sender header
 * filled in by script. bindView resets the view to a placeholder height and hands the message to
 * ContentHandler, which waits 400 ms before loadHtml cleans the body, works out sender labels and
 * loads the page. When the WebViewClient reports the page finished, the handler waits another 400
 * ms and, if the message is still the newest one, onContentLoaded switches the height to wrap
 * content. The resize away from the placeholder height then reports the final size to the
 * WebViewContentSizeListener, while superseded loads that never finished layout are reported to it
 * as aborted.
 */
package com.norverex.android.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.norverex.android.R;
import com.norverex.android.gui.util.DateTimeUtil;
import com.norverex.core.Log;
import com.norverex.core.constants.GroupAdminConstants;
import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.controller.group.GroupController;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.contact.ContactData;
import com.norverex.core.model.group.GroupContactsCollection;
import com.norverex.core.model.group.GroupData;
import com.norverex.core.model.message.MessageData;
import com.norverex.core.util.JpegUtil;

import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

@SuppressLint("SetJavaScriptEnabled")
public class MessageWebView extends WebView {
    private static final String TAG = MessageWebView.class.getSimpleName();
    // Base html tags; the message body is cleaned of script and unsafe markup before it goes between them
    private static final String HTML_TOP = "<!DOCTYPE HTML><HTML><HEAD><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">"
            + "<script type=\"text/javascript\" src=\"file:///android_asset/javascript/jquery.min.js\"></script>"
            + "<script type=\"text/javascript\" src=\"file:///android_asset/javascript/jquery-ui.min.js\"></script>"
            + "<script type=\"text/javascript\">"
            + "$(document).ready(function(){jQuery.fx.interval = 25;});"
            + "</script><link href=\"file:///android_asset/css/theme_messages_mdpi.css\" rel=\"stylesheet\" type=\"text/css\"></HEAD><BODY>";
    private static final String HTML_BOTTOM = "</BODY></HTML>";

    // Used to pass new text to a jquery scipt eg:
    // <script>$(document).ready(function() {$('#L1234567890').parent().parent().parent().find('.nickname').html("Nickname");});</script>
    private static final String UPDATE_HEADER_TOP = "<script type='text/javascript' defer>$(document).ready(function() {";
    /**
     * Together with UPDATE_HEADER_TOP this closes a jQuery ready callback, so the header
     * statements run only once the document, including the message body, is ready.
     */
    private static final String UPDATE_HEADER_BOTTOM = "});</script>";

    /**
     * Builds the script that fills the .nickname, .flags and .timestamp elements. Each part is
     * skipped when null or empty, so with no parts the result is just the empty ready wrapper.
     */
    public String getHeaderUpdateScript(String nickName, String flags, String timeStamp) {
        StringBuilder b = new StringBuilder();
        // header update script
        b.append(UPDATE_HEADER_TOP);
        // htmlEncode turns quotes and angle brackets into entities, e.g. Ann "Bo" becomes Ann
        // &quot;Bo&quot;, so the double-quoted literal stays closed. Raw line breaks are rewritten
        // as \n and \r escapes because a literal break would end the string and break the script.
        if (!TextUtils.isEmpty(nickName)) {
            // escape the nickname so it cannot break out of the script string or inject markup
            String safeNickName = TextUtils.htmlEncode(nickName).replace("\\", "\\\\")
                    .replace("\n", "\\n").replace("\r", "\\r");
            b.append("$(document).find('.nickname').html(\"" + safeNickName + "\");");
        }
        if (!TextUtils.isEmpty(flags)) {
            b.append("$(document).find('.flags').css('font-size','9pt').html(\"" + flags + "\");");
        }
        if(!TextUtils.isEmpty(timeStamp)) {
            b.append("$(document).find('.timestamp').css('font-size','9pt').html(\"" + timeStamp + "\");");
        }
        b.append(UPDATE_HEADER_BOTTOM);
        return b.toString();
    }

    /**
     * Every constructor ends in initialise, so the handler, client, settings and loading paint
     * exist before any bind.
     */
    public MessageWebView(Context context) {
        super(context);
        initialise(context);
    }

    public MessageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise(context);
    }

    public MessageWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialise(context);
    }

    /**
     * Starts true, so a fresh view draws the loading text and its first onContentLoaded switches
     * to wrap content without bindView having to reset anything.
     */
    private volatile boolean mLoading = true;

    /**
     * One handler per view; it queues and orders all load and loaded steps for this view.
     */
    private ContentHandler mHandler;
    private Paint mPaint;
    private Rect mTextBound;
    private String mLoadingText;
    /**
     * Last bound message, compared by identity in bindView to skip rebinding the same object.
     */
    private MessageData mMessageData;
    private WebViewContentSizeListener mListener;
    /**
     * Set by bindView before the load is queued; loadHtml calls isGroup on it to decide whether
     * group labels apply.
     */
    private Contactable mChatContactable;

    /**
     * Message codes for the delayed load step and the delayed content-loaded step.
     */
    private static final int WHAT_LOAD_CONTENT = 0;
    private static final int WHAT_CONTENT_LOADED = 1;

    /**
     * Holds the view only weakly, so delayed messages do not keep a recycled or detached view
     * alive; when the view is gone, calls and messages do nothing.
     */
    private static class ContentHandler extends Handler {

        private WeakReference<MessageWebView> mWeakReferenceMessageWebView;
        /**
         * Bind info of the message whose HTML was last handed to the WebView; size and loaded
         * callbacks refer to it.
         */
        private ViewBindInfo mLoadedData;
        /**
         * Message most recently requested through loadContent, used to detect that a finished page
         * is already stale.
         */
        private MessageData mNewMessage;

        public ContentHandler(MessageWebView messageWebView) {
            mWeakReferenceMessageWebView = new WeakReference<MessageWebView>(messageWebView);
        }

        /**
         * Aborts an unfinished earlier load at once and queues this one 400 ms later, so fast
         * scrolling does not load every row it passes.
         */
        public void loadContent(View containerView, MessageData newMessage, int adapterPosition) {
            MessageWebView messageWebView = mWeakReferenceMessageWebView.get();
            if (messageWebView != null) {
                mNewMessage = newMessage;

                // Marking it finished after reporting the abort stops handleMessage from reporting
                // the same abort again when the queued load runs.
                if (mLoadedData != null && !mLoadedData.layoutFinished) {
                    WebViewContentSizeListener listener = messageWebView.getContentSizeListener();
                    if (listener != null) {
                        listener.onAbortLoading(mLoadedData.containerView);
                    }
                    mLoadedData.layoutFinished = true;
                }

                // ViewBindInfo is an inner class, so it must be created through the view instance.
                ViewBindInfo data = messageWebView.new ViewBindInfo();
                data.messageData = newMessage;
                data.containerView = containerView;
                data.adapterPosition = adapterPosition;

                // Load the html into the webview after a brief delay; allows the user to scroll through the chat list with out larger stalls
                this.sendMessageDelayed(obtainMessage(WHAT_LOAD_CONTENT, data), 400);
            }
        }

        /**
         * Carries no data; whether the load is still current is decided when the message fires,
         * 400 ms later, to give layout time to settle.
         */
        public void notifyContentLoaded() {
            this.sendMessageDelayed(obtainMessage(WHAT_CONTENT_LOADED), 400);
        }

        /**
         * Called from onSizeChanged; reports the new size for the load last started and marks it
         * finished so no abort follows.
         */
        public void notifyContentSizeAdjusted(int newWidth, int newHeight, int oldWidth, int oldHeight) {
            MessageWebView messageWebView = mWeakReferenceMessageWebView.get();
            if (messageWebView != null) {
                if (mLoadedData != null) {
                    WebViewContentSizeListener listener = messageWebView.getContentSizeListener();
                    if (listener != null) {
                        listener.onFinishLoading(mLoadedData.containerView, newWidth, newHeight, oldWidth, oldHeight);
                    }
                    mLoadedData.layoutFinished = true;
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the view is collected are dropped.
            MessageWebView messageWebView = mWeakReferenceMessageWebView.get();
            if (messageWebView != null) {
                WebViewContentSizeListener listener = messageWebView.getContentSizeListener();
                switch (msg.what) {
                    case WHAT_LOAD_CONTENT: {
                        ViewBindInfo data = (ViewBindInfo) msg.obj;
                        // Covers the case where loadContent did not already report the previous
                        // load, so an unfinished one is aborted once.
                        if (mLoadedData != null && !mLoadedData.layoutFinished && listener != null) {
                            listener.onAbortLoading(mLoadedData.containerView);
                        }

                        messageWebView.loadHtml(data.messageData);

                        if (listener != null) {
                            listener.onStartLoading(data.containerView, data.adapterPosition);
                        }

                        // Replaced only after the load starts, so later size and loaded callbacks
                        // apply to this bind.
                        mLoadedData = data;
                        break;
                    }
                    // Example: A is loaded, then B is bound before A's page finishes; when A's
                    // loaded message fires, mLoadedData holds A but mNewMessage is B, so A is
                    // reported aborted instead of being sized.
                    case WHAT_CONTENT_LOADED: {
                        // Stop error resulting because the described mechanism delays the layout/draw action
                        if (mLoadedData != null && mLoadedData.messageData == mNewMessage) {
                            messageWebView.onContentLoaded();
                        } else if (listener != null && mLoadedData != null && !mLoadedData.layoutFinished) {
                            listener.onAbortLoading(mLoadedData.containerView);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Holds the handler and context weakly, so the WebView's client does not keep them alive.
     */
    private static class LeakSafeWebViewClient extends WebViewClient {
        private WeakReference<ContentHandler> mWeakReferenceContentHandler;
        private WeakReference<Context> mWeakReferenceContext;

        public LeakSafeWebViewClient(ContentHandler contentHandler, Context context) {
            mWeakReferenceContentHandler = new WeakReference<ContentHandler>(contentHandler);
            mWeakReferenceContext = new WeakReference<Context>(context);
        }

        /**
         * Starts the delayed content-loaded step for the page just finished.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            ContentHandler handler = mWeakReferenceContentHandler.get();
            if (handler != null) {
                handler.notifyContentLoaded();
            }
        }

        /**
         * Web links open in another activity instead of inside the message view; other URLs fall
         * through to the default handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Context context = mWeakReferenceContext.get();
            if (context != null ) {
                // isNetworkUrl is true for http and https URLs.
                if (URLUtil.isNetworkUrl(url)) {
                        // Handle web links by opening them outside of this view

                        Log.d(TAG, "shouldOverrideUrlLoading - handled url:" + url);

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK lets startActivity work even when the stored context is not an
                        // Activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setData(Uri.parse(url));

                        // Post a toast on exceptions
                        try {
                            context.startActivity(i);
                        } catch (Exception e) {
                            Toast.makeText(view.getContext(), e.toString(), Toast.LENGTH_SHORT).show();
                        }
                        // Returning true stops the WebView from navigating itself, even when
                        // starting the activity failed and only a toast was shown.
                        return true;
                } else {
                    Log.w(TAG, "shouldOverrideUrlLoading - unhandled url:" + url);
                }
            }
            // Reached when the context was collected or the URL is not a network URL.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Per-bind record of the row, message and adapter position that one queued load belongs to.
     */
    private class ViewBindInfo {
        View containerView;
        MessageData messageData;
        int adapterPosition;
        /**
         * Set once the listener has been told this load finished or was aborted, so it is told
         * only once.
         */
        boolean layoutFinished = false;
    }

    /**
     * Wires the client to the handler, then configures the WebView for passive display and
     * prepares the loading text.
     */
    private void initialise(Context context) {
        Log.d(TAG, "initialise:" + this);
        mHandler = new ContentHandler(this);
        setWebViewClient(new LeakSafeWebViewClient(mHandler, context));

		WebSettings settings = getSettings();
        // JavaScript is needed for the jQuery files and the header update script in every page.
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.LOW);

        settings.setCacheMode(WebSettings.LOAD_NORMAL);
        settings.setLightTouchEnabled(false);
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        
        // The view takes neither focus nor click handling of its own.
        setFocusable(false);
        setClickable(false);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(getContext().getResources().getDimension(R.dimen.normal_text));
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mLoadingText = getContext().getString(R.string.loading);
        mTextBound = new Rect();
        // Text bounds are measured once here and reused by every onDraw while loading.
        mPaint.getTextBounds(mLoadingText, 0, mLoadingText.length(), mTextBound);
    }

    public void setContentSizeChangeListener(WebViewContentSizeListener listener) {
        mListener = listener;
    }
    
    /**
     * A resize counts as the content-driven one only when it starts from the placeholder height
     * set in bindView.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.d(TAG, "onSizeChanged - height:" + oldh + "->" + h);

        int defaultHeight = getResources().getDimensionPixelSize(R.dimen.default_html_message_height);
        // Example: with a 100 px placeholder, 100 to 340 reports a finished layout; a later 340 to
        // 360 is ignored.
        if (oldh == defaultHeight) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = h;
            mHandler.notifyContentSizeAdjusted(w, h, oldw, oldh);
        }
    }

    /**
     * Runs at most once per bind because mLoading is cleared here and set again only in bindView.
     */
    private void onContentLoaded() {
        if (mLoading) {
            mLoading = false;

            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            
            requestLayout();
        }
    }

    /**
     * Decodes the message bytes as UTF-8, works out the sender name and labels, and loads cleaned
     * HTML plus the header script.
     */
    private void loadHtml(MessageData messageData) {
        Context context = getContext();
        if (messageData != null) {
            String strHtml = null;
            try {
                byte[] data = messageData.getMessageBytes();

                // If HTML gateway, there's JPEG data preceding the real HTML message. Let's trim it!
                if (messageData.getMimeType().equals("image/jpeghtml")) {
                    // Example: 5000 bytes whose JPEG header gives 3000 leave the last 2000 bytes
                    // as the HTML.
                    int jpegSize = JpegUtil.getJpegLengthFromHeader(data);
                    int htmlMsgSize = data.length - jpegSize;
                    byte[] htmlMsg = new byte[htmlMsgSize];

                    System.arraycopy(data, jpegSize, htmlMsg, 0, htmlMsgSize);

                    try {
                        strHtml = new String(htmlMsg, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        strHtml = new String(htmlMsg);
                    }
                }
                else {
                    try {
                        strHtml = new String(data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        strHtml = new String(data);
                    }
                }
            }
            catch (Exception e) {
                Log.e(TAG, "setMessage:" + e);
                // The exception text becomes the body; if it is null, String.valueOf below turns
                // it into the text null.
                strHtml = e.getMessage();
            }

            String flags = null;
            String timeStamp = DateTimeUtil.produceLocalisedTimeStamp(messageData.getLocalTimeStamp(), getContext());
            Contactable sendingContact = messageData != null ? messageData.getSendingContact() : null;
            // Falls back to the unknown-contact string when the message has no sending contact.
            String nickName = sendingContact != null ? sendingContact.getDisplayName() : getContext().getString(R.string.unknown_contact);

            if (sendingContact instanceof ContactData) {
                ContactData contactData = (ContactData) sendingContact;
                int privileges = contactData.getPriviliges();

                // Bits are tested in this order and the first match picks the single label; the
                // pest label shows only when the local account is staff or vip.
                if ((privileges & 0x1000) != 0) {
                    // is staff, show highest priority staff permission
                    flags = context.getString(R.string.staff);
                } else if ((privileges & 0x200000) != 0) {
                    flags = context.getString(R.string.vip);
                } else if ((privileges & 0x10000000) != 0) {
                    flags = context.getString(R.string.agent);
                } else if ((privileges & 0x40000) != 0 &&
                            (MyAccountController.getInstance().isStaff() || // only staff or vip users are shown that the contact is a pest
                                    MyAccountController.getInstance().isVip())) {
                    flags = context.getString(R.string.pest);
                }
            }

            // Group labels are added after any privilege label, joined with "|", e.g. the staff
            // label followed by |owner.
            if (mChatContactable.isGroup()) {
                long groupId = mChatContactable.getId();
                // Ids 0 and -1 are skipped, so no group lookup is made for them.
                if (groupId != 0 && groupId != -1L) {
                    GroupController controller = GroupController.getInstance();
                    GroupData groupData = controller.getGroup(groupId);

                    if (groupData != null && sendingContact != null) {
                        // The owner gets the owner label only; no admin status is looked up for
                        // them.
                        if (groupData.getOwnerId() == sendingContact.getId()) {  // if the contact is the group owner then just show owner.
                            if (flags == null) {
                                flags = context.getString(R.string.owner);
                            } else {
                                flags += "|" + context.getString(R.string.owner);
                            }
                        } else {
                            // get the GroupContact for the sendingContact for this group
                            GroupContactsCollection.GroupContact gContact = controller.getGroupContact(groupId, sendingContact.getId());

                            if (gContact != null) { // this might have changed since message was sent
                                // act on the current GroupAdminStatus.
                                // The previous status is stored in the chat message, but not displayed in this specific manner.
                                GroupAdminConstants.GroupAdminStatus status = gContact.getAdminStatus();

                                // Only these four statuses add a label; any other non-null status
                                // adds nothing, and null just logs.
                                if (status == GroupAdminConstants.GROUP_ACTION_SILENCE_MEMBER) {    // silenced
                                    if (flags == null) {
                                        flags = context.getString(R.string.silenced);
                                    } else {
                                        flags += "|" + context.getString(R.string.silenced);
                                    }
                                } else if (status == GroupAdminConstants.GROUP_ACTION_MODERATE_MEMBER) {    // moderated
                                    if (flags == null) {
                                        flags = context.getString(R.string.mod);
                                    } else {
                                        flags += "|" + context.getString(R.string.mod);
                                    }
                                } else if (status == GroupAdminConstants.GROUP_ACTION_ADMIN_MEMBER) { // admin
                                    if (flags == null) {
                                        flags = context.getString(R.string.admin);
                                    } else {
                                        flags += "|" + context.getString(R.string.admin);
                                    }
                                } else if (status == GroupAdminConstants.GROUP_ACTION_BAN_MEMBER) {    // banned
                                    if (flags == null) {
                                        flags = context.getString(R.string.banned);
                                    } else {
                                        flags += "|" + context.getString(R.string.banned);
                                    }
                                } else if (status == null) {
                                    Log.w(TAG, "No group admin status has been specified for the contact " + sendingContact.toString() + " in the group:" + groupId);
                                }
                            }
                        }
                    }
                }
            }

            // Jsoup.clean strips scripts from the message, so the header script is appended after
            // cleaning to survive. The relaxed safelist plus class on every tag keeps styling
            // hooks for the theme CSS, and the asset base URL serves the bundled files.
            loadDataWithBaseURL("file:///android_asset/", HTML_TOP + Jsoup.clean(String.valueOf(strHtml), Safelist.relaxed().addAttributes(":all", "class")) + getHeaderUpdateScript(nickName, flags, timeStamp) +
                    HTML_BOTTOM, "text/html", "UTF-8", null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: with text bounds 20 px high, the text starts at x 10 with its baseline at y 30.
        if (mLoading) {
            // TODO draw something nicer like ProgressBar
            int width = mTextBound.height() / 2;
            canvas.drawText(mLoadingText, width, mTextBound.height() + width, mPaint);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Called for each adapter bind; the same message object returns early so rows do not reload.
     */
    public synchronized void bindView(View containerView, MessageData messageData, int position, Contactable chatContactable) {
        Log.v(TAG, "bindView - containerView:" + containerView + ", message:" + messageData);

        // every time onBindViewHolder is called, we will bind to this method, which triggers the loadContent method.
        // We don't want to reload previously loaded messages, so just don't do anything if the messageData isn't new.
        // If we do this, all the items in our list continuously refresh.
        if(messageData != null && messageData == mMessageData ) {
            Log.v(TAG, "skip setMessage - already set");
            return;
        }

        mMessageData = messageData;
        mChatContactable = chatContactable;

        // Only a view that finished a page is reset: the placeholder height is what onSizeChanged
        // watches for, and clearView drops the old page.
        if (!mLoading) {
            mLoading = true;
            
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = getResources().getDimensionPixelSize(R.dimen.default_html_message_height);
            setLayoutParams(params);

            requestLayout();

            clearView();
        }
        
        // Queued even while a load is pending; loadContent aborts the older unfinished one.
        mHandler.loadContent(containerView, messageData, position);        
    }

    /**
     * Read by ContentHandler on every step, so a listener set later still receives later
     * callbacks.
     */
    public WebViewContentSizeListener getContentSizeListener() {
        return mListener;
    }

    /**
     * Per load, onStartLoading comes first, then onFinishLoading or onAbortLoading.
     */
    public interface WebViewContentSizeListener {
        void onStartLoading(View containerView, int adapterPosition);
        void onFinishLoading(View containerView, int newWidth, int newHeight, int oldWidth, int oldHeight);
        void onAbortLoading(View containerView);
    }
}
