/*
 * A bound service that marks itself running through its binder for as long as it exists. It also
 * listens to the news feed repository and clears account notifications whenever the feed reports a
 * change. Dagger injects its fields at the start of onCreate, before super.onCreate and before the
 * listener is registered. Unbinding stops the service. onDestroy cancels the connectivity check,
 * shuts down the executor, removes the feed listener and disconnects the socket.
 * handleServiceMessage only logs message 100, skips a message whose code is still queued, and
 * returns false for other codes.
 */
package com.norverex.android.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norverex.android.base.model.newsfeed.FeedListener;
import com.norverex.android.base.model.newsfeed.NewsFeedRepository;
import com.norverex.android.notification.NotificationHelper;
import com.norverex.android.notification.v2.NotificationRepository;
import com.norverex.android.storage.NorverexPreferences;
import com.norverex.common.Logger;
import com.norverex.connection.SocketConnection;

import dagger.android.AndroidInjection;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

public class NorverexService extends BaseConnectivityService implements FeedListener {

    private static final String TAG = "NorverexService";

    SignInController sessionHelper;
    SocketConnection connectionManager;
    com.norverex.android.base.login.LoginController loginManager;
    NorverexEnvironment serviceHelper;
    NorverexPreferences storageManager;
    NewsFeedRepository newsfeedManager;
    NotificationHelper notificationManager;
    NotificationRepository notificationV2Manager;

    /**
     * connectivityCheckTask and executor are read and cleared only while holding lock.
     */
    private ScheduledFuture connectivityCheckTask;
    private ScheduledThreadPoolExecutor executor;
    private final Object lock = new Object();

    private final NorverexBinder binder = new NorverexBinder();

    /**
     * Bound clients can call isRunning to learn whether the service sits between onCreate and
     * onDestroy; the flag is atomic because binder callers may be on other threads.
     */
    public static class NorverexBinder extends android.os.Binder {

        private final AtomicBoolean running = new AtomicBoolean();

        public boolean isRunning() {
            return running.get();
        }
    }

    @Override
    protected boolean handleServiceMessage(final ServiceHandler handler, final Message msg) {
        Logger.debug(TAG + "_PALRINGOSERVICE", "processMessage() " + msg.what);
        boolean handled;
        // If another message with the same what is still waiting in the queue, this one is
        // dropped, so a burst of one command is handled once, by the last copy queued.
        if (handler.hasMessages(msg.what)) {
            Logger.debug(TAG + "_PALRINGOSERVICE", "processMessage() Skipped " + msg.what + ", same command is already in the queue");
            handled = true;
        } else {
            switch (msg.what) {
                case 100: // connectivity change
                    ConnectivityEvent event = (ConnectivityEvent) msg.obj;
                    if (event != null) {
                        Logger.debug(TAG + "_CONNECTION", "processMessage() Connectivity? " + event.connected + ", Network change? " + event.networkChanged);

                    } else {
                        Logger.info(TAG + "_CONNECTION", "processMessage() Null connectivity change");

                    }
                    handled = true;
                    break;
                default:
                    handled = false;
                    break;
            }
        }

        return handled;
    }

    @Override
    protected int resolveMessageWhat(final Intent intent) {
        return -1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug(TAG + "_PALRINGOSERVICE", NorverexService.this + " ASD onBind() " + intent);

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.debug(TAG + "_PALRINGOSERVICE", NorverexService.this + " ASD onUnbind() " + intent);
        stopSelf();
        // Returning true asks the system to call onRebind when a client binds again after all have
        // unbound.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.debug(TAG + "_PALRINGOSERVICE", NorverexService.this + " ASD onRebind() " + intent);
        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        // Injection must come first because newsfeedManager is used a few lines below.
        AndroidInjection.inject(this);

        Logger.debug(TAG + "_PALRINGOSERVICE", this + " OnCreate()");
        FirebaseCrashlytics.getInstance().log("NorverexService onCreate()");
        super.onCreate();

        binder.running.set(true);
        newsfeedManager.addListener(this);
    }

    @Override
    public void onDestroy() {
        Logger.warn(TAG + "_PALRINGOSERVICE", this + " onDestroy()");

        synchronized (lock) {
            // cancelConnectivityCheck takes lock again, which is allowed because Java monitors are
            // re-entrant.
            cancelConnectivityCheck();
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        }

        newsfeedManager.removeListener(this);
        super.onDestroy();

        // The socket is disconnected after super.onDestroy, and the running flag is cleared last,
        // so isRunning stays true until teardown ends.
        connectionManager.disconnectSocket2();
        binder.running.set(false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command cancels any WorkManager work tagged ParsePushDataWorker before the
        // base class handles the intent.
        WorkManager.getInstance(getApplicationContext()).cancelAllWorkByTag("ParsePushDataWorker");

        return super.onStartCommand(intent, flags, startId);
    }

    private void cancelConnectivityCheck() {
        synchronized (lock) {
            // Only a task that has not finished is cancelled, and cancel(true) interrupts it if it
            // is running; purge then removes cancelled tasks from the executor's queue.
            if ((connectivityCheckTask != null) && (!connectivityCheckTask.isDone())) {
                Logger.debug(TAG, "cancelConnectivityCheckTask() task cancelled");
                connectivityCheckTask.cancel(true);
                connectivityCheckTask = null;
            }
            if (executor != null) {
                Logger.debug(TAG, "cancelConnectivityCheckTask() executor purged");
                executor.purge();
            }
        }
    }

    @Override
    public void onChanged() {
        // The news feed repository calls this through FeedListener after addListener in onCreate.
        NorverexServiceExtensionsKt.clearAccountNotifications(this);
    }
}
