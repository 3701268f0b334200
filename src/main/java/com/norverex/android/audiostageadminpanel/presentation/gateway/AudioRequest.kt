/*
 * Immutable value pairing a requester id with its expiry instant; equality and hashing cover both
 * fields, so two requests match only when requester and expiresAt are both equal.
 */
package com.norverex.android.audiostageadminpanel.presentation.gateway

import java.time.Instant

class AudioRequest(val requester: Long, val expiresAt: Instant) {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is AudioRequest) return false

		if (requester != other.requester) return false
		if (expiresAt != other.expiresAt) return false

		return true
	}

	override fun hashCode(): Int {
		var result = requester.hashCode()
		result = 31 * result + expiresAt.hashCode()
		return result
	}

	override fun toString(): String {
		return "AudioRequest(requester=$requester, expiresAt=$expiresAt)"
	}
}
