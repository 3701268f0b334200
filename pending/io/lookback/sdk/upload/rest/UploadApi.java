/*
 * Declares the upload service's HTTP endpoints as a Retrofit interface: each method POSTs its
 * request object as the body to a fixed path and maps the reply to its return type. Because the
 * methods return values instead of taking callbacks, Retrofit runs them synchronously on the
 * calling thread.
 */
package io.lookback.sdk.upload.rest;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

/**
 * Rest API to access to Lookback cloud uploading service.
 */
public interface UploadApi {

    public static final String LOOKBACK_HEADER = "X-Lookback-Version: 0.9.2";
    public static final String PLATFORM_HEADER = "X-Lookback-Platform: android";

    @Headers({LOOKBACK_HEADER, PLATFORM_HEADER})
    @POST("/api/2/preflight")
    PreflightResponse preflight(@Body PreflightRequest request);

    @Headers({LOOKBACK_HEADER, PLATFORM_HEADER})
    @POST("/api/2/prepare-uploads")
    PrepareUploadsResponse prepareUploads(@Body PrepareUploadsRequest request);

    /**
     * Returns the raw response, so the caller reads status and body itself.
     */
    @Headers({LOOKBACK_HEADER, PLATFORM_HEADER})
    @POST("/api/2/icon-uploaded")
    Response iconUploaded(@Body IconUploadedRequest request);

    @Headers({LOOKBACK_HEADER, PLATFORM_HEADER})
    @POST("/api/2/group/part/uploaded")
    FilesUploadedResponse filesUploaded(@Body FilesUploadedRequest request);

    @Headers({LOOKBACK_HEADER, PLATFORM_HEADER})
    @POST("/api/2/group/review")
    GroupResponse groupReview(@Body GroupReviewRequest request);

    @Headers({LOOKBACK_HEADER, PLATFORM_HEADER})
    @POST("/api/2/group/discard")
    GroupResponse groupDiscard(@Body GroupDiscardRequest request);

    @Headers({LOOKBACK_HEADER, PLATFORM_HEADER})
    @POST("/api/2/group/submit")
    GroupResponse groupSubmit(@Body GroupSubmitRequest request);

    @Headers({LOOKBACK_HEADER, PLATFORM_HEADER})
    @POST("/api/2/resume-uploads")
    UploadUrls resumeUploads(@Body ResumeUploadsRequest request);
}
