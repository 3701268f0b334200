/*
 * Merges the user resource, a timestamp and the raised-hand slots into list elements, keeping the
 * user resource's state unchanged.
 */
package com.norverex.android.audiostageadminpanel.presentation

import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioSlot
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageUser
import com.norverex.android.base.profiles.storage.StatefulResource

internal class RaisedHandsCombiner :
    suspend (
        StatefulResource<List<AudioStageUser>>,
        Long?,
        List<AudioSlot>
    ) -> StatefulResource<List<RaisedHandsListElement>> {

    /**
     * A null user list is treated as empty, so elements are still built from the timestamp and
     * slots alone.
     */
    override suspend fun invoke(
        flowValue: StatefulResource<List<AudioStageUser>>,
        timestamp: Long?,
        raisedHands: List<AudioSlot>
    ) = StatefulResource(
        state = flowValue.state,
        resource = RaisedHandsListElement.toListElements(flowValue.resource.orEmpty(), timestamp, raisedHands)
    )
}
