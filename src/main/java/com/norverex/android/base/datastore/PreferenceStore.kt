/*
 * Declares typed access to stored preferences: observation as flows, with or without a default,
 * suspending put, remove and clear, and a flow telling whether a key is present.
 */
package com.norverex.android.base.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow

interface PreferenceStore {
    fun <T> observe(key: Preferences.Key<T>): Flow<T?>

    suspend fun <T> put(key: Preferences.Key<T>, value: T)

    suspend fun clear()

    fun <T> observeWithDefault(key: Preferences.Key<T>, defaultValue: T): Flow<T>

    suspend fun <T> remove(key: Preferences.Key<T>)

    fun contains(key: Preferences.Key<*>): Flow<Boolean>
}
