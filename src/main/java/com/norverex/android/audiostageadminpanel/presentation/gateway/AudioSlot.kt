/*
 * Immutable snapshot of one stage slot, with an optional reservation (user and expiry), an
 * optional occupier and a lock flag, compared by value through hand-written equality.
 */
package com.norverex.android.audiostageadminpanel.presentation.gateway

import java.time.Instant

class AudioSlot(
	val id: Int,
	val reservedUserId: Long? = null,
	val reservedExpiresAt: Instant? = null,
	val occupierId: Long? = null,
	val isLocked: Boolean = false
) {
	/**
	 * Computed once at construction from the nullable ids and left out of equals and hashCode,
	 * since they follow from the fields compared there.
	 */
	val hasReservation = reservedUserId != null
	val isOccupied = occupierId != null

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is AudioSlot) return false

		if (id != other.id) return false
		if (reservedUserId != other.reservedUserId) return false
		if (reservedExpiresAt != other.reservedExpiresAt) return false
		if (occupierId != other.occupierId) return false
		if (isLocked != other.isLocked) return false

		return true
	}

	override fun hashCode(): Int {
		var result = id.hashCode()
		// Null fields hash as 0, which keeps hashing consistent with equals treating two nulls as
		// equal.
		result = 31 * result + (reservedUserId?.hashCode() ?: 0)
		result = 31 * result + (reservedExpiresAt?.hashCode() ?: 0)
		result = 31 * result + (occupierId?.hashCode() ?: 0)
		result = 31 * result + isLocked.hashCode()
		return result
	}

	override fun toString(): String {
		return "Slot(id=$id, reservedUserId=$reservedUserId, reservedExpiresAt=$reservedExpiresAt, occupierId=$occupierId, isLocked=$isLocked)"
	}
}
