/*
 * Runs a subclass's work on a background HandlerThread and turns connectivity broadcasts into
 * messages on that same thread. onCreate must run first: it starts the thread, creates the handler
 * and registers the receiver. onStartCommand turns each non-null intent into a message code
 * through resolveMessageWhat and queues it with the intent as obj. The receiver queues code 100
 * with a ConnectivityEvent, and ServiceHandler handles code 3 itself, drops the rest while
 * finishing is true, and passes everything else to handleServiceMessage.
 */
package com.norverex.android.service;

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

import com.norverex.android.util.UiHelper;
import com.norverex.common.Logger;

public abstract class BaseConnectivityService extends Service {

    /**
     * Used both as the thread name and as the log tag; connectivity logs add the suffix
     * "_CONNECTION".
     */
    private static final String TAG = "a";

    protected BroadcastReceiver receiver;
    protected ServiceHandler handler;

    protected ConnectivityManager connectivityManager;
    /**
     * The last active network the receiver saw; it is null before the first counted broadcast and
     * after any broadcast with no active network, and it decides networkChanged.
     */
    private NetworkInfo networkInfo;

    /**
     * Reset to false in onCreate; while true, the handler skips every message except code 3 and
     * the receiver ignores broadcasts.
     */
    protected boolean finishing;

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate()");
        finishing = false;

        HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new ServiceHandler(thread.getLooper());

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        receiver = new ConnectivityReceiver();
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once; this is the intent the receiver skips as its first one.
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy()");
        // Quitting the looper throws away any messages still queued, so pending work is lost on
        // destroy.
        unregisterReceiver(receiver);
        if (handler != null)
            handler.getLooper().quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "onStartCommand() " + intent + ", flags=" + flags + ", startId=" + startId);

        if (intent != null) {
            // A result of zero or less means the intent is ignored and nothing is queued.
            int msgType = resolveMessageWhat(intent);
            if (msgType > 0) {
                Message msg = handler.obtainMessage(msgType, intent);
                msg.sendToTarget();
            }
        }

        // With START_STICKY the system may restart the service with a null intent, which the check
        // above handles.
        return START_STICKY;
    }

    /**
     * Return a positive code to have the intent queued. Code 3 is taken by the handler itself, and
     * code 100 also carries ConnectivityEvent objects, so a subclass must avoid or tell apart
     * those values.
     */
    protected abstract int resolveMessageWhat(Intent intent);

    public class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.debug(TAG, ServiceHandler.class.getSimpleName() + ".handleMessage() " + msg.what);

            // debug message: logs native heap usage and repeats itself every 2 seconds
            if (msg.what == 3) {
                // Sizes are converted from bytes to KB, e.g. 8388608 bytes becomes 8192.
                long total = Debug.getNativeHeapSize() / 1024;
                long allocated = Debug.getNativeHeapAllocatedSize() / 1024;
                long free = Debug.getNativeHeapFreeSize() / 1024;
                Logger.debug(TAG, "NativeHeap (total/alloc/free): " + total + "/" + allocated + "/" + free);
                // Reposts itself every 2000 ms, so once started the heap log repeats until the
                // looper quits; finishing does not stop it.
                sendEmptyMessageDelayed(3, 2000);
                return;
            }
            if (finishing) {
                Logger.fatal(TAG, "handleMessage() finishing, skip msg: " + msg);
            } else {
                // A false result only leads to a fatal-level log; the message is then dropped.
                if (!handleServiceMessage(this, msg)) {
                    Logger.fatal(TAG, "handleMessage() unhandled msg: " + msg);
                }
            }
        }
    }

    /**
     * Called on the background thread; return true when msg was handled.
     */
    protected abstract boolean handleServiceMessage(ServiceHandler serviceHandler, Message msg);

    private class ConnectivityReceiver extends BroadcastReceiver {
        /**
         * Each onCreate creates a new receiver, so each registration skips its own first
         * broadcast.
         */
        boolean first = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (first) {
                // ignore the first intent
                Logger.debug(TAG + "_CONNECTION", getClass().getSimpleName() + ".onReceive() ignore: first intent");
                first = false;
                return;
            }
            if (finishing) {
                Logger.debug(TAG + "_CONNECTION", getClass().getSimpleName() + ".onReceive() ignore: finishing");
                return;
            }
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            boolean connected = info != null && info.isConnected();

            // Both the previous and the current network must be non-null with equal type and
            // subtype; the extra info is then compared null-safely, e.g. the same type and subtype
            // with extras "a" and "b" counts as a changed network.
            boolean sameNetwork = networkInfo != null   // starting from null
                    && info != null                     // intermittent no connection
                    && networkInfo.getType() == info.getType()
                    && networkInfo.getSubtype() == info.getSubtype();

            if (sameNetwork) {
                String ei1 = networkInfo.getExtraInfo();
                String ei2 = info.getExtraInfo();
                if (ei1 != null)
                    sameNetwork = ei1.equals(ei2);
                else
                    sameNetwork = ei2 == null;
            }

            // Stored even when null, so the first connection after a disconnect always reports
            // networkChanged as true.
            networkInfo = info;
            String name = UiHelper.getNetworkTypeName(info);

            Logger.debug(TAG + "_CONNECTION", getClass().getSimpleName() + ".onReceive() hasConnectivity: " + connected
                    + ", networkInfo: " + (info == null ? "null" : info.getTypeName() + "(" + info.getSubtypeName() + ") state: " + info.getDetailedState())
                    + ", service handler exists? " + (handler != null));

            if (handler != null) {
                Message msg = handler.obtainMessage(100,
                        new ConnectivityEvent(name, connected, !sameNetwork));
                msg.sendToTarget();
            }
        }
    }

    /**
     * Payload of code 100 messages; networkChanged is the inverse of sameNetwork as computed by
     * the receiver.
     */
    static class ConnectivityEvent {
        public String description;
        public boolean connected;
        public boolean networkChanged;

        ConnectivityEvent(String description, boolean connected, boolean networkChanged) {
            this.description = description;
            this.connected = connected;
            this.networkChanged = networkChanged;
        }
    }
}
