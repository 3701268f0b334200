package com.norverex.android.gui.dialog

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.norverex.android.base.datastore.DataStoreFactory
import com.norverex.android.base.datastore.createInfo
import com.norverex.android.base.util.CoroutineScopeProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

/**
 * Remembers which UMB dialog was last shown; marking one as shown clears the others.
 */
class UmbDataStore(
    dataStoreWrapperFactory: DataStoreFactory,
    private val ioDispatcher: CoroutineDispatcher,
    private val scopeProvider: CoroutineScopeProvider
) {
    private val dataStore = dataStoreWrapperFactory.create(storeProperty)

    private object PreferenceKeys {
        val openBetaShown = booleanPreferencesKey("open_beta.shown")
        val welcomeMatShown = booleanPreferencesKey("welcome_mat.shown")
        val whatsNewShown = booleanPreferencesKey("whats_new.shown")
    }

    /**
     * Emits false while the key is absent or false, and tracks the stored value only once it is
     * true.
     */
    private fun observePreference(key: Preferences.Key<Boolean>): Flow<Boolean> {
        return dataStore.observe(key)
            .flatMapLatest {
                if (it == true) dataStore.observeWithDefault(key, false) else flowOf(false)
            }
    }

    /**
     * Fire-and-forget: clears the store, then writes, on ioDispatcher after this returns, so a read
     * straight after may not see it.
     */
    private fun launchSetPreference(key: Preferences.Key<Boolean>) {
        scopeProvider.scope.launch(ioDispatcher) {
            dataStore.clear()
            dataStore.put(key, true)
        }
    }
    fun clear() {
        scopeProvider.scope.launch(ioDispatcher) {
            dataStore.clear()
        }
    }

    fun observeOpenBetaShown(): Flow<Boolean> = observePreference(PreferenceKeys.openBetaShown)
    fun observeWelcomeMatShown(): Flow<Boolean> =
        observePreference(PreferenceKeys.welcomeMatShown)

    fun observeWhatsNewShown(): Flow<Boolean> = observePreference(PreferenceKeys.whatsNewShown)

    /**
     * The store is cleared before the put in the same coroutine, so callers return
     * before either write finishes.
     */
    fun markOpenBetaShown() {
        launchSetPreference(PreferenceKeys.openBetaShown)
    }

    fun markWelcomeMatShown() {
        launchSetPreference(PreferenceKeys.welcomeMatShown)
    }

    fun markWhatsNewShown() {
        launchSetPreference(PreferenceKeys.whatsNewShown)
    }

    companion object {
        /**
         * Companion is passed as the class object when building the store info, under the base
         * name "umb_dialogs".
         */
        private val storeProperty = createInfo("umb_dialogs")
    }
}
