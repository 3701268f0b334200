/*
 * Adapts a Preferences DataStore to PreferenceStore: reads are flows mapped from the store's data,
 * re-emitting on every change, and writes go through edit transactions.
 */
package com.norverex.android.base.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class DefaultDataStoreWrapper(
    private val dataStore: DataStore<Preferences>,
) : PreferenceStore {

    override fun <T> observeWithDefault(key: Preferences.Key<T>, defaultValue: T): Flow<T> {
        return dataStore.data.map { prefs ->
            prefs[key] ?: defaultValue
        }
    }

    override fun <T> observe(key: Preferences.Key<T>): Flow<T?> = dataStore.data.map { prefs -> prefs[key] }

    override fun contains(key: Preferences.Key<*>): Flow<Boolean> {
        return dataStore.data.map { prefs -> prefs.contains(key) }
    }

    override suspend fun <T> put(key: Preferences.Key<T>, value: T) {
        // edit suspends until the change is written, so put returns only after persistence.
        dataStore.edit { prefs -> prefs[key] = value }
    }

    override suspend fun <T> remove(key: Preferences.Key<T>) {
        // Removing an absent key is a no-op.
        dataStore.edit { prefs -> prefs.remove(key) }
    }

    override suspend fun clear() {
        dataStore.edit { prefs -> prefs.clear() }
    }
}
