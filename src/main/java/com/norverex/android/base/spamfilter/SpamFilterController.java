/*
 * Keeps a per-subscriber map of timestamped spam flags and sends three kinds of socket request:
 * add to whitelist, fetch message setting and update message setting. Each request gets a listener
 * that adds itself to pendingCallbacks when built and removes itself when its response arrives, so
 * the set holds every in-flight listener. The constructor subscribes to the event queue's id
 * events, and each one triggers a setting fetch whose 404 reply leads to a DEFAULT update. A
 * successful whitelist reply writes a non-spam flag through ConcurrentSpamFlagStore.
 * recordSpamFlag keeps only the newest flag, and isSpam also lets contacts through.
 */
package com.norverex.android.base.spamfilter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.ack.EmptyBodyAck;
import com.norverex.android.base.connection.ack.JsonResponseAck;
import com.norverex.android.base.connection.ack.UnreachableBodyResponseHandler;
import com.norverex.android.base.connection.request.MessageSettingUpdateRequest;
import com.norverex.android.base.connection.request.RequestMessageSetting;
import com.norverex.android.base.connection.request.SubscriberWhitelistAddRequest;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.subscriptions.ContactListRepo;
import com.norverex.common.Logger;
import com.norverex.connection.SocketClient;
import com.norverex.core.util.TimeUtils;
import callback.ResponseCallback;
import messagesetting.MessageSetting;
import messagesetting.MessageSettingData;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the known spam flags of subscribers and manages the whitelist and the message
 * setting on the server.
 */
public class SpamFilterController
{
    /**
     * Keyed by subscriber id. The arguments give initial capacity 16, load factor 0.9 and a
     * concurrency hint of 1. Written by recordSpamFlag and whitelist responses, and cleared per
     * key by clearSpamFlag.
     */
    protected final ConcurrentHashMap<Long, SpamFlag> spamFlags = new ConcurrentHashMap<>(16, 0.9f, 1);

    /**
     * Concurrent set backed by a ConcurrentHashMap. Listeners register here from creation until
     * onResponse, so each one stays referenced while its request is outstanding.
     */
    private final Set<ResponseCallback> pendingCallbacks = Collections.newSetFromMap(new ConcurrentHashMap<ResponseCallback, Boolean>());
    private final ContactListRepo subscriptions;
    private final SocketClient connection;
    protected final ProfileStateSource profileState;
    private final String TAG = "SpamFilterControllerV3";

    public SpamFilterController(
            final ContactListRepo subscriptions,
            final SocketClient connection,
            final ProfileStateSource profileState,
            final ServerEventController queue) {

        this.subscriptions = subscriptions;
        this.connection = connection;
        this.profileState = profileState;

        // Runs on every id event the queue delivers. The id value itself is ignored.
        queue.addIdListener((e) -> onLoginChanged(e));
    }

    /**
     * Any id change, whatever its value, starts a fresh setting fetch with DefaultSettingCallback.
     */
    private void onLoginChanged(final long __) {
        requestWhitelistStatus(new DefaultSettingCallback(this));
    }

    /**
     * Static package-level hook so DefaultSettingCallback can reach the private
     * applyDefaultSettings.
     */
    static void resetToDefault(final SpamFilterController controller) {
        controller.applyDefaultSettings();
    }

    private void applyDefaultSettings() {
        Logger.debug(TAG, "setDefaultMessageSetting()");

        // The null callback makes ToggleResponseListener skip reporting, so the result appears
        // only in its log line.
        updateMessageSetting(MessageSetting.MessageSettingType.DEFAULT, null);
    }

    // True if nothing is recorded for the subscriber yet or the subscriber is still flagged as spam.
    private boolean isUnflagged(final long subscriberId) {
        final SpamFlag current = spamFlags.get(subscriberId);
        // Unlike isSpam, this ignores the contact list. For example, a stored flag with
        // isSpam=false returns false, so addToWhitelist sends nothing.
        return current == null || current.isSpam;
    }

