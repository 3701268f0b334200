/*
 * Defines the full contract of an audio stage on top of AudioStageState. It exposes observable
 * per-slot state, the user role, and mic and audio levels. It also declares operations to open and
 * join a stage, handle slot clicks and menus, reserve or occupy slots, tune per-slot audio,
 * rearrange slots and tear the stage down. Slot-scoped calls take an Int slot id, while
 * group-scoped calls take a Group or a Long id. Operations declared as suspend functions mostly
 * report success as a Boolean.
 */
package com.norverex.android.gui.chat.audiostage

import androidx.lifecycle.LiveData
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.GroupAudioCount
import com.norverex.android.base.profiles.GroupAudioProfile
import com.norverex.android.deck.MusicRowViewModelImpl.AudioChunk as SongData
import com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotClickInfo
import com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotViewModel as AudioSlot
import com.norverex.android.webrtc.SoundAudioDetails

interface AudioStageInternal : AudioStageState {
    val slotStates: LiveData<List<AudioSlotState>>
    val slotList: List<AudioSlot>
    val micLevel: LiveData<Float>
    val focusedSlotId: Int?
    val isStageActive: Boolean
    val userRole: LiveData<StageUserRole>
    /**
     * The element type is nullable, so a position in this list can hold no slot state.
     */
    val speakerSlots: LiveData<List<AudioSlotState?>>
    val slotCountValue: Int
    val raisedHands: LiveData<Map<Int, Boolean>>
    val audioLevels: LiveData<Map<Int, Float>>
    val groupAudioState: LiveData<Any>
    val slotMenuState: LiveData<Any>
    val stageMessages: LiveData<Any>
    val groupId: Long?

    fun getSlotUser(slotId: Int): LiveData<AudioSlot?>

    fun updateGroupAudio(profile: GroupAudioProfile, count: GroupAudioCount)
    fun openStage(id: Long?, source: StageEntrySource)

    fun getSlotState(slotId: Int): LiveData<AudioSlotState>

    suspend fun onSlotClicked(clickInfo: AudioSlotClickInfo, group: Group)
    suspend fun getSlotMenuItems(clickInfo: AudioSlotClickInfo, group: Group): Set<Int>
    fun canOpenSlotMenu(audioSlotMenuId: Int, audioSlotId: Int): Boolean
    suspend fun reserveSlot(audioSlotId: Int, reserverId: Long): Boolean
    suspend fun occupySlot(audioSlotId: Int): Boolean

    /**
     * The outcome comes through the callback rather than a return value, and is typed Any?, so the
     * caller must check what it receives.
     */
    fun applySlotAudio(slotId: Int, volume: Float, listen: Int, callback: (Any?) -> Unit)
    fun updateSlotSong(slotId: Int, song: SongData)
    fun updateSlotSound(slotId: Int, details: SoundAudioDetails)
    fun moveSlot(fromSlotId: Int, toSlotId: Int)
    fun swapSlots(firstSlotId: Int, secondSlotId: Int)
    fun setSlotVolume(slotId: Int, percent: Float)
    fun setSlotGain(slotId: Int, gainDb: Float)
    fun setListenVolume(slotId: Int, volumeDb: Float)
    fun setSlotMuted(slotId: Int, muted: Boolean)
    suspend fun joinStage(group: Group): Boolean
    fun leaveStage()
    fun removeSlot(slotId: Int)
    fun stopAllSlots()
    /**
     * Both flags default to true, so a call without arguments is the same as passing true for
     * each.
     */
    fun shutdownAllSlots(dismissError: Boolean = true, releaseAudioFocus: Boolean = true)
    fun resetStage()
    fun close()
}
