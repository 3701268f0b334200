/*
 * Turns a stream of nullable membership flags into a stream of events by pairing each flag with
 * the one before it and keeping only pairs where false is followed by true.
 */
package com.norverex.android.gui.group.profile

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.runningFold

class BecameMemberInteractorImpl : BecameMemberInteractor {

    // Emits once each time the member state changes from false to true
    override fun execute(isLegitMemberFlow: Flow<Boolean?>): Flow<Unit> {
        return isLegitMemberFlow.runningFold(null to null) { acc: Pair<Boolean?, Boolean?>, newValue: Boolean? ->
            acc.second to newValue
        }.filter {
            // A change from null to true does not count, so the first value never emits. The seed
            // pair (null, null), which runningFold also emits, is dropped here too.
            it.first == false && it.second == true
        }.map {
            Unit
        }
    }
}
