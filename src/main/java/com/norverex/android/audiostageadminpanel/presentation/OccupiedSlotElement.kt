/*
 * Slot element for an occupied slot, carrying the occupier id, caption, and nullable avatar and
 * charm image URLs.
 */
package com.norverex.android.audiostageadminpanel.presentation

import com.norverex.android.base.model.avatar.AvatarUrl

data class OccupiedSlotElement(
    val occupierId: Long,
    override val caption: String,
    val avatarURL: AvatarUrl?,
    val charmImageURL: String?
) : SlotElement()
