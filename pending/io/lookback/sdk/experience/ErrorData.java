/*
 * Tracks the last upload error of an experience and when work may resume. A retryable error
 * schedules the next attempt with a doubling back-off, and a non-retryable one marks the error as
 * fatal. Without an error, work is due at once. The message, resume time and current delay carry
 * Gson keys, while the Clock must be supplied through setTime before any time is read.
 */
package io.lookback.sdk.experience;

import com.google.gson.annotations.SerializedName;

import io.lookback.sdk.util.Clock;

public class ErrorData {
    private static final int SECOND = 1000;
    private static final long FIRST_DELAY_IN_MILLIS = 30 * SECOND;
    private static final long MAX_DELAY_IN_MILLIS = 30 * 60 * SECOND;

    /**
     * Doubles the previous delay, starting at 30 s and capped at 30 min: 0 gives 30000, 30000
     * gives 60000, and 960000 doubles to 1920000, which is clamped to 1800000.
     */
    private static long exponentialBackOff(long resumeDelay) {
        long nextResume;
        if (resumeDelay == 0) {
            nextResume = FIRST_DELAY_IN_MILLIS;
        } else {
            nextResume = 2 * resumeDelay;
        }

        return MAX_DELAY_IN_MILLIS >= nextResume ? nextResume : MAX_DELAY_IN_MILLIS;
    }

    @SerializedName("message")
    private String message;

    @SerializedName("nextResume")
    private long nextResume;

    @SerializedName("resumeDelay")
    private long resumeDelay;

    private Clock time;

    public ErrorData() {
        message = null;
    }

    private boolean hasError() {
        return message != null;
    }

    public void clearError() {
        message = null;
        resumeDelay = 0;
    }

    public String getMessage() {
        return message;
    }

    public long getNextResumeTime() {
        if (hasError()) {
            return nextResume;
        } else {
            return time.currentTimeMillis();
        }
    }

    public boolean hasFatalError() {
        // Long.MAX_VALUE is the resume time setError gives a non-retryable error, so it marks an
        // error that is never retried.
        return (message != null && nextResume == Long.MAX_VALUE);
    }

    /**
     * Set next resume time to now and therefore resume immediately.
     */
    public void resetResumeTime() {
        resumeDelay = 0;
        nextResume = time.currentTimeMillis();
    }

    public void setError(String message, boolean retry) {
        this.message = message;

        if (retry) {
            resumeDelay = exponentialBackOff(resumeDelay);
            nextResume = time.currentTimeMillis() + resumeDelay;
        } else {
            resumeDelay = 0;
            nextResume = Long.MAX_VALUE;
        }

    }

    public void setTime(Clock time) {
        this.time = time;
    }
}
