/*
 * Builds the property delegate that lazily creates a Preferences DataStore named after the given
 * DataStoreInfo; the public function forwards its arguments unchanged to a private one that calls
 * preferencesDataStore.
 */
package com.norverex.android.base.datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlin.properties.ReadOnlyProperty

/**
 * The returned delegate creates its DataStore on first access and returns that same instance
 * afterwards; DataStore allows only one active instance per file in a process, so each name should
 * back only one delegate at a time.
 */
fun createDataStore(
    dataStoreInfo: DataStoreInfo,
    corruptionHandler: ReplaceFileCorruptionHandler<Preferences>?,
    produceMigrations: (Context) -> List<DataMigration<Preferences>>,
    scope: CoroutineScope
): ReadOnlyProperty<Context, DataStore<Preferences>> {
    return createPreferencesStore(
        dataStoreInfo,
        corruptionHandler,
        produceMigrations,
        scope
    )
}

private fun createPreferencesStore(
    dataStoreInfo: DataStoreInfo,
    corruptionHandler: ReplaceFileCorruptionHandler<Preferences>?,
    produceMigrations: (Context) -> List<DataMigration<Preferences>>,
    scope: CoroutineScope
): ReadOnlyProperty<Context, DataStore<Preferences>> {
    // The file name comes from dataStoreInfo.name under the app's datastore directory, and the
    // scope runs the store's IO and migrations, so cancelling it ends the store.
    return preferencesDataStore(
        name = dataStoreInfo.name,
        corruptionHandler = corruptionHandler,
        produceMigrations = produceMigrations,
        scope = scope
    )
}
