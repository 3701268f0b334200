package com.launchdarkly.sdk.android;

import android.app.Application;

import com.launchdarkly.sdk.EvaluationDetail;
import com.launchdarkly.sdk.EvaluationReason;
import com.launchdarkly.sdk.LDContext;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

/**
 * Stand-in for LaunchDarkly's Android client (com.launchdarkly:launchdarkly-android-client-sdk is not
 * served), written from the app's flag code: no flag service is reached, so the client holds no flags
 * and every evaluation gives the caller's default, with the reason "flag not found". One client per
 * environment (the primary key and each secondary key's name); listeners are kept, and nothing changes
 * a flag to tell them of.
 */
public final class LDClient {
    private static final Map<String, LDClient> environments = new HashMap<>();

    private final Map<String, CopyOnWriteArrayList<FeatureFlagChangeListener>> listeners = new HashMap<>();
    private LDContext context;

    private LDClient(LDContext context) {
        this.context = context;
    }

    public static synchronized Future<LDClient> init(Application application, LDConfig config, LDContext context) {
        LDClient primary = new LDClient(context);
        environments.clear();
        environments.put("default", primary);
        for (String environment : config.secondaryMobileKeys.keySet()) {
            environments.put(environment, new LDClient(context));
        }
        return CompletableFuture.completedFuture(primary);
    }

    /** The client of a secondary environment, by its name in the configuration. */
    public static synchronized LDClient getForMobileKey(String environment) {
        LDClient client = environments.get(environment);
        if (client == null) {
            throw new IllegalStateException("No environment " + environment + " was configured");
        }
        return client;
    }

    public boolean boolVariation(String flagKey, boolean defaultValue) {
        return defaultValue;
    }

    public EvaluationDetail<Boolean> boolVariationDetail(String flagKey, boolean defaultValue) {
        return EvaluationDetail.fromValue(defaultValue, EvaluationDetail.NO_VARIATION,
                EvaluationReason.error(EvaluationReason.ErrorKind.FLAG_NOT_FOUND));
    }

    public synchronized void registerFeatureFlagListener(String flagKey, FeatureFlagChangeListener listener) {
        listeners.computeIfAbsent(flagKey, key -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public synchronized void unregisterFeatureFlagListener(String flagKey, FeatureFlagChangeListener listener) {
        CopyOnWriteArrayList<FeatureFlagChangeListener> list = listeners.get(flagKey);
        if (list != null) {
            list.remove(listener);
        }
    }

    public synchronized Future<Void> identify(LDContext context) {
        this.context = context;
        return CompletableFuture.completedFuture(null);
    }
}
