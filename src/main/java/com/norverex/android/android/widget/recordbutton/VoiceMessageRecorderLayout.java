/*
 * Drives a voice message recorder that sits in the chat bar. It reacts to the record button's
 * integer state changes by starting, locking, releasing, cancelling or finishing a recording, and
 * animates the handles, the recording panel, the chat bar and a backdrop to match.
 * setChatBarProvider and bind must run before the layout is used, because only they set the chat
 * bar, the view model and the sound manager. While the view is visible it registers callbacks with
 * RecorderStateObserver. These feed the recording duration, the finished amplitudes and the
 * playback progress back into the waveform, the time text and the progress view. Shared flags gate
 * input between these paths: awaitingRelease gates clicks, isCancelling gates taps and
 * touchAllowed gates touches.
 */
package com.norverex.android.android.widget.recordbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norverex.android.AppDrawables;
import com.norverex.android.DimenResources;
import com.norverex.android.NorverexApplication;
import com.norverex.android.ResourceIds;
import com.norverex.android.StringResources;
import com.norverex.android.ViewIds;
import com.norverex.android.android.widget.vm.waveform.PlaybackProgressView;
import com.norverex.android.android.widget.vm.waveform.RecorderWaveformView;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.base.profiles.SubscriberUtils;
import com.norverex.android.databinding.VoiceRecordBinding;
import com.norverex.android.gui.widget.FormHost;
import com.norverex.android.sound.SoundManager;
import com.norverex.android.util.PermissionUtils;
import com.norverex.android.util.UiHelper;
import com.norverex.common.Logger;

import java.util.LinkedList;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

/**
 * Provides UI for recording, viewing and sending voice messages
 */
