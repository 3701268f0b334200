package com.norverex.android.base.profiles.storage.persistence

import com.norverex.android.base.profiles.storage.Presence

/**
 * Presence kept in memory: recorded or stored presences and the ids whose presence is still to be
 * requested.
 */
interface PresenceCache {
    fun addNotifier(notifier: PresenceManager.PresenceNotifier)
    fun drainPresenceDemands(): List<Long>
    fun getPresence(id: Long): Presence?
    fun storePresence(presence: Presence)
    fun recordPresence(presence: Presence)
}
