/*
 * Immutable display data for one group event: id, texts, category, optional avatar URL and
 * optional drawable override.
 */
package com.norverex.android.firstgroup.presentation

import com.norverex.android.base.groupevents.GroupEventType

data class EventViewState(
    val id: Long,
    val name: String,
    val description: String,
    val category: GroupEventType,
    val avatarUrl: String?,
    val drawableOverride: Int? = null,
)
