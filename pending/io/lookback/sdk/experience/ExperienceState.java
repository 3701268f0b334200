/*
 * Serializable record of one experience, stored and read back as JSON through Gson. The
 * @SerializedName keys are the names in the stored files, so changing one makes earlier files lose
 * that field.
 */
package io.lookback.sdk.experience;

import com.google.gson.annotations.SerializedName;

import io.lookback.sdk.upload.rest.SessionData;
import io.lookback.sdk.upload.rest.UploadUrls;

public class ExperienceState {
    public static final long RECORDING_TIME_NOT_SET = -1;

    /**
     * Duration of the recording. 0 if not set.
     */
    @SerializedName("recordingDuration")
    public long recordingDuration;

    /**
     * Time of the recording. {@link #RECORDING_TIME_NOT_SET} if not set.
     */
    @SerializedName("recordingTime")
    public long recordingTime = RECORDING_TIME_NOT_SET;

    @SerializedName("mightBeCorrupted")
    public boolean mightBeCorrupted;
    @SerializedName("fileSizes")
    public FileSizes fileSizes = new FileSizes();
    @SerializedName("owner")
    public String owner = "";
    @SerializedName("testId")
    public String testId;
    /**
     * Stored under teamToken rather than the field name; sanitizeStateData turns a null into an
     * empty string.
     */
    @SerializedName("teamToken")
    public String token = "";
    @SerializedName("sessionData")
    public SessionData sessionData = new SessionData();
    @SerializedName("errorData")
    public ErrorData errorData = new ErrorData();
    /**
     * Stored under uploadState; a stored null is replaced with EMPTY when the state is sanitized.
     */
    @SerializedName("uploadState")
    public ProcessingState processingState = ProcessingState.EMPTY;
    @SerializedName("uploadUrls")
    public UploadUrls uploadUrls = new UploadUrls();
    @SerializedName("uploadApiUrl")
    public String uploadApiUrl;
    @SerializedName("previewState")
    public PreviewState previewState = PreviewState.DRAFT;
}
