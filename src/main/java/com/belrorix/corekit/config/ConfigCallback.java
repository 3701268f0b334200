/*
 * Retrofit callback that turns one config fetch into exactly one ConfigManager notification. Only
 * a successful response whose body holds an in-range sample rate reaches notifySuccess. A null
 * response, a non-2xx status, a missing body, a missing or out-of-range rate, or a transport error
 * all go to notifyFailure.
 */
package com.belrorix.corekit.config;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class ConfigCallback implements Callback {
    final ConfigManager manager;

    ConfigCallback(ConfigManager manager) {
        this.manager = manager;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onResponse(Call call, Response response) {
        if (response == null) {
            ConfigManager.notifyFailure(manager);
            return;
        }

        // Retrofit treats status codes 200 to 299 as successful, so a 404 or 500 fails here before
        // the body is read.
        if (!response.isSuccessful()) {
            ConfigManager.notifyFailure(manager);
            return;
        }

        ApiResponse<ConfigPayload> body = (ApiResponse<ConfigPayload>) response.body();
        if (body == null) {
            ConfigManager.notifyFailure(manager);
            return;
        }

        // A null result covers both a missing field at any level and a rate outside 0 to 1.
        Double sampleRate = ConfigManager.extractSampleRate(manager, body);
        if (sampleRate == null) {
            ConfigManager.notifyFailure(manager);
            return;
        }

        ConfigManager.notifySuccess(manager, sampleRate);
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        ConfigManager.notifyFailure(manager);
    }
}
