/*
 * Converts each user in a paging stream into a list element through
 * RaisedHandsListElement.toListElement, giving every item the same group id and slot filters.
 */
package com.norverex.android.audiostageadminpanel.presentation

import androidx.paging.PagingData
import androidx.paging.map
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioSlot
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageUser

open class SearchResultsPagingTransform {

    /**
     * A null groupId is forwarded unchanged, and items keep their positions within the paged data.
     */
    suspend operator fun invoke(
        pagingData: PagingData<AudioStageUser>,
        groupId: Long?,
        filters: List<AudioSlot>
    ): PagingData<RaisedHandsListElement> =
        pagingData.map { audioStage ->
            RaisedHandsListElement.toListElement(audioStage, groupId, filters)
        }

}
