/*
 * Callbacks for one entry removed by id, one entry updated, or a full list loaded.
 */
package com.norverex.android.base.subscriptions

interface ContactEntryListener<T> {

    fun onEntryRemoved(entryId: Long)
    fun onEntryUpdated(userEntry: T)
    fun onEntriesLoaded(users: List<T>)

}
