/*
 * Turns an audio stage and a group audio repository into flows. The stage's connection LiveData
 * and slot event flow become flows of whether the stage is active and which user ids fill its
 * slots. A group's profile from the repository becomes a flow of whether that group has any
 * broadcaster. activateGroupGuide opens the stage for a group, closing a stage on another group
 * first, and keeps one job that resets the stage while the group has broadcasters. clear cancels
 * that job and closes the stage, while close only cancels the job.
 */
package com.norverex.android.firstgroup.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import com.norverex.android.base.profiles.GroupAudioInfo
import com.norverex.android.base.profiles.GroupAudioSlot
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.util.CoroutineScopeProvider
import com.norverex.android.gui.chat.audiostage.AudioStageInternal
import com.norverex.android.gui.chat.audiostage.StageEntrySource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class FirstGroupGuideAudioStageInteractorImpl(
    private val audioStage: AudioStageInternal,
    private val audioProfileRepo: GroupAudioRepository,
    private val scopeProvider: CoroutineScopeProvider,
    private val mainDispatcher: CoroutineDispatcher,
) : FirstGroupGuideStore {

    /**
     * The single watcher launched by activateGroupGuide. Each activation replaces it, and clear
     * and close cancel it without setting it to null.
     */
    private var job: Job? = null

    // Maps each list of slots to the ids of the users occupying them.
    private class OccupierIdsFlow(
        private val upstream: Flow<List<GroupAudioSlot>>,
    ) : Flow<List<Long>> {
        override suspend fun collect(collector: FlowCollector<List<Long>>) {
            upstream.collect(object : FlowCollector<List<GroupAudioSlot>> {
                override suspend fun emit(value: List<GroupAudioSlot>) {
                    val occupierIds: MutableList<Long> = mutableListOf()

                    // Slots with no occupier are skipped and slot order is kept: occupiers 5,
                    // null, 7 emit [5, 7].
                    value.forEach { groupAudioSlot ->
                        groupAudioSlot.occupierId?.let(occupierIds::add)
                    }

                    collector.emit(
                        occupierIds
                    )
                }
            })
        }
    }

    // Maps each audio profile state to whether the group has at least one broadcaster.
    private class BroadcasterCountFlow(
        private val upstream: Flow<StatefulResource<GroupAudioInfo>>,
    ) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            upstream.collect(object : FlowCollector<StatefulResource<GroupAudioInfo>> {
                override suspend fun emit(value: StatefulResource<GroupAudioInfo>) {
                    val audioInfo = value.resource
                    // A missing resource, count or broadcaster count gives false; a count of 0
                    // gives false, and a count of 3 gives true.
                    val isGroupLiveFlow: Boolean =
                        audioInfo?.count?.broadcasterCount?.let {
                            it > 0
                        } ?: false

                    collector.emit(
                        isGroupLiveFlow
                    )
                }
            })
        }
    }

    // Starts with the current value, if there is one.
    // The stage's connection state holds whether it is active (AudioStageInternalImpl.isActive).
    @Suppress("UNCHECKED_CAST")
    private val stageStatus = audioStage.connectionState as LiveData<Boolean>

    private val stagePlayingFlow =
        stageStatus
            .asFlow()
            .onStart {
                stageStatus.value?.let {
                    emit(it)
                }
            }

    private val slotsFlow =
        audioStage.eventFlow
            .onStart {
                // If eventFlow also replays its value on collection, this start value repeats, and
                // distinctUntilChanged below drops the copy.
                emit(audioStage.eventFlow.value)
            }

    /**
     * conflate lets a slow collector skip straight to the latest list of ids.
     */
    private val broadcastersFlow =
        OccupierIdsFlow(
            upstream = slotsFlow
        ).distinctUntilChanged().conflate()

    override fun observeGuideState() = stagePlayingFlow

    override fun getGuideGroupId() = audioStage.groupId

    override fun clear() {
        job?.cancel()
        audioStage.close()
    }

    override fun observeGroups() = broadcastersFlow

    /**
     * Queries the repository on every call and returns a new flow, which emits the group's current
     * profile first if there is one.
     */
    override fun observeGroupGuide(groupId: Long): Flow<Boolean> {
        val audioProfileFlow = audioProfileRepo.getItem(
            id = groupId
        )

        val profileFlow = audioProfileFlow.asFlow().onStart {
            audioProfileFlow.value?.let { profile ->
                emit(profile)
            }
        }

        return BroadcasterCountFlow(
            upstream = profileFlow
        ).distinctUntilChanged().conflate()
    }

    override suspend fun activateGroupGuide(groupId: Long) {
        val currentGroupId = audioStage.groupId
        // Moving to another group, or from no group, closes the current stage first; the same
        // group keeps its stage and is opened again.
        if (null == currentGroupId || currentGroupId != groupId) {
            clear()
        }

        audioStage.openStage(
            id = groupId,
            source = StageEntrySource.FirstGroupGuide
        )

        // The old watcher is cancelled before relaunching, so only one runs, and it follows the
        // latest group.
        job?.cancel()
        job =
            observeGroupGuide(groupId)
                .onEach {
                    // Because of distinctUntilChanged upstream, the reset fires on each change to
                    // having broadcasters, including an initial true.
                    if (it) {
                        audioStage.resetStage()
                    }
                }
                .flowOn(mainDispatcher)
                .launchIn(scopeProvider.scope)
    }

    /**
     * Leaves the stage open, unlike clear.
     */
    override fun close() {
        job?.cancel()
    }
}
