/*
 * Owns the message subscription lifecycle plus group and tip requests. Login success, server reset
 * events and session-completion events each call startSubscription, which cancels the current
 * ConversationSubscriptionManager and starts a new one. Login passes the server's last-seen
 * timestamp with lastKnownEnabled true; the other two pass the stored timestamp with false. Logout
 * stores -1 as the timestamp. Tip sends keep their callback in activeCallbacks until the response
 * arrives, then store the sent tips.
 */
package com.norverex.core.controller.message;

import app.analytics.InfoSheetCallbacks;
import login.LoginListener;
import callback.ResponseCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.ack.AckRequestFactory;
import com.norverex.android.base.connection.ack.GroupUnsubscribeResponseHandler;
import com.norverex.android.base.connection.request.RequestMessageGroupUnsubscribe;
import com.norverex.android.base.connection.request.RequestTipAdd;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.login.LoginResult;
import com.norverex.android.base.model.message2.MessageStore;
import com.norverex.android.base.model.tip.Tip;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.tip.TipAddParams;
import com.norverex.android.base.tip.TipService;
import com.norverex.android.base.util.ConnectionStateHolder;
import com.norverex.common.Logger;
import com.norverex.connection.SocketClient;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MessageControllerBase {

    /**
     * Uses the subclass's simple name as the log tag.
     */
    private static final String TAG = LegacyMessageController.class.getSimpleName();

    private final SocketClient connection;
    private final MessageStore messageStore;
    private final AckRequestFactory ackManager;
    private final TipService tipManager;
    private final InfoSheetCallbacks tipRepository;
    private final ConversationListResponseHandler.ConversationListResponseHandlerFactory conversationListProvider;
    /**
     * Supplies the BooleanValueListener that each new subscription manager reports to.
     */
    private final ConnectionStateHolder timeProvider;

    protected final ProfileStateSource profileManager;

    /**
     * One instance is shared by every unsubscribe call, and it holds only the callback set by the
     * latest call.
     */
    private final GroupUnsubscribeCallback unsubscribeCallback;

    /**
     * Keeps each pending TipsSyncCallback referenced until its response. It is a concurrent set
     * because sendTips adds entries while response callbacks remove them.
     */
    private final Set activeCallbacks = Collections.newSetFromMap(new ConcurrentHashMap<ResponseCallback, Boolean>(8, 0.9f, 1));
    private final LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginSuccess(LoginResult.Success result) {
            // True makes a successful offline fetch continue into the latest-messages fetch.
            startSubscription(result.getLastSeenTimestamp(), true);
        }

        @Override
        public void onLoginFailure(LoginResult.Failure result) {
        }

        @Override
        public void onLogout() {
            // Both this call and resetLastKnownTimestamp store -1, so a later resubscribe starts
            // with timestamp -1 and lastKnownEnabled false.
            messageStore.updateLastKnownMessageTimestamp(-1, true);
            resetLastKnownTimestamp();
        }
    };

    private ConversationSubscriptionManager subscription;

    MessageControllerBase(
            SocketClient socketClient,
            AckRequestFactory ackManager,
            ProfileStateSource profileManager,
            LoginController loginController,
            MessageStore messageStore,
            TipService tipService,
            InfoSheetCallbacks profilesController,
            ConversationListResponseHandler.ConversationListResponseHandlerFactory conversationListProvider,
            ServerEventController serverEventController,
            ConnectionStateHolder connectionStateHolder
    ) {
        this.ackManager = ackManager;
        this.connection = socketClient;
        this.profileManager = profileManager;
        this.messageStore = messageStore;
        this.tipManager = tipService;
        this.tipRepository = profilesController;
        this.timeProvider = connectionStateHolder;
        this.conversationListProvider = conversationListProvider;
        this.unsubscribeCallback = new GroupUnsubscribeCallback();

        // The reset event and the completion listener both restart from the stored timestamp; the
        // lambdas capture the constructor's messageStore argument.
        serverEventController.addResetListener(() -> resubscribe(messageStore));
        // The welcome that names the signed-in (or adopted) user completes the session: subscribe for it.
        serverEventController.setCompletionListener(() -> resubscribe(messageStore));
        loginController.addListener(loginListener);
        // Made after the chat list (ConversationRepoImpl), which asks it for the server's list again.
        com.norverex.core.controller.SingletonProvider.put(MessageControllerBase.class, this);
    }

    /**
     * Restarts the subscription from the last known message timestamp.
     */
    private void resubscribe(MessageStore messageStore) {
        long lastKnown = messageStore.getLastKnownMessageTimestamp();
        String message = "[resub] lastKnown = " + lastKnown;
        FirebaseCrashlytics.getInstance().log(message);
        Logger.debug(TAG, message);
        // False means the chain ends after the offline fetch. With a stored -1, the group step
        // instead logs an invalid state and runs the latest-messages fetch.
        startSubscription(lastKnown, false);
    }

    private void resetLastKnownTimestamp() {
        messageStore.updateLastKnownMessageTimestamp(-1, true);
    }

    public void startSubscription(long lastKnownTimestamp, boolean lastKnownEnabled) {
        // Cancelling first makes the old manager ignore late responses and sends null to the
        // listener before the new manager sends true.
        if (subscription != null) {
            subscription.cancel();
        }
        // A new manager is built per call because its active flag and attempt counters cannot be
        // reset.
        subscription = new ConversationSubscriptionManager(
                profileManager,
                connection,
                ackManager,
                conversationListProvider,
                timeProvider.getSubscriptionListener(),
                lastKnownTimestamp,
                lastKnownEnabled);
        subscription.start();
    }

    public void sendTips(TipAddParams params, long profileId, ResponseCallback callback) {
        // The profile id is narrowed to int and later used as the key passed to storeTips. The
        // remover lets the callback take itself out of activeCallbacks.
        TipsSyncCallback tipsSyncCallback = new TipsSyncCallback((int) profileId, callback, activeCallbacks::remove);
        // Added before the async call so that a fast response still finds the entry to remove.
        activeCallbacks.add(tipsSyncCallback);
        tipManager.addTipAsync(params, tipsSyncCallback);
    }

    public void subscribeToGroupMessages2(GroupSubscriptionCallback callback, long... groupIds) {
        Logger.debug(TAG, "subscribeToGroupMessages() " + groupIds.length);
        // If building the request throws, the error is logged and callback is never called.
        ConversationSubscriptionManager.subscribeToGroupMessages(connection, callback, groupIds);
    }

    public void unsubscribeFromGroupMessages2(GroupSubscriptionCallback callback, long... groupids) {
        // Null or empty ids return before anything is sent, and callback is never invoked.
        if (groupids == null || groupids.length == 0) {
            Logger.info(TAG, "unsubscribeFromGroupMessages() no group ids passed");
            return;
        }
        Logger.debug(TAG, "unsubscribeFromGroupMessages() " + groupids.length);
        try {
            RequestMessageGroupUnsubscribe request = new RequestMessageGroupUnsubscribe(com.google.common.primitives.Longs.asList(groupids));
            Logger.debug(TAG + "_CONVLISTSUBSCRIBE", "Request: Groups unsubscribe body: " + request.getRequestBody());
            // Replaces any callback left from an earlier call; the response goes to whichever
            // callback is set when it arrives.
            unsubscribeCallback.setCallback(callback);
            connection.send(request, new GroupUnsubscribeResponseHandler(request, unsubscribeCallback));
        } catch (org.json.JSONException | IllegalArgumentException e) {
            Logger.error(TAG, "unsubscribeFromGroupMessages() Error", e);
        }
    }

    private static class GroupUnsubscribeCallback implements ResponseCallback<Boolean, RequestMessageGroupUnsubscribe> {

        private GroupSubscriptionCallback callback;

        @Override
        public void onResponse(ServerResponse response, RequestMessageGroupUnsubscribe request) {
            // Pass response to the correct callback
            if (callback != null) {
                callback.onSubscriptionChanged(response.isSuccess());
                // Cleared after use, so each setCallback yields at most one notification.
                setCallback(null);
            }
        }

        void setCallback(GroupSubscriptionCallback callback) {
            this.callback = callback;
        }
    }

    interface CallbackRemover {
        void remove(ResponseCallback callback);
    }

    private class TipsSyncCallback implements ResponseCallback<Void, RequestTipAdd> {

        private final int requestId;
        private final ResponseCallback callback;
        private final CallbackRemover remover;

        TipsSyncCallback(int requestId, ResponseCallback<Void, RequestTipAdd> callback, CallbackRemover remover) {
            this.requestId = requestId;
            this.callback = callback;
            this.remover = remover;
        }

        /**
         * Tips whose JSON cannot be built are logged and left out; the rest are still joined into
         * one array string.
         */
        private String buildTipsJson(RequestTipAdd request) {
            org.json.JSONArray tips = new org.json.JSONArray();
            for (Tip tip : request.getTipList()) {
                try {
                    tips.put(tip.toRequestJSON());
                } catch (org.json.JSONException e) {
                    Logger.error(TAG, "unable to create Json from tips", e);
                }
            }
            return tips.toString();
        }

        @Override
        public void onResponse(ServerResponse response, RequestTipAdd request) {
            // Removed first, so the entry is dropped even if storeTips or the caller's callback
            // throws.
            remover.remove(this);

            if (response.isSuccess()) {
                // Stores the tips of the sent request only on success, keyed by the narrowed
                // profile id.
                tipRepository.storeTips(requestId, buildTipsJson(request));
            }

            // A null caller callback is allowed; storage still happens above.
            if (callback != null) {
                //noinspection unchecked
                callback.onResponse(response, request);
            }
        }
    }

    public interface CompletionListener {
        void onComplete();
    }

}