public class VoiceMessageRecorderLayout extends FrameLayout implements View.OnTouchListener,
        PlaybackProgressView.ScrubListener, RecorderWaveformView.WaveformBar, NorverexRecordButton.TapListener,
        NorverexRecordButton.StateChangeListener {
    private static final String TAG = "VoiceMessageRecorderLayout";

    protected CoroutineScope uiScope;
    protected CoroutineDispatcher uiDispatcher;
    protected Job uiJob;
    /**
     * Inflated in initViews with this layout as parent and attached at once, so the findViewById
     * calls that follow can find its children.
     */
    public VoiceRecordBinding binding;
    private PlaybackProgressView playbackView;
    /**
     * Drop target built around pressBackground in createUpperFader; it is disabled while the lock
     * animation runs and re-enabled when the side handle settles, unless the keyboard is shown.
     */
    private DropTarget upperFader;
    /**
     * Drop target built around lockIndicator; it is re-enabled at the end of the drag handle's
     * lock animation, unless the keyboard is shown.
     */
    private DropTarget lowerFader;
    private NorverexRecordButton recordButton;
    private RelativeLayout recordingPanel;
    private View backdropView;
    private EditText inputField;
    private RecorderWaveformView waveformView;
    private TextView timeText;
    private TextView limitText;
    private FrameLayout containerLayout;
    /**
     * Set by bind; recording, playback, seek and reset requests go through it, so bind must run
     * before any state change reaches this layout.
     */
    protected VoiceMessageRecorderViewModel recorderController;
    /**
     * Null until the first setContact call; that first call also registers the chat bar layout
     * listener, so later calls do not add it again.
     */
    private ContactableIdentifier contact;
    private View dragHandle;
    private View sideHandle;
    private View pressBackground;
    private View lockIndicator;
    private ImageView iconView;
    private ViewGroup chatBar;
    private View overlayView;
    /**
     * True from a tap-started cancel animation until its overlay fades out or resetCancelState
     * runs; while set, onTap does not restart the animation and both state 0 and
     * fadeInRecordingPanel skip their work.
     */
    private boolean isCancelling = false;
    /**
     * Incremented by each cancel animation that starts; the delayed reset in onTap compares it
     * with the value it captured, so a reset scheduled by an earlier cancel does nothing once a
     * newer one has begun.
     */
    private int cancelCount = 0;
    /**
     * Resting scale that the highlight listeners return pressBackground and lockIndicator to when
     * a drop target loses its highlight; setupFaders passes 2 as the highlighted scale, so a
     * highlight grows 1.2 to 2 and back.
     */
    private final float scaleFactor = 1.2F;
    private SoundManager soundPlayer;
    /**
     * Set when recording has really started or the recorded layout is shown; while true, a click
     * on the send layer cancels and a click on the drag handle releases; cancelling clears it, as
     * does onRecordReleased when attached.
     */
    private boolean awaitingRelease = false;
    private ProfileStateSource subscriberSource;
    private LayoutStateListener layoutStateListener;

    /**
     * Base duration in milliseconds, read from resources in initViews; other animations here use
     * half, a third or twice this value.
     */
    private int animDuration;
    /**
     * Formatted duration of the finished recording; finishRecordingState clears it to null,
     * showElapsedTime fills it, and resetPlaybackUi restores the time text from it after playback.
     */
    private String elapsedLabel;
    /**
     * Reference view the handles start from and return to; positions subtract half a handle's size
     * from its coordinates to centre the handle on it.
     */
    private View anchorView;
    /**
     * Point the side handle shrinks towards when animateSideHandleAway hides it; it is handed to
     * the record button together with anchorView.
     */
    private View recordTarget;
    /**
     * Recording limit in milliseconds set by setMaxDuration; updateProgress shows the limit text
     * 10250 ms before it and stops recording when it is reached.
     */
    private long maxDurationMs;

    /**
     * Each constructor calls initialize, which finds the children and wires listeners; the view
     * model, sound manager and chat bar still come later from bind and setChatBarProvider.
     */
    public VoiceMessageRecorderLayout(final Context context) {
        super(context);
        initialize();
    }

    public VoiceMessageRecorderLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public VoiceMessageRecorderLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Runs halfway through a highlight animation, via postOnAnimationDelayed, so the handle icon
     * swaps while its background is still scaling; setIdleIcon below does the same for the
     * opposite change.
     */
    private static void setRecordingIcon(ImageView mask, int oldIcon) {
        mask.setImageResource(oldIcon);
    }

    private static void setIdleIcon(ImageView mask, int oldIcon) {
        mask.setImageResource(oldIcon);
    }

    /**
     * Logs the editor action, then returns true so every editor action on the input field counts
     * as handled.
     */
    private static boolean logEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        Logger.debug(TAG, "onEditorAction() called with: textView = [" + textView + "], actionId = [" + i + "], event = [" + keyEvent + "]");
        return true;
    }

    /**
     * Propagates the enabled state to the record button, the drag handle and the send layer; it
     * reads views set in initialize, which every constructor runs first.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        recordButton.setEnabled(enabled);
        dragHandle.setEnabled(enabled);
        containerLayout.setEnabled(enabled);
    }

    public void setLayoutStateListener(LayoutStateListener layoutStateListener) {
        this.layoutStateListener = layoutStateListener;
    }

    /**
     * Sets the waveform progress boundary to 0 and its end margin to the playback end margin, then
     * reapplies the layout params so the new margin takes effect; used when the button enters
     * state 2.
     */
    private void setWaveformFullWidth() {
        waveformView.setProgressBoundary(0);
        RelativeLayout.LayoutParams currentParams = (RelativeLayout.LayoutParams) waveformView.getLayoutParams();
        currentParams.setMargins(currentParams.leftMargin, currentParams.topMargin,
                getResources().getDimensionPixelSize(DimenResources.waveformPlaybackEndMargin),
                currentParams.bottomMargin);
        waveformView.setLayoutParams(currentParams);
    }

    /**
     * Forwards the contact to the view model; it is also re-run on each chat bar layout change and
     * whenever the window gains focus, so the view model keeps receiving the current contact.
     */
    public void setContact(final ContactableIdentifier contactableIdentifier) {
        // Listen for layout changes
        if (contact == null) {
            // Registered only while contact is still null, so the calls this listener makes back
            // into setContact do not stack further listeners.
            chatBar.addOnLayoutChangeListener(this::onContainerLayoutChange);
        }
        this.contact = contactableIdentifier;
        this.recorderController.sendTo(contactableIdentifier);
    }

    /**
     * Runs after every chat bar layout pass. It resends the contact and clears drop target
     * highlights left from a drag. When a start was refused for permissions, it also posts a
     * record button reset.
     */
    private void onContainerLayoutChange(View v, int left, int top, int right, int bottom,
                                         int oldLeft, int oldTop, int oldRight, int oldBottom) {
        setContact(contact);
        recordButton.clearTargetHighlights();
        // Permission was missing when recording started: reset the record button
        if (permissionPending) {
            permissionPending = false;
            // Posted rather than called directly, so the button snaps to its anchor after this
            // layout pass has finished.
            post(this::resetRecordButton);
        }
    }

    /**
     * Fades the limit text out; the end listener forces alpha to exactly 0 so the exact-zero alpha
     * check in updateProgress can fire again on the next recording.
     */
    private void hideLimitText() {
        limitText.clearAnimation();
        limitText.animate().alpha(0).setDuration(animDuration).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                limitText.setAlpha(0);
            }
        });
    }

    /**
     * End action of animateSideHandleAway; raising the record button keeps it above the now hidden
     * handle.
     */
    private void hideSideHandle() {
        sideHandle.setVisibility(INVISIBLE);
        recordButton.bringToFront();
    }

    private void hideDragHandle() {
        dragHandle.setVisibility(INVISIBLE);
        recordButton.bringToFront();
    }

    /**
     * Cancels the current recording and hides the recording panel.
     */
    private void cancelRecording() {
        // Passing true releases the orientation request to UNSPECIFIED, undoing the pin that
        // startRecordingIfReady applied when recording began.
        setOrientationLocked(true);
        recorderController.startPlayback();
        // Immediate mode hides the panel at once, starts the handles shrinking away, puts the chat
        // bar back at x 0 and tells the listener the recording was reset.
        setRecordingState(true);
        fadeOutRecordingBackdrop();
        recordButton.reset();
        playbackView.setVisibility(View.GONE);
        waveformView.stopPlayback();
        waveformView.clearAmplitudes();
        soundPlayer.playEffect(SoundManager.SoundEvent.DELETE_VM);
        sideHandle.clearAnimation();
        // The side handle is then forced to scale 0 directly rather than left to the shrink
        // animation that setRecordingState just started.
        sideHandle.setScaleX(0);
        sideHandle.setScaleY(0);
    }

    // Moves the handles out of the record button and slides the chat bar away
    private void animateToLockPosition(final boolean includeChatView) {
        // direction is 1 for left-to-right layouts and -1 otherwise; it flips the side handle's
        // horizontal offset and the side the chat bar leaves by.
        float direction = isLayoutLtr() ? 1 : -1;
        waveformView.clearAmplitudes();
        playbackView.setVisibility(View.GONE);
        recordingPanel.clearAnimation();
        dragHandle.clearAnimation();
        sideHandle.clearAnimation();
        if (includeChatView) {
            chatBar.clearAnimation();
        }
        recordingPanel.setVisibility(VISIBLE);
        dragHandle.setVisibility(VISIBLE);
        sideHandle.setVisibility(VISIBLE);
        dragHandle.setAlpha(1);
        sideHandle.setAlpha(1);
        // targetX and y centre a handle on the anchor; the side handle is placed there at once so
        // both handles fan out from the same point.
        float targetX = anchorView.getX() - dragHandle.getWidth() / 2f;
        float y = anchorView.getY() - dragHandle.getHeight() / 2f;
        sideHandle.setX(targetX);
        sideHandle.setY(y);
        // The panel fade starts one animation length later, after the handles have moved;
        // fadeInRecordingPanel skips it if a cancel began in the meantime.
        postDelayed(VoiceMessageRecorderLayout.this::fadeInRecordingPanel, animDuration);
        float spread = (getResources().getDimension(DimenResources.handleSpacing));
        // With the keyboard shown the handles stay on the anchor (padding 0). Otherwise the drag
        // handle rises by half its width, plus half the record button's expanded width, plus the
        // spacing dimension. For example, 40 + 60 + 16 = 116 px.
        float padding = keyboardShown ? 0 : dragHandle.getWidth() / 2f + (recordButton.getExpandedWidth() / 2f + spread);
        float finalPadding = padding;
        // Both faders stay off while the handles move and are re-enabled in the end listeners, so
        // no drop target can highlight from a handle still in flight.
        lowerFader.setEnabled(false);
        upperFader.setEnabled(false);
        dragHandle.animate().x(targetX).y(y - padding).scaleX((float) 1.2).scaleY((float) 1.2).withEndAction(this::bringDragHandleToFront)
                .setDuration(animDuration).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dragHandle.setX(targetX);
                dragHandle.setY(y - finalPadding);
                lowerFader.setEnabled(!keyboardShown);
            }
        });
        float tmp = finalPadding;
        // p / sqrt(2) on each axis puts the side handle on a 45-degree diagonal at the same
        // distance p from the anchor; p = 116 gives about 82 px sideways and 82 px up.
        padding = (float) Math.sqrt(tmp * tmp / 2);
        float finalDirection = direction;
        float finalPadding1 = padding;
        sideHandle.animate().x(targetX - padding * direction).y(y - padding).scaleX((float) 1.2).scaleY((float) 1.2).withEndAction(this::bringSideHandleToFront)
                .setDuration(animDuration).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                sideHandle.setX(targetX - finalPadding1 * finalDirection);
                sideHandle.setY(y - finalPadding1);
                upperFader.setEnabled(!keyboardShown);
            }
        });
        if (includeChatView) {
            // The chat bar slides a full width off screen: to negative x in left-to-right layouts
            // and to positive x otherwise.
            chatBar.animate().x(-(chatBar.getWidth() * direction)).setDuration(animDuration).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    chatBar.setX(-(chatBar.getWidth() * finalDirection));
                }
            });
        }
        // Posted so the icon's height has been measured before the pivot is derived from it.
        iconView.post(this::setIconPivot);
    }

    private void bringSideHandleToFront() {
        sideHandle.bringToFront();
    }

    private void bringDragHandleToFront() {
        dragHandle.bringToFront();
    }

    /**
     * Fades the recording panel in over twice the base duration, unless a tap cancel is in
     * progress, in which case the panel stays transparent.
     */
    private void fadeInRecordingPanel() {
        if (!isCancelling) {
            recordingPanel.animate().alpha(1).setDuration(animDuration * 2L).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    recordingPanel.setAlpha(1);
                }
            });
        }
    }

    /**
     * Moves the drag handle back onto the anchor while shrinking it to 0, then hides it and raises
     * the record button; the listener pins the final centred position.
     */
    private void animateDragHandleAway() {
        dragHandle.clearAnimation();
        dragHandle.animate().setDuration(animDuration).setInterpolator(new AccelerateInterpolator()).x(anchorView.getX() - dragHandle.getWidth() / 2f).y(anchorView.getY() - dragHandle.getHeight() / 2f).scaleX(0).scaleY(0).withEndAction(this::hideDragHandle)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        dragHandle.setX(anchorView.getX() - dragHandle.getWidth() / 2f);
                        dragHandle.setY((anchorView.getY() - dragHandle.getHeight() / 2f));
                    }
                });
    }

    /**
     * Same shrink-and-hide pattern as animateDragHandleAway, but centred on recordTarget instead
     * of the anchor.
     */
    private void animateSideHandleAway() {
        sideHandle.clearAnimation();
        sideHandle.animate().x(recordTarget.getX() - sideHandle.getWidth() / 2f).y(recordTarget.getY() - sideHandle.getHeight() / 2f).setDuration(animDuration).scaleX(0).scaleY(0).setInterpolator(new AccelerateInterpolator())
                .withEndAction(this::hideSideHandle).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                sideHandle.setX(recordTarget.getX() - sideHandle.getWidth() / 2f);
                sideHandle.setY((recordTarget.getY() - sideHandle.getHeight() / 2f));
            }
        });
    }

    /**
     * Posted from initialize so the anchor has been laid out; it copies the anchor's top-left as
     * is, without the half-size centring the animations apply.
     */
    private void alignHandlesToAnchor() {
        dragHandle.setX(anchorView.getX());
        dragHandle.setY((anchorView.getY()));
        sideHandle.setX(anchorView.getX());
        sideHandle.setY((anchorView.getY()));
    }

    /**
     * Repeats the geometry of animateToLockPosition without animation; setKeyboardShown2 calls it
     * when the keyboard closes during state 3, placing the handles for the new padding.
     */
    private void positionHandlesForKeyboard() {
        float direction = isLayoutLtr() ? 1 : -1;
        float targetX = anchorView.getX() - dragHandle.getWidth() / 2f;
        float y = anchorView.getY() - dragHandle.getHeight() / 2f;
        float spread = (getResources().getDimension(DimenResources.handleSpacing));
        float padding = keyboardShown ? 0 : dragHandle.getWidth() / 2f + (recordButton.getExpandedWidth() / 2f + spread);
        dragHandle.setX(targetX);
        dragHandle.setY(y - padding);
        float tmp = padding;
        padding = (float) Math.sqrt(tmp * tmp / 2);
        sideHandle.setX(targetX - padding * direction);
        sideHandle.setY(y - padding);
    }

    /**
     * Registered in bind as the view model's state init callback; it posts resetPlaybackUi to this
     * view's message queue and returns Unit to satisfy the Kotlin function type.
     */
    private Unit schedulePlaybackReset() {
        post(this::resetPlaybackUi);
        return Unit.INSTANCE;
    }

    /**
     * Updates current playback position and time indicator when controller is in playback mode
     */
    private Unit onAmplitudeUpdate(VoiceMessageRecorderViewModel.PlaybackProgress playbackProgress) {
        // Progress goes to the progress view and the remaining time to the time text;
        // updateTimeText ignores a remaining time of 0 or less.
        applyPlaybackProgress(playbackProgress.getProgress(), playbackProgress.getTimeRemaining());
        return Unit.INSTANCE;
    }

    /**
     * Starts a duration observer seeded with the recording's start time, and each value it emits
     * is passed on to updateProgress.
     */
    private Unit onPlaybackPosition(VoiceMessageRecorderViewModel.RecorderState.Recording recording) {
        RecorderStateObserver.startObservingRecordingDuration(this, v -> updateProgress((long) v), recording.getStartTime());
        return Unit.INSTANCE;
    }

    private Unit onRecordingStateUpdate(VoiceMessageRecorderViewModel.RecorderState.Ready ready) {
        // Recording stopped: show the amplitudes and the duration
        RecorderStateObserver.cancelDurationJob(this);
        // Both updates are queued on this view's message queue in this order, so the waveform is
        // shown before the button is re-enabled.
        scheduleWaveformUpdate(ready.getSourceAmpList());
        schedulePlaybackStart(ready.getDuration());
        return Unit.INSTANCE;
    }

    /**
     * Tracks playback progress while the controller is playing
     */
    private Unit onScrubProgress(VoiceMessageRecorderViewModel.RecorderState.Playing playing) {
        // Tracks the Playing state's progress flow; each item moves the progress view and the
        // remaining time through onAmplitudeUpdate.
        RecorderStateObserver.trackPlaybackProgress(this, playing.getPlayBackInfoFlow(), progress -> onAmplitudeUpdate(progress));
        return Unit.INSTANCE;
    }

    private Unit restoreOrientation() {
        // First callback of the state observer: it stops the duration job and releases the
        // orientation pin.
        RecorderStateObserver.cancelDurationJob(this);
        setOrientationLocked(true);
        return Unit.INSTANCE;
    }

    private void scheduleWaveformUpdate(final LinkedList state) {
        post(() -> showRecordedWaveform(state));
    }

    private void schedulePlaybackStart(final int dur) {
        post(() -> enableAndShowTime(dur));
    }

    /**
     * Caches the formatted duration so resetPlaybackUi can restore the time text from it once
     * playback resets.
     */
    private void showElapsedTime(final int dur) {
        elapsedLabel = formatElapsed(dur);
        timeText.setText(elapsedLabel);
    }

    /**
     * Re-enables the record button and fills the time text only when no label is cached, that is
     * after finishRecordingState cleared it; a second Ready for the same recording keeps the first
     * label.
     */
    private void enableAndShowTime(final int dur) {
        recordButton.setEnabled(true);
        if (elapsedLabel == null) {
            post(() -> showElapsedTime(dur));
        }
    }

    /**
     * Releases the orientation pin and resumes the sound manager; the button, waveform and
     * listener are only touched while attached, but resetRecordingLayout runs either way.
     */
    private void showRecordedWaveform(final LinkedList amplitudes) {
        setOrientationLocked(true);
        soundPlayer.resume();
        if (isAttachedToWindow()) {
            recordButton.finishRecording(true);
            waveformView.setAmplitudes(amplitudes);
            LayoutStateListener listener = this.layoutStateListener;
            if (listener != null) {
                listener.onRecordingFinished();
            }
        }
        resetRecordingLayout();
    }

    /**
     * Runs shortly after recording started: shows the live waveform if the controller is recording, else resets the UI
     */
    private void startRecordingIfReady() {
        // startPending ensures one run per start. If the view model did not actually begin
        // recording, the UI is rolled back with an animated reset.
        if (!isStopped && startPending) {
            startPending = false;
            if (recorderController.isRecording()) {
                // While recording, orientation is pinned to the current rotation, the chat bar is
                // disabled and the sound manager queues and pauses its current sound.
                awaitingRelease = true;
                waveformView.startPlayback(recorderController.getWaveformState());
                soundPlayer.queueCurrentAndPause();
                chatBar.setEnabled(false);
                setOrientationLocked(false);
            } else {
                recordButton.reset();
                setRecordingState(false);
                fadeOutRecordingBackdrop();
            }
        }
    }

    private void setMaxDuration(final boolean premium) {
        // Premium subscribers get 180250 ms and others 30250 ms; formatElapsed rounds these to 180
        // and 30 seconds for the limit label.
        maxDurationMs = premium ? 180250L : 30250L;
        limitText.setText(getResources().getString(StringResources.voiceMessageLimit, formatElapsed(maxDurationMs)));
    }

    private Unit updateProgress(final long time) {
        // setText is called only when the formatted second changes, not on every emitted value.
        String newText = formatElapsed(time);
        if (!timeText.getText().equals(newText)) {
            timeText.setText(newText);
        }
        // Show the limit warning shortly before the maximum duration is reached
        if (Float.compare(limitText.getAlpha(), 0) == 0 && time >= maxDurationMs - 10250L) {
            limitText.setVisibility(VISIBLE);
            limitText.setAlpha(0);
            limitText.animate().alpha(1).setDuration(animDuration).setInterpolator(new AccelerateInterpolator()).setListener(null);
            limitText.setTextColor(UiHelper.getThemeColor(ResourceIds.limitWarningColor, getContext()));
            // Reserves the limit text's width as the waveform's progress boundary; getOffset
            // reports the same width.
            waveformView.setProgressBoundary(limitText.getWidth());
        }
        // With a 30250 ms limit the warning appears at 20000 ms and recording stops at 30250 ms;
        // with 180250 ms this happens at 170000 ms and 180250 ms.
        if (time >= maxDurationMs) {
            RecorderStateObserver.cancelDurationJob(this);
            recordButton.stopRecording(true);
        }
        return null;
    }

    private void resetRecordButton() {
        recordButton.snapToAnchor();
    }

    /**
     * Posted through the view model's state init callback.
     */
    private void resetPlaybackUi() {
        // Just reset button to normal state. Leave waveform and recording time as is
        if (recordButton.getState() == 5) {
            // Acts only in state 5: returns the button to its completed state, rewinds the
            // progress view and restores the cached duration label.
            recordButton.completeRecording();
            playbackView.setPlaybackProgress(0);
            timeText.setText(elapsedLabel);
        }
    }

    /**
     * Builds the layout shown after recording: panel visible and opaque, chat bar pushed off
     * screen, drag handle centred, side handle hidden, limit text transparent and progress view
     * shown with the end margin.
     */
    private void resetRecordingLayout() {
        recordButton.finishRecording(true);
        recordButton.snapToAnchor();
        recordingPanel.clearAnimation();
        sideHandle.clearAnimation();
        recordButton.clearAnimation();
        chatBar.clearAnimation();
        fadeOutRecordingBackdrop();
        recordingPanel.setVisibility(VISIBLE);
        dragHandle.setVisibility(VISIBLE);
        sideHandle.setVisibility(INVISIBLE);
        recordingPanel.setAlpha(1);
        float direction = isLayoutLtr() ? 1 : -1;
        chatBar.setX(-(chatBar.getWidth() * direction));
        dragHandle.setVisibility(VISIBLE);
        resetHandlesForRecording();
        limitText.setAlpha(0);
        playbackView.setVisibility(VISIBLE);
        soundPlayer.queueCurrentAndPause();
        soundPlayer.resume();
        setWaveformRightMargin();
        // awaitingRelease is set so a later layer click cancels and a drag handle click releases,
        // and the screen is kept on while the result is shown.
        awaitingRelease = true;
        setScreenOnFlag(true);
    }

    /**
     * Must run first in initialize, since the other setup steps read the views found here; the
     * panel and backdrop start fully transparent.
     */
    private void initViews() {
        binding = VoiceRecordBinding.inflate(LayoutInflater.from(getContext()), this, true);
        animDuration = getResources().getInteger(AppDrawables.animationDuration);
        recordButton = (NorverexRecordButton) findViewById(ViewIds.recordButton);
        recordButton.setStateChangeListener(this);
        recordingPanel = (RelativeLayout) findViewById(ViewIds.recordingPanel);
        recordingPanel.setAlpha(0);
        sideHandle = findViewById(ViewIds.sideHandle);
        pressBackground = findViewById(ViewIds.pressBackground);
        dragHandle = findViewById(ViewIds.dragHandle);
        lockIndicator = findViewById(ViewIds.lockIndicator);
        anchorView = findViewById(ViewIds.anchor);
        recordTarget = findViewById(ViewIds.recordTarget);
        waveformView = (RecorderWaveformView) findViewById(ViewIds.waveform);
        playbackView = (PlaybackProgressView) findViewById(ViewIds.playbackProgress);
        timeText = (TextView) findViewById(ViewIds.timeText);
        limitText = (TextView) findViewById(ViewIds.limitText);
        backdropView = findViewById(ViewIds.backdrop);
        inputField = (EditText) findViewById(ViewIds.inputField);
        inputField.setOnEditorActionListener(VoiceMessageRecorderLayout::logEditorAction);
        backdropView.setAlpha(0);
    }

    /**
     * The highlight listener grows pressBackground, and the side handle's icon background, to the
     * given scale while a drag is over this target.
     */
    private void createUpperFader(final float scaleFactor) {
        upperFader = new RadialDropTarget(pressBackground, 4, true);
        upperFader.setHighlightListener(isHighlighted -> animateRecordButton(scaleFactor, isHighlighted));
    }

    /**
     * Returns the drag handle to the anchor at full size and the lock indicator to scale 1; the
     * end actions write these values directly.
     */
    private void animateReturnToAnchor() {
        dragHandle.clearAnimation();
        dragHandle.animate().setDuration(animDuration).setInterpolator(new AccelerateInterpolator()).x(anchorView.getX() - dragHandle.getWidth() / 2f).y(anchorView.getY() - dragHandle.getHeight() / 2f).withEndAction(this::resetDragHandle)
                .scaleX(1).scaleY(1);
        lockIndicator.clearAnimation();
        lockIndicator.animate().setDuration(animDuration).setInterpolator(new AccelerateInterpolator()).scaleX(1).scaleY(1).withEndAction(this::resetLockIndicator);
    }

    /**
     * Click on the send layer; it acts only while awaitingRelease is set, and then turns the click
     * into a cancel.
     */
    private void onLayerClicked(View v) {
        // Animate everything back to default state
        if (awaitingRelease) {
            awaitingRelease = false;
            cancelRecording();
        }
    }

    /**
     * A click on the drag handle while awaiting release ends the recording through
     * onRecordReleased.
     */
    private void onDragHandleClick(View v) {
        if (awaitingRelease) {
            onRecordReleased();
        }
    }

    private void createLowerFader(final float scaleFactor) {
        lowerFader = new RadialDropTarget(lockIndicator, 7, true);
        lowerFader.setHighlightListener(isHighlighted -> animateLockIndicator(scaleFactor, isHighlighted));
    }

    /**
     * This drop target rotates the send icon through rotateSendIcon when highlighted and recolours
     * the gray indicator and the send icon; its extra offset comes from a dimension resource.
     */
    private RadialDropTarget createRecordFader(final FrameLayout targetLayout, final ImageView grayIndicator, final int accentColor) {
        RadialDropTarget targetRadialDrop = new RadialDropTarget(targetLayout, 8, false,
                getResources().getDimensionPixelOffset(DimenResources.dropTargetOffset));
        targetRadialDrop.setHighlightListener(this::rotateSendIcon);
        targetRadialDrop.setColors(0xffff0000, accentColor, new ImageView[]{grayIndicator, iconView});
        return targetRadialDrop;
    }

    /**
     * scale is the highlighted size; losing the highlight always returns pressBackground to the
     * scaleFactor field, 1.2.
     */
    private void animateRecordButton(final float scale, final boolean isHighlighted) {
        final ImageView oldIcon = (ImageView) sideHandle.findViewById(ViewIds.handleIcon);
        final View newIcon = sideHandle.findViewById(ViewIds.handleIconBackground);
        if (isHighlighted) {
            pressBackground.animate().scaleX(scale).scaleY(scale).setDuration(animDuration / 2).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    pressBackground.setScaleX(scale);
                    pressBackground.setScaleY(scale);
                }
            });
        } else {
            pressBackground.animate().scaleX(scaleFactor).scaleY(scaleFactor).setDuration(animDuration / 2).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    pressBackground.setScaleX(scaleFactor);
                    pressBackground.setScaleY(scaleFactor);
                }
            });
        }

        // Animate the icon only when the side handle has one
        if (newIcon != null) {
            newIcon.setVisibility(View.VISIBLE);
            newIcon.clearAnimation();
            if (isHighlighted) {
                // The background starts from pressBackground's current scale, so both grow
                // together from the same size.
                newIcon.setScaleX(pressBackground.getScaleX());
                newIcon.setScaleY(pressBackground.getScaleY());
                newIcon.animate().scaleX(scale).scaleY(scale).setDuration(animDuration / 2).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        newIcon.setScaleX(scale);
                        newIcon.setScaleY(scale);
                    }
                });
                // Icon resources are looked up from the theme at each highlight change, so the
                // swap follows the active theme.
                final int icon = UiHelper.getThemeResource(ResourceIds.handleIconHighlighted, getContext());
                oldIcon.postOnAnimationDelayed(() -> setRecordingIcon(oldIcon, icon), animDuration / 2);
            } else {
                // Losing the highlight shrinks the background to 0 over the full duration, while
                // the idle icon returns halfway through.
                newIcon.animate().scaleX(0).scaleY(0).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        newIcon.setScaleX(0);
                        newIcon.setScaleY(0);
                    }
                });

                final int icon = UiHelper.getThemeResource(ResourceIds.handleIconIdle, getContext());
                oldIcon.postOnAnimationDelayed(() -> setIdleIcon(oldIcon, icon), animDuration / 2);
            }
        }
    }

    /**
     * Same grow-and-settle pattern as pressBackground, applied to the lock indicator.
     */
    private void animateLockIndicator(final float scale, final boolean isHighlighted) {
        if (isHighlighted) {
            lockIndicator.animate().scaleX(scale).scaleY(scale).setDuration(animDuration / 2).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    lockIndicator.setScaleX(scale);
                    lockIndicator.setScaleY(scale);
                }
            });
        } else {
            lockIndicator.animate().scaleX(scaleFactor).scaleY(scaleFactor).setDuration(animDuration / 2).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    lockIndicator.setScaleX(scaleFactor);
                    lockIndicator.setScaleY(scaleFactor);
                }
            });
        }
    }

    /**
     * End action of animateReturnToAnchor; writes the final centred position and scale 1 directly.
     */
    private void resetDragHandle() {
        dragHandle.setX(anchorView.getX() - dragHandle.getWidth() / 2f);
        dragHandle.setY(anchorView.getY() - dragHandle.getHeight() / 2f);
        dragHandle.setScaleX(1);
        dragHandle.setScaleY(1);
    }

    private void resetLockIndicator() {
        lockIndicator.setScaleX(1);
        lockIndicator.setScaleY(1);
    }

    /**
     * The zero-length animation replaces any running lock indicator animation and ends at scale 1,
     * and resetIndicatorScale writes that value again at its end.
     */
    private void resetHandlesForRecording() {
        dragHandle.clearAnimation();
        dragHandle.setX(anchorView.getX() - dragHandle.getWidth() / 2f);
        dragHandle.setY(anchorView.getY() - dragHandle.getHeight() / 2f);
        dragHandle.setScaleX(1);
        dragHandle.setScaleY(1);

        lockIndicator.clearAnimation();
        lockIndicator.animate().scaleX(1).scaleY(1).withEndAction(this::resetIndicatorScale).setDuration(0);
    }

    /**
     * Undoes a tap cancel at once: the overlay is hidden and the chat bar becomes opaque at x 0; a
     * pending delayed reset from onTap then finds isCancelling false and does nothing.
     */
    private void resetCancelState() {
        if (isCancelling) {
            isCancelling = false;
            chatBar.clearAnimation();
            overlayView.clearAnimation();
            overlayView.setVisibility(GONE);
            chatBar.setAlpha(1);
            chatBar.setX(0);
            overlayView.setAlpha(0);
        }
    }

    private void resetIndicatorScale() {
        lockIndicator.setScaleX(1);
        lockIndicator.setScaleY(1);
    }

    /**
     * Puts the pivot near the icon's upper left for the tilt in rotateSendIcon. Both coordinates
     * derive from the height, so a 50 px icon pivots at (10, 17.5).
     */
    private void setIconPivot() {
        iconView.setPivotX(iconView.getHeight() * 0.2f);
        iconView.setPivotY(iconView.getHeight() * 0.35f);
    }

    /**
     * Order matters here. Views are found first, then the click listeners and drop targets that
     * reference them are wired, then the waveform bars are sized, and handle alignment is posted
     * until after layout.
     */
    private void initialize() {
        initViews();
        containerLayout = (FrameLayout) findViewById(ViewIds.sendLayer);
        ImageView grayIndicator = (ImageView) findViewById(ViewIds.grayIndicator);
        iconView = (ImageView) findViewById(ViewIds.sendIcon);
        grayIndicator.setClickable(false);
        iconView.setClickable(false);
        containerLayout.setOnClickListener(this::onLayerClicked);
        dragHandle.setOnClickListener(this::onDragHandleClick);
        final int accentColor = UiHelper.getThemeColor(ResourceIds.accentColor, getContext());
        setupFaders(containerLayout, grayIndicator, accentColor);
        recordButton.setTapListener(this);
        recordButton.setAnchors(anchorView, recordTarget);
        waveformView.setBarWidth(8);
        waveformView.setBarDuration(0.1f);
        waveformView.setBarGap(2f);
        playbackView.setScrubListener(this);
        sideHandle.setVisibility(INVISIBLE);
        dragHandle.setVisibility(INVISIBLE);
        post(this::alignHandlesToAnchor);
        grayIndicator.setImageDrawable(UiHelper.getTintedDrawable(ResourceIds.indicatorDrawable, getContext(), accentColor, Color.WHITE));
        iconView.setImageDrawable(UiHelper.getTintedDrawable(ResourceIds.sendIconDrawable, getContext(), accentColor, Color.WHITE));
    }

    /**
     * Registers the three drop targets with the record button; the upper and lower targets use a
     * highlighted scale of 2.
     */
    private void setupFaders(final FrameLayout layer, final ImageView grayIndicator, final int accentColor) {
        createUpperFader(2);
        createLowerFader(2);
        DropTarget targetRadialDrop = createRecordFader(layer, grayIndicator, accentColor);
        recordButton.addTarget(upperFader);
        recordButton.addTarget(lowerFader);
        recordButton.addTarget(targetRadialDrop);
    }

    public void resetRecorder() {
        stopRecorder();
        stopAndReset();
    }

    /**
     * Reacts only to real changes. It updates the button and, when the keyboard closes during
     * state 3, repositions the handles without animation. It then resets the view model state and
     * disables both faders while the keyboard is open.
     */
    public void setKeyboardShown2(boolean keyboardShown) {
        if (keyboardShown != this.keyboardShown) {
            this.keyboardShown = keyboardShown;
            recordButton.setKeyboardShown(keyboardShown);
            if (!keyboardShown && recordButton.getState() == 3) {
                positionHandlesForKeyboard();
            }
            stopRecorder();
            upperFader.setEnabled(!keyboardShown);
            lowerFader.setEnabled(!keyboardShown);
        }
    }

    /**
     * Skips values of 0 or less, so the last shown time stays when the remaining time reaches
     * zero; identical text is not set again.
     */
    private void updateTimeText(final TextView time, final long timeValue) {
        if (timeValue > 0) {
            String newText = formatElapsed(timeValue);
            if (!time.getText().equals(newText)) {
                time.setText(newText);
            }
        }
    }

    /**
     * Maps the display rotation to a fixed ActivityInfo orientation so the activity can be pinned.
     * The natural orientation is inferred from rotation and size: ROTATION_90 with width 1920
     * greater than height 1080 means a portrait-natural device, giving LANDSCAPE.
     */
    private int getOrientationForDisplay(WindowManager wm) {
        int rotation = wm.getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    Logger.info(TAG, "Unknown screen orientation. Defaulting to " +
                            "portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            // Natural landscape or square displays: rotation 0 yields landscape here and a quarter
            // turn yields portrait.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    Logger.info(TAG, "Unknown screen orientation. Defaulting to " +
                            "landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }

    /**
     * Leaves recording mode and clears the keep-screen-on flag. The immediate path skips the panel
     * fade and the chat bar slide. The other path keeps the record button disabled until the chat
     * bar is back at x 0.
     */
    private void setRecordingState(final boolean immediate) {
        setScreenOnFlag(false);

        if (immediate) {
            recordingPanel.clearAnimation();
            recordingPanel.setAlpha(0);
            recordingPanel.setVisibility(GONE);
            animateDragHandleAway();
            animateSideHandleAway();

            chatBar.clearAnimation();
            chatBar.setX(0);
            chatBar.setAlpha(1);
            soundPlayer.resumeAutoAdvance();
            chatBar.setEnabled(true);
            LayoutStateListener listener = this.layoutStateListener;
            if (listener != null) {
                listener.onRecordingReset();
            }
            waveformView.clearAmplitudes();
        } else {
            recordButton.setEnabled(false);
            recordingPanel.clearAnimation();
            recordingPanel.animate().alpha(0).setDuration(animDuration / 2).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    recordingPanel.setAlpha(0);
                    recordingPanel.setVisibility(GONE);
                    // Amplitudes are cleared only once the fade ends, so the waveform stays
                    // visible while the panel fades out.
                    waveformView.clearAmplitudes();
                }
            });
            animateDragHandleAway();
            animateSideHandleAway();
            chatBar.clearAnimation();
            chatBar.animate().x(0).setDuration(animDuration).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    chatBar.setX(0);
                    recordButton.setEnabled(true);
                }
            });
            soundPlayer.resumeAutoAdvance();
            chatBar.setEnabled(true);
            LayoutStateListener listener = this.layoutStateListener;
            if (listener != null) {
                listener.onRecordingReset();
            }
        }
    }

    private void applyPlaybackProgress(final float progress, final long timeRemaining) {
        playbackView.setPlaybackProgress(progress);
        updateTimeText(timeText, timeRemaining);
    }

    private void setWaveformRightMargin() {
        waveformView.setProgressBoundary(-Integer.MAX_VALUE);
        RelativeLayout.LayoutParams currentParams = (RelativeLayout.LayoutParams) waveformView.getLayoutParams();
        currentParams.setMargins(currentParams.leftMargin, currentParams.topMargin,
                (getResources().getDimensionPixelSize(DimenResources.waveformEndMargin) +
                getResources().getDimensionPixelSize(DimenResources.waveformEndMarginExtra)),
                currentParams.bottomMargin);
        waveformView.setLayoutParams(currentParams);
    }

    // User started recording
    private void startRecording() {
        fadeInRecordingBackdrop();
        LayoutStateListener listener = this.layoutStateListener;
        if (listener != null) {
            listener.onRecordingStarted();
        }
        waveformView.addBar(this);
        // When the permission helper returns false, the UI is rolled back, and permissionPending
        // makes the next chat bar layout pass snap the button back.
        if (!PermissionUtils.requestPermissions2(((Activity) getContext()), 105)) {
            setRecordingState(false);
            fadeOutRecordingBackdrop();
            waveformView.clearAmplitudes();
            recordButton.reset();
            permissionPending = true;
        } else {
            if (keyboardShown) {
                // With the keyboard open, the input field takes focus first, and the soft keyboard
                // is then hidden for the recording.
                inputField.requestFocus();
            }
            UiHelper.hideSoftInput(getContext(), getWindowToken());
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            soundPlayer.playEffect(SoundManager.SoundEvent.START_RECORDING);
            setScreenOnFlag(true);
            // startPending plus a 100 ms delay give the view model time to begin;
            // startRecordingIfReady then checks isRecording and either shows the live waveform or
            // rolls back.
            startPending = true;
            postDelayed(this::startRecordingIfReady, 100);
        }
    }

    private void fadeInRecordingBackdrop() {
        backdropView.animate().alpha(1).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                backdropView.setAlpha(1);
            }
        });
        // touchAllowed becomes true while the backdrop is shown; onTouch returns it, so touches
        // are consumed only then.
        touchAllowed = true;
    }

    private void fadeOutRecordingBackdrop() {
        backdropView.animate().alpha(0).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                backdropView.setAlpha(0);
            }
        });
        touchAllowed = false;
    }

    /**
     * Does nothing while detached. State 4 also stops waveform playback and resets the view model
     * before stopping, states 5 to 7 stop and reset the button, and other states only leave
     * recording mode.
     */
    private void onRecordReleased() {
        if (attached) {
            playbackView.setVisibility(View.GONE);
            if (recordButton.getState() == 4) {
                setRecordingState(false);
                waveformView.stopPlayback();
                recorderController.resetState();
                recorderController.stopRecording();
                recordButton.reset();
                fadeOutRecordingBackdrop();
            } else if (recordButton.getState() == 5
                    || recordButton.getState() == 6
                    || recordButton.getState() == 7) {
                setRecordingState(false);
                recorderController.stopRecording();
                recordButton.reset();
                fadeOutRecordingBackdrop();
            } else {
                setRecordingState(false);
            }
            awaitingRelease = false;
        }
    }

    /**
     * true tilts the send icon to -40 degrees around the pivot from setIconPivot over 200 ms;
     * false turns it back to 0.
     */
    private void rotateSendIcon(final boolean isSend) {
        if (isSend) {
            iconView.animate().rotation(-40).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    iconView.setRotation(-40);
                }
            });
        } else {
            iconView.animate().rotation(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    iconView.setRotation(0);
                }
            });
        }
    }

    /**
     * Layout direction is read from the recording panel rather than from this layout.
     */
    private boolean isLayoutLtr() {
        return recordingPanel.getLayoutDirection() == LAYOUT_DIRECTION_LTR;
    }

    /**
     * true sets the request to UNSPECIFIED so the activity follows the device again, while false
     * pins it to the current rotation from getOrientationForDisplay.
     */
    private void setOrientationLocked(final boolean locked) {
        Activity context = (Activity) getContext();
        if (locked) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            context.setRequestedOrientation(getOrientationForDisplay(
                    context.getWindowManager()));
        }
    }

    /**
     * Milliseconds are rounded to whole seconds before formatting: 20499 ms gives 20 s and 20500
     * ms gives 21 s.
     */
    private String formatElapsed(final long time) {
        return DateUtils.formatElapsedTime(Math.round(time / 1000d));
    }

    /**
     * Dispatches on the record button's integer states; a shared cleanup step runs first when
     * leaving state 4, or when leaving state 3 for any state other than 4.
     */
    @Override
    public void onStateChanged(final int state, final int oldState) {
        // finishRecordingState returns false, so after the cleanup the matching branch below still
        // runs.
        if ((oldState == 4
                || (oldState == 3 && state != 4))
                && finishRecordingState(state)) {
            return;
        }

        if (state == 3) {
            startRecording();
        } else if (state == 2) {
            // Whether a tap cancel was running decides the chat bar's fate: animateToLockPosition
            // slides it away only when no cancel was in progress.
            final boolean keepOnScreen = isCancelling;
            resetCancelState();
            waveformView.clearAmplitudes();
            limitText.clearAnimation();
            // The limit text is shown at once in its normal colour; updateProgress applies the
            // warning colour later, near the limit.
            limitText.setAlpha(1);
            limitText.setTextColor(UiHelper.getThemeColor(ResourceIds.limitTextColor, getContext()));
            setWaveformFullWidth();
            animateToLockPosition(!keepOnScreen);
        } else if (state == 0) {
            // Skipped during a tap cancel, whose own animation restores the layout.
            if (!isCancelling) {
                setRecordingState(false);
                waveformView.clearAmplitudes();
                fadeOutRecordingBackdrop();
                String newValue = formatElapsed(0);
                if (!timeText.getText().equals(newValue)) {
                    timeText.setText(newValue);
                }
            }
        } else if (state == 6 && playbackView.getVisibility() == View.VISIBLE) {
            // State 6 only animates back while the progress view is visible; coming from state 5
            // it also calls the view model's startRecording.
            animateSideHandleAway();
            animateReturnToAnchor();
            fadeOutRecordingBackdrop();
            recordButton.restoreIdleColors();
            if (oldState == 5) {
                recorderController.startRecording();
            }
        } else if (state == 4) {
            animateSideHandleAway();
            animateReturnToAnchor();
            fadeOutRecordingBackdrop();
        } else if (state == 5) {
            // When the application reports it can play audio, the view model is asked to seek with
            // a null position and true, and any sound the manager is playing is skipped.
            NorverexApplication application = ((NorverexApplication) getActivity().getApplication());
            if (application.canPlayAudio()) {
                recorderController.seekPlayback(null, true);
                if (soundPlayer.isPlaying()) {
                    soundPlayer.skipCurrent(false);
                }
            }
        } else if (state == 8) {
            // State 8 cancels: cancelRecording plays the delete effect, and the time text drops to
            // zero seconds.
            cancelRecording();
            fadeOutRecordingBackdrop();
            String newValue = formatElapsed(0);
            if (!timeText.getText().equals(newValue)) {
                timeText.setText(newValue);
            }
        } else if (state == 7) {
            onRecordReleased();
        }
    }

    /**
     * Shared end-of-recording cleanup: clears the cached label, hides the limit text and resets
     * the view model and waveform playback. Except in state 8 it plays the end sound. Except in
     * states 4, 7 and 8 it shows the progress view with the end margin.
     */
    private boolean finishRecordingState(final int state) {
        elapsedLabel = null;

        if (state == 7) {
            animateDragHandleAway();
        }
        hideLimitText();
        recorderController.resetState();
        waveformView.stopPlayback();
        playbackView.setPlaybackProgress(0);
        if (state != 8) {
            soundPlayer.playEffect(SoundManager.SoundEvent.END_RECORDING);
            if (state != 7 && state != 4) {
                playbackView.setVisibility(View.VISIBLE);
                setWaveformRightMargin();
            }
        }
        return false;
    }

    /**
     * Remaining time is the view model's total scaled by the unplayed fraction; a total of 20000
     * with progress 0.25 gives 15000, shown as 15 s.
     */
    @Override
    public void onScrub(final float progress) {
        int total = recorderController.seekPlayback(progress, false);
        updateTimeText(timeText, (long) (total * (1 - progress)));
    }

    /**
     * Reports the limit text's width, the same value updateProgress sets as the waveform's
     * progress boundary.
     */
    @Override
    public int getOffset() {
        return limitText.getWidth();
    }

    /**
     * Bar interface callback; fades the limit text out.
     */
    @Override
    public void release() {
        hideLimitText();
    }

    /**
     * onWindowFocusChanged repeats these two calls when focus is lost, and resetRecorder runs them
     * after resetting the view model.
     */
    public void stopAndReset() {
        recorderController.startRecording();
        recordButton.completeRecording();
    }

    /**
     * Changed only through setKeyboardShown2; it decides the handle padding and whether the faders
     * are enabled.
     */
    private boolean keyboardShown = false;
    private boolean isStopped = false;
    /**
     * Set by startRecording and consumed by startRecordingIfReady, so the delayed check acts once
     * per start.
     */
    private boolean startPending = false;
    /**
     * Tracks window attachment; onRecordReleased does nothing while it is false.
     */
    private boolean attached = false;
    /**
     * Set when the permission request refused a start; the next chat bar layout pass clears it and
     * snaps the button back.
     */
    private boolean permissionPending = false;

    /**
     * Must run before the view records or plays. It stores the collaborators and registers the
     * state init callback. It gives the waveform the view model's amplitude list and sets the
     * limit from the subscriber's premium status, which is read only here.
     */
    public void bind(final ProfileStateSource subSource, final VoiceMessageRecorderViewModel controller,
                     final SoundManager soundPlayer,
                     final CoroutineDispatcher uiDispatcher) {
        this.subscriberSource = subSource;
        this.recorderController = controller;
        controller.setStateInitCallback(this::schedulePlaybackReset);
        this.soundPlayer = soundPlayer;
        this.uiDispatcher = uiDispatcher;
        waveformView.setSourceAmpListSupplier(controller::getSourceAmpList);
        setMaxDuration(SubscriberUtils.isPremium(subscriberSource.observeUpdates().getValue()));
    }

    /**
     * Does nothing when the context is not an Activity; otherwise adds or clears
     * FLAG_KEEP_SCREEN_ON on its window.
     */
    private void setScreenOnFlag(final boolean awake) {
        Activity activity = getActivity();
        if (activity != null) {
            if (awake) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    private Activity getActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    /**
     * The view model state is observed only while the view is visible, and the observer scope is
     * released when it is hidden; the callbacks cover the first observer callback and the
     * Recording, Ready and Playing states.
     */
    @Override
    public void onVisibilityAggregated(final boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (isVisible) {
            RecorderStateObserver.startObservingRecordingState(this, () -> restoreOrientation(),
                    recording -> onPlaybackPosition(recording),
                    ready -> onRecordingStateUpdate(ready),
                    playing -> onScrubProgress(playing));
        } else {
            RecorderStateObserver.releaseCoroutineScope(this);
        }
    }

    /**
     * Detaching resets the view model and the screen flag; in states 3 and 4 the recording layout
     * is torn down at once, and the chatBar check covers a provider that was never set.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        stopRecorder();
        setScreenOnFlag(false);
        if (chatBar != null) {
            if (recordButton.getState() == 3 || recordButton.getState() == 4) {
                setRecordingState(true);
            }
        }
    }

    /**
     * Losing focus resets the view model and returns the button to its completed state; regaining
     * it resends the contact when one is set.
     */
    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            stopRecorder();
            recorderController.startRecording();
            recordButton.completeRecording();
        } else if (contact != null) {
            setContact(contact);
        }
    }

    private void stopRecorder() {
        recorderController.resetState();
    }

    /**
     * Supplies the chat bar view group and the overlay view that this layout animates.
     */
    public void setChatBarProvider(FormHost provider) {
        this.chatBar = provider.getContainer();
        this.overlayView = provider.getRoot2();
    }

    /**
     * Consumes touches only while the recording backdrop is shown.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return touchAllowed;
    }

    private boolean touchAllowed;

    /**
     * Host callbacks: started when a recording begins, finished once the recorded result is shown,
     * and reset when the layout returns to the chat bar.
     */
    public interface LayoutStateListener {
        void onRecordingFinished();

        void onRecordingStarted();

        void onRecordingReset();
    }

    /**
     * A tap fades both handles. If no cancel is running it starts one: the button and chat bar
     * fade out and an overlay fades in after one duration. Then, 800 ms later, the chat bar and
     * button fade back and the overlay fades away.
     */
    @Override
    public void onTap() {
        // Fire cancel animation
        sideHandle.animate().alpha(0).setDuration((int) (animDuration / 3f)).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                sideHandle.setAlpha(0);
            }
        });
        dragHandle.animate().alpha(0).setDuration((int) (animDuration / 3f)).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dragHandle.setAlpha(0);
            }
        });
        if (!isCancelling) {
            recordButton.setEnabled(false);
            isCancelling = true;
            // count captures this cancel's token for the delayed reset below.
            final int count = ++cancelCount;

            setRecordingState(true);
            chatBar.clearAnimation();
            overlayView.clearAnimation();
            chatBar.setX(0);
            recordingPanel.invalidate();
            overlayView.setVisibility(VISIBLE);

            recordButton.animate().alpha(0).setDuration(animDuration).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    recordButton.setAlpha(0);
                }
            });
            chatBar.animate().alpha(0).setDuration(animDuration)
                    .setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    chatBar.setAlpha(0);
                }
            });
            overlayView.animate().alpha(1).setStartDelay(animDuration).setDuration(animDuration)
                    .setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    overlayView.setAlpha(1);
                    overlayView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // reset everything
                            if (isCancelling && cancelCount == count) {
                                // Both checks must hold: a false isCancelling means
                                // resetCancelState already restored the layout, and a changed
                                // count means a newer cancel owns the reset.
                                chatBar.clearAnimation();
                                chatBar.animate().alpha(1).x(0).setStartDelay(animDuration).setDuration(animDuration).setInterpolator(new AccelerateInterpolator())
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                chatBar.setAlpha(1);
                                                chatBar.setX(0);
                                            }
                                        }).start();
                                // A view's animator keeps its start delay, so the delay is set
                                // back to 0 after starting, and later animations on these views do
                                // not inherit it.
                                chatBar.animate().setStartDelay(0);
                                recordButton.animate().alpha(1).setStartDelay(animDuration).setDuration(animDuration)
                                        .setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        recordButton.setAlpha(1);
                                        recordButton.setEnabled(true);
                                    }
                                }).start();
                                recordButton.animate().setStartDelay(0);
                                overlayView.clearAnimation();
                                overlayView.animate().alpha(0).setDuration(animDuration)
                                        .setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        overlayView.setVisibility(GONE);
                                        // isCancelling is cleared only once the overlay is gone,
                                        // so taps during the whole sequence cannot start another
                                        // cancel.
                                        isCancelling = false;
                                        overlayView.setAlpha(0);
                                        waveformView.clearAmplitudes();
                                        fadeOutRecordingBackdrop();
                                    }
                                });
                            }
                        }
                    }, 800);

                }
            });
        }
    }
}
