/*
 * Contract between the recorder layout and its logic. It offers commands to record, play back,
 * seek and send, and flows for state, playback progress and one-time errors. RecorderState is a
 * closed set: InitState, Recording with its start time, Ready with duration, file and amplitudes,
 * Playing with its own progress flow, and an unplayable constant. The layout extensions branch on
 * each stateFlow emission, and Recording.startTime feeds the duration ticker.
 */
package com.norverex.android.android.widget.recordbutton

import com.norverex.android.android.widget.vm.waveform.WaveformIntProvider
import com.norverex.android.base.model.ContactableIdentifier
import java.io.File
import java.util.LinkedList
import kotlinx.coroutines.flow.Flow

interface VoiceMessageRecorderViewModel {

    fun setStateInitCallback(callback: () -> Unit)

    fun startRecording()
    fun stopRecording()
    fun isRecording(): Boolean
    fun resetState()
    fun startPlayback()
    fun seekPlayback(progress: Float?, forcedStartPlaying: Boolean): Int
    fun sendTo(contactableIdentifier: ContactableIdentifier)
    val progressFlow: Flow<PlaybackProgress>
    /** The recording errors, each handed over once (the chat screen shows a message for each). */
    val eventFlow: Flow<com.norverex.android.gui.util.mvvm.SingleEvent<RecordingError>>
    val stateFlow: Flow<RecorderState>
    val waveformState: WaveformIntProvider
    val sourceAmpList: LinkedList<Int>

    /**
     * Has no equals override, so two progress values compare by identity.
     */
    class PlaybackProgress(
        val progress: Float,
        val timeRemaining: Long
    )

    /**
     * Carries no message or cause.
     */
    class PlaybackException : Exception()

    enum class RecordingError {
        UNABLE_PREPARE_TO_SEND,
        RECORD_TOO_SHORT
    }

    sealed interface RecorderState {
        object InitState : RecorderState
        /**
         * Being an enum constant, TRACK_NOT_PLAYABLE can be matched in a when without an is check.
         */
        enum class UnplayableState : RecorderState { TRACK_NOT_PLAYABLE }

        class Recording(val startTime: Long) : RecorderState {
            /**
             * Two Recording states are equal exactly when their startTime matches, and hashCode
             * uses the same field so that hashed lookups agree with equals.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Recording) return false
                if (startTime != other.startTime) return false
                return true
            }

            override fun hashCode(): Int {
                return startTime.hashCode()
            }

            override fun toString(): String {
                return "Recording(startTime=$startTime)"
            }
        }

        class Ready(val duration: Int, private val file: File, val sourceAmpList: LinkedList<Int>) : RecorderState {
            /**
             * The file is private but still takes part in equality, so Ready states with the same
             * duration and amplitudes but different files are unequal. The LinkedList is compared
             * element by element.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Ready) return false
                if (duration != other.duration) return false
                if (file != other.file) return false
                if (sourceAmpList != other.sourceAmpList) return false
                return true
            }

            override fun hashCode(): Int {
                // Uses the usual 31-multiplier combination; for example, duration 5 with file hash
                // h gives 155 + h before the list's hash is mixed in. The list hash depends on its
                // contents, so it changes if elements change.
                var result = duration.hashCode()
                result = 31 * result + file.hashCode()
                result = 31 * result + sourceAmpList.hashCode()
                return result
            }

            override fun toString(): String {
                return "Ready(duration=$duration, file=$file, sourceAmpList=$sourceAmpList)"
            }
        }

        class Playing(val duration: Int, val playBackInfoFlow: Flow<PlaybackProgress>) : RecorderState {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Playing) return false
                if (duration != other.duration) return false
                // The flows are compared with the flow object's own equals, not by the values they
                // emit.
                if (playBackInfoFlow != other.playBackInfoFlow) return false
                return true
            }

            override fun hashCode(): Int {
                var result = duration.hashCode()
                result = 31 * result + playBackInfoFlow.hashCode()
                return result
            }

            override fun toString(): String {
                return "Playing(duration=$duration, playBackInfoFlow=$playBackInfoFlow)"
            }
        }
    }
}
