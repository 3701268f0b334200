/*
 * Drives VoiceMessageRecorderLayout's UI from recorder flows through two fields on the layout,
 * uiScope and uiJob. startObservingRecordingState must run first, because it creates the
 * main-thread scope into which the duration ticker and progress collectors launch.
 * releaseCoroutineScope cancels that scope and everything running in it. The file is exposed to
 * Java as RecorderStateObserver.
 */
@file:JvmName("RecorderStateObserver")

package com.norverex.android.android.widget.recordbutton

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

fun VoiceMessageRecorderLayout.startObservingRecordingDuration(
    onDurationUpdate: (Long) -> Unit,
    startTime: Long
) {
    // Stops any earlier ticker, so that only one loop reports durations at a time.
    cancelDurationJob()
    uiJob = uiScope.launch {
        while (true) {
            // Reports the elapsed milliseconds roughly every 200 ms; for example, a startTime of
            // 10000 with a current time of 10600 reports 600. The loop ends only when the job or
            // scope is cancelled during delay.
            onDurationUpdate(System.currentTimeMillis() - startTime)
            delay(200)
        }
    }
}

fun VoiceMessageRecorderLayout.startObservingRecordingState(
    onStateInit: () -> Unit,
    onStateRecording: (VoiceMessageRecorderViewModel.RecorderState.Recording) -> Unit,
    onStateReady: (VoiceMessageRecorderViewModel.RecorderState.Ready) -> Unit,
    onStatePlaying: (VoiceMessageRecorderViewModel.RecorderState.Playing) -> Unit
) {
    // Every call replaces uiScope with a new MainScope, so callbacks run on the main thread.
    uiScope = MainScope()
    recorderController.stateFlow.onEach {
        when (it) {
            VoiceMessageRecorderViewModel.RecorderState.InitState -> {
                onStateInit()
            }
            is VoiceMessageRecorderViewModel.RecorderState.Ready -> {
                onStateReady(it)
            }
            is VoiceMessageRecorderViewModel.RecorderState.Recording -> {
                onStateRecording(it)
            }
            is VoiceMessageRecorderViewModel.RecorderState.Playing -> {
                onStatePlaying(it)
            }
            VoiceMessageRecorderViewModel.RecorderState.UnplayableState.TRACK_NOT_PLAYABLE -> {
                TODO()
            }
        }
    }.launchIn(uiScope)
}

fun VoiceMessageRecorderLayout.cancelDurationJob() {
    uiJob?.cancel()
    // Clearing the reference makes repeated calls harmless.
    uiJob = null
}

fun VoiceMessageRecorderLayout.releaseCoroutineScope() {
    uiScope?.cancel()
    uiScope = null
}

fun VoiceMessageRecorderLayout.trackPlaybackProgress(
    progressFlow: Flow<VoiceMessageRecorderViewModel.PlaybackProgress>,
    updateAction: (VoiceMessageRecorderViewModel.PlaybackProgress) -> Unit
) {
    // No job is kept for this collector, so cancelDurationJob does not stop it; only cancelling
    // uiScope does.
    progressFlow.onEach {
        updateAction(it)
    }.launchIn(uiScope)
}
