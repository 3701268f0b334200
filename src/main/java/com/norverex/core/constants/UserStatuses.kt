/*
 * Defines user statuses as single-bit server values and maps a server value back to its status,
 * falling back to normal for unknown values. Each UserStatus adds itself to a shared registry when
 * it is constructed.
 */
package com.norverex.core.constants

import com.norverex.core.util.ObjectEquality
import java.util.Vector

object UserStatuses {
    /**
     * Declared before every status so it is initialized when their init blocks add to it; if it
     * were moved below them, it would still be null at that point.
     */
    private val statuses = Vector<UserStatus>()
    private val NORMAL = UserStatus(0x0, "normal")
    @JvmField
    val ADMIN = UserStatus(0x1, "admin")
    @JvmField
    val MOD = UserStatus(0x2, "mod")
    @JvmField
    val BAN = UserStatus(0x4, "ban")
    @JvmField
    val SILENCE = UserStatus(0x8, "silence")
    @JvmField
    val KICK = UserStatus(0x10, "kick")
    @JvmField
    val OWNER = UserStatus(0x20, "owner")

    /** The statuses UiHelper shows as level tiers, in the order declared above. */
    @JvmField
    val LEVEL_ONE = ADMIN
    @JvmField
    val LEVEL_TWO = MOD
    @JvmField
    val LEVEL_THREE = BAN
    @JvmField
    val LEVEL_FOUR = SILENCE
    @JvmField
    val LEVEL_FIVE = KICK
    val normal: UserStatus
        get() = NORMAL

    /**
     * Matches exact values only: a combined value such as 0x3 (ADMIN and MOD) matches no entry and
     * returns NORMAL.
     */
    fun fromServerValue(aServerValue: Int): UserStatus {
        for (i in 0 until statuses.size) {
            if (statuses.elementAt(i).serverValue == aServerValue) {
                return statuses.elementAt(i)
            }
        }
        return NORMAL
    }

    class UserStatus(val serverValue: Int, private val mStatus: String) {

        init {
            statuses.addElement(this)
        }

        override fun equals(other: Any?): Boolean {
            // Two statuses are equal only when they have the same exact class, a matching
            // serverValue and a matching name.
            return if (this === other) true else if (other == null || other.javaClass != UserStatus::class.java) false else serverValue == (other as UserStatus).serverValue && ObjectEquality.equals(mStatus, other.mStatus)
        }

        override fun hashCode(): Int {
            val prime = 31
            var result = 1
            result = prime * result + serverValue
            result = prime * result + mStatus.hashCode()
            return result
        }

        override fun toString(): String {
            return mStatus
        }
    }
}
