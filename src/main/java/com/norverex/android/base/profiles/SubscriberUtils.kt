package com.norverex.android.base.profiles

import com.norverex.core.constants.DeviceTypeConstants
import com.norverex.core.constants.PresenceStatus2

object SubscriberUtils {
    /**
     * For example, 42 gives "<ID: 42>".
     */
    @JvmStatic
    fun idLabel(id: Long): String = "<ID: $id>"

    @JvmStatic
    fun isKnownId(subscriberId: Long): Boolean = !isUnknownId(subscriberId)

    /**
     * Only -1 is unknown; 0 and other negative ids count as known.
     */
    @JvmStatic
    fun isUnknownId(subscriberId: Long): Boolean = subscriberId == -1L

    /** The subscriber's reputation level, its whole part. */
    fun reputation(subscriber: Subscriber): Int = subscriber.reputation.toInt()

    /**
     * Nullable result from mapping the raw onlineState code.
     */
    @JvmStatic
    fun status(subscriber: Subscriber): PresenceStatus2.Status? =
        PresenceStatus2.fromCode(subscriber.onlineState)

    @JvmStatic
    fun isAvailable(subscriber: Subscriber): Boolean = isAvailable(status(subscriber))

    /**
     * Only these four statuses are available; null and every other status give false.
     */
    @JvmStatic
    fun isAvailable(status: PresenceStatus2.Status?): Boolean =
        status == PresenceStatus2.ONLINE || status == PresenceStatus2.IDLE ||
            status == PresenceStatus2.BUSY || status == PresenceStatus2.AWAY

    /**
     * True if privilege flag 0x4000000 is set.
     */
    @JvmStatic
    fun hasPrivilege0x4000000(privileges: Int): Boolean = (privileges and (1 shl 26)) != 0

    /**
     * Checks bit 26 of the subscriber's privileges: 1 shl 26 = 0x4000000, so privileges 0x4001000
     * match.
     */
    @JvmStatic
    fun hasPrivilege0x4000000(subscriber: Subscriber): Boolean =
        hasPrivilege0x4000000(subscriber.privileges)

    /**
     * True if privilege flag 0x2000000 is set.
     */
    @JvmStatic
    fun hasPrivilege0x2000000(privileges: Int): Boolean = (privileges and (1 shl 25)) != 0

    /**
     * Checks bit 25 of the subscriber's privileges: 1 shl 25 = 0x2000000.
     */
    @JvmStatic
    fun hasPrivilege0x2000000(subscriber: Subscriber): Boolean =
        hasPrivilege0x2000000(subscriber.privileges)

    /**
     * True if privilege flag 0x1000 is set.
     */
    @JvmStatic
    fun hasPrivilege0x1000(subscriber: Subscriber): Boolean =
        (subscriber.privileges and (1 shl 12)) != 0

    /** A protected or service profile (flag 0x4000000 or 0x2000000): no one else may act on it, as on its profile. */
    @JvmStatic
    fun isRestricted(subscriber: Subscriber): Boolean =
        hasPrivilege0x4000000(subscriber) || hasPrivilege0x2000000(subscriber)

    /** A subscriber's id, as the profile requests take it: above 0 (0 and below: no one signed in). */
    @JvmStatic
    fun isValidId(id: Long): Boolean = id > 0

    /** Official: flag 0x4000000, which hides the reputation as staff's flag 0x1000 does. */
    @JvmStatic
    fun isOfficial(subscriber: Subscriber): Boolean = hasPrivilege0x4000000(subscriber)

    /** Staff: privilege flag 0x1000, as the analytics name it. */
    @JvmStatic
    fun isAdmin(subscriber: Subscriber): Boolean = hasPrivilege0x1000(subscriber)

    /** Volunteer: privilege flag 0x200, as the analytics name it. */
    @JvmStatic
    fun isModerator(subscriber: Subscriber): Boolean = hasPrivilege0x200(subscriber)

    /** Staff or volunteer (flag 0x1000 or 0x200), as PreferenceHelper.isPrivilegedSubscriber reads a subscriber. */
    @JvmStatic
    fun isPrivileged(privileges: Int): Boolean = (privileges and ((1 shl 12) or (1 shl 9))) != 0

