/*
 * Event data adding a subscriber's audio request to a group, with the instant it expires.
 */
package com.norverex.android.audiostageadminpanel.real

import androidx.annotation.Keep
import java.time.Instant

@Keep
data class AudioRequestAddEvent(
    val subscriberId: Long,
    val groupId: Long,
    val expiresAt: Instant,
)
