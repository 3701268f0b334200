package com.norverex.android.gui.group.profile

import kotlinx.coroutines.flow.Flow

/** Whether the signed-in user is a full member of the group whose id the flow carries (null: none yet). */
interface AmLegitMemberInteractor {
    fun convertToAmLegitMemberFlow(profileFlow: Flow<Long?>): Flow<Boolean>
}
