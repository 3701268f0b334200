package com.norverex.android.base.profiles.storage

import androidx.lifecycle.LiveData

/**
 * Interface for profile caching data repositories.
 */
public interface LiveDataRepository<Data> {
    /**
     * Retrieve the [LiveData] for the given id.
     */
    public fun getItem(id: Long, forceUpdate: Boolean = false): LiveData<StatefulResource<Data>>
}