    public void addToWhitelist(
            final ContactableIdentifier target,
            final WhitelistCallback callback) {
        // Groups are not whitelisted
        if (target.isGroup()) {
            // Returns without calling the callback, so callers get no result for groups.
            return;
        }

        // When the profile is inactive, no request is sent and the callback is not called; only
        // the exception is recorded.
        if (profileState.isActive()) {
            final long subId = target.getId();

            // Only send the request if not already whitelisted
            if (isUnflagged(subId)) {
                // If isUnflagged is false, this branch is skipped and the callback is never
                // called.
                final SubscriberWhitelistAddRequest request = new SubscriberWhitelistAddRequest(subId);
                // The sink wraps this controller's own spamFlags map, so success writes the
                // non-spam flag directly and skips the timestamp check in recordSpamFlag.
                final WhitelistResponseListener listener = new WhitelistResponseListener(callback, new ConcurrentSpamFlagStore(spamFlags), pendingCallbacks);

                // UnreachableBodyResponseHandler pairs the request with the listener. The listener
                // reads only the response code and the request's subscriber id.
                connection.send(request, new UnreachableBodyResponseHandler(request, listener));
            }
        } else {
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Cannot send whitelist while logged out"));
        }
    }

    /**
     * The reply goes to SettingResponseListener, which calls callback.onSuccess or
     * callback.onError without a null check, so callback must be non-null.
     */
    public void requestWhitelistStatus(final SettingCallback callback) {
        final RequestMessageSetting messageSettingRequest = new RequestMessageSetting();
        final SettingResponseListener messageSettingResponseHandler = new SettingResponseListener(callback, pendingCallbacks);

        connection.send(
                messageSettingRequest,
                new JsonResponseAck(messageSettingRequest, messageSettingResponseHandler)
        );
    }

    /**
     * The exact negation of isSpam, so unknown subscribers and contacts are allowed.
     */
    public boolean isAllowed(final long subscriberId) {
        final boolean result = !isSpam(subscriberId);

        return result;
    }

    public boolean isSpam(final long subscriberId) {
        final SpamFlag flag = spamFlags.get(subscriberId);

        // For example, a flag with isSpam=true gives true for a non-contact but false for a
        // contact. No flag at all gives false.
        return flag != null && flag.isSpam && !subscriptions.isSubscriberAContact(subscriberId);
    }

    public void clearSpamFlag(long subscriberId) {
        // After removal, isSpam is false and isUnflagged is true, so a later addToWhitelist sends
        // a request again.
        spamFlags.remove(subscriberId);
    }

    /** Update messaging settings on the server. */
    public void updateMessageSetting(
            final MessageSetting.MessageSettingType type,
            final BooleanCallback callback) {
        // The first argument is true exactly when type is non-null. For example, DEFAULT gives
        // (true, DEFAULT) and null gives (false, null).
        final MessageSetting setting = new MessageSetting(type != null, type);
        final MessageSettingData data = new MessageSettingData(setting);
        final MessageSettingUpdateRequest messageSettingUpdateRequest = new MessageSettingUpdateRequest(data);
        final ToggleResponseListener toggleResponseListener = new ToggleResponseListener(callback, pendingCallbacks);

        // EmptyBodyAck pairs the request with the listener, which reports only the success of the
        // response code.
        connection.send(
                messageSettingUpdateRequest,
                new EmptyBodyAck(messageSettingUpdateRequest, toggleResponseListener)
        );
    }

    // Stores the flag unless a newer one is already recorded for the subscriber.
    protected void recordSpamFlag(
            final long subscriberId,
            final long timeOfStatus,
            final boolean isSpam) {
        final SpamFlag current = spamFlags.get(subscriberId);
        final boolean exists = current != null;
        // Only a strictly greater stored timestamp blocks the write. With 200 stored, a status at
        // 150 is dropped, while 200 or 250 replaces it.
        final boolean isMoreRecent = exists && current.timestamp > timeOfStatus;

        if (!isMoreRecent) {
            spamFlags.put(subscriberId, new SpamFlag(timeOfStatus, isSpam));
        }
    }

    /**
     * Used to track the latest spam status for each subscriber.
     */
    protected static final class SpamFlag
    {
        /**
         * For whitelist results this is the current time passed through TimeUtils.toServerMillis.
         * recordSpamFlag compares it with incoming status times.
         */
        final long timestamp;
        final boolean isSpam;

        SpamFlag(
                final long timestamp,
                final boolean isSpam) {
            this.timestamp = timestamp;
            this.isSpam = isSpam;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null) {
                return false;
            }

            if (SpamFlag.class != o.getClass()) {
                return false;
            }
            SpamFlag that = (SpamFlag) o;
            return this.timestamp == that.timestamp &&
                    this.isSpam == that.isSpam;
        }

