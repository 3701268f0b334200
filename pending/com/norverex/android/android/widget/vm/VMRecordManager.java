/*
 * Runs one voice-message recording for a contact. startRecording prepares message data through
 * ApiServerUrls and starts MediaPlayerRecorder. stopRecording and abortRecording finish the
 * recording on AsyncTasks, and commitRecording sends the file once recorded bytes are held. The
 * recording and stopping flags track state, while listener callbacks report each step: onStopping,
 * then onStopped or onAborted. A message status listener must be set before startRecording, or no
 * recording starts. Context and both listeners are held weakly, so any work that needs them is
 * skipped once they are collected.
 */
package com.norverex.android.android.widget.vm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.sound.MediaPlayerRecorder;
import com.norverex.android.util.AudioFiles;
import com.norverex.android.util.ErrorReporter;
import com.norverex.android.util.message.ApiServerUrls;
import com.norverex.core.controller.SingletonProvider;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.model.message.MessageData;
import com.norverex.core.model.message.MessageStatusListener;
import core.util.logging.Logger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

public class VMRecordManager {
    private static final String LOG_TAG = VMRecordManager.class.getSimpleName();
    /**
     * Held weakly, so every callback first checks get() for null and skips the call if the
     * listener is gone.
     */
    private WeakReference<RecordingListener> listener;
    private boolean recording = false;
    private WeakReference<MessageStatusListener> messageStatusListener;
    /**
     * Filled by the stop task or by loadRecordedFile. commitRecording refuses to send while it is
     * null or empty.
     */
    private byte[] recordedData;
    /**
     * Set only when startRecording succeeds. Before that it is zero, so getRecordingDuration
     * returns the current clock time in milliseconds.
     */
    private long recordingStartTime;
    private boolean stopping = false;
    private final ContactableIdentifier contact;
    private final WeakReference<Context> context;

    public interface RecordingListener {
        void onAborted();

        void onStopping();

        void onStopped();
    }

    public VMRecordManager(Context context, ContactableIdentifier contact, RecordingListener listener) {
        this.listener = new WeakReference<>(listener);
        this.contact = contact;
        this.context = new WeakReference<>(context);
    }

    /**
     * Returns null and logs a warning when no listener was set or the set one has been collected.
     */
    private MessageStatusListener getMessageStatusListener() {
        MessageStatusListener l = null;
        if (messageStatusListener != null) {
            l = messageStatusListener.get();
        }

        if (l == null) {
            Logger.warn(LOG_TAG, "getMessageStatusListener() null listener");
        }

        return l;
    }

    /**
     * Resets ApiServerUrls, creates message data for the contact, binds the status listener to it,
     * and then starts the recorder. Without a status listener, it returns null at once and does
     * not abort.
     */
    private MessageData initRecording() {
        Logger.debug(LOG_TAG, "initRecording()");
        ApiServerUrls asu = ApiServerUrls.getInstance();
        MediaPlayerRecorder mediaPlayerRecorder = MediaPlayerRecorder.getInstance();
        MessageStatusListener messageStatusListener = getMessageStatusListener();
        if (messageStatusListener != null) {
            boolean started = false;
            MessageData msgData = null;
            try {
                asu.reset();
                msgData = asu.createMessageData(contact);
                asu.setStatusListener(msgData, messageStatusListener);
                started = mediaPlayerRecorder.startRecording3(context.get(), contact);
                if (!started) {
                    return null;
                } else {
                    setRecordingStarted();
                }
            } catch (ExceptionInInitializerError ex) {
                Logger.logException(LOG_TAG, "initiateVoiceRecording()", ex);
                return null;
            } catch (UnsatisfiedLinkError ex) {
                Logger.logException(LOG_TAG, "initiateVoiceRecording() UnsatisfiedLinkError: ", ex);
                return null;
            } catch (NullPointerException ex) {
                Logger.logException(LOG_TAG, "initiateVoiceRecording() - Null reference access", ex);
                return null;
            } finally {
                // Runs on every exit from the try, including the early returns and the caught
                // errors. For example, if startRecording3 returns false, the method returns null
                // and this block sees started false and calls abortRecording, which ends in
                // onAborted.
                if (!started || msgData == null) {
                    abortRecording();
                }
            }

            return msgData;
        }
        return null;
    }

    private void notifyAborted() {
        // Clears only the recording flag before telling the listener.
        recording = false;

        RecordingListener listener = this.listener.get();
        if (listener != null) {
            listener.onAborted();
        }
    }

    private void setRecordingStarted() {
        stopping = false;
        recording = true;
    }

    /**
     * Both flags are cleared before onStopped, so the listener sees an idle manager.
     */
    private void onStopComplete() {
        stopping = false;
        recording = false;
        RecordingListener listener = this.listener.get();
        if (listener != null) {
            listener.onStopped();
        }
    }

    /**
     * Shared by stop and abort. The flag is set and onStopping fires synchronously, before any
     * background work begins.
     */
    private void notifyStopping() {
        stopping = true;
        RecordingListener listener = this.listener.get();
        if (listener != null) {
            listener.onStopping();
        }
    }

