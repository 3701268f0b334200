/*
 * Derives a fixed set of boolean permissions for one subscriber in one group at construction time,
 * from the group's flags, the owner id and the subscriber's capability bitmask. Properties are
 * computed once in declaration order, so each may only use those declared above it. Access comes
 * from being a subscriber admin, being the owner, or having ADMIN or MOD bits in myCapabilities.
 */
package com.norverex.android.base.profiles

import com.norverex.core.constants.UserStatuses

/**
 * Maps out admin capabilities for a profile for a given subscriber.
 */
open class ProfilePermissions(
        groupAdvancedAdmin: Boolean,
        groupOwnerId: Long,
        groupPremium: Boolean,
        groupPassworded: Boolean,
        groupQuestionable: Boolean,
        me: Subscriber,
        myCapabilities: Int? = null) {
    val hasAdminCapability = hasAdminCapability(myCapabilities)
    val hasModCapability = hasModCapability(myCapabilities)
    /**
     * A null mask makes anyPermission false even for the owner. For example, an owner with null
     * capabilities gets canManage true but anyPermission and canViewDetails false, while
     * hasAnyAccess stays true.
     */
    private val hasCapabilities = myCapabilities != null
    val advancedAdmin: Boolean = groupAdvancedAdmin
    val subscriberAdmin = isSubscriberAdmin(me)
    val owner = groupOwnerId == me.id
    val anyPermission = hasCapabilities && (subscriberAdmin || owner || hasAdminCapability || hasModCapability)
    /**
     * The ADMIN bit grants management only when the group has advanced admin turned on.
     */
    val canManage = subscriberAdmin || owner || (groupAdvancedAdmin && hasAdminCapability)
    val canModerate = subscriberAdmin || owner || hasAdminCapability
    val canAdminAction = anyPermission
    val canSelfAction = anyPermission
    val canMemberAction = anyPermission
    val adminOrOwner = subscriberAdmin || owner
    val canView = (subscriberAdmin || owner) && !groupPassworded && !groupQuestionable
    val premiumManager = groupPremium && (subscriberAdmin || owner)
    val canJoinFeature = (subscriberAdmin || owner || (groupAdvancedAdmin && hasAdminCapability)) && !groupPassworded && !groupQuestionable
    val canEditSettings = subscriberAdmin || owner || (groupAdvancedAdmin && hasAdminCapability)
    private val canEditProfile = subscriberAdmin || owner || (groupAdvancedAdmin && hasAdminCapability)
    val canViewDetails = (subscriberAdmin || owner || hasAdminCapability) && hasCapabilities
    val canUseSpecial = anyPermission
    val canRespond = subscriberAdmin || owner || hasAdminCapability
    val hasAnyAccess = subscriberAdmin || owner || hasAdminCapability || hasModCapability

    /** A staff subscriber's privileges (flag 0x1000, as [isSubscriberAdmin] reads them). */
    protected fun hasAdminPrivileges(privileges: Int): Boolean = privileges and (1 shl 12) != 0

    /**
     * Kotlin's infix and binds tighter than !=, so this checks whether the ADMIN bit is set in the
     * mask; a null mask yields false.
     */
    protected fun hasAdminCapability(capabilities: Int?): Boolean =
            capabilities != null && capabilities and UserStatuses.ADMIN.serverValue != 0

    protected fun hasModCapability(capabilities: Int?): Boolean =
            capabilities != null && capabilities and UserStatuses.MOD.serverValue != 0

}
