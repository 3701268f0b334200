/*
 * Broadcaster id and avatar, with an optional integer drawable override that defaults to null.
 */
package com.norverex.android.firstgroup.presentation

import com.norverex.android.base.model.avatar.AvatarUrl

data class Broadcaster(
    val id: Long,
    val avatarUrl: AvatarUrl?,
    val drawableOverride: Int? = null
)
