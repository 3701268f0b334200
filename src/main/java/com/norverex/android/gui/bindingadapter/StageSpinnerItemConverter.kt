package com.norverex.android.gui.bindingadapter

import com.norverex.common.Logger
import group.role.ui.RoleItem

object StageSpinnerItemConverter {
    private const val TAG = "StageSpinnerItemConverter"

    @JvmStatic
    fun positionToId(items: List<RoleItem>?, currentStageId: Long?, position: Int?): Long? {
        Logger.debug(TAG, "positionToId $items $currentStageId $position")
        // Without a list the id cannot be checked, so the current one is kept.
        if (items == null) return currentStageId
        // Keep the current id while it is not part of the RoleItem list
        if (currentStageId != null && items.indexOfFirst { it.id == currentStageId } == -1) {
            return currentStageId
        }
        // A null position gives null; otherwise the position must be a valid index into items.
        return position?.let { items.getOrNull(it)?.id }
    }

    @JvmStatic
    fun idToPosition(items: List<RoleItem>?, currentStageId: Long?, stageId: Long?): Int? {
        Logger.debug(TAG, "idToPosition $items $currentStageId $stageId")
        // An id that is not part of the RoleItem list has no position.
        return stageId?.let { id ->
            items?.indexOfFirst { it.id == id }?.let {
                // A null list also yields null here.
                if (it == -1) null else it
            }
        }
    }
}
