package com.norverex.android.audiostageadminpanel.presentation

import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface AudioStageAdminViewModel {
    fun observeUsers(): Flow<List<AudioStageUser>>

    fun observeSpeakers(): Flow<List<Pair<AudioStageUser, Int>>>

    fun observeRaisedHands(): Flow<List<AudioStageUser>>

    fun observeSlots(): Flow<List<SlotElement>>

    fun observeReservedSlots(): Flow<List<ReservedSlotElement>>

    /**
     * Unlike the other observers, this is a StateFlow, so the current loading value can be read
     * without collecting.
     */
    fun observeLoading(): StateFlow<Boolean>

    fun selectSubscriber(value: Long)

    val onPrimaryAction: () -> Unit

    val onSecondaryAction: () -> Unit

    val onTertiaryAction: () -> Unit

    val onQuaternaryAction: () -> Unit

    val onAvatarAction: () -> Unit

    val onCloseAction: () -> Unit

    val onActionButton: (Long) -> Unit

    val onUserAction: (Long) -> Unit

    val onSlotAction: (Long) -> Unit

    /**
     * The only callback that takes a second Int argument as well as the Long id.
     */
    val onSlotUserAction: (Long, Int) -> Unit
}
