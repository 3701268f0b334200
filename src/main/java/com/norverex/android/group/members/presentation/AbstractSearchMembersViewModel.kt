/*
 * Pages a group's members filtered by a debounced search term and turns each row into a T through
 * buildMember. selectMember builds a Pager whose source reads the current term, and each emitted
 * page triggers profile lookups by subscriber id. A loaded profile can trigger a charm lookup.
 * Every cache fill bumps loadingState, which is combined with the cached paging data so rows are
 * rebuilt with newer data. Pages reach resultsFlow through a channel, and a settled term change
 * invalidates the current source so paging restarts.
 */
package com.norverex.android.group.members.presentation

import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import com.norverex.android.base.members.MemberSearchPagingSource
import com.norverex.android.base.members.MembersSearchDetails
import com.norverex.android.base.model.charm.Charm
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.charm.storage.getSelectedCharmId
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.util.createLifecycleScope
import com.norverex.connection.SocketConnection
import com.norverex.core.constants.UserStatuses
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn

abstract class AbstractSearchMembersViewModel<T : Any>(
    private val webSocketConnector: SocketConnection,
    private val subscriberRepo: PresenceProfileStorage,
    private val charmRepo: CharmRepo,
    ioDispatcher: CoroutineDispatcher,
) : ViewModel(), MemberListSource<T> {

    // Current paging source, invalidated whenever the search term changes
    private var membersSource: MemberSearchPagingSource? = null

    private val scope = createLifecycleScope(ioDispatcher)
    /**
     * Keyed by subscriber id. A placeholder is stored before the fetch starts, so each id is
     * requested once even if it appears on several pages.
     */
    private val subscriberCache: MutableMap<Long, Subscriber> = ConcurrentHashMap(16, 0.9f, 1)
    private val charmCache: MutableMap<Int, Charm> = ConcurrentHashMap(8, 0.9f, 1)
    /**
     * Each cache update assigns a fresh UnitEvent here so the combine in createSearchResultsFlow
     * rebuilds rows from the caches.
     */
    private val loadingState = MutableStateFlow(UnitEvent())

    private val searchTermState = MutableStateFlow(TextFieldValue())
    /**
     * Quick typing such as "a", "an", "ann" within 500 ms settles to a single value "ann". The
     * drop(1) below skips the initial empty value, so collecting it does not invalidate a source.
     */
    protected val searchDetails: StateFlow<TextFieldValue> = searchTermState
        .debounce(500L)
        .distinctUntilChanged()
        .stateIn(scope, SharingStarted.Eagerly, TextFieldValue())
        .also { terms ->
            // Search term changed. Invalidate the source once the term is stored: the next
            // source reads it.
            terms.drop(1).onEach { membersSource?.invalidate() }.launchIn(scope)
        }

    /**
     * Not debounced, so the text field can show every keystroke.
     */
    override val searchState: StateFlow<TextFieldValue> = searchTermState.asStateFlow()

    /**
     * A rendezvous channel: send suspends until a resultsFlow collector receives the page.
     */
    private val groupIdChannel = Channel<PagingData<T>>()

    // Collection for the currently selected group
    private var selectJob: Job? = null

    /**
     * Cancels the previous group's collection so pages from only one group reach the channel.
     */
    override fun selectMember(groupId: Long) {
        selectJob?.cancel()
        selectJob = createSearchResultsFlow(
            Pager(PagingConfig(pageSize = 20)) {
                val source = MemberSearchPagingSource(
                    groupId = groupId,
                    searchDetailsProvider = {
                        MembersSearchDetails(searchTerm = searchDetails.value.text, null)
                    },
                    subscriberRepo = subscriberRepo,
                    webSocketConnector = webSocketConnector,
                )
                // The Pager calls this factory again after each invalidation, so this always holds
                // the newest source for the search-term listener.
                membersSource = source
                source
            }
        )
            .onEach { groupIdChannel.send(it) }
            .launchIn(scope)
    }

    /**
     * cachedIn lets repeated collectors share the latest pages.
     */
    override val resultsFlow: Flow<PagingData<T>> = groupIdChannel
        .receiveAsFlow()
        .cachedIn(scope)

    private fun createSearchResultsFlow(
        pager: Pager<*, Pair<Long, Int?>>
    ) = pager.flow
        .map {
            // Each pair holds a subscriber id and a nullable server status value. The map only
            // starts the profile fetch and passes the pair through unchanged.
            it.map { groupMember ->
                requestSubscriber(groupMember.first)
                groupMember
            }
        }
        .cachedIn(scope)
        .combine(loadingState) { membersResult, _ ->
            membersResult.map { result ->
                val subscriber = subscriberCache[result.first] ?: Subscriber.createPlaceholder(result.first)
                val charmId = subscriber.getSelectedCharmId()
                val charm = charmId?.let { charmCache[it] }
                // A missing status is read as server value 0.
                val status = UserStatuses.fromServerValue(result.second ?: 0)
                buildMember(subscriber, charm, status)
            }
        }

    private fun requestCharm(charmId: Int) {
        // Charm.EMPTY marks a charm whose fetch is in flight, which blocks duplicate requests.
        if (charmCache.containsKey(charmId)) return

        // Flag this charm as loading
        charmCache[charmId] = Charm.EMPTY

        charmRepo
            .getCharm(
                id = charmId,
                languageId = LanguageRegistry.getDefaultLanguage().id
            )
            .onEach { charm ->
                charmCache[charm.id] = charm
                loadingState.value = UnitEvent()
            }
            .launchIn(scope)
    }

    private fun requestSubscriber(subscriberId: Long) {
        // Ids of zero or below are never fetched, so those rows keep the placeholder subscriber.
        if (subscriberId <= 0 || subscriberCache.containsKey(subscriberId)) return

        subscriberCache[subscriberId] = Subscriber.createPlaceholder(subscriberId = subscriberId)

        (subscriberRepo.observeProfile(subscriberId, false) as Flow<StatefulResource<Subscriber?>>)
            .mapNotNull { it.resource }
            .distinctUntilChanged()
            .onEach { subscriber ->
                subscriberCache[subscriber.id] = subscriber
                // A charm is requested only after its owner's profile arrives.
                subscriber.getSelectedCharmId()?.let(::requestCharm)
                loadingState.value = UnitEvent()
            }
            .launchIn(scope)
    }

    protected abstract fun buildMember(subscriber: Subscriber, charm: Charm?, groupAdminStatus: UserStatuses.UserStatus): T

    override fun setSearchTerm(newSearchTermText: String) {
        // Only the text is replaced, so the current selection and composition are kept.
        searchTermState.value = searchTermState.value.copy(text = newSearchTermText)
    }

    override fun reset() {
        // Clears text and selection. After the debounce, the empty term invalidates the source.
        searchTermState.value = TextFieldValue()
    }
}
