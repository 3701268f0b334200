/*
 * Builds list-row view state for users on an audio stage from their user data, the stage's slots
 * and the currently selected subscriber, if any. toListElements maps each user through
 * toListElement, which derives the enabled, selected and de-emphasized flags and a slot-number
 * badge by matching the user's id against each slot's occupier or reserved user. Group role data
 * becomes a colored tag through toRoleUi.
 */
package com.norverex.android.audiostageadminpanel.presentation

import androidx.compose.ui.graphics.Color
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioSlot
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioStageUser
import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.model.grouprole.GroupRole
import com.norverex.android.component.presentation.GroupRoleTagViewState
import com.norverex.android.ui.theme.TagColors
import com.norverex.android.ui.theme.colorPair

data class RaisedHandsListElement(
    val id: Long,
    val caption: String,
    val avatarURL: AvatarUrl? = null,
    val charmImageURL: String? = null,
    val onlineState: Int? = null,
    val isEnabled: Boolean = true,
    val tagPrivileges: Int = 0,
    val groupRole: GroupRoleTagViewState? = null,
    val isSelected: Boolean = false,
    val isDeEmphasized: Boolean = false,
    val badgeText: String? = null
) {
    /**
     * Derived once at construction from id, so id 42 gives "#42".
     */
    val hashIdText: String = "#$id"

    companion object {
        // Number of the slot the user occupies or has reserved, if any
        private fun findSlotNumber(
            slots: List<AudioSlot>,
            user: AudioStageUser
        ): String? =
            slots
                .firstOrNull { it.occupierId == user.id || it.reservedUserId == user.id }
                ?.id
                ?.toString()

        private fun getDisplayName(user: AudioStageUser): String =
            user.name

        /**
         * A row is de-emphasized when the user holds or has reserved any slot, or when some
         * subscriber is selected and it is someone else. With selection 7, an unslotted user 9 is
         * de-emphasized, while with no selection an unslotted user is not.
         */
        private fun shouldBeDeEmphasized(
            selectedSubscriberId: Long?,
            slots: List<AudioSlot>,
            user: AudioStageUser
        ): Boolean =
            isInSlots(slots, user) ||
                (selectedSubscriberId != null && !isSelectedUser(selectedSubscriberId, user))

        private fun isInSlots(
            slots: List<AudioSlot>,
            user: AudioStageUser
        ): Boolean =
            slots.any { it.occupierId == user.id || it.reservedUserId == user.id }

        private fun isSelectedUser(
            selectedSubscriberId: Long?,
            user: AudioStageUser
        ): Boolean =
            selectedSubscriberId != null && user.id == selectedSubscriberId

        /**
         * The role's integer tagColor becomes a Compose Color for the tag, paired with the fixed
         * highlight border color from TagColors.
         */
        private fun GroupRole.toRoleUi(): GroupRoleTagViewState =
            GroupRoleTagViewState(
                tagName = name,
                tagColors = colorPair(
                    Color(tagColor),
                    TagColors.borderHighlight
                ),
                imageUrl = iconUrl
            )

        /**
         * A user who occupies or has reserved slot 3 gets isEnabled false, isDeEmphasized true and
         * badge "3". If several slots match, the badge shows the first one's id, and with no match
         * it is null.
         */
        fun toListElement(
            user: AudioStageUser,
            selectedSubscriberId: Long?,
            slots: List<AudioSlot>
        ): RaisedHandsListElement =
            RaisedHandsListElement(
                id = user.id,
                caption = getDisplayName(user),
                avatarURL = user.avatarURL,
                charmImageURL = user.charmImageURL,
                onlineState = user.onlineState,
                isEnabled = !isInSlots(slots, user),
                tagPrivileges = user.privileges,
                groupRole = user.groupRole?.toRoleUi(),
                isSelected = isSelectedUser(selectedSubscriberId, user),
                isDeEmphasized = shouldBeDeEmphasized(selectedSubscriberId, slots, user),
                badgeText = findSlotNumber(slots, user)
            )

        /**
         * Keeps the input order, and an empty user list gives an empty result.
         */
        fun toListElements(
            usersList: List<AudioStageUser>,
            selectedSubscriberId: Long?,
            slots: List<AudioSlot>
        ): List<RaisedHandsListElement> =
            usersList.map { toListElement(it, selectedSubscriberId, slots) }
    }
}
