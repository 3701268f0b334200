/*
 * Press-and-hold voice recorder: a touch listener on the record view drives recording into a
 * VoiceMessage for the target contact, and the result goes to a PushToTalkListener. Starting runs
 * on the caller's thread: it resets the VoiceMessageManager, begins a message, starts the shared
 * AudioRecorder and switches the UI to its recording look with a progress updater posted on the
 * handler. Stopping or aborting first resets the UI and disables the record view, then hands the
 * recorder work to an AsyncTask whose completion re-enables the view. Listeners are held weakly,
 * so callers must keep their own strong references.
 */
package com.norverex.android.gui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norverex.android.R;
import com.norverex.android.audio.AudioRecorder;
import com.norverex.core.Logger;
import com.norverex.core.controller.voice.VoiceMessageManager;
import com.norverex.core.model.Contactable;
import com.norverex.core.model.message.MessageStatusListener;
import com.norverex.core.model.message.VoiceMessage;

import java.lang.ref.WeakReference;

public class PushToRecordAudioWidget extends RelativeLayout {

    static final String TAG = PushToRecordAudioWidget.class.getSimpleName();
    /**
     * Each getter logs a warning and returns null when its listener was never set or has been
     * collected, and every caller checks for null.
     */
    private WeakReference<PushToTalkListener> pushToTalkListenerRef;
    private WeakReference<MessageStatusListener> messageStatusListenerRef;
    private View recordView;
    private TextView hintText;
    ProgressBar progressBar;
    Rect hitRect;
    /**
     * Set by abortRecording2 on the calling thread and cleared by the abort task on its background
     * thread.
     */
    boolean aborted;
    long startTimeMillis;
    /**
     * Zero means not recording (see isRecording); onRecStarted2 sets it and onRecStopping2 zeroes
     * it.
     */
    long startUptimeMillis;
    Contactable targetContactable;
    Handler handler;
    /**
     * Created at construction, before onFinishInflate makes the handler it is posted on.
     */
    private Runnable progressUpdater = new ProgressUpdaterRunnable(this);

    public PushToRecordAudioWidget(Context context) {
        super(context);
    }

    public PushToRecordAudioWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PushToRecordAudioWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onFinishInflate() {
        super.onFinishInflate();
        // The handler, child views and touch listener are only set up here, so the widget needs to
        // be inflated from a layout containing these three ids.
        startUptimeMillis = 0L;
        aborted = false;
        // A no-argument Handler binds to the looper of the inflating thread, normally the UI
        // thread, so the progress updater runs there.
        handler = new Handler();
        hintText = (TextView) findViewById(R.id.media_tray_record_audio_textview);
        recordView = findViewById(R.id.media_tray_record_audio_view);
        progressBar = (ProgressBar) findViewById(R.id.media_tray_record_audio_progressbar);
        recordView.setOnTouchListener(new RecordTouchListener(this));
    }

    public void setTargetContactable(Contactable contactable) {
        targetContactable = contactable;
    }

    public void setPushToTalkListener(PushToTalkListener listener) {
        pushToTalkListenerRef = new WeakReference<PushToTalkListener>(listener);
    }

    final PushToTalkListener getPushToTalkAudioListener() {
        PushToTalkListener listener = null;
        if(pushToTalkListenerRef != null) {
            listener = pushToTalkListenerRef.get();
        }
        if(listener == null) {
            Logger.warn(TAG, "getPushToTalkAudioListener() null listener");
        }
        return listener;
    }

    public void setMessageStatusListener(MessageStatusListener listener) {
        messageStatusListenerRef = new WeakReference<MessageStatusListener>(listener);
    }

    private MessageStatusListener getMessageStatusListener() {
        MessageStatusListener listener = null;
        if(messageStatusListenerRef != null) {
            listener = messageStatusListenerRef.get();
        }
        if(listener == null) {
            Logger.warn(TAG, "getMessageStatusListener() null listener");
        }
        return listener;
    }

