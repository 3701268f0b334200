/*
 * Event data deleting one subscriber's audio request, identified by subscriber and group.
 */
package com.norverex.android.audiostageadminpanel.real

import androidx.annotation.Keep

@Keep
data class AudioRequestDeleteEvent(
    val subscriberId: Long,
    val groupId: Long,
)
