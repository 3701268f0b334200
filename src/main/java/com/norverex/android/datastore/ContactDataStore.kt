package com.norverex.android.datastore

import androidx.datastore.preferences.core.booleanPreferencesKey
import com.norverex.android.base.datastore.DataStoreFactory
import com.norverex.android.base.datastore.createInfo
import com.norverex.android.base.util.CoroutineScopeProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Data store of the contacts list: whether each of its sections is shown.
 */
class ContactDataStore(
    dataStoreWrapperFactory: DataStoreFactory,
    private val ioDispatcher: CoroutineDispatcher,
    private val scopeProvider: CoroutineScopeProvider,
) {
    /** The sections of the contacts list (their ordinals give the headers' ids, ContactSectionIds). */
    enum class Section { FAVORITES, ONLINE, OFFLINE, BOTS }

    private val dataStore = dataStoreWrapperFactory.create(createInfo("contacts"))

    private fun selectedKey(section: Section) = booleanPreferencesKey("selected." + section.name.lowercase())

    /** A section is shown until it is hidden. */
    fun observe(section: Section): Flow<Boolean> = dataStore.observeWithDefault(selectedKey(section), true)

    fun setSelected(section: Section, selected: Boolean) {
        scopeProvider.scope.launch(ioDispatcher) {
            dataStore.put(selectedKey(section), selected)
        }
    }

    /** Forgets every choice kept here (the sign-out's clearer calls it). */
    fun clear() {
        scopeProvider.scope.launch(ioDispatcher) {
            dataStore.clear()
        }
    }
}
