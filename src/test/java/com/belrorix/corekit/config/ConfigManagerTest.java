/*
 * Tests the config manager's sample-rate flow without a network. The service given to
 * ConfigManager returns a dynamic-proxy Call whose enqueue only records the callback, so each test
 * chooses when a fetch answers and with what. answer() parses a response body with Gson and
 * delivers it to the oldest pending callback. Listener results are logged as strings in heard, and
 * preferences is the store the manager writes to.
 */
package com.belrorix.corekit.config;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The kit's sample rate: fetched once for all waiting listeners, cached, refetched after a failure. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    private final List<Callback> requests = new ArrayList<>();
    private final List<String> heard = new ArrayList<>();
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("kit", 0);
    private final ConfigManager manager = new ConfigManager(request -> (Call) Proxy.newProxyInstance(
            Call.class.getClassLoader(), new Class<?>[]{Call.class},
            (proxy, method, args) -> {
                // Every other Call method returns null from the proxy.
                if (method.getName().equals("enqueue")) requests.add((Callback) args[0]);
                return null;
            }),
            preferences);

    private final SampleRateListener listener = new SampleRateListener() {
        @Override public void onSuccess(double sampleRate) { heard.add("rate " + sampleRate); }
        @Override public void onFailure() { heard.add("failure"); }
    };

    private void answer(double rate) {
        // The rate sits under data.config.skateConfig.sampleRate and is parsed through a TypeToken
        // as ApiResponse<ConfigPayload>.
        Object body = new Gson().fromJson("{\"data\":{\"config\":{\"skateConfig\":{\"sampleRate\":" + rate + "}}}}",
                new TypeToken<ApiResponse<ConfigPayload>>() {}.getType());
        // Removing the oldest callback means each recorded request is answered once.
        requests.remove(0).onResponse(null, Response.success(body));
    }

    @Test
    public void listenersWaitingForOneFetchShareItsRateWhichIsThenCached() {
        manager.addSampleRateListener(listener);
        manager.addSampleRateListener(listener);
        // Two listeners added while a fetch is pending share one enqueued request. The third,
        // added after the answer, gets the cached 0.25 with no new request, so heard shows three
        // identical rates.
        assertEquals(1, requests.size());
        answer(0.25);
        manager.addSampleRateListener(listener);
        assertEquals(List.of("rate 0.25", "rate 0.25", "rate 0.25"), heard);
        assertEquals(0, requests.size());
    }

    @Test
    public void aRateOutsideZeroToOneFailsAndTheNextListenerFetchesAgain() {
        manager.addSampleRateListener(listener);
        answer(1.5);
        assertEquals(List.of("failure"), heard);
        // The rejected rate 1.5 leaves nothing under the cache key, which reads back as the
        // default 0. After the failure, the next listener enqueues a fresh request.
        assertEquals(0.0f, preferences.getFloat("com.snapchat.kit.sdk.core.config.skateSampleRate", 0f), 0f);
        manager.addSampleRateListener(listener);
        assertEquals(1, requests.size());
    }
}
