/*
 * Describes a reserved stage slot as a SlotElement, pairing the reserved user's identity with the
 * viewer's id and progress.
 */
package com.norverex.android.audiostageadminpanel.presentation

import com.norverex.android.base.model.avatar.AvatarUrl

data class ReservedSlotElement(
    val reservedForUserId: Long,
    val loggedInUserId: Long,
    override val caption: String,
    val avatarURL: AvatarUrl?,
    val charmImageURL: String?,
    val progress: Float
) : SlotElement()
