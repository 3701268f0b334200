/*
 * Computes, for each slot in input order, a progress value between 0 and 1 from how much of its
 * reservation remains at the given instant.
 */
package com.norverex.android.audiostageadminpanel.presentation

import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioSlot
import java.time.Duration
import java.time.Instant

class SlotProgressCombiner {

    suspend operator fun invoke(
        slots: List<AudioSlot>,
        now: Instant
    ): List<Float> {
        return slots
            .map { audioSlot ->
                val expiryTime = audioSlot.reservedExpiresAt
                // A slot without reservedExpiresAt keeps progress 0.
                var progress = 0f
                if (expiryTime != null) {
                    // This is negative once the expiry has passed. For example, 15000 ms gives
                    // 0.5, 45000 ms gives 1.5 which is clamped to 1, and -2000 ms is clamped to 0.
                    val remainingTime = Duration.between(now, expiryTime).toMillis()
                    // fraction of a 30 second reservation still left
                    progress = (remainingTime.toFloat() / 30000L)
                        .coerceIn(0f, 1f)
                }
                progress
            }
    }

}
