/*
 * Holds a group's display fields, including its verification tier, and supplies one shared
 * placeholder instance through empty().
 */
package com.norverex.android.firstgroup.presentation

import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.profiles.Group

data class GroupViewState(
    val id: Long,
    val name: String,
    val verificationTier: Group.VerificationTier,
    val description: String,
    val avatarUrl: AvatarUrl?,
    val drawableOverride: Int? = null,
) {
    companion object {
        /**
         * Created once, so every empty() call returns this same instance; it has id -1, blank
         * texts, tier NONE, and no avatar or drawable override.
         */
        private val EMPTY = GroupViewState(
            id = -1L,
            name = "",
            verificationTier = Group.VerificationTier.NONE,
            description = "",
            avatarUrl = null,
        )

        fun empty() = EMPTY
    }
}
