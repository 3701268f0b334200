/*
 * Waits for the occupier's profile. When an update arrives, it posts a message formatted from
 * stringResId with the subscriber's name and the occupier's name, both passed through
 * TextCleaner.removeAll. It removes itself from pendingListeners after that update, or when the
 * profile is not found. onProfileLoaded does nothing and does not remove it.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import com.norverex.android.base.profiles.ProfileCallback
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.util.TextCleaner

/**
 * Listener for the occupying participant's profile.
 */
class OccupierProfileListener(
    private val audioSlot: AudioSlotImpl,
    private val stringResId: Int,
    private val subscriber: Subscriber
) : ProfileCallback<Subscriber> {

    override fun onProfileNotFound(id: Long) {
        audioSlot.pendingListeners.remove(this)
    }

    override fun onProfileLoaded(profile: Subscriber) {
    }

    override fun onProfileUpdated(occupierProfile: Subscriber) {
        audioSlot.postMessage(
            audioSlot.stringProvider.format(
                stringResId,
                TextCleaner.removeAll(subscriber.name),
                TextCleaner.removeAll(occupierProfile.name)
            )
        )
        audioSlot.pendingListeners.remove(this)
    }
}
