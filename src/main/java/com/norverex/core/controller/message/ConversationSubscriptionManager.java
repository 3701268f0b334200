/*
 * Runs a chain of server requests: PM subscribe, then group subscribe, then one or two
 * conversation-list fetches, with each step's response callback starting the next. Subscription
 * failures retry every 1000 ms while the profile is active and the socket connected. Fetch
 * failures retry after 3000 ms, up to three sends per fetch kind. The BooleanValueListener gets
 * true at start, false when fetching ends or is given up, and null on cancel or when a
 * subscription cannot be retried. Every callback and timer task checks the shared active flag, and
 * nothing sets it back to true, so a cancelled instance stays inert.
 */
package com.norverex.core.controller.message;

import callback.ResponseCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norverex.android.base.connection.ack.AckRequestFactory;
import com.norverex.android.base.connection.ack.GroupSubscribeResponseHandler;
import com.norverex.android.base.connection.ack.PmSubscribeAck;
import com.norverex.android.base.connection.request.MessageConversationListRequest;
import com.norverex.android.base.connection.request.MessagePrivateSubscribeRequest;
import com.norverex.android.base.connection.request.RequestMessageGroupSubscribe;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.common.Logger;
import com.norverex.connection.ConnectionManager.BooleanValueListener;
import com.norverex.connection.SocketClient;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manages the subscription to the conversation list ensuring that
 * all PMs and group messages subscriptions are active.
 */
class ConversationSubscriptionManager {
    /**
     * The prefix is joined with "_MESSAGESUBSCRIBE" or "_CONVLISTSUBSCRIBE" to form per-stage log
     * tags.
     */
    private static final String TAG = "p";

