/*
 * Declares how callers get a PreferenceStore from a DataStoreInfo, with no corruption handler and
 * no migrations unless they pass them. Overriding functions cannot redeclare these defaults, so
 * implementations inherit them from here.
 */
package com.norverex.android.base.datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences

interface DataStoreFactory {
    fun create(
        norverexDataStoreInfo: DataStoreInfo,
        corruptionHandler: ReplaceFileCorruptionHandler<Preferences>? = null,
        produceMigrations: (Context) -> List<DataMigration<Preferences>> = { emptyList() },
    ): PreferenceStore
}
