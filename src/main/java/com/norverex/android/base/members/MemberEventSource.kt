/*
 * Exposes one shared flow of user ids per kind of membership change.
 */
package com.norverex.android.base.members

import kotlinx.coroutines.flow.SharedFlow

interface MemberEventSource {
    val joinedFlow: SharedFlow<Long>
    val kickedFlow: SharedFlow<Long>
    val leftFlow: SharedFlow<Long>
    val bannedFlow: SharedFlow<Long>
}
