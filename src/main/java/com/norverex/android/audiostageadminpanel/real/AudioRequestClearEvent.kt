/*
 * Event data clearing audio requests for the group given by its identifier.
 */
package com.norverex.android.audiostageadminpanel.real

import androidx.annotation.Keep

@Keep
data class AudioRequestClearEvent(
    val groupId: Long,
)