    /**
     * Returns null when the recorder singleton currently holds no recorder.
     */
    public File getRecordedFile() {
        MediaPlayerRecorder r = MediaPlayerRecorder.getInstance();
        if (r.getRecorder() == null){
            return null;
        }
        return r.getRecorder().getFile();
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isStopping() {
        return stopping;
    }

    /**
     * Returns the prepared message data, or null when initRecording fails. In that case the abort
     * path has already been started.
     */
    public MessageData startRecording() {
        Logger.debug(LOG_TAG, "startRecording()");
        MessageData x = initRecording();
        if (x != null) {
            recordingStartTime = System.currentTimeMillis();
        }
        else {
            Logger.error(LOG_TAG, "REC ERROR...");
        }
        return x;
    }

    /**
     * Cancels the recorder directly, without changing the flags or calling any listener.
     */
    public void releaseRecorder(){
        MediaPlayerRecorder mediaPlayerRecorder = MediaPlayerRecorder.getInstance();
        mediaPlayerRecorder.cancelRecording();
    }

    public long getRecordingDuration() {
        return System.currentTimeMillis() - recordingStartTime;
    }

    /**
     * Prepares fresh message data the same way initRecording does, but only when a status listener
     * exists. The file bytes are read regardless, so commitRecording can then send an existing
     * recording without starting the recorder.
     */
    public void loadRecordedFile(File file) {
        ApiServerUrls asu = ApiServerUrls.getInstance();
        MessageStatusListener messageStatusListener = getMessageStatusListener();
        if (messageStatusListener != null) {
            asu.reset();
            MessageData msgData = asu.createMessageData(contact);
            asu.setStatusListener(msgData, messageStatusListener);
        }
        recordedData = AudioFiles.readBytes(file);
    }


    /**
     * The recorder is stopped off the calling thread. The result arrives in
     * StopAudioAsyncTask.onPostExecute on the UI thread.
     */
    public void stopRecording(boolean shouldSend) {
        Logger.debug(LOG_TAG, "stopRecording()");
        notifyStopping();
        new StopAudioAsyncTask(shouldSend).execute();
    }

    class StopAudioAsyncTask extends  AsyncTask<Void, Void, byte[]> {

        private final boolean shouldSend;

        public StopAudioAsyncTask(boolean shouldSend) {
            this.shouldSend = shouldSend;
        }

        /**
         * An OutOfMemoryError while stopping is reported when a context is still available, and
         * the method returns null, which the post-execute step treats as a failure.
         */
        @Override
        protected byte[] doInBackground(Void... params) {
            MediaPlayerRecorder mediaPlayerRecorder = MediaPlayerRecorder.getInstance();
            byte[] d = null;
            try {
                d = mediaPlayerRecorder.stopRecording3();
            } catch (OutOfMemoryError ex) {
                Logger.error(getLogTag(), StopAudioAsyncTask.class.getSimpleName() + ": " + OutOfMemoryError.class.getSimpleName());
                Context context = VMRecordManager.this.context.get();
                if (context != null) {
                    ErrorReporter.report(context, "push to talk", "stop recording", ex);
                }
            }

            return d;

        }

        @Override
        protected void onPostExecute(byte[] d) {
            // A null result goes through abortRecording. That calls onStopping a second time and
            // then onAborted.
            if (d == null) {
                abortRecording();
            } else {
                recordedData = d;
                onStopComplete();
                if (shouldSend) {
                    // send the recording that was just stopped
                    try {
                        MyAccountController myAccountController = SingletonProvider.get(AccountController.class);
                        // The file path is built from the current user id and the contact. An
                        // encoding failure is only logged and leaves the recording stopped but
                        // unsent.
                        File voiceMessage = AudioFiles.getVoiceMessageFile(context.get(), myAccountController.getUserId(), contact);
                        commitRecording(voiceMessage.getPath());
                    } catch (UnsupportedEncodingException e) {
                        Logger.logException(getLogTag(), "error sending VM", e);
                    }
                }
            }

        }
    }

     class AbortAudioAsyncTask extends  AsyncTask<Void, Void, Void> {

         public AbortAudioAsyncTask() {
             Log.d(getLogTag(), "AbortAudioAsyncTask() called");
         }

        /**
         * Cancels the recorder and resets ApiServerUrls in the background. onAborted follows on
         * the UI thread once this finishes.
         */
        @Override
        protected Void doInBackground(Void... params) {
            MediaPlayerRecorder mediaPlayerRecorder = MediaPlayerRecorder.getInstance();
            mediaPlayerRecorder.cancelRecording();
            ApiServerUrls asu = ApiServerUrls.getInstance();
            asu.reset();
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            notifyAborted();
        }
    }

    public void abortRecording() {
        Logger.debug(LOG_TAG, "abortRecording()");
        notifyStopping();
        new AbortAudioAsyncTask().execute();
    }

    /**
     * @return true if there was recorded data to send
     */
    public boolean commitRecording(String filename) throws UnsupportedEncodingException {
        Logger.debug(LOG_TAG, "commitRecording()");
        // Null or empty data returns false before any send is attempted.
        if (recordedData == null || recordedData.length <= 0) {
            Logger.error(LOG_TAG, "commitRecording() error: data is " + ((recordedData == null) ? "null" : recordedData.length + " bytes"));
            return false;
        }
        ApiServerUrls asu = ApiServerUrls.getInstance();
        // True is still returned when ApiServerUrls is null or the context has been collected,
        // even though sendFile is then skipped.
        if (asu != null) {
            Context c = context.get();
            if (c != null) {
                asu.sendFile(c, filename);
            }
        }
        return true;
    }

    /**
     * Kept only as a weak reference, so the caller must hold a strong reference for as long as
     * status updates are wanted.
     */
    public void setMessageStatusListener(MessageStatusListener listener) {
        this.messageStatusListener = new WeakReference<>(listener);
    }

    /**
     * Static, so both inner task classes can log under the manager's tag.
     */
    static String getLogTag() {
        return LOG_TAG;
    }

}
