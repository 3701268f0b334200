package com.norverex.android.group.members.presentation

import androidx.annotation.StringRes
import androidx.paging.PagingData
import com.norverex.android.StringResources
import kotlinx.coroutines.flow.Flow

interface MembersStateSource {
    /**
     * Nullable, so callers have to handle the case where no paged member flow is set.
     */
    val membersFlow: Flow<PagingData<MemberFull>>?

    fun removeMember(memberId: Long)

    fun reset()

    val onMemberClick: (Long) -> Unit

    enum class MemberFilter(val filterServerValue: String, @param:StringRes val userFacingTextResource: Int) {
        BOTS("bots", StringResources.filterBots);
    }
}
