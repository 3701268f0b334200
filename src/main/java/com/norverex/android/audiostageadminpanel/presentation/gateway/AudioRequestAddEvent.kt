package com.norverex.android.audiostageadminpanel.presentation.gateway

import androidx.annotation.Keep
import java.time.Instant

/**
 * Raised when a user adds a request to join the Audio stage.
 * */
@Keep
data class AudioRequestAddEvent(
	val subscriberId: Long,
	val groupId: Long,
	val expiresAt: Instant
)
