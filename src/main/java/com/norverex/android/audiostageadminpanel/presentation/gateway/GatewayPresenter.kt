/*
 * Keeps a cache of audio stage users keyed by subscriber id and feeds it into the lists an admin
 * panel shows. getUser puts a placeholder in the cache and starts watching that subscriber's
 * profile, and cacheUser replaces the placeholder with full data. Each write publishes a copy of
 * the cache through a throttled StateFlow. The search flow and the queue flow page only ids and
 * combine them with that snapshot, so rows refresh as profiles arrive. Other flows build the
 * logged-in user's group permissions and a sorted list of privileged member ids.
 */
package com.norverex.android.audiostageadminpanel.presentation.gateway

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import com.norverex.android.base.members.MemberRepository
import com.norverex.android.base.members.MemberRepository.MemberRepositoryFactory
import com.norverex.android.base.members.MemberSearchPagingSource
import com.norverex.android.base.members.MembersSearchDetails
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.charm.storage.getSelectedCharmId
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.GroupMessagePermissions
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.subscriptions.GroupMemberCapabilities
import com.norverex.android.base.subscriptions.GroupMemberListRepo
import com.norverex.android.gui.util.subscriberAvatar
import com.norverex.connection.SocketConnection
import com.norverex.core.constants.UserStatuses
import com.norverex.core.util.throttleLatest
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn

