/*
 * Runs the work of a foreground service on one background thread and feeds it both start commands
 * and network changes. onCreate starts a HandlerThread, builds a ServiceHandler on its looper and
 * registers a connectivity receiver; onDestroy unregisters the receiver and quits that looper.
 * onStartCommand asks the subclass to turn each intent into a message code and posts it with the
 * intent attached, while the receiver posts CONNECTION_CHANGED with a ConnectionEvent.
 * ServiceHandler handles DEBUG itself and passes every other message to handleServiceMessage
 * unless finishing is set.
 */
package com.norverex.android.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import com.norverex.android.DrawableIds;
import com.norverex.android.notification.ChatIntents;
import com.norverex.android.notification.ChatNotificationHelper;
import com.norverex.android.util.ErrorMessageFormatter;
import com.norverex.android.util.UiUtils;

import core.shared.logging.Logger;
import core.shared.logging.network.status.ChatServerConfig;

/**
 * Base class for foreground android services.
 */
public abstract class AbsForegroundService extends Service {

    /**
     * Payload of CONNECTION_CHANGED: message is the network info as text, connected is true only
     * when an active network exists and reports connected, and networkChanged is true unless type,
     * subtype and extra info all match the last event.
     */
    static class ConnectionEvent {
        public String message;
        public boolean connected;
        public boolean networkChanged;

        ConnectionEvent(String message, boolean connected, boolean networkChanged) {
            this.message = message;
            this.connected = connected;
            this.networkChanged = networkChanged;
        }
    }

    private static final String TAG = AbsForegroundService.class.getSimpleName();

    protected NotificationManager notificationManager;

    /**
     * Set to false in onCreate; while true, the handler drops every message except DEBUG and the
     * receiver ignores connectivity events.
     */
    protected boolean finishing;

    /**
     * Null until onCreate runs; onStartCommand uses it without a null check, so it depends on
     * onCreate having come first.
     */
    protected ServiceHandler handler;

    protected BroadcastReceiver connectivityReceiver;

    protected ConnectivityManager connectivityManager;
    /**
     * Active network seen by the previous handled connectivity event, kept only to work out
     * networkChanged.
     */
    private NetworkInfo lastNetworkInfo;

    public void clearErrorNotification() {
        Logger.debug(TAG, "cleanErrorMessage()");
        Context context = getApplicationContext();
        ChatNotificationHelper chatNotificationHelper = new ChatNotificationHelper(context);
        chatNotificationHelper.clearErrorMessage();
    }

    /**
     * Called on the handler thread for each message except DEBUG while not finishing; returning
     * false only makes the message get logged as unhandled.
     */
    protected abstract boolean handleServiceMessage(ServiceHandler handler, Message msg);

