package com.norverex.android.datastore

import androidx.datastore.preferences.core.booleanPreferencesKey
import com.norverex.android.base.datastore.DataStoreFactory
import com.norverex.android.base.datastore.createInfo
import com.norverex.android.base.util.CoroutineScopeProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Data store of the groups list: whether each of its sections is expanded.
 */
class GroupDataStore(
    dataStoreWrapperFactory: DataStoreFactory,
    private val ioDispatcher: CoroutineDispatcher,
    private val scopeProvider: CoroutineScopeProvider,
) {
    /** The sections of the groups list (their ordinals give the headers' ids, GroupIds). */
    enum class Section { FAVORITES, MY_GROUPS, OTHER_GROUPS }

    private val dataStore = dataStoreWrapperFactory.create(createInfo("groups"))

    private fun expandedKey(section: Section) = booleanPreferencesKey("expanded." + section.name.lowercase())

    /** A section is expanded until it is collapsed. */
    fun observeSection(section: Section): Flow<Boolean> = dataStore.observeWithDefault(expandedKey(section), true)

    fun setSectionExpanded(section: Section, expanded: Boolean) {
        scopeProvider.scope.launch(ioDispatcher) {
            dataStore.put(expandedKey(section), expanded)
        }
    }

    /** Forgets every choice kept here (the sign-out's clearer calls it). */
    fun clear() {
        scopeProvider.scope.launch(ioDispatcher) {
            dataStore.clear()
        }
    }
}
