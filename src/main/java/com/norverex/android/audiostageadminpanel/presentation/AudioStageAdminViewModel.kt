package com.norverex.android.audiostageadminpanel.presentation

import androidx.paging.PagingData
import com.norverex.android.base.profiles.storage.StatefulResource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface AudioStageAdminViewModel {
    fun observeUsers(): Flow<PagingData<RaisedHandsListElement>>

    fun observeSpeakers(): Flow<String>

    fun observeRaisedHands(): Flow<PagingData<RaisedHandsListElement>>

    /**
     * Unlike the other observers, this is a StateFlow, so the current view state can be read
     * without collecting.
     */
    fun observeEvents(): StateFlow<StageAdminViewState>

    fun observeReservedSlots(): Flow<StatefulResource<List<RaisedHandsListElement>>>

    fun observeLoading(): Flow<StatefulResource<List<RaisedHandsListElement>>>

    fun start(groupId: Long)

    fun getPrimaryAction(): () -> Unit

    fun getSecondaryAction(): () -> Unit

    fun getTertiaryAction(): () -> Unit

    fun getQuaternaryAction(): () -> Unit

    fun getAvatarAction(): () -> Unit

    fun getActionButton(): () -> Unit

    fun getNavigationTarget(): (Long) -> Unit

    fun getDialogTarget(): (String) -> Unit

    fun getSheetTarget(): (StageAdminViewState.StageAdminTab) -> Unit

    /**
     * The only callback that takes a second argument, the slot element, as well as the Int.
     */
    fun getEventSink(): (Int, SlotElement) -> Unit
}
