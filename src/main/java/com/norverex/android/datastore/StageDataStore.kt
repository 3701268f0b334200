/*
 * Keeps stage preferences in a data store made by the factory under the "stage" key. The
 * push-to-talk and last-opened flags are mirrored into StateFlows, collected eagerly in the
 * provider's scope, so their getters read without suspending. Both read true until the first value
 * loads. Open mode is stored as its ordinal and mapped back through toOpenMode, which falls back
 * to MANUAL for unknown numbers. Each setter starts a write on ioDispatcher and returns before
 * that write completes.
 */
package com.norverex.android.datastore

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import com.norverex.android.base.datastore.DataStoreFactory
import com.norverex.android.base.datastore.createInfo
import com.norverex.android.base.util.CoroutineScopeProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest

/**
 * Data store to hold stage-related preferences
 */
class StageDataStore(
    dataStoreWrapperFactory: DataStoreFactory,
    private val ioDispatcher: CoroutineDispatcher,
    private val scopeProvider: CoroutineScopeProvider,
) {
    companion object {
        private val STAGE_KEY = createInfo("stage")

        private object PreferenceKeys {
            val crossFadeDurationKey = intPreferencesKey("dj.cross_fade_duration")
            val openModeKey = intPreferencesKey("open_mode")
            val pushToTalkOnKey = booleanPreferencesKey("push_to_talk_on")
            val userLastOpenedKey = booleanPreferencesKey("user_last_opened")
        }
    }

    /**
     * Stored by ordinal, so reordering or inserting entries changes what already saved numbers
     * decode to.
     */
    enum class OpenMode {
        MANUAL,
        ALWAYS,
        NEVER;

        companion object {
            private val defaultMode = MANUAL

            /**
             * Maps an ordinal to its mode, falling back to [default] when out of range
             */
            fun fromOrdinal(ordinal: Int): OpenMode =
                values()
                    .getOrNull(ordinal)
                    ?: default
            /**
             * Also supplies the ordinal written as the fallback when no open mode is stored.
             */
            val default: OpenMode
                get() = defaultMode
        }
    }

    private val dataStore = dataStoreWrapperFactory.create(STAGE_KEY)

    /**
     * Collection starts when the store is built, so the stored value replaces the initial true
     * shortly after.
     */
    private val pushToTalkOn: StateFlow<Boolean> = dataStore
        .observeWithDefault(PreferenceKeys.pushToTalkOnKey, true)
        .stateIn(scopeProvider.scope, SharingStarted.Eagerly, true)

    private val userLastOpened: StateFlow<Boolean> = dataStore
        .observeWithDefault(PreferenceKeys.userLastOpenedKey, true)
        .stateIn(scopeProvider.scope, SharingStarted.Eagerly, true)

    /**
     * Emits 5 while no duration has been saved.
     */
    fun observeCrossFadeDuration() = dataStore
        .observeWithDefault(PreferenceKeys.crossFadeDurationKey, 5)

    fun isPushToTalkOn() = pushToTalkOn.value

    fun observeOpenMode(): Flow<OpenMode> = dataStore.observeWithDefault(
        PreferenceKeys.openModeKey,
        OpenMode.default.ordinal
    ).map {
        // For example, a stored 2 gives NEVER and a stored 7 gives MANUAL.
        toOpenMode(it)
    }

    /**
     * Make a snapshot of the current value of getting an opening mode
     */
    fun getOpenModeSnapshot(): OpenMode? = runBlocking {
        // Falls back to null while no open mode has been stored
        dataStore.contains(PreferenceKeys.openModeKey).transformLatest {
            // Once the key exists, the stored ordinal is followed. While it is absent, a single
            // null is emitted, which lets callers tell "never set" apart from MANUAL.
            emitAll(if (it) dataStore.observeWithDefault(PreferenceKeys.openModeKey, OpenMode.default.ordinal) else flowOf(null))
        }.map {
            // first() takes one value, and runBlocking holds the calling thread until it arrives.
            if (it != null) toOpenMode(it) else null
        }.first()
    }

    fun isUserLastOpened() = userLastOpened.value

    fun setCrossFadeDuration(crossFadeDuration: Int) {
        // The call returns at once, so a read made right after may still see the old value.
        scopeProvider.scope.launch(ioDispatcher) {
            dataStore.put(PreferenceKeys.crossFadeDurationKey, crossFadeDuration)
        }
    }

    fun setPushToTalkOn(pushToTalkOn: Boolean) {
        scopeProvider.scope.launch(ioDispatcher) {
            dataStore.put(PreferenceKeys.pushToTalkOnKey, pushToTalkOn)
        }
    }

    fun setOpenMode(mode: OpenMode) {
        scopeProvider.scope.launch(ioDispatcher) {
            // Only the ordinal is written, and it is read back through observeOpenMode and
            // getOpenModeSnapshot.
            dataStore.put(PreferenceKeys.openModeKey, mode.ordinal)
        }
    }

    fun setUserLastOpened(isUserLastOpened: Boolean) {
        scopeProvider.scope.launch(ioDispatcher) {
            dataStore.put(PreferenceKeys.userLastOpenedKey, isUserLastOpened)
        }
    }
}
