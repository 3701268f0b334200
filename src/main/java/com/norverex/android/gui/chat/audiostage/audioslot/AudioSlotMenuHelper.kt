/*
 * Decides which actions the current user may take on an audio stage slot, working only from the
 * inputs and repositories passed in and keeping no state between calls. canRequestSlot lets the
 * user request a slot if they hold owner, admin or mod rank in the member list, or if their
 * reputation meets the required level. isActionableSlotClick picks out clicks on a live, unmuted
 * occupant. getStageSlotMenuItemStates combines the slot state, group capabilities, permissions
 * over the occupant and local broadcast state into the set of menu view ids that apply.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norverex.android.ViewIds
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.GroupMessagePermissions
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.TargetPermissions
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.fetchProfile
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.subscriptions.GroupMemberCapabilities
import com.norverex.android.base.subscriptions.GroupMemberListRepo
import com.norverex.core.constants.UserStatuses

class AudioSlotMenuHelper {

    companion object {
        /**
         * A missing member record falls back to normal rank, so a user absent from the member list
         * never counts as a slot manager.
         */
        private fun canManageSlots(
            myId: Long,
            groupId: Long,
            groupMemberListRepo: GroupMemberListRepo
        ): Boolean {
            val myCaps = groupMemberListRepo.getMember(groupId, myId)

            val myPrivilege = myCaps?.let {
                UserStatuses.fromServerValue(it.capabilities)
            } ?: UserStatuses.normal

            return myPrivilege == UserStatuses.OWNER
                    || myPrivilege == UserStatuses.ADMIN
                    || myPrivilege == UserStatuses.MOD
        }

        fun canRequestSlot(
            groupId: Long,
            requiredRep: Int,
            myId: Long,
            myReputation: Float,
            groupMemberListRepo: GroupMemberListRepo,
        ): Boolean {
            // A non-positive id means no logged-in user; it is reported to Crashlytics as a
            // non-fatal exception and the request is refused.
            if (myId <= 0) {
                FirebaseCrashlytics.getInstance().recordException(
                    IllegalArgumentException("Unable to requestSlot when not logged in")
                )
                return false
            }

            // Check if the current user has permissions to manage audio stage slots
            val amIAbleToManageSlots = canManageSlots(
                myId,
                groupId,
                groupMemberListRepo
            )

            // Managers skip the reputation check; otherwise, with requiredRep 5, a reputation of
            // 4.9 is refused and 5.0 is allowed.
            return amIAbleToManageSlots || myReputation >= requiredRep
        }

        /**
         * True only for an enabled slot with an occupant who is neither muted nor broadcasting.
         */
        fun isActionableSlotClick(audioSlotClickInfo: AudioSlotClickInfo): Boolean =
            audioSlotClickInfo.isSlotEnabled
                    && audioSlotClickInfo.occupierId != null
                    && audioSlotClickInfo.isMuted.not()
                    && audioSlotClickInfo.isBroadcasting.not()

        /**
         * Each menu flag is stored in a map keyed by view id, and only the ids whose flag is true
         * are returned. Stage management rights come from GroupMessagePermissions here, not from
         * the member-rank check that canRequestSlot uses.
         */
        @Suppress("CyclomaticComplexMethod")
        suspend fun getStageSlotMenuItemStates(
            group: Group,
            me: Subscriber,
            groupMemberListRepo: GroupMemberListRepo,
            groupListRepo: GroupListRepo,
            subscriberRepo: PresenceProfileStorage,
            audioSlotClickInfo: AudioSlotClickInfo,
            broadcastingFromAnyLocalSlot: Boolean,
            aSlotReservedForMe: Boolean,
            paused: Boolean,
        ): Set<Int> {

            val toggledMenuItems = mutableMapOf<Int, Boolean>()

            // An enabled slot with no occupant and no reservation is free for anyone to take.
            val amIAbleToBecomeAdmin =
                audioSlotClickInfo.occupierId == null
                        && audioSlotClickInfo.reservedForId == null
                        && audioSlotClickInfo.isSlotEnabled
            val amIAbleToRemoveUser =
                audioSlotClickInfo.occupierId != null && audioSlotClickInfo.isSlotEnabled
            val canRemove =
                audioSlotClickInfo.occupierId == me.id && audioSlotClickInfo.isSlotEnabled

            val groupCaps = groupListRepo.getCapabilities(group.id)
            val amIAbleToManageSlots =
                GroupMessagePermissions(group, me, groupCaps)
                    .canManageStage()

            // An occupant with no member record gets a placeholder at normal rank, so permissions
            // over them can still be built; the value is null only when the slot is empty.
            val clickedGroupMember = audioSlotClickInfo.occupierId?.let { clickedOccupierId ->
                groupMemberListRepo.getMember(group.id, clickedOccupierId)
                    ?: GroupMemberCapabilities(
                        group.id,
                        clickedOccupierId,
                        UserStatuses.normal.serverValue
                    )
            }
            val clickedTarget = clickedGroupMember?.let { clickedCaps ->
                val clickedSubscriber = clickedCaps.subscriberId.let { occupierId ->
                    subscriberRepo.fetchProfile(occupierId)
                }
                // If the occupant's profile cannot be fetched, their profile privileges count as
                // 0.
                TargetPermissions(
                    group,
                    me,
                    groupCaps,
                    clickedCaps.subscriberId,
                    (clickedSubscriber as Subscriber?)?.privileges ?: 0,
                    clickedCaps.capabilities
                )
            }
            // Managing the occupant means being able to demote them; this is false for an empty
            // slot.
            val isAbleToManageMember = clickedTarget?.canDemote ?: false

            // Disabling needs stage rights and one of three cases: the slot is free, the occupant
            // can be managed, or the occupant is me.
            toggledMenuItems[ViewIds.disableSlot] =
                audioSlotClickInfo.isSlotEnabled
                        && amIAbleToManageSlots
                        && (amIAbleToBecomeAdmin
                        || isAbleToManageMember
                        || canRemove)
            toggledMenuItems[ViewIds.enableSlot] = !audioSlotClickInfo.isSlotEnabled &&
                    amIAbleToManageSlots
            // Mute is offered to someone who can manage an unmuted occupant, or whenever the slot
            // is broadcasting unmuted.
            toggledMenuItems[ViewIds.muteSlot] =
                (amIAbleToRemoveUser
                        && !audioSlotClickInfo.isMuted
                        && isAbleToManageMember)
                        || (audioSlotClickInfo.isBroadcasting
                        && !audioSlotClickInfo.isMuted)

            toggledMenuItems[ViewIds.unmuteSlot] = !paused &&
                    audioSlotClickInfo.isBroadcasting &&
                    audioSlotClickInfo.isMuted

            // A disabled slot still offers join to a stage manager: with isSlotEnabled false,
            // amIAbleToBecomeAdmin is false, yet the second branch passes. Join is hidden while
            // paused, while broadcasting locally, while a slot is reserved for me, or when group
            // capabilities are unknown.
            toggledMenuItems[ViewIds.joinSlot] =
                !paused &&
                        !broadcastingFromAnyLocalSlot &&
                        !aSlotReservedForMe &&
                        groupCaps != null &&
                        (amIAbleToBecomeAdmin ||
                                (!audioSlotClickInfo.isSlotEnabled && amIAbleToManageSlots))

            toggledMenuItems[ViewIds.removeFromSlot] =
                audioSlotClickInfo.isBroadcasting ||
                        (amIAbleToRemoveUser
                                && !audioSlotClickInfo.isBroadcasting
                                && isAbleToManageMember)

            return toggledMenuItems
                .filter { (_, enabled) -> enabled }
                .map { (viewId, _) -> viewId }
                .toSet()
        }
    }
}