    /**
     * Used to build a fresh response handler for every conversation-list request, each wired to
     * fetchListener.
     */
    private final ConversationListResponseHandler.ConversationListResponseHandlerFactory requestFactory;
    /**
     * Shared by every conversation-list request this manager sends: initial-load completions go to
     * onLastMessagesRetrieved and page-load completions go to onOfflineMessageRetrieved.
     */
    private final ConversationListListener fetchListener = new ConversationListListener() {
        @Override
        public void onInitialLoadComplete(boolean success) {
            onLastMessagesRetrieved(success);
        }

        @Override
        public void onPageLoadComplete(boolean success) {
            onOfflineMessageRetrieved(success);
        }
    };
    /**
     * Handles the PM subscribe response. Success moves on to the group subscription; failure
     * either schedules a retry or ends the chain.
     */
    private final PrivateSubscriptionCallback privateSubscriptionCallback = new PrivateSubscriptionCallback() {

        @Override
        void onSubscriptionChanged(boolean success) {
            Logger.debug(TAG + "_MESSAGESUBSCRIBE", "onPrivateMessagesSubscription() " + success);
            // A response that arrives after cancel() is dropped here, so a superseded manager
            // never sends the group request.
            if (isInactive()) {
                Logger.fatal(TAG + "_MESSAGESUBSCRIBE", "onPrivateMessagesSubscription() Handler not relevant");
                return;
            }
            if (success) {
                // Subscribed to the PM server, now subscribe to own group messages
                subscribeToOwnGroupMessages();
            } else {
                // No retry possible, clear the listener state
                if (!profileManager.isActive() || !connection.isConnected()) {
                    // With no active profile or no connection the chain ends here, and the
                    // listener receives null rather than false.
                    callback.onValueChanged(null);
                    return;
                }
                // Retry
                final Timer timer = new Timer();
                // The retry waits 1000 ms and has no attempt limit; it repeats as long as each
                // failure still finds the profile active and the socket connected.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Cancelling the one-shot Timer inside its own task ends its background
                        // thread, and every retry creates a new Timer.
                        timer.cancel();
                        // subscribeToPrivateMessages checks the active flag again, so a retry that
                        // fires after cancel() sends nothing.
                        subscribeToPrivateMessages();
                    }
                }, 1000);
            }
        }

    };
    /**
     * Handles the group subscribe response. On success it chooses which conversation-list fetch
     * runs first.
     */
    private final GroupSubscriptionCallback groupSubscriptionCallback = new GroupSubscriptionCallback() {

        @Override
        protected void onSubscriptionChanged(boolean success) {
            Logger.debug(TAG + "_MESSAGESUBSCRIBE", "onGroupMessagesSubscription() " + success);
            if (isInactive()) {
                Logger.fatal(TAG + "_MESSAGESUBSCRIBE", "onGroupMessagesSubscription() Handler not relevant");
                return;
            }
            if (success) {
                // When a last known timestamp has been found
                // fetch messages from it.
                if (lastKnownTimestamp != -1) {
                    // Example: a login with timestamp 1000 and lastKnownEnabled true runs
                    // checkOfflineMessages here, then checkLastKnownMessages once that fetch
                    // succeeds.
                    checkOfflineMessages();
                    // Otherwise, attempt to get as many messages as we can
                } else if (lastKnownEnabled) {
                    // Reached with timestamp -1 and lastKnownEnabled true, as after a login whose
                    // last-seen timestamp is -1.
                    checkLastKnownMessages();
                } else {
                    // Reached with -1 and lastKnownEnabled false, as when resubscribe runs after
                    // logout stored -1. The state is reported to Crashlytics, but the
                    // latest-messages fetch still runs so the listener still gets a final false.
                    Logger.debug(TAG + "_MESSAGESUBSCRIBE", "onGroupMessagesSubscription() Invalid state");
                    FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Invalid subscription state, lastKnownTimestamp not found"));
                    checkLastKnownMessages();
                }
            } else {
                // No retry possible, clear the listener state
                if (!profileManager.isActive() || !connection.isConnected()) {
                    // Same stop rule as the PM callback: without an active profile and a
                    // connection, the listener gets null and no retry is scheduled.
                    callback.onValueChanged(null);
                    return;
                }
                // Retry
                final Timer timer = new Timer();
                // The group retry also waits 1000 ms with no limit, and it resends only the group
                // request, not the PM subscribe.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        subscribeToOwnGroupMessages();
                    }
                }, 1000);
            }
        }

    };

    private final SocketClient connection;
    private final ProfileStateSource profileManager;
    private final AckRequestFactory ackManager;
    /**
     * Receives true at start, false when fetching ends or is given up, and null on cancel or on an
     * unretried subscription failure.
     */
    private final BooleanValueListener callback;

    /**
     * The caps are compared after the counters are incremented, so each fetch kind is sent at most
     * three times.
     */
    private final int maxLastKnownAttempts = 3;
    private final int maxOfflineAttempts = 3;
    /**
     * Counts sends of checkOfflineMessages; it is never reset, so retries share one budget for the
     * manager's life.
     */
    private int offlineAttempts;
    private int lastKnownAttempts;
    /**
     * -1 means no timestamp; any other value is sent as the starting point of the offline fetch.
     */
    private final long lastKnownTimestamp;
    /**
     * True only on the login path; it makes a successful offline fetch continue into the
     * latest-messages fetch.
     */
    private final boolean lastKnownEnabled;
    /**
     * Atomic because Timer threads and response callbacks read it while cancel() may set it.
     */
    private final AtomicBoolean active;
    /**
     * Holds the handler of the most recent conversation-list request; it is replaced on each send
     * and cleared by cancel().
     */
    private ConversationListResponseHandler currentRequest;

    /**
     * Only stores state; nothing is sent until start() is called.
     */
    ConversationSubscriptionManager(ProfileStateSource profileManager,
                                    SocketClient connection,
                                    AckRequestFactory ackManager,
                                    ConversationListResponseHandler.ConversationListResponseHandlerFactory requestFactory,
                                    BooleanValueListener callback,
                                    long lastKnownTimestamp,
                                    boolean lastKnownEnabled) {
        this.profileManager = profileManager;
        this.connection = connection;
        this.ackManager = ackManager;
        this.requestFactory = requestFactory;
        this.callback = callback;

        offlineAttempts = 0;
        lastKnownAttempts = 0;
        this.lastKnownTimestamp = lastKnownTimestamp;
        this.lastKnownEnabled = lastKnownEnabled;
        active = new AtomicBoolean(true);
    }

    /**
     * Deactivates this manager so that pending retries and responses are ignored
     */
    void cancel() {
        // Set first, so any callback or timer already in flight sees the manager as inactive.
        active.set(false);
        currentRequest = null;
        // Null, not false, marks the chain as abandoned. startSubscription calls this before
        // starting a replacement, so the listener sees null and then true.
        callback.onValueChanged(null);
    }

    /**
     * Start the subscription by subscribing to your PM server.
     * When successful, it will then subscribe to your current groups.
     * When that has been successful we will start fetching
     * all conversation list messages since our last known message timestamp.
     */
    void start() {
        Logger.debug(TAG + "_MESSAGESUBSCRIBE", "Starting message subscription");
        // Subscribe to your private messages (essentially your PM server)
        callback.onValueChanged(true);
        // The listener already holds true before the first request goes out, so it shows the
        // in-progress state even if this send fails.
        subscribeToPrivateMessages();
    }

    /**
     * Fetches the newest conversation-list page with no start timestamp. The counter rises before
     * the send so onLastMessagesRetrieved can compare it with the cap.
     */
    private void checkLastKnownMessages() {
        if (isInactive()) {
            Logger.fatal(TAG + "_CONVLISTSUBSCRIBE", "checkLastKnownMessages() Handler not relevant");
            return;
        }

        lastKnownAttempts++;

        // Passes null where checkOfflineMessages passes lastKnownTimestamp; both requests pass the
        // same 250.
        MessageConversationListRequest request = new MessageConversationListRequest(null, 250);
        // A new handler is built for each attempt, so a retry never reuses the handler of a failed
        // request.
        currentRequest = requestFactory.create(fetchListener);
        sendMessageConversationListRequest(request, currentRequest);
    }

    /**
     * Loads messages that occurred whilst we were offline.
     */
    private void checkOfflineMessages() {
        if (isInactive()) {
            Logger.fatal(TAG + "_CONVLISTSUBSCRIBE", "checkOfflineMessages() Handler not relevant");
            return;
        }

        // Example: the first send makes this 1 and a failure retries because 1 < 3; the third
        // failure sees 3 and gives up.
        offlineAttempts++;

        // The timestamp is boxed here; this method is only reached when it is not -1.
        MessageConversationListRequest request = new MessageConversationListRequest(lastKnownTimestamp, 250);
        currentRequest = requestFactory.create(fetchListener);
        sendMessageConversationListRequest(request, currentRequest);
    }

    private boolean isInactive() {
        return !active.get();
    }

    /**
     * Whether the fetch worked or its attempts ran out, the listener ends with false; only
     * failures under the cap are retried.
     */
    private void onLastMessagesRetrieved(boolean success) {
        Logger.debug(TAG + "_CONVLISTSUBSCRIBE", "onLastMessagesRetrieved() " + success);
        if (isInactive()) {
            Logger.fatal(TAG + "_CONVLISTSUBSCRIBE", "onLastMessagesRetrieved() Handler not relevant");
            return;
        }
        if (!success) {
            // With a cap of 3, the first two failures reschedule and the third ends the chain.
            if (lastKnownAttempts < maxLastKnownAttempts) {
                // Reschedule
                final Timer timer = new Timer();
                // Fetch retries wait 3000 ms, three times the subscription retry delay.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        checkLastKnownMessages();
                    }
                }, 3000);
            } else {
                Logger.info(TAG + "_CONVLISTSUBSCRIBE", "onLastMessagesRetrieved() Too many failed attempts");
                callback.onValueChanged(false);
            }

        } else {
            // Success reports the same false as the give-up branch above.
            callback.onValueChanged(false);
        }
    }

    /**
     * Invoked when the conversation list has been retrieved for messages that were sent
     * to this user whilst they were offline.
     *
     * @param success Outcome
     */
    private void onOfflineMessageRetrieved(boolean success) {
        Logger.debug(TAG + "_CONVLISTSUBSCRIBE", "onOfflineMessageRetrieved() " + success);
        if (isInactive()) {
            Logger.fatal(TAG + "_CONVLISTSUBSCRIBE", "onOfflineMessageRetrieved() Handler not relevant");
            return;
        }
        // On the login path a successful offline fetch is followed by a latest-messages fetch, and
        // that fetch's completion sends the final false.
        if (success) {
            if (lastKnownEnabled) {
                checkLastKnownMessages();
            } else {
                callback.onValueChanged(false);
            }
        } else {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            // Unlike the latest-messages path, failures here are also logged to Crashlytics, and
            // exhaustion records a ConversationListException.
            if (offlineAttempts < maxOfflineAttempts) {
                crashlytics.log("Conversation list command failed, retrying...");
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        checkOfflineMessages();
                    }
                }, 3000);
            } else {
                Logger.info(TAG + "_CONVLISTSUBSCRIBE", "onOfflineMessageRetrieved() Too many failed attempts");
                callback.onValueChanged(false);
                crashlytics.log("Conversation list command failed " + offlineAttempts + " times");
                crashlytics.recordException(new ConversationListException());
            }
        }
    }

    private void sendMessageConversationListRequest(MessageConversationListRequest request, ResponseCallback callback) {
        try {
            Logger.debug(TAG + "_CONVLISTSUBSCRIBE", "Request: ConversationList body: " + request.getRequestBody());
            // AckRequestFactory wraps the response handler so the request's answer reaches it.
            connection.send(request, ackManager.createConversationListRequest(request, callback));
        } catch (org.json.JSONException e) {
            // After a JSONException nothing is sent, no retry is scheduled and the listener keeps
            // its last value, so the chain stops here.
            Logger.error(TAG + "_CONVLISTSUBSCRIBE", "sendMessageConversationListRequest() Error", e);
        }

    }

    /**
     * Sends a group subscription request for the given group ids.
     */
    static void subscribeToGroupMessages(SocketClient connection, GroupSubscriptionCallback callback, long... groupIds) {
        try {
            // MessageControllerBase also uses this for caller-chosen group ids; with no ids, as
            // from subscribeToOwnGroupMessages, the request carries an empty list.
            RequestMessageGroupSubscribe request = new RequestMessageGroupSubscribe(com.google.common.primitives.Longs.asList(groupIds));
            Logger.debug(TAG + "_MESSAGESUBSCRIBE", "Request: Groups subscribe body: " + request.getRequestBody());

            connection.send(request, new GroupSubscribeResponseHandler(request, callback));
        } catch (org.json.JSONException | IllegalArgumentException e) {
            // On JSONException or IllegalArgumentException nothing is sent and callback is never
            // invoked.
            Logger.error(TAG + "_MESSAGESUBSCRIBE", "subscribeToOwnGroupMessages() Error", e);
        }
    }

    /**
     * Subscribe to your groups.
     */
    private void subscribeToOwnGroupMessages() {
        if (isInactive()) {
            Logger.fatal(TAG + "_MESSAGESUBSCRIBE", "subscribeToOwnGroupMessages() Handler not relevant");
            return;
        }
        Logger.debug(TAG + "_MESSAGESUBSCRIBE", "Subscribe to group messages");
        // Passes no group ids and sends the result to groupSubscriptionCallback.
        subscribeToGroupMessages(connection, groupSubscriptionCallback);
    }

    /**
     * Subscribe to your private messages.
     */
    private void subscribeToPrivateMessages() {
        if (isInactive()) {
            Logger.fatal(TAG + "_MESSAGESUBSCRIBE", "subscribeToPrivateMessages() Handler not relevant");
            return;
        }

        // First request of the chain; its outcome goes to privateSubscriptionCallback through
        // PmSubscribeAck.
        MessagePrivateSubscribeRequest request = new MessagePrivateSubscribeRequest();
        PmSubscribeAck fetchPm = new PmSubscribeAck(request, privateSubscriptionCallback);
        connection.send(request, fetchPm);
    }

    /**
     * Recorded to Crashlytics only after the offline fetch fails maxOfflineAttempts times.
     */
    private static class ConversationListException extends RuntimeException {
        public ConversationListException() {
            super("Unable to retrieve conversation list");
        }
    }
}
