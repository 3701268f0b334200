package com.norverex.android.gui.group.profile

import kotlinx.coroutines.flow.Flow

/** One Unit each time a membership flow turns from false to true. */
interface BecameMemberInteractor {
    fun execute(isLegitMemberFlow: Flow<Boolean?>): Flow<Unit>
}
