/*
 * Supplies the empty array, sized to the flow count, that FlowListMerger's combine fills with each
 * flow's latest user.
 */
package com.norverex.android.audiostageadminpanel.presentation

import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageUser
import kotlinx.coroutines.flow.Flow

internal class FlowArrayFactory(
    private val flows: Array<Flow<AudioStageUser>>
) : () -> Array<AudioStageUser?> {

    override fun invoke(): Array<AudioStageUser?> = arrayOfNulls(flows.size)
}
