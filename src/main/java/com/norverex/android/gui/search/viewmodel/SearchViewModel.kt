/*
 * Builds the lists for a search screen: a blank query shows suggested groups and recent chats, and
 * any other query runs a paged search whose rows are filled in as each profile arrives. Most state
 * changes go through taskQueue, which a loop on the IO dispatcher, started in init, drains one
 * task at a time. Repository and network answers come back through callback objects that either
 * queue a task there or launch one on viewModelScope's main dispatcher. Search rows live in
 * resultsMap, guarded by resultsLock because both threads write it, while suggestionMap is touched
 * only by queued tasks. Each query change first clears both maps and marks unanswered search
 * requests as dropped, so their late answers are ignored.
 */
package com.norverex.android.gui.search.viewmodel

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope

import app.analytics.InfoSheetCallbacks

import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.base.connection.ack.GroupRecommendationResult
import com.norverex.android.base.connection.ack.ResourceType
import com.norverex.android.base.connection.ack.SearchResult
import com.norverex.android.base.connection.request.RelatedGroupsKind
import com.norverex.android.base.connection.request.RequestSearch
import com.norverex.android.base.favorites.FavoriteManager
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.DiscoverableGroup
import com.norverex.android.base.model.DiscoverableItem
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.charm.storage.getSelectedCharmId
import com.norverex.android.base.model.message.ConversationSource
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.GroupAudioInfo
import com.norverex.android.base.profiles.ProfileCallback
import com.norverex.android.base.profiles.ProfileIds
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.gui.chatsdisplay.ChatsDisplayItem
import com.norverex.android.gui.search.adapter.DiscoverableClickListener
import com.norverex.android.gui.search.models.SearchState
import com.norverex.android.gui.search.models.SearchSection as Suggestion
import com.norverex.android.gui.search.models.SuggestionChatDisplayItem
import com.norverex.android.gui.search.models.SuggestionHorizontalSection
import com.norverex.android.gui.search.models.SuggestionTitleSection
import com.norverex.android.gui.util.mvvm.SingleEvent
import com.norverex.common.Logger
import com.norverex.core.constants.UserStatuses

import listeners.ChatItemSelectedCallbacks
import repository.ConnectionHelper
import gateway.SearchGateway as SearchRepository
import callback.ResponseCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Views observe stateLiveData, resultsLiveData and suggestionsLiveData and drive the search by
 * setting query and pageOffset; picks come back as SingleEvent values on the two selection
 * LiveData fields.
 */
