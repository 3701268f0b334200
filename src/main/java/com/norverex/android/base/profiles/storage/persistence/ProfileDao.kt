package com.norverex.android.base.profiles.storage.persistence

/**
 * A basic interface for storing and loading any [Profile] class.
 */
interface ProfileDao<T> {
    fun insert(profile: T)

    /**
     * Returns null when no profile with this id is stored.
     */
    fun findById(id: Long): T?
}
