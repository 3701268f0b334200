/*
 * Extends ProfilePermissions with checks on individual messages and on capability bits. It passes
 * the group's own flags to the base constructor, using false when the group's extended data is
 * null. Message checks combine the inherited anyPermission with the message's status, edit event
 * and deleted flag, and subclasses reach the protected helpers.
 */
package com.norverex.android.base.profiles

import com.norverex.android.base.model.message2.Message2
import com.norverex.android.base.model.message2.MessageStatus
import com.norverex.core.constants.UserStatuses

/**
 * Maps out admin capabilities for me in a group chat, including message actions.
 */
open class GroupMessagePermissions(
        private val group: Group,
        private val me: Subscriber,
        myCapabilities: Int?
) : ProfilePermissions(
                group.extended?.advancedAdmin ?: false,
                group.owner.id,
                group.premium,
                group.extended?.passworded ?: false,
                group.extended?.questionable ?: false,
                me,
                myCapabilities) {
    /**
     * Both flags copy anyPermission once at construction, after the base class has already
     * computed it.
     */
    private val finishedAllowed = anyPermission
    private val deletedAllowed = anyPermission

    /**
     * Stage staff (owner, admins, mods) lock, clear and reserve the audio stage's slots.
     */
    fun canManageStage(): Boolean = hasAnyAccess

    fun isFinishedWithContent(message: Message2): Boolean {
        return finishedAllowed &&
                message.status == MessageStatus.FINISHED &&
                message.editEvent != null
    }

    /**
     * True for a finished message that is not marked deleted; a null metadata counts as not
     * deleted.
     */
    protected fun isShownFinished(message: Message2): Boolean {
        return deletedAllowed &&
                message.status == MessageStatus.FINISHED &&
                message.metadata?.isDeleted != true
    }

    /**
     * Needs a non-null edit event as well as the deleted flag, so a deleted message without an
     * edit event yields false.
     */
    protected fun isDeletedFinished(message: Message2): Boolean {
        return isFinishedWithContent(message) && message.metadata?.isDeleted == true
    }

    fun isFromOtherSubscriber(message: Message2): Boolean =
            message.originator.id != me.id && message is Message2.Inbound

    protected fun hasBanCapability(capabilities: Int?): Boolean =
            capabilities != null && capabilities and UserStatuses.BAN.serverValue != 0

    protected fun hasSilenceCapability(capabilities: Int?): Boolean =
            capabilities != null && capabilities and UserStatuses.SILENCE.serverValue != 0

    protected fun isOwner(subscriberId: Long) =
            group.owner.id == subscriberId
}