class SearchViewModel(
    private val application: NorverexApplication,
    private val groupRepo: GroupRepo,
    private val subscriberRepo: PresenceProfileStorage,
    private val searchRepository: SearchRepository,
    private val groupRecommendationListRepository: ConnectionHelper,
    private val favoritesManager: FavoriteManager,
    private val groupsList: GroupListRepo,
    private val audioProfileRepo: GroupAudioRepository,
    private val charmRepo: CharmRepo,
    private val recentPrivateChatsProvider: ConversationSource,
    private val analytics: InfoSheetCallbacks
) : AndroidViewModel(application) {

    /**
     * Page index, not item count: loadPage multiplies it by RESULTS_PER_PAGE. Any assignment marks
     * loading, but only values above zero queue a PageLoadTask, so the query task's reset to 0
     * loads nothing by itself and leaves the first page to its own loadPage call.
     */
    var pageOffset: Int = 0
        set(value) {
            field = value
            loading = true
            if (pageOffset > 0) {
                // PageLoadTask reads pageOffset when the loop runs it, not at this moment.
                taskQueue.put(PageLoadTask())
            }
        }

    /**
     * Assigning only queues the reset task; all clearing and loading happen later on the task
     * loop, which reads query again when it runs, so two quick assignments both work from the
     * later value.
     */
    var query: String = ""
        set(value) {
            field = value
            taskQueue.put {
                // Unanswered requests move to droppedRequests before pendingRequests is cleared,
                // so searchCallback can still recognise their answers and skip them.
                droppedRequests.addAll(pendingRequests)
                pendingRequests.clear()
                resultsLock.withLock { resultsMap.clear() }
                suggestionMap.clear()
                resultsLiveData.postValue(emptyList())
                suggestionsLiveData.postValue(emptyList())
                // Back to page 0; the setter marks loading but queues no page because the value is
                // not above zero.
                pageOffset = 0

                // A blank or whitespace-only query builds the suggestions screen instead of
                // searching.
                if (query.isBlank()) {
                    stateLiveData.postValue(SearchState.LOADING)
                    // Add empty groups section before populating
                    val suggestedGroupsStr = application.getString(StringResources.search_suggested_groups)
                    val groupsSection = SuggestionHorizontalSection(
                        suggestedGroupsStr,
                        emptyList(),
                        SuggestionClickListener(),
                        audioProfileRepo
                    )

                    // GROUPS_ID is inserted first and CHATS_ID second, so in this
                    // insertion-ordered map the groups row and the chats title precede the chat
                    // rows, and later replacements at these keys keep their place.
                    suggestionMap[GROUPS_ID] = groupsSection as Suggestion<ViewDataBinding>

                    // Add empty chats section before populating
                    val recentChatsStr = application.getString(StringResources.search_recent_chats)
                    val chatsSection = SuggestionTitleSection(recentChatsStr)

                    suggestionMap[CHATS_ID] = chatsSection as Suggestion<ViewDataBinding>

                    // Answers arrive in recommendationCallback, which runs
                    // ApplyRecommendationsTask or ClearRecommendationsTask on the main dispatcher.
                    recommendationCallback.let { groupRecommendationListRepository.fetchList(it) }

                    // Each recent conversation gets a bare placeholder row at once, keyed by its
                    // id; RecentSubscriberCallback later puts a filled-in row at the same key.
                    for (chat in recentPrivateChatsProvider.getConversations()) {
                        val chatItem = ChatsDisplayItem(
                            id = chat.getId(),
                            isGroup = chat.isGroup()
                        )
                        suggestionMap[chat.getId()] = SuggestionChatDisplayItem(
                            chatsDisplayItem = chatItem,
                            chatItemSelectedCallbacks = recentChatsListener
                        ) as Suggestion<ViewDataBinding>

                        subscriberRepo.requestProfile(chat.getId(), recentSubscriberCallback, false)
                    }
                } else {
                    // LOADING is posted here only when leaving the suggestions screen; a state
                    // already showing results or EMPTY stays until the new page's answer replaces
                    // it.
                    if (stateLiveData.value == SearchState.SUGGESTED_AND_RECENT_CONTACTS) {
                        stateLiveData.postValue(SearchState.LOADING)
                    }
                    loading = true
                    // pageOffset was just reset, so this requests the first page.
                    loadPage(pageOffset)
                }
            }
        }

    /**
     * Set only with postValue, from both the task loop and main-dispatcher tasks.
     */
    val stateLiveData = MutableLiveData<SearchState>()

    /**
     * Each post is a fresh copy of resultsMap's values in insertion order, so observers never hold
     * the live map.
     */
    val resultsLiveData = MutableLiveData<List<ChatsDisplayItem>>()
    val suggestionsLiveData = MutableLiveData<List<Suggestion<ViewDataBinding>>>()
    /**
     * Carries the group or user picked from a suggestion or from a recent chat's profile;
     * recentSelectionLiveData carries a recent chat picked itself.
     */
    val suggestionSelectionLiveData = MutableLiveData<SingleEvent<ContactableIdentifier>>()

    val recentSelectionLiveData = MutableLiveData<SingleEvent<ContactableIdentifier>>()

    // Tasks are run one at a time by the background loop started in init
    private val taskQueue = LinkedBlockingQueue<() -> Unit>()

    /**
     * Audio LiveData observed forever, one per group result id; onCleared detaches
     * audioInfoObserver from each.
     */
    private val observedSources = mutableMapOf<Long, LiveData<StatefulResource<GroupAudioInfo>>>()
    private val audioInfoObserver = Observer<StatefulResource<GroupAudioInfo>> { audioInfo ->
        handleAudioInfo(audioInfo)
    }

    /**
     * Callbacks of search requests sent and not yet answered; a copy-on-write list because the
     * task loop and the listener callbacks both change it.
     */
    private val pendingRequests = CopyOnWriteArrayList<ResponseCallback<*, *>>()
    /** The requests still unanswered when a newer query came: their answers are dropped. */
    private val droppedRequests = CopyOnWriteArrayList<ResponseCallback<*, *>>()
    /**
     * Search rows in arrival order, keyed by id and group flag; every read and write holds
     * resultsLock, since tasks on the loop and on the main dispatcher both touch it.
     */
    private val resultsMap = LinkedHashMap<ContactableIdentifier, ChatsDisplayItem>()
    private val resultsLock = ReentrantLock()
    private val groupProfileCallback = GroupProfileCallback()
    private val subscriberProfileCallback = SubscriberCallback()

    /**
     * Set true by pageOffset and by the non-blank query task, false when a results or error task
     * runs.
     */
    private var loading: Boolean = false
    /**
     * True once a page came back with fewer than RESULTS_PER_PAGE results.
     */
    private var endReached = false

    /**
     * Both outcomes run on the main dispatcher through runOnUiThread.
     */
    private val searchCallback = object : SearchRepository.SearchListener {
        override fun onError(
            requestListener: ResponseCallback<Collection<SearchResult>, RequestSearch>,
            httpResponseCode: Int,
            subCode: Int?
        ) {
            // The request is dropped from pendingRequests before the task is scheduled. Failure
            // moves back to the suggestions screen instead of showing an error state. A request
            // that a newer query dropped no longer counts.
            pendingRequests.remove(requestListener)
            if (!droppedRequests.remove(requestListener)) runOnUiThread(SuggestionsResetTask())
        }

        override fun onSuccess(
            requestListener: ResponseCallback<Collection<SearchResult>, RequestSearch>,
            searchResults: Collection<SearchResult>?
        ) {
            // The answer to a request that a newer query dropped is not shown.
            pendingRequests.remove(requestListener)
            if (!droppedRequests.remove(requestListener)) runOnUiThread(SearchResultsTask(searchResults.orEmpty()))
        }
    }

    /**
     * Suggestion rows keyed by GROUPS_ID, CHATS_ID and conversation ids; only tasks on the loop
     * read or write it, so it takes no lock.
     */
    private val suggestionMap = LinkedHashMap<Long, Suggestion<ViewDataBinding>>()
    private val recommendationCallback = object : ConnectionHelper.ListCallbacks {
        override fun onSuccess(groupRecommendations: Collection<*>) {
            // Entries of any other type are filtered out of the answer.
            runOnUiThread(ApplyRecommendationsTask(groupRecommendations.filterIsInstance<GroupRecommendationResult>()))
        }

        override fun onError(httpResponseCode: Int, subCode: Int?) {
            runOnUiThread(ClearRecommendationsTask())
        }
    }

    private val groupCallback = GroupCallback()

    private val recentChatsListener = RecentChatsListener()
    private val recentSubscriberCallback = RecentSubscriberCallback()

    val isEndReached get() = endReached
    val isLoading get() = loading

    /**
     * The offset is page * RESULTS_PER_PAGE, so page 2 asks for 10 items starting at 20. The
     * returned callback is tracked so that a later query change can drop it.
     */
    private fun loadPage(page: Int) {
        pendingRequests.add(
            searchRepository.search(
                listOf(RelatedGroupsKind.RELATED, RelatedGroupsKind.GROUPS),
                query,
                RESULTS_PER_PAGE,
                page * RESULTS_PER_PAGE,
                searchCallback
            )
        )
    }

    /**
     * Launches on viewModelScope, whose default dispatcher is the main thread; the task does not
     * go through taskQueue.
     */
    private fun runOnUiThread(task: () -> Unit) {
        viewModelScope.launch { task() }
    }

    /**
     * LiveData calls this on the main thread. Broadcasters count only when audio is enabled:
     * enabled with 3 broadcasters gives true, disabled with 3 gives false, and a missing resource
     * makes both flags false.
     */
    private fun handleAudioInfo(audioInfo: StatefulResource<GroupAudioInfo>) {
        val audioEnabled = audioInfo.resource?.profile?.enabled ?: false
        val hasBroadcasters = if (audioEnabled) {
            (audioInfo.resource?.count?.broadcasterCount ?: 0) > 0
        } else {
            false
        }

        // The resultsMap update itself runs later on the loop.
        taskQueue.put(
            AudioUpdateTask(
                audioInfo = audioInfo,
                audioEnabled = audioEnabled,
                hasBroadcasters = hasBroadcasters
            )
        )
    }

    /**
     * Logs a picked entity with its tab, id, entity-type text and the query it was found under.
     */
    fun trackSelection(tab: InfoSheetCallbacks.SearchTab, id: Long, isGroup: Boolean, query: String) {
        val type = if (isGroup) {
            InfoSheetCallbacks.EntityType.GROUP.text
        } else {
            InfoSheetCallbacks.EntityType.USER.text
        }

        analytics.showSearchResults(tab, id, type, query)
    }

    /**
     * Sources observed with observeForever are never detached automatically, so each one is
     * detached here when the scope ends.
     */
    override fun onCleared() {
        super.onCleared()
        observedSources.forEach { (_, source) ->
            source.removeObserver(audioInfoObserver)
        }
        observedSources.clear()
    }

    init {
        // The loop lives as long as viewModelScope; queued tasks run strictly one after another on
        // this coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                while (isActive) {
                    // Polling with a 50 ms timeout instead of a blocking take lets the loop
                    // recheck isActive, so it ends within about one timeout after the scope is
                    // cancelled.
                    val task = taskQueue.poll(TASK_POLL_TIMEOUT, TimeUnit.MILLISECONDS)
                    task?.invoke()
                }
            } catch (e: InterruptedException) {
                Logger.debug("FragmentSearchViewModel", "Attempted to take a task from the task queue but the thread was interrupted")
            }
        }
    }

    /**
     * Fills group rows in the search results.
     */
    private inner class GroupProfileCallback : ProfileCallback<Group> {
        override fun onProfileUnavailable(id: Long) {
            Logger.debug("FragmentSearchViewModel", "Failed to retrieve group profile with id: $id")
        }

        /**
         * Loaded and updated profiles are handled the same way, by a task on the loop.
         */
        override fun onProfileLoaded(profile: Group) {
            taskQueue.put(GroupUpdateTask(profile))
        }

        override fun onProfileUpdated(profile: Group) {
            onProfileLoaded(profile)
        }

        private fun buildGroupItem(data: Group): ChatsDisplayItem {
            return ChatsDisplayItem(
                id = data.id,
                isGroup = true,
                iconInfo = data.iconInfo,
                name = data.name,
                favourite = favoritesManager.isFavoriteById(data.id, true),
                count = data.members,
                premium = data.premium,
                verification = data.verificationTier
            )
        }

        /**
         * Replaces only an existing entry, so a profile that arrives after a query change cleared
         * resultsMap adds nothing.
         */
        private inner class GroupUpdateTask(private val data: Group) : () -> Unit {
            override fun invoke() {
                val id = ContactableIdentifier(data.id, true)
                val display = buildGroupItem(data)

                resultsLock.withLock {
                    if (resultsMap.containsKey(id)) {
                        resultsMap[id] = display
                        resultsLiveData.postValue(resultsMap.values.toList())
                    }
                }
            }
        }
    }

    /**
     * Fills user rows in the search results, like GroupProfileCallback but on the main dispatcher.
     */
    private inner class SubscriberCallback : ProfileCallback<Subscriber> {
        override fun onProfileUnavailable(id: Long) {
            Logger.debug("FragmentSearchViewModel", "Failed to retrieve subscriber profile with id: $id")
        }

        override fun onProfileLoaded(profile: Subscriber) {
            // Runs on the main thread because building the item suspends on the charm lookup. The
            // value is posted like the task loop's, so a post still pending can't overwrite it.
            viewModelScope.launch {
                val id = ContactableIdentifier(profile.id, false)
                val display = buildChatsItem(profile)

                resultsLock.withLock {
                    if (resultsMap.containsKey(id)) {
                        resultsMap[id] = display
                        resultsLiveData.postValue(resultsMap.values.toList())
                    }
                }
            }
        }

        override fun onProfileUpdated(profile: Subscriber) {
            onProfileLoaded(profile)
        }

        /**
         * The charm is looked up only when the user has one selected; firstOrNull takes the flow's
         * first value in the default language, or null if the flow ends without one. User rows get
         * premium null.
         */
        private suspend fun buildChatsItem(data: Subscriber): ChatsDisplayItem {
            val charmId = data.getSelectedCharmId()
            val charm = if (charmId != null) {
                charmRepo.getCharm(charmId, LanguageRegistry.getDefaultLanguage().id).firstOrNull()
            } else {
                null
            }

            return ChatsDisplayItem(
                id = data.id,
                isGroup = false,
                iconInfo = data.iconInfo,
                name = data.name,
                onlineStatus = SubscriberUtils.status(data),
                favourite = favoritesManager.isFavoriteById(data.id, false),
                privileges = data.privileges,
                charm = charm,
                messageText = data.description,
                premium = null
            )
        }
    }

    /**
     * Both actions are tracked under the RECENTS tab; opening the chat posts to
     * recentSelectionLiveData, opening the profile posts to suggestionSelectionLiveData.
     */
    private inner class RecentChatsListener : ChatItemSelectedCallbacks {
        override fun onChatSelected(chatsDisplayItem: ChatsDisplayItem) {
            recentSelectionLiveData.postValue(
                SingleEvent(
                    ContactableIdentifier(
                        chatsDisplayItem.id,
                        chatsDisplayItem.isGroup
                    )
                )
            )

            trackSelection(InfoSheetCallbacks.SearchTab.RECENTS, chatsDisplayItem.id, chatsDisplayItem.isGroup, query)
        }

        override fun onChatProfileSelected(chatsDisplayItem: ChatsDisplayItem) {
            suggestionSelectionLiveData.postValue(
                SingleEvent(
                    ContactableIdentifier(
                        chatsDisplayItem.id,
                        chatsDisplayItem.isGroup
                    )
                )
            )

            trackSelection(InfoSheetCallbacks.SearchTab.RECENTS, chatsDisplayItem.id, chatsDisplayItem.isGroup, query)
        }
    }

    /**
     * Builds the row on the main dispatcher because the charm lookup suspends, then hands the map
     * write to the loop, which is the only place suggestionMap is changed.
     */
    private inner class RecentSubscriberCallback : ProfileCallback<Subscriber> {

        override fun onProfileUnavailable(id: Long) {
            Logger.debug("FragmentSearchViewModel", "Failed to retrieve subscriber with id: $id")
        }

        override fun onProfileLoaded(profile: Subscriber) {
            viewModelScope.launch {
                val display = buildSuggestionItem(profile)

                taskQueue.put {
                    suggestionMap[profile.id] = display as Suggestion<ViewDataBinding>
                    suggestionsLiveData.postValue(suggestionMap.values.toList())
                }
            }
        }

        override fun onProfileUpdated(profile: Subscriber) {
            onProfileLoaded(profile)
        }

        private suspend fun buildSuggestionItem(data: Subscriber): SuggestionChatDisplayItem {
            val charmId = data.getSelectedCharmId()
            val charm = if (charmId != null) {
                charmRepo.getCharm(charmId, LanguageRegistry.getDefaultLanguage().id).firstOrNull()
            } else {
                null
            }

            return SuggestionChatDisplayItem(
                chatsDisplayItem = ChatsDisplayItem(
                    id = data.id,
                    isGroup = false,
                    iconInfo = data.iconInfo,
                    name = data.name,
                    onlineStatus = SubscriberUtils.status(data),
                    favourite = favoritesManager.isFavoriteById(data.id, false),
                    privileges = data.privileges,
                    charm = charm,
                    messageText = data.description,
                    premium = null
                ),
                chatItemSelectedCallbacks = recentChatsListener
            )
        }
    }

    /**
     * Acts only on group items; other discoverable types are ignored.
     */
    private inner class SuggestionClickListener : DiscoverableClickListener {
        override fun onDiscoverableClick(discoverable: DiscoverableItem) {
            if (discoverable is DiscoverableGroup) {
                val id = ContactableIdentifier(discoverable.id, true)
                suggestionSelectionLiveData.postValue(SingleEvent(id))
                trackSelection(
                    InfoSheetCallbacks.SearchTab.SUGGESTED,
                    id.id,
                    id.isGroup,
                    query,
                )
            }
        }
    }

    /**
     * Fills the suggested-groups row from the profiles of recommended groups.
     */
    private inner class GroupCallback : ProfileCallback<Group> {

        override fun onProfileUnavailable(id: Long) {
            Logger.debug("FragmentSearchViewModel", "GroupRepo failed to retrieve group with id: $id")
        }

        override fun onProfileLoaded(profile: Group) {
            taskQueue.put { updateSuggestion(profile) }
        }

        override fun onProfileUpdated(profile: Group) {
            taskQueue.put { updateSuggestion(profile) }
        }

        /**
         * Does nothing when the GROUPS_ID entry is missing or is not a horizontal section, as
         * after a non-blank query cleared the map.
         */
        private fun updateSuggestion(data: Group) {
            val groups = suggestionMap[GROUPS_ID]
            val group = buildDiscoverable(data)

            if (groups is SuggestionHorizontalSection) {
                val groupsList = groups.groups.toMutableList()
                // An entry equal to the new item is replaced in place; otherwise the group is
                // appended to the end of the row.
                val index = groupsList.indexOfFirst { it == group }
                if (index >= 0) {
                    groupsList[index] = group
                } else {
                    groupsList.add(group)
                }

                @Suppress("UNCHECKED_CAST")
                val updated = groups.copy(groups = groupsList) as Suggestion<ViewDataBinding>
                suggestionMap[GROUPS_ID] = updated
                // Invoked directly because this already runs on the loop; it posts the state and
                // the whole suggestion list.
                GroupSuggestionUpdateTask()()
            }
        }

        /**
         * A missing description becomes an empty subtitle.
         */
        private fun buildDiscoverable(data: Group): DiscoverableGroup {
            val item = DiscoverableGroup(
                id = data.id,
                title = data.name,
                subtitle = data.description ?: "",
                memberCount = data.members,
                isPremium = data.premium,
                isPeekable = data.peekable,
                iconInfo = data.iconInfo,
                verificationTier = data.verificationTier
            )
            return item
        }
    }

    /**
     * Adds a placeholder row named only by the id label, which profile callbacks later overwrite.
     * It posts after each insert, so the list grows one row at a time.
     */
    private inner class SearchResultTask(private val result: SearchResult) : () -> Unit {
        override fun invoke() {
            val id = ContactableIdentifier(result.id, result.type == ResourceType.GROUP)
            resultsLock.withLock {
                val item = ChatsDisplayItem(
                    id = result.id,
                    isGroup = id.isGroup,
                    name = if (id.isGroup) {
                        SubscriberUtils.idLabel(result.id)
                    } else {
                        SubscriberUtils.idLabel(result.id)
                    }
                )

                resultsMap[id] = item
                resultsLiveData.postValue(resultsMap.values.toList())
            }
        }
    }

    /**
     * Runs on the main dispatcher, which observeForever requires.
     */
    private inner class SearchResultsTask(private val results: Collection<SearchResult>) : () -> Unit {

        override fun invoke() {
            loading = false
            // A short page means there are no more pages: 7 results set endReached, while a full
            // 10 leave it false even if the next page turns out empty.
            endReached = results.size < RESULTS_PER_PAGE

            // EMPTY only when nothing at all came back; an empty later page after earlier results
            // still shows POPULATED.
            if (endReached && results.isEmpty() && resultsLock.withLock { resultsMap.isEmpty() }) {
                stateLiveData.postValue(SearchState.EMPTY)
                return
            }

            stateLiveData.postValue(SearchState.POPULATED)

            for (result in results) {
                // The placeholder goes in before the profile is requested: GroupUpdateTask and
                // SubscriberCallback only replace entries already in resultsMap.
                SearchResultTask(result)()
                if (result.type == ResourceType.GROUP) {
                    groupRepo.scheduleRefresh(result.id, result.hash)
                    groupRepo.requestProfile(result.id, groupProfileCallback, false)
                    // Each group result's audio LiveData is observed so that AudioUpdateTask can
                    // set the audio flags on its row.
                    val audioSource = audioProfileRepo.getItem(result.id)
                    observedSources[result.id] = audioSource

                    audioSource.observeForever(audioInfoObserver)
                } else {
                    subscriberRepo.scheduleRefresh(result.id, result.hash)
                    subscriberRepo.requestProfile(result.id, subscriberProfileCallback, false)
                }

            }
        }
    }

    /**
     * Used after a failed search: clears the shown results and returns to the suggestions state
     * without rebuilding the suggestions.
     */
    private inner class SuggestionsResetTask : () -> Unit {
        override fun invoke() {
            loading = false
            resultsLiveData.postValue(emptyList())
            stateLiveData.postValue(SearchState.SUGGESTED_AND_RECENT_CONTACTS)
        }
    }

    /**
     * Requests the page for pageOffset as it stands when the loop runs this task.
     */
    private inner class PageLoadTask : () -> Unit {
        override fun invoke() {
            loadPage(pageOffset)
        }
    }

    /**
     * Runs on the main dispatcher. With no recommendations the empty sections are posted at once
     * through the loop; otherwise each group profile is requested and GroupCallback posts the row
     * as each one arrives.
     */
    private inner class ApplyRecommendationsTask(private val recommendations: Collection<GroupRecommendationResult>) : () -> Unit {
        override fun invoke() {
            if (recommendations.isEmpty()) {
                taskQueue.put(GroupSuggestionUpdateTask())
            }
            for (result in recommendations) {
                groupRepo.scheduleRefresh(result.id, result.hash)
                groupRepo.requestProfile(result.id, groupCallback, false)
            }
        }
    }

    /**
     * Posts an empty suggestion list but leaves suggestionMap as it is.
     */
    private inner class ClearRecommendationsTask : () -> Unit {
        override fun invoke() {
            suggestionsLiveData.postValue(emptyList())
            stateLiveData.postValue(SearchState.SUGGESTED_AND_RECENT_CONTACTS)
        }
    }

    /**
     * Posts a snapshot of suggestionMap in insertion order; it runs only on the loop, where the
     * map is changed.
     */
    private inner class GroupSuggestionUpdateTask : () -> Unit {
        override fun invoke() {
            stateLiveData.postValue(SearchState.SUGGESTED_AND_RECENT_CONTACTS)
            suggestionsLiveData.postValue(suggestionMap.values.toList())
        }
    }

    private inner class AudioUpdateTask(
        private val audioInfo: StatefulResource<GroupAudioInfo>,
        private val audioEnabled: Boolean,
        private val hasBroadcasters: Boolean,
    ) : () -> Unit {
        /**
         * Returns without any change when the resource carries no profile id or the group is no
         * longer in resultsMap.
         */
        override fun invoke() {
            val id = ContactableIdentifier(
                audioInfo.resource?.profile?.id ?: return,
                true
            )

            resultsLock.withLock {
                val item = resultsMap[id] ?: return

                resultsMap[id] = item.copy(
                    audioEnabled = audioEnabled,
                    audioActive = hasBroadcasters
                )
                resultsLiveData.postValue(resultsMap.values.toList())
            }
        }
    }

    companion object {
        /**
         * Keys of the two fixed suggestion rows; they share suggestionMap with conversation ids,
         * so they must differ from every such id.
         */
        private const val GROUPS_ID = -2L
        private const val CHATS_ID = -1L

        /**
         * In milliseconds, used by the task loop's poll.
         */
        private const val TASK_POLL_TIMEOUT = 50L

        /**
         * Page size for every search request and the threshold below which endReached is set.
         */
        private const val RESULTS_PER_PAGE = 10
    }
}