internal class GatewayPresenter(
    private val groupMemberListRepo: GroupMemberListRepo,
    private val regularMembersGatewayFactory: MemberRepositoryFactory,
    private val subscriberRepo: PresenceProfileStorage,
    private val charmRepo: CharmRepo,
    private val loggedInUser: ProfileStateSource,
    private val groupRepo: GroupRepo,
    private val webSocketConnector: SocketConnection,
    private val dispatcherIO: CoroutineDispatcher
) : AudioStageAdminPresenter {
    /**
     * Shared by the profile-watching coroutines, the eager users snapshot and every cachedIn
     * paging flow, so cancelling it stops all of them.
     */
    private val scope = CoroutineScope(EmptyCoroutineContext)

    /**
     * Concurrent because getUser runs inside paging and combine lambdas while cacheUser writes
     * from coroutines on dispatcherIO.
     */
    private val cache = ConcurrentHashMap<Long, AudioStageUser>()
    /**
     * Holds copies made with toMap, so collectors never see the live map change under them.
     */
    private val usersState = MutableStateFlow(cache.toMap())
    /**
     * Readers get the snapshot only after throttleLatest with TIME_DELAY_THROTTLE. stateIn starts
     * it eagerly with an empty map, so getSlots always has a value, which stays empty until the
     * first cacheUser.
     */
    private val usersFlow = usersState
        .throttleLatest(TIME_DELAY_THROTTLE)
        .stateIn(scope, SharingStarted.Eagerly, emptyMap())

    /**
     * Replaced each time the search Pager builds a new source; release invalidates only the latest
     * one.
     */
    private var searchPagingSource: MemberSearchPagingSource? = null

    private lateinit var regularMembersGateway: MemberRepository

    /**
     * Set on the first observeQueue call and returned by every later call, whatever groupId they
     * pass.
     */
    private var queueFlow: Flow<PagingData<AudioStageUser>>? = null

    override fun start() {
        scope.cancel()
    }

    /**
     * Returns the cached user at once, or a placeholder built from the id; callers get full data
     * later through the snapshot.
     */
    override fun getUser(id: Long): AudioStageUser {
        require(id > 0) { "SubscriberId cannot be null" }

        val newPlaceholder = AudioStageUser.fromSubscriberId(id)
        // computeIfAbsent inserts at most one placeholder per id, so only the call whose own
        // instance went in sees identity below and launches the single profile watcher for that
        // id.
        val user = cache.computeIfAbsent(id) { newPlaceholder }

        if (newPlaceholder === user) {
            // Runs as long as scope does; profile states whose resource is null are skipped and
            // leave the cached entry unchanged.
            scope.launch(dispatcherIO) {
                (subscriberRepo
                    .observeProfile(id, false) as Flow<StatefulResource<Subscriber>>)
                    .collect { profileState ->
                        profileState.resource?.let { subscriber ->
                            cacheUser(subscriber)
                        }
                    }
            }
        }
        return user
    }

    private suspend fun cacheUser(subscriber: Subscriber) {
        // Null when no charm is selected or the charm flow ends without emitting; otherwise the
        // first emission's image URL.
        val charmImageUrl = subscriber.getSelectedCharmId()?.let { charmId ->
            charmRepo.getCharm(charmId.toInt())
                .firstOrNull()?.imageUrl
        }

        cache[subscriber.id] = AudioStageUser(
            id = subscriber.id,
            name = subscriber.name,
            avatarURL = subscriberAvatar(subscriber),
            charmImageURL = charmImageUrl,
            privileges = subscriber.privileges,
            onlineState = subscriber.onlineState
        )
        // Publishes a full copy after every write, so the snapshot always includes this
        // subscriber.
        usersState.emit(cache.toMap())
    }


    override fun observeUserAction(
        groupId: Long,
        getSearchTerm: () -> String
    ): Flow<PagingData<AudioStageUser>> {
        // The factory reads getSearchTerm inside the lambda passed to each new source, so the term
        // it uses is the one current when the source asks for it.
        val pagingFlow =
            Pager(PagingConfig(pageSize = 20), pagingSourceFactory = {
                MemberSearchPagingSource(
                    groupId,
                    { MembersSearchDetails(getSearchTerm(), null) },
                    subscriberRepo,
                    webSocketConnector
                ).also {
                    searchPagingSource = it
                }
            }).flow.map {
                // Called only for its side effect: each id on a loaded page gets a cache entry and
                // a watcher before the combine below looks it up.
                it.map { member ->
                    // This get is needed in order to fill the cache of users, it returns
                    // a placeholder if not found and then observes the subscriber.
                    getUser(member.first)
                    member.first
                }
            }.cachedIn(scope)

        // Runs again when either the page or the users snapshot changes; ids not yet in the
        // throttled snapshot fall back to getUser's cached or placeholder user.
        return pagingFlow.combine(getSlots()) { paging, users ->
            paging.map { userId ->
                users[userId] ?: getUser(userId)
            }
        }
    }

    override fun getSlots(
    ): StateFlow<Map<Long, AudioStageUser>> {
        return usersFlow
    }

    /* Combines the group profile with the logged in user's membership of the group
     * to build the permissions of the logged in user.
     */
    override fun observeSlots(
        groupId: Long
    ): Flow<GroupMessagePermissions> {

        // Null resources are dropped and equal consecutive groups are skipped, so permissions are
        // rebuilt only on real group changes.
        val groupStateFlow =
            (groupRepo.observeProfile(groupId, false) as Flow<StatefulResource<Group?>>).mapNotNull {
                it.resource
            }.distinctUntilChanged()

        // The logged-in user's id is read once, when this method is called.
        val memberStateFlow = groupMemberListRepo.getMemberEntryFlow(
            groupId,
            loggedInUser.observeUpdates().value.id,
            false
        )

        @Suppress("DEPRECATION")
        return groupStateFlow.combine(memberStateFlow) { group, member ->
            val status = member?.let { UserStatuses.fromServerValue(it.capabilities) }
            return@combine GroupMessagePermissions(
                group,
                loggedInUser.observeUpdates().value,
                status?.serverValue
            )
        }
    }

    override fun observeAudioRequests(groupId: Long): Flow<List<Long>> {


        // Emits a new sorted id list each time the privileged member map changes.
        return groupMemberListRepo.getPrivilegedMembersFlow(groupId)
            .map {
                // Sort privileged users; users with the same privilege level are ordered
                // by their subscriber id so the order stays stable.
                it.values.toList()
                    .sortedWith(TieBreakingComparator(MemberPrivilegeComparator()))
            }.map {
                val ids = it.map { groupMemberCapabilities ->
                    groupMemberCapabilities.subscriberId
                }

                // Returns the ids unchanged; getUser makes sure each listed id has a cache entry
                // and a watcher.
                ids.onEach { id ->
                    getUser(id)
                }
            }

    }

    override fun stop() {
        regularMembersGateway.clear()
    }

    override fun observeQueue(groupId: Long): Flow<PagingData<AudioStageUser>> {
        // The first call creates the repository and keeps it in regularMembersGateway, which stop
        // clears. Pages of 15 are cached in scope and combined with the snapshot the same way as
        // search.
        return queueFlow ?: regularMembersGatewayFactory.create(groupId).also {
            regularMembersGateway = it
        }.createFlow(PagingConfig(pageSize = 15)).cachedIn(scope).combine(getSlots()) { paging, users ->
            paging.map { (userId, _) ->
                users[userId] ?: getUser(userId)
            }
        }.also {
            queueFlow = it
        }
    }

    override fun release() {
        searchPagingSource?.invalidate()
    }

    /**
     * [Comparator] used to sort privileged users. A higher weight value is considered higher priority.
     */
    private class MemberPrivilegeComparator : Comparator<GroupMemberCapabilities> {
        /**
         * Arguments are swapped so the higher weight sorts first: owner (3) comes before admin
         * (2), then mod (1), then everyone else (0).
         */
        override fun compare(o1: GroupMemberCapabilities, o2: GroupMemberCapabilities): Int =
            compareValues(o2.getPrivilegeWeight(), o1.getPrivilegeWeight())

        private fun GroupMemberCapabilities.getPrivilegeWeight(): Int {
            // The raw capabilities value is normalised through fromServerValue before it is
            // matched against the three ranks.
            return when (UserStatuses.fromServerValue(capabilities).serverValue) {
                UserStatuses.OWNER.serverValue -> 3
                UserStatuses.ADMIN.serverValue -> 2
                UserStatuses.MOD.serverValue -> 1
                else -> 0
            }
        }
    }

    private companion object {
        const val TIME_DELAY_THROTTLE: Long = 100
    }

}

/**
 * Wraps a comparator and breaks its ties by ascending subscriberId. For example, admins with ids
 * 42 and 7 tie at weight 2, so 7 comes first and the order stays the same between emissions.
 */
private class TieBreakingComparator(private val comparator: Comparator<GroupMemberCapabilities>) :
    Comparator<GroupMemberCapabilities> {
    override fun compare(o1: GroupMemberCapabilities, o2: GroupMemberCapabilities): Int {
        val result = comparator.compare(o1, o2)
        return if (result == 0) {
            compareValues(o1.subscriberId, o2.subscriberId)
        } else result
    }
}
