/*
 * Passes an id-hash pair to the group repository or the person profile store, chosen by the group
 * flag, asking it to schedule a refresh of that profile under the given hash. A pair with a null
 * hash is ignored.
 */
package com.norverex.android.base.model.message2.interactor

import com.norverex.android.base.model.message.network.IdHash
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage

class ContactableHashInteractor(
    private val groupRepo: GroupRepo,
    private val subscriberRepo: PresenceProfileStorage
) {

    fun updateHashForContactable(idHash: IdHash, isGroup: Boolean) {
        if (isGroup) {
            updateGroupHash(idHash)
        } else {
            updateSubscriberHash(idHash)
        }
    }

    fun updateGroupHash(idHash: IdHash) {
        idHash.hash?.let {
            groupRepo.scheduleRefresh(idHash.id, it)
        }
    }

    /**
     * Callers use this directly for originators, who are always looked up as persons.
     */
    fun updateSubscriberHash(idHash: IdHash) {
        idHash.hash?.let {
            subscriberRepo.scheduleRefresh(idHash.id, it)
        }
    }
}
