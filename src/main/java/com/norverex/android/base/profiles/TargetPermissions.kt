package com.norverex.android.base.profiles

import com.norverex.android.base.model.message2.Message2

class TargetPermissions(
        group: Group,
        me: Subscriber,
        myCapabilities: Int?,
        targetId: Long,
        targetPrivileges: Int,
        targetCapabilities: Int?
) : GroupMessagePermissions(group, me, myCapabilities) {
    private val targetHasPrivileges = hasAdminPrivileges(targetPrivileges)
    val targetIsOwner = isOwner(targetId)
    private val targetIsMe = targetId == me.id
    private val targetHasCapabilities = targetCapabilities != null
    val targetHasAdminCapability = hasAdminCapability(targetCapabilities)
    val targetHasModCapability = hasModCapability(targetCapabilities)
    val targetHasBanCapability = hasBanCapability(targetCapabilities)
    val targetHasSilenceCapability = hasSilenceCapability(targetCapabilities)

    constructor(
            group: Group,
            me: Subscriber,
            myCapabilities: Int?,
            target: Subscriber,
            targetCapabilities: Int?
    ) : this(group, me, myCapabilities, target.id, target.privileges, targetCapabilities)

    /**
     * Branch order matters: the self case is checked first. An owner can therefore never promote
     * themselves, while a subscriber admin whose target mask lacks the BAN bit can. Without
     * advanced admin, a plain ADMIN holder cannot promote another admin.
     */
    val canPromote
        get() = canModerate && targetHasCapabilities && when {
            targetIsMe -> !owner && (subscriberAdmin || hasAdminCapability && advancedAdmin) && !targetHasBanCapability
            subscriberAdmin -> !targetIsOwner && !targetHasBanCapability
            owner -> !targetHasPrivileges && !targetIsOwner && !targetHasBanCapability
            else -> hasAdminCapability && !targetHasPrivileges && !targetIsOwner && (!targetHasAdminCapability || advancedAdmin) && !targetHasBanCapability
        }
    /**
     * Self is always excluded. A mod may demote only targets with neither ADMIN nor MOD bits, and
     * a subscriber admin is blocked only by the target's staff privileges.
     */
    val canDemote: Boolean
        get() = canMemberAction && targetHasCapabilities && !targetIsMe && when {
            subscriberAdmin -> !targetHasPrivileges
            owner -> !targetHasPrivileges && !targetIsOwner
            hasAdminCapability -> !targetHasPrivileges && !targetIsOwner && (!targetHasAdminCapability || advancedAdmin)
            hasModCapability -> !targetHasPrivileges && !targetIsOwner && !targetHasAdminCapability && !targetHasModCapability
            else -> false
        }
    /**
     * Requires canManage, so with advanced admin off, only the owner or a subscriber admin can
     * kick.
     */
    val canKick: Boolean
        get() = canManage && targetHasCapabilities &&
                when {
                    targetIsMe -> !owner && (subscriberAdmin || (hasAdminCapability && advancedAdmin)) && !targetHasBanCapability
                    subscriberAdmin -> !targetIsOwner && !targetHasBanCapability
                    owner -> !targetHasPrivileges && !targetIsOwner && !targetHasBanCapability
                    else -> hasAdminCapability && advancedAdmin && !targetHasPrivileges && !targetIsOwner && !targetHasBanCapability
                }
    val canRevoke: Boolean
        get() = canAdminAction && targetHasCapabilities && anyPermission && !targetHasPrivileges && !targetIsOwner && !targetHasAdminCapability && !targetHasModCapability && !targetHasBanCapability
    /**
     * Same conditions as canRevoke, since canSelfAction and canAdminAction both equal
     * anyPermission.
     */
    val canBan: Boolean
        get() = canSelfAction && targetHasCapabilities && anyPermission && !targetHasPrivileges && !targetIsOwner && !targetHasAdminCapability && !targetHasModCapability && !targetHasBanCapability
    /**
     * Differs from canBan only by dropping the check for the BAN bit on the target.
     */
    val canUnban: Boolean
        get() = canMemberAction && targetHasCapabilities && anyPermission && !targetHasPrivileges && !targetIsOwner && !targetHasAdminCapability && !targetHasModCapability

    fun canDeleteMessage(message: Message2): Boolean =
            isShownFinished(message) && messageTargetAllowed()

    fun canRestoreMessage(message: Message2): Boolean =
            isDeletedFinished(message) && messageTargetAllowed()

    /**
     * When the target is me or has no capability mask, any staff permission is enough. Otherwise
     * the same rank ladder as canDemote applies; for example, a mod may act only on targets with
     * neither ADMIN nor MOD bits.
     */
    private fun messageTargetAllowed(): Boolean =
            if (targetIsMe || !targetHasCapabilities) {
                anyPermission
            } else when {
                subscriberAdmin -> !targetHasPrivileges
                owner -> !targetHasPrivileges && !targetIsOwner
                hasAdminCapability -> !targetHasPrivileges && !targetIsOwner && (!targetHasAdminCapability || advancedAdmin)
                hasModCapability -> !targetHasPrivileges && !targetIsOwner && !targetHasAdminCapability && !targetHasModCapability
                else -> false
            }
}
