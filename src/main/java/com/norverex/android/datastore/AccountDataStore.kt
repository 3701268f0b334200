package com.norverex.android.datastore

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.norverex.android.base.datastore.DataStoreFactory
import com.norverex.android.base.datastore.createInfo
import com.norverex.android.base.util.CoroutineScopeProvider
import filters.ChatFilter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Data store of the chat list: whether each of its sections is shown, and the chosen filter.
 */
class AccountDataStore(
    dataStoreWrapperFactory: DataStoreFactory,
    ioDispatcher: CoroutineDispatcher,
    private val scopeProvider: CoroutineScopeProvider,
) {
    /** The sections of the chat list (ChatSection). */
    enum class SectionId { FAVORITES, CHATS }

    private val dataStore = dataStoreWrapperFactory.create(createInfo("chats"))

    /** Writes go one at a time, in the order asked: of two filters chosen in quick succession, the last is kept. */
    private val writes = ioDispatcher.limitedParallelism(1)

    private val filterKey = stringPreferencesKey("filter")

    private fun visibleKey(section: SectionId) = booleanPreferencesKey("visible." + section.name.lowercase())

    /** A section is shown until it is hidden. */
    fun observeSection(section: SectionId): Flow<Boolean> = dataStore.observeWithDefault(visibleKey(section), true)

    fun setSectionVisible(section: SectionId, visible: Boolean) {
        scopeProvider.scope.launch(writes) {
            dataStore.put(visibleKey(section), visible)
        }
    }

    /** The filter last chosen; all chats until one is. */
    fun observeChatFilter(): Flow<ChatFilter> =
        dataStore.observe(filterKey).map { name -> ChatFilter.values().firstOrNull { it.name == name } ?: ChatFilter.GROUP_AND_PM }

    fun setChatFilter(filter: ChatFilter) {
        scopeProvider.scope.launch(writes) {
            dataStore.put(filterKey, filter.name)
        }
    }

    /** Forgets every choice kept here (the sign-out's clearer calls it). */
    fun clear() {
        scopeProvider.scope.launch(writes) {
            dataStore.clear()
        }
    }
}