    /**
     * Returns the started message or null. It returns null without further action when there is no
     * message status listener. If beginVoiceMessage returns null or one of the three caught errors
     * is thrown, the finally block calls abortRecording2 to reset the UI and release the recorder
     * in the background.
     */
    private VoiceMessage initRecording() {
        Logger.debug(TAG, "initRecording()");
        // Starts true so that every exit that does not reach the success check leaves it set and
        // triggers the abort in finally.
        boolean error = true;
        VoiceMessage voiceMessage = null;
        VoiceMessageManager vm = VoiceMessageManager.getInstance();
        AudioRecorder ar = AudioRecorder.getInstance();
        MessageStatusListener msl = getMessageStatusListener();
        if(msl != null) {
            try {
                // reset everything
                vm.reset();

                voiceMessage = vm.beginVoiceMessage(targetContactable);
                vm.addMessageStatusListener(voiceMessage, msl);

                ar.start();
                // This runs before the null check, so for a null message the UI briefly shows
                // recording until the abort in finally resets it.
                onRecStarted2();

                if(voiceMessage != null) {
                    error = false;
                }

                if(!error) {
                    return voiceMessage;
                }
            }
            catch (ExceptionInInitializerError ex) {
                Logger.logException(TAG, "initiateVoiceRecording()", ex);
            }
            catch (UnsatisfiedLinkError ex) {
                Logger.logException(TAG, "initiateVoiceRecording() UnsatisfiedLinkError: ", ex);
            }
            catch (NullPointerException npe) {
                Logger.logException(TAG, "initiateVoiceRecording() - Null reference access", npe);
            }
            finally {
                if(error) abortRecording2();
            }
        }
        return null;
    }

    final void startRecording2() {
        Logger.debug(TAG, "startRecording()");
        VoiceMessage voiceMessage = initRecording();
        if(voiceMessage != null) {
            // Stamped only on success; on failure the listener is told through onRecordingFailed.
            startTimeMillis = System.currentTimeMillis();
        }
        else {
            Logger.error(TAG, "REC ERROR...");
            PushToTalkListener pttl = getPushToTalkAudioListener();
            if(pttl != null) {
                pttl.onRecordingFailed();
            }
        }
    }

    public void stopRecording2() {
        Logger.debug(TAG, "stopRecording()");

        // The UI is reset synchronously, and the record view stays disabled until the stop task
        // (or, with no data, the abort task) calls onRecStopped2.
        onRecStopping2();

        new PushToRecordAudioWidget$StopAudioAsyncTask(this).execute();
    }

    public void abortRecording2() {
        Logger.debug(TAG, "abortRecording()");

        // Set before the task starts; the task clears it again on its background thread.
        aborted = true;

        onRecStopping2();

        new PushToRecordAudioWidget$AbortAudioAsyncTask(this).execute();
    }

    /*
     * Called when recording stops with audio data to send.
     */
    public void commitRecording2(byte[] data) {

        Logger.debug(TAG, "commitRecording()");

        // audio data available
        if((data != null) && (data.length > 0)) {
            VoiceMessage voiceMessage = null;
            VoiceMessageManager vm = VoiceMessageManager.getInstance();
            if(vm != null) {
                if(data != null) {
                    voiceMessage = vm.completeVoiceMessage(data, "audio/x-speex");
                    PushToTalkListener pttl;
                    if(voiceMessage != null) {
                        pttl = getPushToTalkAudioListener();
                        if(pttl != null) {
                            pttl.onVoiceMessageRecorded(voiceMessage);
                        }
                    }
                }
            }
        }
        else {
            Logger.error(TAG, "commitRecording() error: data is " + (data == null ? "null" : (Integer.toString(data.length)+ " bytes")));
            PushToTalkListener pttl = getPushToTalkAudioListener();
            if(pttl != null) {
                pttl.onRecordingFailed();
            }
        }
    }

    private void onRecStarted2() {
        Logger.debug(TAG, "onRecStarted()");
        progressBar.setProgress(0);
        hintText.setText(R.string.media_tray_record_audio_release_or_slide);
        recordView.setBackgroundResource(R.drawable.record_audio_in_progress);
        // The guard keeps repeated calls from resetting the start time. Removing the updater
        // before posting leaves at most one copy queued, and it first runs after 100 ms.
        if (startUptimeMillis == 0L) {
            startUptimeMillis = SystemClock.uptimeMillis();
            // make sure any callbacks are dropped
            handler.removeCallbacks(progressUpdater);
            // start the updater after a short delay
            handler.postDelayed(progressUpdater, 100L);
        }
    }

    private void onRecStopping2() {
        Logger.debug(TAG, "onRecStopping()");
        // isRecording turns false here at once, before the recorder has actually stopped in the
        // background.
        startUptimeMillis = 0L;
        progressBar.setProgress(0);
        hintText.setText(R.string.media_tray_record_audio_press_and_hold);
        recordView.setBackgroundResource(R.drawable.record_audio);
        // Blocks new presses until onRecStopped2 re-enables it after the background task finishes.
        recordView.setEnabled(false);
        //remove any queued callbacks
        handler.removeCallbacks(progressUpdater);
    }

    final void onRecStopped2() {
        Logger.debug(TAG, "onRecStopped()");
        recordView.setEnabled(true);
    }

    final boolean isRecording() {
        return (startUptimeMillis != 0);
    }
}
