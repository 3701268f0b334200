/*
 * Contract for a paged source of member view states, scoped to a group by setGroupId and cleared
 * by reset, with filter choices passed through onMemberUpdate.
 */
package com.norverex.android.group.members.presentation

import androidx.annotation.StringRes
import androidx.paging.PagingData
import com.norverex.android.StringResources
import kotlinx.coroutines.flow.Flow

interface MembersStateSource {
    val membersFlow: Flow<PagingData<MemberListItem.MemberViewState>>

    fun setGroupId(groupId: Long)

    fun reset()

    val onMemberUpdate: (MemberFilter) -> Unit

    enum class MemberFilter(val filterServerValue: String, @param:StringRes val userFacingTextResource: Int) {
        BOTS("bots", StringResources.filterBots);
    }
}
