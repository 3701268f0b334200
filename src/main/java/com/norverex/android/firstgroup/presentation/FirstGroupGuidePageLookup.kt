package com.norverex.android.firstgroup.presentation

/**
 * Returns the group ID at the given position, or null when the position is out of range.
 */
private class FirstGroupGuidePageLookup : suspend (List<Long>, Int) -> Long? {
    /**
     * Position 0 gives the first ID, and negative positions also give null.
     */
    override suspend fun invoke(groupIdsShownToUser: List<Long>, guidePosition: Int): Long? =
        groupIdsShownToUser.getOrNull(guidePosition)
}
