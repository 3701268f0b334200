/*
 * Converts between spinner positions and RoleOption ids, in both directions.
 */
package com.norverex.android.gui.bindingadapter

import group.role.ui.RoleOption

object ListPositionConverter {
    @JvmStatic
    fun positionToId(items: List<RoleOption>, position: Int?): Int? =
        position?.let { items.getOrNull(it)?.id }

    @JvmStatic
    fun idToPosition(items: List<RoleOption>, id: Int?): Int? {
        if (id == null) return null
        val position = items.indexOfFirst { it.id == id }
        // An unknown id selects position 0. A null id returns null, and so does an out-of-range
        // position.
        return if (position == -1) 0 else position
    }
}
