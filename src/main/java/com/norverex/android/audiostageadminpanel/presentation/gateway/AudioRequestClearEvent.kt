package com.norverex.android.audiostageadminpanel.presentation.gateway

import androidx.annotation.Keep

/**
 * Raised when all requests to join the audio stage are cleared.
 * */
@Keep
data class AudioRequestClearEvent(
	val groupId: Long
)
