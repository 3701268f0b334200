/*
 * Contract for loading, storing and releasing per-id data into observable resource holders.
 */
package com.norverex.android.base.profiles.storage

interface PresenceStore<Data> : SourceBase<Data> {
    fun load(id: Long, output: ResourceLiveData<Data>, callback: DataCallback<Data>)

    fun put(id: Long, data: Data?)
    fun release(id: Long)
}
