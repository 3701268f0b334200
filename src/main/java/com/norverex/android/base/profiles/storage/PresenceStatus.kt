/*
 * Maps raw server presence integers to statuses, falling back to OFFLINE for any value it does not
 * know.
 */
package com.norverex.android.base.profiles.storage

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norverex.common.Logger

public enum class PresenceStatus(public val serverValue: Int) {
    OFFLINE(0),
    ONLINE(1),
    AWAY(2),
    BUSY(5),
    IDLE(9);

    public companion object {
        private const val exceptionMessageTemplate = "Unknown presence" +
                " for value '%d'. responding with OFFLINE"

        /**
         * The when branches repeat each serverValue, so a new entry needs its own branch here; an
         * unknown value such as 3 is logged, recorded to Crashlytics as a non-fatal
         * IllegalArgumentException, and returns OFFLINE.
         */
        public fun fromServerValue(value: Int): PresenceStatus {
            return when (value) {
                0 -> OFFLINE
                1 -> ONLINE
                2 -> AWAY
                5 -> BUSY
                9 -> IDLE
                else -> {
                    val message = String.format(
                        exceptionMessageTemplate,
                        value
                    )
                    Logger.debug("Presence", message)
                    FirebaseCrashlytics.getInstance().recordException(IllegalArgumentException(message))
                    OFFLINE
                }
            }
        }
    }
}
