/*
 * Picks the raise-hand completion mode: NORMAL when no pending request has this subscriber as
 * requester, and CANCEL once one does, so an empty list gives NORMAL.
 */
package com.norverex.android.gui.chat.audiostage

import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioRequest
import com.norverex.android.base.profiles.Subscriber

internal class RaiseHandIconState {
    suspend operator fun invoke(
        requests: List<AudioRequest>,
        subscriber: Subscriber
    ) = when (requests.firstOrNull { it.requester == subscriber.id }) {
        null -> CompletionMode.NORMAL
        else -> CompletionMode.CANCEL
    }
}
