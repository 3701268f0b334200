package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Adjust SDK's entry point (com.adjust.sdk:adjust-android is not served), written from
 * the app's AdjustTracker: no attribution server is reached. It keeps what the app hands it in this
 * process: the started configuration, the session callback parameters, the push token, whether the app
 * is in the foreground, and each tracked event (with the session parameters it was sent with), logging
 * each. As no server answers, no deep link ever comes back to the configuration's listener.
 */
public final class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;
    private static final Map<String, String> sessionParameters = new LinkedHashMap<>();
    private static final List<AdjustEvent> trackedEvents = new ArrayList<>();
    private static String pushToken;
    private static boolean resumed;

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.d(TAG, "started in " + adjustConfig.environment);
    }

    public static synchronized void addSessionCallbackParameter(String key, String value) {
        sessionParameters.put(key, value);
    }

    public static synchronized void setPushToken(String token, Context context) {
        pushToken = token;
    }

    public static synchronized void onResume() {
        resumed = true;
    }

    public static synchronized void onPause() {
        resumed = false;
    }

    /** Kept only once the SDK is started, as the SDK drops events tracked before onCreate. */
    public static synchronized void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.w(TAG, "not started: event " + event.token + " dropped");
            return;
        }
        event.sessionParameters = new LinkedHashMap<>(sessionParameters);
        trackedEvents.add(event);
        Log.d(TAG, "event " + event.token + " " + event.callbackParameters + " session " + sessionParameters);
    }

    /** For the tests (no SDK member): the session callback parameters that later sessions and events carry. */
    public static synchronized Map<String, String> getSessionCallbackParameters() {
        return new LinkedHashMap<>(sessionParameters);
    }
}