    /**
     * True if privilege flag 0x800 is set.
     */
    @JvmStatic
    fun hasPrivilege0x800(subscriber: Subscriber): Boolean =
        (subscriber.privileges and (1 shl 11)) != 0

    /**
     * True if privilege flag 0x800000 is set.
     */
    @JvmStatic
    fun hasPrivilege0x800000(privileges: Int): Boolean = (privileges and (1 shl 23)) != 0

    /**
     * True if privilege flag 0x200000 is set.
     */
    @JvmStatic
    fun hasPrivilege0x200000(privileges: Int): Boolean = (privileges and (1 shl 21)) != 0

    /**
     * True if privilege flag 0x200 is set.
     */
    @JvmStatic
    fun hasPrivilege0x200(subscriber: Subscriber): Boolean =
        (subscriber.privileges and (1 shl 9)) != 0

    /**
     * True if privilege flag 0x100000 is set.
     */
    @JvmStatic
    fun hasPrivilege0x100000(subscriber: Subscriber): Boolean =
        (subscriber.privileges and (1 shl 20)) != 0

    /** Reputation hidden from others: privilege flag 0x1000 or 0x4000000 set (displayReputation shows it as -10) */
    @JvmStatic
    fun hasHiddenReputation(subscriber: Subscriber): Boolean = hasPrivilege0x1000(subscriber) || hasPrivilege0x4000000(subscriber)

    /** A bot: the subscriber's device type is DEVICE_BOT */
    @JvmStatic
    fun isBot(subscriber: Subscriber): Boolean = subscriber.deviceType == DeviceTypeConstants.DEVICE_BOT

    /** Verified: a staff or volunteer account (isPrivileged) */
    @JvmStatic
    fun isVerified(subscriber: Subscriber): Boolean = isPrivileged(subscriber.privileges)

    /** The reputation as an int, or -10 when privilege flag 0x1000 or 0x4000000 is set */
    @JvmStatic
    fun displayReputation(subscriber: Subscriber): Int =
        if (hasPrivilege0x1000(subscriber) || hasPrivilege0x4000000(subscriber)) -10 else subscriber.reputation.toInt()

    /** Whether the given reputation falls into the low range (<=4 inclusive) */
    @JvmStatic
    fun isLowReputation(reputation: Float): Boolean = reputation <= 4

    /** Whether this subscriber's reputation falls into the low range (<=4 inclusive) */
    @JvmStatic
    fun isLowReputation(subscriber: Subscriber): Boolean = isLowReputation(subscriber.reputation)

    /** True if the privileges are null or neither flag 0x4000000 nor flag 0x1000 is set */
    fun isVisibleTo(privileges: Int?): Boolean =
        privileges == null || ((privileges and 0x4000000) == 0 && (privileges and 0x1000) == 0)

    /** Premium: privilege flag 0x100000, as the chat settings read it. */
    @JvmStatic
    fun isPremium(subscriber: Subscriber): Boolean = hasPrivilege0x100000(subscriber)

    /** A profile hidden from others: flag 0x4000000 or 0x1000 set (see [isVisibleTo]). */
    @JvmStatic
    fun isHidden(subscriber: Subscriber): Boolean = !isVisibleTo(subscriber.privileges)

    /** Admin: the staff flag 0x1000 (as [isAdmin]). */
    @JvmStatic
    fun isAdminPrivilege(privileges: Int): Boolean = (privileges and (1 shl 12)) != 0

    /** Owner: the volunteer flag 0x200, the other half of [isPrivileged]. */
    @JvmStatic
    fun isOwnerPrivilege(privileges: Int): Boolean = (privileges and (1 shl 9)) != 0

    /** A profile others may follow (its privileged tab shows): an owner's. */
    @JvmStatic
    fun canFollow(privileges: Int): Boolean = isOwnerPrivilege(privileges)

    /** A profile others may send requests to (its privileged tab shows): an admin's. */
    @JvmStatic
    fun canRequest(privileges: Int): Boolean = isAdminPrivilege(privileges)

    /** A subscriber whose presence is known: its avatar shows it (online or offline). */
    @JvmStatic
    fun shouldShowPresence(subscriber: Subscriber): Boolean = status(subscriber) != null
}

/** A bot account (flag 0x4000000): its avatar placeholder is the special one. */
val Subscriber.isSpecialSubscriber: Boolean
    get() = SubscriberUtils.hasPrivilege0x4000000(this)