        @Override
        public int hashCode() {
            return Objects.hash(timestamp, isSpam);
        }

        @Override
        public String toString() {
            return "SpamFlag{" +
                    "timestamp=" + timestamp +
                    ", isSpam=" + isSpam +
                    '}';
        }
    }

    /**
     * Handles the response to a whitelist request and records the subscriber as not spam on success.
     */
    static class WhitelistResponseListener implements ResponseCallback<Void, SubscriberWhitelistAddRequest> {
        private final String tag = WhitelistResponseListener.class.getSimpleName();

        private final WhitelistCallback callback;
        private final SpamFlagSink store;
        private final Set<ResponseCallback> pending;

        WhitelistResponseListener(WhitelistCallback callback, SpamFlagSink store, Set<ResponseCallback> pending) {
            this.callback = callback;
            this.store = store;
            this.pending = pending;

            // Registered before the request is sent. onResponse is the only place that removes it.
            this.pending.add(this);
        }

        @Override
        public void onResponse(ServerResponse json, SubscriberWhitelistAddRequest response) {
            Logger.debug(tag, "onResponse(): code=" + json.getCode());

            // Removed before the outcome is checked, so failures also leave the pending set.
            this.pending.remove(this);
            final boolean success = json.isSuccess();

            if (success) {
                // The whitelisted subscriber is no longer treated as spam
                final long userId = response.getSubscriberId();
                // Because the flag carries the current converted time, a later recordSpamFlag with
                // an older status time will not overwrite it.
                final long newTimestamp = TimeUtils.toServerMillis(System.currentTimeMillis());
                final SpamFlag flag = new SpamFlag(newTimestamp, false);

                store.store(userId, flag);
            }

            // Callback may be null; the flag is still stored on success.
            if (callback != null) {
                callback.onResult(success);
            }
        }

        /**
         * Receives the flag recorded after a successful whitelist request.
         */
        interface SpamFlagSink {
            /**
             * Called only after a successful response, with a flag whose isSpam is false.
             */
            void store(long userId, SpamFlag flag);
        }
    }

    private static class ToggleResponseListener implements ResponseCallback<Void, MessageSettingUpdateRequest> {
        private final String tag = ToggleResponseListener.class.getSimpleName();

        private final BooleanCallback callback;
        private final Set<ResponseCallback> pending;

        ToggleResponseListener(
                final BooleanCallback callback,
                final Set<ResponseCallback> pending) {
            this.callback = callback;
            this.pending = pending;

            this.pending.add(this);
        }

        @Override
        public void onResponse(ServerResponse json, MessageSettingUpdateRequest response) {
            // Logs the attempted settings next to the code to help trace failed updates.
            Logger.debug(tag, "onResponse(): code=" + json.getCode() + "; tried=" + response.getSettings());

            pending.remove(this);

            if (callback != null) {
                // The result is the response code's success only. A null callback skips reporting,
                // as in applyDefaultSettings.
                callback.onResult(json.isSuccess());
            }
        }
    }

    /**
     * Unlike the other listeners, this one calls its callback without a null check.
     */
    private static class SettingResponseListener implements ResponseCallback<MessageSettingData, RequestMessageSetting> {
        private final String tag = SettingResponseListener.class.getSimpleName();

        private final SettingCallback callback;
        private final Set<ResponseCallback> pending;

        SettingResponseListener(final SettingCallback callback, final Set<ResponseCallback> pending) {
            this.callback = callback;
            this.pending = pending;

            this.pending.add(this);
        }

        @Override
        public void onResponse(ServerResponse json, RequestMessageSetting response) {
            Logger.debug(tag, "onResponse(): code=" + json.getCode());

            pending.remove(this);

            final boolean success = json.isSuccess();

            if (success) {
                // The cast requires the response data to be a MessageSettingData; any other type
                // throws ClassCastException here.
                callback.onSuccess((MessageSettingData) json.getData());
            } else {
                // The raw server code is passed on; DefaultSettingCallback acts only on 404.
                callback.onError(json.getCode());
            }
        }
    }

    public interface WhitelistCallback {
        void onResult(boolean success);
    }

    public interface BooleanCallback {
        void onResult(boolean success);
    }

    public interface SettingCallback {
        void onSuccess(final MessageSettingData data);
        void onError(final int code);
    }
}
