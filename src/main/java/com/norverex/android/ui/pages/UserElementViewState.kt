/*
 * Immutable UI state for one user row, where avatar, charm and contact status may each be null and
 * privileges stay a plain integer.
 */
package com.norverex.android.ui.pages

import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.model.charm.Charm

data class UserElementViewState(
    val id: Long,
    val avatarUrl: AvatarUrl?,
    val name: String,
    val charm: Charm?,
    val isContact: Boolean?,
    val privileges: Int,
)
