/*
 * Converts group event types to and from their integer server values, delegating both directions
 * to GroupEventType.
 */
package com.norverex.android.base.util

import com.norverex.android.base.groupevents.GroupEventType

object GroupEventCategoryMapper {

    @JvmStatic
    fun toServerValue(eventCategory: GroupEventType): Int = eventCategory.serverValue

    @JvmStatic
    fun fromServerValue(serverValue: Int): GroupEventType = GroupEventType.fromServerValue(serverValue)
}
