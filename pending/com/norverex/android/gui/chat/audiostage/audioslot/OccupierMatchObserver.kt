/*
 * Sets the given MediatorLiveData synchronously. It is true only when the occupier is non-null and
 * its id equals the logged-in user's id, and false otherwise.
 */
package com.norverex.android.gui.chat.audiostage.audioslot

import androidx.lifecycle.MediatorLiveData

class OccupierMatchObserver(
    private val liveData: MediatorLiveData<Boolean>,
    private val audioSlot: AudioSlotImpl
) : (ReservedUserInfo?) -> Unit {

    override fun invoke(occupier: ReservedUserInfo?) {
        liveData.value =
            occupier != null && audioSlot.loggedInUser.value?.id == occupier.id
    }
}
