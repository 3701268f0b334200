package com.norverex.android.audiostageadminpanel.presentation.gateway

import androidx.annotation.Keep

/**
 * Raised when an individual request to join the audio stage is deleted.
 * */
@Keep
data class AudioRequestDeleteEvent(
	val subscriberId: Long,
	val groupId: Long
)
