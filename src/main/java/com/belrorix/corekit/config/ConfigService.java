package com.belrorix.corekit.config;

import com.belrorix.corekit.internal.ConfigRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit calls are lazy. Nothing is sent until the returned Call is executed or enqueued.
 */
public interface ConfigService {

    /**
     * Fetches the configuration for the Kit using the given request.
     *
     * @param configRequest Configuration request data
     */
    @POST("/v1/config")
    Call<ApiResponse<ConfigPayload>> fetchConfig(@Body ConfigRequest configRequest);
}
