/*
 * Conversions from raw integers: server values to user statuses, presence codes to a status with
 * an OFFLINE fallback, and max-age seconds to an expiry instant.
 */
package com.norverex.core.util

import com.norverex.core.constants.PresenceStatus2
import com.norverex.core.constants.PresenceStatus2.Status
import com.norverex.core.constants.UserStatuses
import java.time.Instant

fun Int.toConstant(): UserStatuses.UserStatus = UserStatuses.fromServerValue(this)

fun Int?.expiryFromMaxAge(
    defaultMaxAge: Int?
): Instant? =
    (this ?: defaultMaxAge)
        ?.let { Instant.now().plusSeconds(it.toLong()) }

fun Int.toStatusOrOffline(): Status = PresenceStatus2.fromCode(this) ?: PresenceStatus2.OFFLINE
