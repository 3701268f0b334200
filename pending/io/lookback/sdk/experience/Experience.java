/*
 * Holds one experience, identified by the name of its directory, together with its persisted
 * ExperienceState: processing stage, preview choice, upload URLs, session data, file sizes, chunk
 * counts and error back-off. Every setter changes the state, writes it as JSON to the LOCAL_STATE
 * file in that directory and posts a StateChangedEvent on the UiBus, so listeners can re-read the
 * getters. State loaded from disk is first repaired so the nested objects the getters use are not
 * null. Nearly all accessors are synchronized on the instance.
 */
package io.lookback.sdk.experience;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import io.lookback.sdk.app.AppContainer;
import io.lookback.sdk.ui.bus.StateChangedEvent;
import io.lookback.sdk.ui.bus.UiBus;
import io.lookback.sdk.upload.rest.SessionData;
import io.lookback.sdk.upload.rest.UploadApi;
import io.lookback.sdk.upload.rest.UploadApis;
import io.lookback.sdk.upload.rest.UploadUrls;
import io.lookback.sdk.util.Clock;
import io.lookback.sdk.util.JsonStore;
import io.lookback.sdk.util.Logger;

import java.io.File;
import java.io.IOException;

public class Experience {
    private final File rootDir;
    private final String id;

    private UiBus uiBus;

    /**
     * Reported upload progress for current file.
     * Reset to 0 when the processing state changes.
     */
    private long currentFileProgress;
    /**
     * Mirror of the stored JSON; not null after the constructor, and its nested objects are filled
     * in by sanitizeStateData.
     */
    private ExperienceState state;
    private String testId;

    /**
     * Limits the progress error report to one per instance, so repeated getProgress calls report
     * at most once.
     */
    private boolean reportedIncorrectProgress = false;

    protected Experience(File rootDir, UiBus uiBus, ExperienceState state, Clock time) {
        this.id = rootDir.getName();
        this.rootDir = rootDir;
        this.uiBus = uiBus;
        // Sanitizing must come before setTime because it may replace errorData with a new
        // instance; without a Clock, getNextResumeTime throws a NullPointerException whenever no
        // error is set.
        this.state = sanitizeStateData(state);
        this.state.errorData.setTime(time);
    }

    /**
     * Loads any stored state from the directory, falling back to a fresh state, and gives the
     * error data a new Clock.
     */
    public static Experience experience(File rootDir, UiBus uiBus) {
        return new Experience(rootDir, uiBus, storedState(rootDir), new Clock());
    }

    private static File getFile(File rootDir, FileType fileType) {
        return new File(rootDir, fileType.fileName());
    }

    private void reportIncorrectProgress(float progress) {
        // Only values above 1 are reported, and only the first time; the log line gathers the
        // session URL, current file progress, stage and file sizes that produced the value.
        if (!reportedIncorrectProgress && progress > 1) {
            reportedIncorrectProgress = true;

            StringBuilder message = new StringBuilder();
            message.append("progress=").append(progress);
            message.append(" sessionUrl=").append(state.sessionData.sessionUrl);
            message.append(" currentFileProgress=").append(currentFileProgress);
            message.append(" processingState=").append(state.processingState);

            // Logging Json serialization error should not throw an exception.
            try {
                message.append(" fileSizes=");
                new Gson().toJson(state.fileSizes, message);
            } catch (JsonIOException e) {
                message.append(" JsonIOException=").append(e.getMessage());
            }

            AppContainer.get().getErrorReporter().log(message.toString());
            AppContainer.get().getErrorReporter().report(new RuntimeException("Progress exceeded 1.0"));
        }
    }

