/*
 * Creates PreferenceStore instances by building a DataStore for each requested DataStoreInfo and
 * wrapping it. All stores from one factory share its context, IO dispatcher and scope; the default
 * scope uses a SupervisorJob, so one failing child does not cancel the others.
 */
package com.norverex.android.base.datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class PreferenceStoreFactoryImpl internal constructor(
    private val context: Context,
    private val ioDispatcher: CoroutineDispatcher,
    private val scope: CoroutineScope = CoroutineScope(ioDispatcher + SupervisorJob())
) : DataStoreFactory {

    /**
     * Each call builds a fresh delegate, so two calls with the same name would open two DataStores
     * over one file; call this once per name and reuse the result.
     */
    override fun create(
        dataStoreInfo: DataStoreInfo,
        corruptionHandler: ReplaceFileCorruptionHandler<Preferences>?,
        produceMigrations: (Context) -> List<DataMigration<Preferences>>,
    ): PreferenceStore =
        DataStoreBuilder(
            norverexDataStoreInfo = dataStoreInfo,
            context = context,
            corruptionHandler = corruptionHandler,
            produceMigrations = produceMigrations,
            ioDispatcher = ioDispatcher,
            scope = scope
        ).build()

    /**
     * Holds the extension property delegate; create passes every argument, so the defaults here
     * are not used on that path.
     */
    private class DataStoreBuilder(
        norverexDataStoreInfo: DataStoreInfo,
        private val context: Context,
        corruptionHandler: ReplaceFileCorruptionHandler<Preferences>? = null,
        produceMigrations: (Context) -> List<DataMigration<Preferences>> = { emptyList() },
        ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
        scope: CoroutineScope = CoroutineScope(ioDispatcher + SupervisorJob())
    ) {
        // Declared as a Context extension because the delegate from preferencesDataStore is typed
        // for Context receivers; it keeps one DataStore per builder instance.
        private val Context.dataStore: DataStore<Preferences> by createDataStore(
            dataStoreInfo = norverexDataStoreInfo,
            corruptionHandler = corruptionHandler,
            produceMigrations = produceMigrations,
            scope = scope
        )

        // Reading context.dataStore here is what first creates the DataStore.
        fun build(): PreferenceStore {
            return DefaultDataStoreWrapper(context.dataStore)
        }
    }
}
