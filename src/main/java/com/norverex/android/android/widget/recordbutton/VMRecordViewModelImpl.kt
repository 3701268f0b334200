package com.norverex.android.android.widget.recordbutton

import androidx.lifecycle.ViewModel
import com.norverex.android.android.widget.vm.waveform.WaveformIntProvider
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.gui.util.mvvm.SingleEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import java.util.LinkedList

/**
 * Temporary placeholder of pending/.../android/widget/recordbutton/VMRecordViewModelImpl.kt (the
 * voice message recorder's view model: another version of VoiceMessageRecorderViewModel, with the
 * media recorder and the dialog queue): the recorder in its initial state, recording nothing, for
 * the chat screen's placeholder recorder. Deleted when the real file comes in.
 */
class VMRecordViewModelImpl : ViewModel(), VoiceMessageRecorderViewModel {
    override fun setStateInitCallback(callback: () -> Unit) {}
    override fun startRecording() {}
    override fun stopRecording() {}
    override fun isRecording(): Boolean = false
    override fun resetState() {}
    override fun startPlayback() {}
    override fun seekPlayback(progress: Float?, forcedStartPlaying: Boolean): Int = 0
    override fun sendTo(contactableIdentifier: ContactableIdentifier) {}
    override val progressFlow: Flow<VoiceMessageRecorderViewModel.PlaybackProgress> = emptyFlow()
    override val eventFlow: Flow<SingleEvent<VoiceMessageRecorderViewModel.RecordingError>> = emptyFlow()
    override val stateFlow: Flow<VoiceMessageRecorderViewModel.RecorderState> =
        MutableStateFlow(VoiceMessageRecorderViewModel.RecorderState.InitState)
    override val waveformState: WaveformIntProvider = WaveformIntProvider { 0 }
    override val sourceAmpList: LinkedList<Int> = LinkedList()
}