    /**
     * A result of zero or less drops the intent; returning MSG.DEBUG would start the repeating
     * heap log instead of reaching handleServiceMessage.
     */
    protected abstract int getMessageWhat(Intent intent);

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate()");
        finishing = false;
        // A single looper runs messages one at a time, so handleServiceMessage calls never
        // overlap.
        HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new ServiceHandler(thread.getLooper());
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);

        // setup connectivity listener
        connectivityReceiver = new ConnectivityChangeBroadcastReceiver();
        // Registered after the handler exists so the receiver can post to it; unregistered again
        // in onDestroy.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy()");
        unregisterReceiver(connectivityReceiver);
        if (null != handler) {
            // Quitting the looper discards pending messages, including a queued DEBUG repeat, and
            // ends the thread.
            handler.getLooper().quit();
        }
    }

    /**
     * Message types for the service.
     */
    protected static interface MSG {
        public static final int DEBUG = 3;
        public static final int CONNECTION_CHANGED = 100;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG,
                "onStartCommand() " + intent + ", flags=" + flags + ", startId=" + startId);

        // With START_STICKY the system may restart the service with a null intent, which is
        // skipped here.
        if (null != intent) {
            int msgWhat = getMessageWhat(intent);
            if (msgWhat > 0) {
                // The intent travels as msg.obj so the subclass can read its extras on the handler
                // thread.
                Message msg = handler.obtainMessage(msgWhat, intent);
                msg.sendToTarget();
            }
        }
        return START_STICKY;
    }

    /**
     * Shows the given error message in a notification.
     *
     * @param errorCharSequence the error message
     */
    public void showErrorNotification(CharSequence errorCharSequence) {
        Logger.error(TAG,
                "showNotificationErrorMessage() : " + errorCharSequence);
        ErrorMessageFormatter errorMessageFormatter = new ErrorMessageFormatter(getApplicationContext());
        // errorCharSequence must not be null, since toString is called on it before formatting.
        String errorMessage = errorMessageFormatter.format(errorCharSequence.toString());
        ChatIntents chatIntents = ChatIntents.getInstance(getApplicationContext());
        chatIntents.showErrorNotification(DrawableIds.ic_stat_notify_service_error, errorMessage, getApplicationContext());
    }

    public class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.debug(TAG, ServiceHandler.class.getSimpleName() + ".handleMessage() " + msg.what);
            // Each DEBUG message queues another one 2000 ms later, so a single DEBUG keeps logging
            // until the looper quits, even while finishing; sizes are in KiB, e.g. 8388608 bytes
            // logs as 8192.
            if (msg.what == MSG.DEBUG) {
                long total = Debug.getNativeHeapSize() / 1024;
                long allocated = Debug.getNativeHeapAllocatedSize() / 1024;
                long free = Debug.getNativeHeapFreeSize() / 1024;
                Logger.debug(TAG, "NativeHeap (total/alloc/free): " + total + "/" + allocated + "/" + free);
                sendEmptyMessageDelayed(MSG.DEBUG, 2000);
            } else {
                if (!finishing) {
                    if (!handleServiceMessage(ServiceHandler.this, msg)) {
                        Logger.error(TAG, "handleMessage() unhandled msg: " + msg);
                    }
                } else {
                    Logger.error(TAG, "handleMessage() finishing, skip msg: " + msg);
                }
            }
        }
    }

    /**
     * Monitors connectivity changes.
     */
    private class ConnectivityChangeBroadcastReceiver extends BroadcastReceiver {

        /**
         * Each onCreate builds a new receiver, so each registration skips its own first intent.
         */
        boolean firstIntent = true;

        public ConnectivityChangeBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The connectivity change broadcast is sticky, so an event arrives as soon as this receiver is
            // registered; that first intent is ignored.
            if (firstIntent) {
                Logger.debug(TAG + "_CONNECTION", ConnectivityChangeBroadcastReceiver.class.getSimpleName()
                        + ".onReceive() ignore: first intent");
                firstIntent = false;
                return;
            }

            if (finishing) {
                Logger.debug(TAG + "_CONNECTION", ConnectivityChangeBroadcastReceiver.class.getSimpleName()
                        + ".onReceive() ignore: finishing");
                return;
            }

            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            boolean connected = info != null && info.isConnected();

            // Stays false if either info is null, so losing the network or gaining one always
            // counts as a change; with equal type and subtype, two different extra info strings,
            // or null before and non-null now, also give false, while both null keeps true.
            boolean sameNetwork = false;
            if (lastNetworkInfo != null && info != null) {
                sameNetwork = lastNetworkInfo.getType() == info.getType();
                sameNetwork = sameNetwork && lastNetworkInfo.getSubtype() == info.getSubtype();

                if (sameNetwork) {
                    String lastNetworkInfoExtraInfo = lastNetworkInfo.getExtraInfo();
                    String infoExtraInfo = info.getExtraInfo();
                    if (lastNetworkInfoExtraInfo != null) {
                        sameNetwork = lastNetworkInfoExtraInfo.equals(infoExtraInfo);
                    } else if (infoExtraInfo != null) {
                        sameNetwork = false;
                    }
                }
            }

            // Stored even when null, so the first event after a disconnect always reports a
            // changed network.
            lastNetworkInfo = info;

            String niAsString = UiUtils.networkInfoToString(info);
            // Uses elapsedRealtime, which keeps counting through sleep and ignores wall clock
            // changes, and runs before the message is posted.
            ChatServerConfig.onConnectivityChanged(
                    niAsString, connected, SystemClock.elapsedRealtime());
            Logger.debug(TAG + "_CONNECTION", ConnectivityChangeBroadcastReceiver.class.getSimpleName()
                    + ".onReceive() " + connected
                    + ", " + (info == null ? "no network info" : (info.getTypeName() + " (" + info.getSubtypeName() + ") state: " + info.getDetailedState()))
                    + ", service handler? " + (handler != null));
            // Events arriving while the handler is null still update lastNetworkInfo and
            // ChatServerConfig but post nothing.
            if (handler != null) {
                Message msg = handler.obtainMessage(MSG.CONNECTION_CHANGED,
                        new ConnectionEvent(
                                niAsString,
                                connected,
                                !sameNetwork
                        )
                );
                msg.sendToTarget();
            }
        }
    }
}