    /**
     * A loaded state can be null or can carry nulls where the JSON held null, so most fields the
     * getters dereference are replaced with their defaults. A recordingTime of 0 is treated as
     * unset and becomes RECORDING_TIME_NOT_SET (-1).
     */
    private static ExperienceState sanitizeStateData(ExperienceState state) {
        if (state == null) {
            Logger.debug("fixing null state");
            state = new ExperienceState();
        }
        if (state.processingState == null) {
            Logger.debug("fixing null state.processingState");
            state.processingState = ProcessingState.EMPTY;
        }
        if (state.uploadUrls == null) {
            Logger.debug("fixing null state.uploadUrls");
            state.uploadUrls = new UploadUrls();
        }
        if (state.sessionData == null) {
            Logger.debug("fixing null state.sessionData");
            state.sessionData = new SessionData();
        }
        if (state.errorData == null) {
            Logger.debug("fixing null state.errorData");
            state.errorData = new ErrorData();
        }
        if (state.recordingTime == 0) {
            Logger.debug("fixing null state.recordingTime");
            state.recordingTime = ExperienceState.RECORDING_TIME_NOT_SET;
        }
        if (state.token == null) {
            Logger.debug("fixing null state.team");
            state.token = "";
        }
        if (state.fileSizes == null) {
            Logger.debug("fixing null state.fileSizes");
            state.fileSizes = new FileSizes();
        }
        if (state.owner == null) {
            Logger.debug("fixing null state.owner");
            state.owner = "";
        }
        if (state.previewState == null) {
            state.previewState = PreviewState.DRAFT;
        }
        return state;
    }

    private void saveState() {
        // Save state
        File stateFile = getFile(FileType.LOCAL_STATE);
        // A failed write is only logged, so the in-memory state and the file can differ until the
        // next successful save; listeners are notified either way.
        try {
            JsonStore.save(state, stateFile);
        } catch (IOException e) {
            Logger.error("Error storing recording state: " + e.getMessage());
        }

        // Notify listeners of change.
        uiBus.post(new StateChangedEvent());
    }

    private static ExperienceState storedState(File rootDir) {
        ExperienceState recorderState;
        try {
            // Any IOException from JsonStore.load yields a default state instead of failing
            // construction.
            recorderState = JsonStore.load(getFile(rootDir, FileType.LOCAL_STATE),
                    ExperienceState.class);
        } catch (IOException e) {
            // No readable stored state yet.
            recorderState = new ExperienceState();
        }

        return recorderState;
    }

    public synchronized long getChunkCount() {
        return state.fileSizes.chunkCount;
    }

    public synchronized long getChunkSize() {
        return state.fileSizes.chunkSize;
    }

    public synchronized File getFile(FileType fileType) {
        return getFile(rootDir, fileType);
    }

    public synchronized String getId() {
        return id;
    }

    public synchronized long getNextResumeTime() {
        return state.errorData.getNextResumeTime();
    }

    public synchronized String getOwner() {
        return state.owner;
    }

    public PreviewState getPreviewState() {
        return state.previewState;
    }

    public synchronized ProcessingState getProcessingState() {
        return state.processingState;
    }

    /**
     * Progress within the range [0.0, 1.0]
     *
     * @return ProcessingState progress
     */
    public synchronized float getProgress() {
        float progress;
        // DONE reports 0 without asking the stage; other stages compute their fraction from the
        // stored file sizes and the current file's uploaded bytes.
        if (state.processingState == ProcessingState.DONE) {
            progress = 0;
        } else {
            progress = state.processingState.getProgress(state.fileSizes, currentFileProgress);
            reportIncorrectProgress(progress);
        }
        return progress;
    }

    /**
     * @return recording duration. 0 if not set.
     */
    public synchronized long getRecordingDuration() {
        return state.recordingDuration;
    }

    public synchronized long getRecordingTime() {
        return state.recordingTime;
    }

    /**
     * The stored object is handed out only as a new SessionData built from it, matching how
     * setSessionData takes it in.
     */
    public synchronized SessionData getSessionData() {
        return new SessionData(state.sessionData);
    }

    public synchronized String getStatus() {
        String status;
        // Order decides the text: a fatal error hides the stage, and the preview choice is
        // consulted only for stages other than EMPTY and DONE.
        if (state.errorData.hasFatalError()) {
            status = "Error: " + state.errorData.getMessage();
        } else if (state.processingState == ProcessingState.EMPTY) {
            status = "Recording now";
        } else if (state.processingState == ProcessingState.DONE) {
            status = "Uploaded";
        } else if (state.previewState == PreviewState.DISCARDED) {
            status = "Deleting";
        } else if (state.previewState == PreviewState.ACCEPTED) {
            // Progress 0.4567 becomes "Uploading 45.7%"; String.format uses the default locale, so
            // the decimal separator may be a comma.
            status = "Uploading " + String.format("%.1f", (getProgress() * 100)) + "%";
        } else {
            status = "Tap to preview";
        }
        return status;
    }

