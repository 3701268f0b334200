/*
 * Chooses what a raise-hand press does for a subscriber, from their permissions and the pending
 * audio requests.
 */
package com.norverex.android.gui.chat.audiostage

import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioRequest
import com.norverex.android.base.profiles.GroupMessagePermissions
import com.norverex.android.base.profiles.Subscriber

internal class RaiseHandCommand {
    suspend operator fun invoke(
        state: GroupMessagePermissions,
        requests: List<AudioRequest>,
        subscriber: Subscriber
    ): AudioStageInternalImpl.RaiseHandAction = when {
        // Bypass rights are checked first, so they give ADMIN whatever requests exist.
        state.canBypassRequests() -> AudioStageInternalImpl.RaiseHandAction.ADMIN
        // Otherwise a subscriber with no request of their own gets REQUEST, and one already listed
        // gets CANCEL; for example, requesters 5 and 7 with subscriber 7 gives CANCEL.
        requests.firstOrNull { it.requester == subscriber.id } == null -> {
            AudioStageInternalImpl.RaiseHandAction.REQUEST
        }
        else -> AudioStageInternalImpl.RaiseHandAction.CANCEL
    }
}
