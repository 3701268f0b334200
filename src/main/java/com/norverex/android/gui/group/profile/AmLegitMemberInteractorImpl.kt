/*
 * Turns a stream of group ids into a stream of membership flags. Repeated ids are dropped, each
 * new id above zero switches to the repository's membership flow, and null or non-positive ids
 * emit false.
 */
package com.norverex.android.gui.group.profile

import com.norverex.android.base.subscriptions.GroupListRepo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest

internal class AmLegitMemberInteractorImpl(
    private val groupListRepo: GroupListRepo
) : AmLegitMemberInteractor {

    override fun convertToAmLegitMemberFlow(profileFlow: Flow<Long?>) =
        profileFlow.distinctUntilChanged().transformLatest { groupId ->
            if (groupId != null && groupId > 0)
                emitAll(groupListRepo.amLegitMemberFlow(groupId))
            else
                emitAll(flowOf(false))
        }
}
