/*
 * Fetches a sample rate from the config service, stores it in SharedPreferences and reports it to
 * listeners. addSampleRateListener answers at once from preferences when the state is LOADED.
 * Otherwise it queues the listener and starts at most one request per LOADING period.
 * ConfigCallback then calls notifySuccess or notifyFailure, which empty the queue. Both notify
 * methods and addSampleRateListener lock the manager, so queueing and notification never
 * interleave.
 */
package com.belrorix.corekit.config;

import android.content.SharedPreferences;

import com.belrorix.corekit.internal.ConfigLoadState;
import com.belrorix.corekit.internal.ConfigRequest;

import java.util.ArrayList;
import java.util.Iterator;

import retrofit2.Call;

public final class ConfigManager {
    private ConfigService configService;
    private SharedPreferences preferences;
    /**
     * Listeners waiting for the in-flight fetch; emptied by both notify methods.
     */
    private ArrayList pendingListeners;
    /**
     * NOT_LOADED allows a new fetch, LOADING means one is in flight, and LOADED means preferences
     * hold the rate.
     */
    private ConfigLoadState loadState;

    public ConfigManager(ConfigService configService, SharedPreferences preferences) {
        this.pendingListeners = new ArrayList();
        this.loadState = ConfigLoadState.NOT_LOADED;
        this.configService = configService;
        this.preferences = preferences;
    }

    /**
     * Walks data.config.skateConfig.sampleRate, returning null if any level is null.
     */
    static Double extractSampleRate(ConfigManager manager, ApiResponse apiResponse) {
        if (apiResponse.getData() != null && ((ConfigPayload) apiResponse.getData()).config != null && ((ConfigPayload) apiResponse.getData()).config.skateConfig != null && ((ConfigPayload) apiResponse.getData()).config.skateConfig.sampleRate != null) {
            Double rate = ((ConfigPayload) apiResponse.getData()).config.skateConfig.sampleRate;
            // Both bounds are inclusive: 0.0 and 1.0 pass, while 1.5 or -0.1 give null and so
            // count as a failure.
            if (rate.doubleValue() >= 0.0d && rate.doubleValue() <= 1.0d) {
                return rate;
            }
            return null;
        }
        return null;
    }

    static void notifyFailure(ConfigManager manager) {
        synchronized (manager) {
            // Going back to NOT_LOADED lets the next addSampleRateListener start a fresh request
            // instead of waiting forever.
            manager.loadState = ConfigLoadState.NOT_LOADED;
            ArrayList failedListeners = manager.pendingListeners;
            manager.pendingListeners = new ArrayList();
            Iterator listenerIter = failedListeners.iterator();
            while (listenerIter.hasNext()) {
                ((SampleRateListener) listenerIter.next()).onFailure();
            }
            // The notified batch is cleared, so each queued listener is called exactly once.
            failedListeners.clear();
        }
    }

    static void notifySuccess(ConfigManager manager, double sampleRate) {
        synchronized (manager) {
            // The rate is written before the state becomes LOADED, so a later
            // addSampleRateListener reads this value. It is narrowed to float, so 0.1 is stored as
            // the nearest float value.
            manager.preferences.edit().putFloat("com.snapchat.kit.sdk.core.config.skateSampleRate", (float) sampleRate).apply();
            manager.loadState = ConfigLoadState.LOADED;
            Iterator listenerIter = manager.pendingListeners.iterator();
            while (listenerIter.hasNext()) {
                ((SampleRateListener) listenerIter.next()).onSuccess(sampleRate);
            }
            manager.pendingListeners.clear();
        }
    }

    public final void storeSampleRate(double sampleRate) {
        // Out-of-range values are dropped silently, so storing 2.0 leaves the previous preference
        // unchanged.
        if (sampleRate >= 0.0d && sampleRate <= 1.0d) {
            this.preferences.edit().putFloat("com.snapchat.kit.sdk.core.config.skateSampleRate", (float) sampleRate).apply();
        }
    }

    public final synchronized void addSampleRateListener(SampleRateListener listener) {
        if (this.loadState == ConfigLoadState.LOADED) {
            try {
                // When no value is stored, the default is 0.0, so such a listener is told a rate
                // of zero.
                float sampleRate = this.preferences.getFloat("com.snapchat.kit.sdk.core.config.skateSampleRate", 0.0f);
                listener.onSuccess(sampleRate);
                return;
            } catch (ClassCastException e) {
                return;
            }
        }
        this.pendingListeners.add(listener);
        // A second caller during a fetch only joins the queue, so concurrent callers share one
        // request.
        if (this.loadState == ConfigLoadState.LOADING) {
            return;
        }
        // The state is set before enqueue, so the callback always finds LOADING and the listener
        // already queued.
        this.loadState = ConfigLoadState.LOADING;
        KitVersionParams configRequestParams = new KitVersionParams();

        Call<ApiResponse<ConfigPayload>> request = this.configService.fetchConfig(new ConfigRequest(configRequestParams));
        request.enqueue(new ConfigCallback(this));
    }
}
