/*
 * Carries an eTag and the instant until which it is valid.
 */
package group.role.data

import java.time.Instant

data class GroupRoleValidityUpdate(
    val eTag: String,
    val validUntil: Instant
)
