/*
 * Re-emits one fixed stage user, swapping in each group role the upstream produces, null included,
 * while every other field stays as given.
 */
package com.norverex.android.audiostageadminpanel.presentation

import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageUser
import com.norverex.android.base.model.grouprole.GroupRole
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ModeratorStageFlow(
    private val upstream: Flow<GroupRole?>,
    private val stage: AudioStageUser
) : Flow<AudioStageUser> {

    /**
     * Emits exactly once per upstream value, so an upstream that never emits yields nothing.
     */
    override suspend fun collect(collector: FlowCollector<AudioStageUser>) =
        upstream.collect { groupRole ->
            collector.emit(stage.copy(groupRole = groupRole))
        }

}
