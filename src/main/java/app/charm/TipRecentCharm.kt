/*
 * Records a user's charm quantity and last access, which defaults to creation time.
 */
package app.charm

import java.time.Instant

data class TipRecentCharm(
    val userId: Long,
    val charmId: Int,
    val lastAccessTimestamp: Instant = Instant.now(),
    val quantity: Int
)
