/*
 * Declares the observable state of an audio stage, including connection, loading, errors, counts,
 * and speaker, mic and hand-raise status, plus the calls to start, disconnect and choose the
 * active slot.
 */
package com.norverex.android.gui.chat.audiostage

import androidx.lifecycle.LiveData
import com.norverex.android.base.profiles.GroupAudioSlot
import kotlinx.coroutines.flow.StateFlow

interface AudioStageState {
    val connectionState: LiveData<Any>
    val loadingState: LiveData<Any>
    val errorState: LiveData<Any>
    val stageTitle: LiveData<Any>
    val hostId: LiveData<Any>
    val slotCount: LiveData<Any>
    val speakerCount: LiveData<Any>
    val listenerCount: LiveData<Any>
    val micState: LiveData<Any>
    val muteState: LiveData<Any>
    val handRaiseState: LiveData<Any>
    val sessionTime: LiveData<Any>
    val participantCount: LiveData<Any>
    val currentSpeaker: LiveData<Any>
    /**
     * Unlike the LiveData members, which are typed Any and need a cast, this StateFlow always
     * holds a current list of slots.
     */
    val eventFlow: StateFlow<List<GroupAudioSlot>>
    val speakerList: LiveData<Any>
    val groupName: LiveData<Any>
    val canInvite: LiveData<Any>

    fun startStage()
    fun disconnect()
    fun setActiveSlot(slot: Int)
}