    public synchronized String getTestId() {
        return state.testId;
    }

    public synchronized String getToken() {
        return state.token;
    }

    public synchronized long getTotalSize() {
        return state.fileSizes.totalSize;
    }

    public synchronized UploadApi getUploadApi() {
        // A null or empty stored URL falls back to the built-in default API address.
        if (state.uploadApiUrl != null && !state.uploadApiUrl.equals("")) {
            return UploadApis.create(state.uploadApiUrl);
        } else {
            return UploadApis.create("https://api.example");
        }
    }

    public synchronized UploadUrls getUploadUrls() {
        return new UploadUrls(this.state.uploadUrls);
    }

    public synchronized int getUploadedChunksCount(FileType fileType) {
        return state.fileSizes.getUploadedChunksCount(fileType);
    }

    public synchronized boolean hasFatalError() {
        return state.errorData.hasFatalError();
    }

    /**
     * Whether this experience still needs processing: it has no fatal error and its
     * processing state is neither {@link ProcessingState#EMPTY} nor {@link ProcessingState#DONE}.
     *
     * @return true if caller can start processing this experience.
     */
    public synchronized boolean requiresProcessing() {
        // A fatal error excludes processing at any stage; EMPTY and DONE never require it.
        boolean requiresProcessing = false;
        if (!hasFatalError()) {
            ProcessingState processingState = getProcessingState();
            if (processingState != ProcessingState.EMPTY && processingState != ProcessingState.DONE) {
                requiresProcessing = true;
            }
        }
        return requiresProcessing;
    }

    public synchronized void resetResumeTime() {
        state.errorData.resetResumeTime();
    }

    public synchronized void setCurrentFileProgress(long progress) {
        currentFileProgress = progress;
    }

    /**
     * With retry true the back-off delay grows from its previous value; with false the error
     * becomes fatal and requiresProcessing returns false.
     */
    public synchronized void setError(String message, boolean retry) {
        state.errorData.setError(message, retry);
        saveState();
    }

    public synchronized void setFileSizes(FileSizes fileSizes) {
        state.fileSizes = fileSizes;
        saveState();
    }

    public synchronized void setOwner(String owner) {
        state.owner = owner;
        saveState();
    }

    /**
     * @param previewState used when a user has interacted with the preview controls.
     */
    public synchronized void setPreviewState(PreviewState previewState) {
        state.previewState = previewState;
        saveState();
    }

    public synchronized void setProcessingState(ProcessingState processingState) {
        // Be explicit about the reset value meaning 'not started'.
        currentFileProgress = 0;

        state.processingState = processingState;
        // Entering a new stage clears the error and its back-off, so getNextResumeTime returns the
        // current time and work is due at once.
        state.errorData.clearError();
        saveState();
    }

    public synchronized void setRecordingDuration(long recordingDuration) {
        state.recordingDuration = recordingDuration;
        saveState();
    }

    public synchronized void setRecordingTime(long recordingTime) {
        state.recordingTime = recordingTime;
        saveState();
    }

    public synchronized void setSessionData(SessionData sessionData) {
        this.state.sessionData = new SessionData(sessionData);
        saveState();
    }

    public synchronized void setTestId(String testId) {
        state.testId = testId;
        saveState();
    }

    public synchronized void setToken(String token) {
        state.token = token;
        saveState();
    }

    public synchronized void setUploadApiUrl(String uploadApiUrl) {
        state.uploadApiUrl = uploadApiUrl;
        saveState();
    }

    public synchronized void setUploadUrls(UploadUrls uploadUrls) {
        this.state.uploadUrls = new UploadUrls(uploadUrls);
        saveState();
    }

    public synchronized void setUploadedChunksCount(FileType fileType, int count) {
        // Mutates the current FileSizes in place; a later setFileSizes replaces the whole object,
        // these counts included.
        state.fileSizes.setUploadedChunksCount(fileType, count);
        saveState();
    }
}
