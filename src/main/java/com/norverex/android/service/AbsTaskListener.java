/*
 * Carries task progress from TaskService back to a caller as ResultReceiver results. The static
 * send helpers post code 0 for queued, 1 for started and 2 for completed. onReceiveResult maps
 * each code back to the matching callback, reading the task id, uri and tag from the bundle. Only
 * onCompleted must be overridden, and it receives the whole result bundle.
 */
package com.norverex.android.service;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public abstract class AbsTaskListener extends ResultReceiver {

    /**
     * new Handler() binds to the calling thread's Looper, so this constructor must run on a thread
     * that has one, and the callbacks then arrive on that thread.
     */
    public AbsTaskListener() {
        this(new Handler());
    }

    public AbsTaskListener(Handler handler) {
        super(handler);
    }

    abstract public void onCompleted(String taskId, Uri uri, String tag, Bundle result);

    public void onStarted(String taskId, Uri uri, String tag) {}

    public void onQueued(String taskId, Uri uri, String tag) {}

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        final String taskId = resultData.getString("taskId");
        final String uriStr = resultData.getString("uri");
        final String tag = resultData.getString("tag");
        // Uri.parse throws on null, so the bundle must carry a uri; AbstractTask in TaskService
        // always puts one.
        final Uri uri = Uri.parse(uriStr);
        // Codes other than 0, 1 and 2 are ignored.
        switch (resultCode) {
            case 0: onQueued(taskId, uri, tag); break;
            case 1: onStarted(taskId, uri, tag); break;
            case 2: onCompleted(taskId, uri, tag, resultData); break;
        }
    }

    static void sendQueued(final ResultReceiver listener, final Bundle result) {
        listener.send(0, result);
    }

    static void sendStarted(final ResultReceiver listener, final Bundle result) {
        listener.send(1, result);
    }

    static void sendCompleted(final ResultReceiver listener, final Bundle result) {
        listener.send(2, result);
    }
}
