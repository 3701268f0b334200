/*
 * Persists endpoint URLs in a Preferences DataStore, each under a base key and an optional
 * override key. Observers get a flow that emits the override when present and the base value
 * otherwise, re-evaluated on every change to the store. Setters write a single key or, given null,
 * remove it, so clearing an override makes observers fall back to the base URL.
 */
package com.norverex.android.base.util

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.norverex.android.base.datastore.createInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Saves urls for remote endpoints */
class EndpointUrlHolder(context: Context) {
    /**
     * Keeping the application context means the holder does not keep a shorter-lived Context such
     * as an Activity alive.
     */
    private val context: Context = context.applicationContext

    companion object {
        private val dataStoreInfo = createInfo("endpoint_url")
        /**
         * The delegate yields one DataStore per process for this name, shared by every holder
         * instance.
         */
        private val Context.datastore: DataStore<Preferences> by preferencesDataStore(name = dataStoreInfo.name)

        private object Keys {
            val avatarUrlKey = stringPreferencesKey("avatar_url")
            val mmsUploadUrlKey = stringPreferencesKey("mms_upload_url")

            val avatarUrlOverrideKey = stringPreferencesKey("avatar_url_override")
            val mmsUploadUrlOverrideKey = stringPreferencesKey("mms_upload_url_override")
        }
    }

    private fun observeKey(key: Preferences.Key<String>, keyOverride: Preferences.Key<String>): Flow<String?> {
        return context.datastore.data.urlFlow(
            keyOverride, key
        )
    }

    private suspend fun <T: Any> writeValue(key: Preferences.Key<T>, value: T?) {
        context.datastore.edit { prefs ->
            if (value != null) {
                prefs[key] = value
            } else {
                prefs.remove(key)
            }
        }
    }

    fun observeAvatarUrl(): Flow<String?> = observeKey(Keys.avatarUrlKey, Keys.avatarUrlOverrideKey)

    fun observeMmsUploadUrl(): Flow<String?> = observeKey(Keys.mmsUploadUrlKey, Keys.mmsUploadUrlOverrideKey)

    suspend fun setAvatarUrl(url: String?) = writeValue(Keys.avatarUrlKey, url)
    suspend fun setAvatarUrlOverride(url: String?) = writeValue(Keys.avatarUrlOverrideKey, url)

    suspend fun setMmsUploadUrl(url: String?) = writeValue(Keys.mmsUploadUrlKey, url)
    suspend fun setMmsUploadUrlOverride(url: String?) = writeValue(Keys.mmsUploadUrlOverrideKey, url)

    private class UrlFlow(
        private val upstream: Flow<Preferences>,
        private val keyOverride: Preferences.Key<String>,
        private val key: Preferences.Key<String>,
    ) : Flow<String?> {
        // Each collection starts its own collection of the DataStore data and maps every snapshot
        // through UrlFlowCollector.
        override suspend fun collect(collector: FlowCollector<String?>) {
            upstream.collect(UrlFlowCollector(collector, keyOverride, key))
        }

        private class UrlFlowCollector(
            private val collector: FlowCollector<String?>,
            private val keyOverride: Preferences.Key<String>,
            private val key: Preferences.Key<String>,
        ) : FlowCollector<Preferences> {
            /**
             * Runs for every Preferences snapshot, even when an unrelated key changed, so the same
             * URL can be emitted repeatedly. Example: an absent override with a base value set
             * gives the base value, and both absent gives null.
             */
            override suspend fun emit(value: Preferences) {
                collector.emit(
                    value[keyOverride] ?: value[key]
                )
            }
        }
    }

    private fun Flow<Preferences>.urlFlow(override: Preferences.Key<String>, key: Preferences.Key<String>) = UrlFlow(
        upstream = this,
        keyOverride = override,
        key = key
    )
}
