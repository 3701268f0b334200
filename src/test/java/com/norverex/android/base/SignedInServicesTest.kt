package com.norverex.android.base

import android.os.Looper
import androidx.room.Room
import app.auth.cognito.CognitoProviderFactory
import app.auth.cognito.ConnectionProviderFactory
import callbacks.ResponseListener
import chatserver.ChatServer
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.regions.Regions
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.connection.ServerEventControllerFactory
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.connection.ack.AckRequestFactory
import com.norverex.android.base.achievements.AchievementRepositoryImpl
import com.norverex.android.base.achievements.AchievementRequestorImpl
import com.norverex.android.base.achievements.ContactableAchievementDatabase
import com.norverex.android.base.achievements.ContactableAchievementRepoImpl
import com.norverex.android.base.favorites.FavoriteDatabase
import com.norverex.android.base.favorites.FavoritesManagerImpl
import com.norverex.android.base.login.LoginControllerFactory
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.message.ConversationListDataFactory
import com.norverex.android.base.model.tip.Tip
import com.norverex.android.base.model.tip.TipContext
import com.norverex.android.base.model.tip.TipContextMessage
import com.norverex.android.base.model.tip.TipInfo
import com.norverex.android.base.model.tip.storage.TipDatabase
import com.norverex.android.base.tip.TipRepoImpl
import com.norverex.android.base.tip.TipService
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import app.analytics.InfoSheetCallbacks
import com.norverex.android.base.profiles.GroupAudioInfo
import com.norverex.android.base.profiles.storage.GroupAudioRepository
import com.norverex.android.base.profiles.storage.GroupRepo
import com.norverex.android.base.profiles.storage.StatefulResource
import com.norverex.android.base.repos.audiostage.GroupAudioProfileServerFetcher
import com.norverex.android.base.spamfilter.SpamFilterController
import com.norverex.android.base.subscriptions.grouprole.GetGroupRoleInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GetGroupRoleProfilesInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GetGroupRoleSubscriberSummaryInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GetGroupRoleSubscribersInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GroupRoleDatabase
import com.norverex.android.base.subscriptions.grouprole.GroupRoleLocalSourceImpl
import com.norverex.android.base.subscriptions.grouprole.GroupRoleManager_Factory
import com.norverex.android.base.subscriptions.grouprole.GroupRoleSubscriberAssignInteractorImpl
import com.norverex.android.base.subscriptions.grouprole.GroupRoleSubscriberUnassignInteractorImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import com.norverex.android.base.spamfilter.SpamFilterControllerFactory
import com.norverex.android.base.profiles.storage.PresenceManager
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.profiles.storage.ResourceState
import com.norverex.android.base.profiles.storage.persistence.AsyncProfileStore
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.base.subscriptions.GroupListRepo
import com.norverex.android.base.util.DefaultCoroutineScopeProvider
import com.norverex.android.base.util.EndpointUrlHolder
import com.norverex.connection.SocketConnection
import com.norverex.connection.StandInClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import messagesetting.MessageSetting
import messagesetting.MessageSetting.MessageSettingType
import messagesetting.MessageSettingData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

/**
 * The services on the contact and group lists, as the app wires them over a signed-in connection to the stand-in:
 * the spam filter (message setting, whitelist), the favourites, the groups' audio stage info, group roles, tips and achievements.
 */
@RunWith(RobolectricTestRunner::class)
class SignedInServicesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * All five lateinit fields are assigned in `start` before each test; reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var server: ChatServer
    private lateinit var connection: SocketConnection
    private lateinit var events: ServerEventController
    private lateinit var contacts: ContactListRepo
    private lateinit var storage: PresenceProfileStorage
    // Repositories a test makes are held here, as the app holds them: the acks keep their callbacks
    // weakly, and a suspended call is reachable only through its repository's pending callbacks.
    private val held = mutableListOf<Any>()
    /**
     * Server ids of the two accounts registered in `start`; `ana` is the one `signIn` uses, and
     * both stay 0 until `start` runs.
     */
    private var ana = 0L
    private var ben = 0L
    /**
     * A fixed current-profile source that always reports subscriber 1 and active; `observeUpdates`
     * and `observeState` return the same flow, so both see any change to it.
     */
    private val me = object : ProfileStateSource {
        val flow = MutableStateFlow(Subscriber(1, ""))
        override fun observeUpdates(): StateFlow<Subscriber> = flow
        override fun observeState(): StateFlow<*> = flow
        override fun isActive() = true
    }
    /**
     * Built lazily on first use, because `connection` is lateinit and only assigned in `start`;
     * the token lambda always returns the same string.
     */
    private val login by lazy {
        val identity = ConnectionProviderFactory.provideConnection(connection)
        val cognito = CognitoProviderFactory.provideCognitoProvider(CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity)
        LoginControllerFactory.newInstance(connection, AckRequestFactory(ConversationListDataFactory(), cognito), app) { "token" }
    }

    @Before
    fun start() {
        server = ChatServer.start(0)
        ana = server.state.register("ana@example.org", "a", "Ana").id
        ben = server.state.register("ben@example.org", "b", "Ben").id
        connection = StandInClient.open(app, server.url(), "phone1")
        events = ServerEventControllerFactory.newInstance(EndpointUrlHolder(app), login, connection)
        // Fully qualified because the storage-level PresenceManager is imported under the same
        // simple name; this persistence-level instance is both wrapped by it and passed as the
        // storage's presence source.
        val presence = com.norverex.android.base.profiles.storage.persistence.PresenceManager(login, connection)
        storage = PresenceProfileStorage(null, connection, presence, PresenceManager(presence, connection, Dispatchers.IO),
            login, events, listOf(presence))
        contacts = ContactListRepo(events, me, connection, storage, presence)
    }

    @After
    fun stop() {
        connection.disconnectSocket2()
        server.stop()
    }

    /**
     * Opens the socket, sets the login desire before the request, then blocks until one response
     * arrives; the response is not checked, so a failed login shows up only in later assertions.
     */
    private fun signIn() {
        StandInClient.connect(connection)
        val answers = LinkedBlockingQueue<Any>()
        login.setLoginDesire(true)
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "a", 1), object : ResponseListener {
            override fun onResponse(response: ServerResponse<LoginResult>) { answers.add(response) }
        })
        poll(answers)
    }

    @Test
    fun spamFilterSetsTheDefaultSettingOnSignInAndWhitelistsSenders() {
        // The spam filter is built before sign-in so that it sees the sign-in and writes the
        // default setting.
        val spamFilter = SpamFilterControllerFactory.newInstance(contacts, connection, me, events)
        val answers = LinkedBlockingQueue<Any>()
        val settings = object : SpamFilterController.SettingCallback {
            override fun onSuccess(data: MessageSettingData) { answers.add(data) }
            override fun onError(code: Int) { answers.add(code) }
        }
        // Signing in reads the setting; the server has none (404), so the default is sent and kept as its tier.
        signIn()
        // The default setting is written asynchronously after sign-in; waiting for the server to
        // hold it keeps the status request from racing that write.
        until { server.services.messageSettingOf(ana) != null }
        spamFilter.requestWhitelistStatus(settings)
        assertEquals(MessageSettingData(MessageSetting(true, MessageSettingType.DEFAULT)), poll(answers))
        // The update callback reports only success or failure as a boolean, queued into the same
        // queue as the settings.
        spamFilter.updateMessageSetting(MessageSettingType.HIGH_REP) { answers.add(it) }
        assertEquals(true, poll(answers))
        spamFilter.requestWhitelistStatus(settings)
        assertEquals(MessageSettingData(MessageSetting(true, MessageSettingType.HIGH_REP)), poll(answers))

        // A whitelisted sender is kept by the server and allowed; one not known there fails.
        spamFilter.addToWhitelist(ContactableIdentifier(ben, false)) { answers.add(it) }
        assertEquals(true, poll(answers))
        assertEquals(setOf(ben), server.services.whitelistOf(ana))
        assertTrue(spamFilter.isAllowed(ben))
        // Id 99 was never registered on the server, so the server rejects it.
        spamFilter.addToWhitelist(ContactableIdentifier(99, false)) { answers.add(it) }
        assertEquals(false, poll(answers))
        // Groups, and senders already whitelisted, send nothing.
        spamFilter.addToWhitelist(ContactableIdentifier(5, true)) { answers.add(it) }
        spamFilter.addToWhitelist(ContactableIdentifier(ben, false)) { answers.add(it) }
        // Idling first lets any wrongly sent request come back; nothing may arrive within the
        // following 500 ms.
        idle()
        assertNull(answers.poll(500, TimeUnit.MILLISECONDS))
    }

    @Test
    fun favouritesFollowTheContactAndGroupLists() {
        // Only the second account and `cat` become contacts of the signed-in account, and it joins
        // only the `Joined` group, so `dan` and `Other` are the favourites that must be dropped.
        val cat = server.state.register("cat@example.org", "c", "Cat").id
        val dan = server.state.register("dan@example.org", "d", "Dan").id
        val joined = server.data.createGroup("Joined", ben)
        val other = server.data.createGroup("Other", ben)
        server.data.join(joined.id, ana, 0)
        server.data.addContact(ana, ben)
        server.data.addContact(ana, cat)
        // Each store gets its own in-memory Room database, so nothing is shared between tests.
        val groups = GroupListRepo(events, me, connection, GroupRepo(null, connection, events, Dispatchers.IO,
            listOf(AsyncProfileStore(Room.inMemoryDatabaseBuilder(app, ProfileDatabase::class.java).build().groupDao))), Dispatchers.IO)
        val favorites = FavoritesManagerImpl(Room.inMemoryDatabaseBuilder(app, FavoriteDatabase::class.java).build(),
            me, contacts, groups, DefaultCoroutineScopeProvider(), Dispatchers.IO)
        val kept = listOf(ContactableIdentifier(ben, false), ContactableIdentifier(joined.id, true))
        val dropped = listOf(ContactableIdentifier(dan, false), ContactableIdentifier(other.id, true))

        // Favourites kept from before; once the lists load, those no longer a contact or a group joined go.
        favorites.setFavorites(ana, kept + dropped)
        // The favourites are written asynchronously; they must be stored before sign-in, or the
        // list sync would have nothing to prune.
        until { (kept + dropped).all(favorites::isFavorite) }
        signIn()
        // The contact check on `cat` confirms that the contact list, not only the group list, has
        // loaded before the pruning is judged.
        until { groups.stateFlow.value == ResourceState.SUCCESS && contacts.isSubscriberAContact(cat) && dropped.none(favorites::isFavorite) }
        assertTrue(kept.all(favorites::isFavorite))

        // Adding toggles.
        favorites.addFavorite(cat, false)
        until { favorites.isFavoriteById(cat, false) }
        favorites.addFavorite(cat, false)
        until { !favorites.isFavoriteById(cat, false) }
        assertFalse(favorites.isFavoriteById(cat, false))
    }

    @Test
    fun groupsAudioStageInfoIsFetchedForTheGroupsShown() {
        val stage = server.data.createGroup("Stage", ben)
        val quiet = server.data.createGroup("Quiet", ben)
        // Opens a stage of 3 seats on one group only and puts the second account in seat index 1,
        // giving a broadcaster count of 1; the `quiet` group has no stage, so it reads disabled
        // with 0.
        server.stage.openStage(stage.id, 3)[1].occupierId = ben
        // A reflection proxy whose every call returns null; it suits only callbacks whose results
        // are ignored, since a primitive return would fail on unboxing.
        val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(InfoSheetCallbacks::class.java)) { _, _, _ -> null } as InfoSheetCallbacks
        val audio = GroupAudioRepository(events, connection, login, analytics, GroupAudioProfileServerFetcher(connection))
        signIn()
        val seen = ConcurrentHashMap<Long, StatefulResource<GroupAudioInfo>>()
        // LiveData delivers on the main thread, which `until` advances through `idle`; results are
        // kept per group id.
        listOf(stage.id, quiet.id).forEach { id -> audio.getItem(id, false).observeForever { seen[id] = it } }
        until { seen[stage.id]?.resource != null && seen[quiet.id]?.resource != null }
        assertEquals(listOf(true, 1), seen[stage.id]!!.resource!!.let { listOf(it.profile!!.enabled, it.count!!.broadcasterCount) })
        assertEquals(listOf(false, 0), seen[quiet.id]!!.resource!!.let { listOf(it.profile!!.enabled, it.count!!.broadcasterCount) })
    }

    @Test
    fun groupRolesAreListedAssignedInPlaceOfAHolderAndGivenUp() = runBlocking {
        val cat = server.state.register("cat@example.org", "c", "Cat").id
        val crew = server.data.createGroup("Crew", ana)
        server.data.join(crew.id, ben, 0)
        server.data.join(crew.id, cat, 0)
        // Role 1 is added to the group with a last argument of 1 and role 2 with 2; below, a
        // second holder for role 1 is refused with 409, while role 2 is never pushed that far.
        server.services.defineRole(1, "Host", "Leads the stage", "#f0a")
        server.services.defineRole(2, "DJ", "Plays music", "#123456")
        server.services.addGroupRole(crew.id, 1, 1)
        server.services.addGroupRole(crew.id, 2, 2)
        // Main-thread queries are allowed because the end of the test calls the DAO directly from
        // the test thread.
        val db = Room.inMemoryDatabaseBuilder(app, GroupRoleDatabase::class.java).allowMainThreadQueries().build()
        val roles = GroupRoleManager_Factory.newInstance(GetGroupRoleInteractorImpl(connection), GetGroupRoleProfilesInteractorImpl(connection),
            GroupRoleLocalSourceImpl(db), GetGroupRoleSubscribersInteractorImpl(connection, events, storage, Dispatchers.IO),
            GroupRoleSubscriberAssignInteractorImpl(connection), GroupRoleSubscriberUnassignInteractorImpl(connection),
            GetGroupRoleSubscriberSummaryInteractorImpl(connection), DefaultCoroutineScopeProvider(), Dispatchers.IO).also(held::add)
        signIn()
        val seen = LinkedBlockingQueue<List<Pair<String, List<Long>>>>()
        // Collecting on a separate IO scope keeps the `runBlocking` body free to go on; the scope
        // is cancelled once the live checks end.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch { roles.observeGroupRoles(crew.id).collect { list -> seen.add(list.map { it.role.name to it.subscriberIdList }) } }
        // Drains every queued emission and keeps the last in the `latest` field, so when nothing
        // new has come the previous list is compared again until it matches or time runs out.
        fun shown(expected: List<Pair<String, List<Long>>>) = until { generateSequence { seen.poll() }.lastOrNull()?.let { latest = it }; latest == expected }
        val results = LinkedBlockingQueue<Any>()
        // Returns "assigned" on success, or whatever the error callback passes, such as the 409
        // status below; `replacing` names the current holder to be displaced.
        fun assign(role: Int, subscriber: Long, replacing: Long?): Any {
            roles.assignRole(crew.id, role, subscriber, replacing, { results.add("assigned") }, { results.add(it) })
            return poll(results)
        }

        // The roles come with their profiles (fetched into the store); the server's assignments are pushed on.
        shown(listOf("Host" to listOf(), "DJ" to listOf()))
        assertEquals("assigned", assign(2, ben, null))
        assertEquals("assigned", assign(1, cat, null))
        shown(listOf("Host" to listOf(cat), "DJ" to listOf(ben)))
        // The one seat is taken: refused, unless given in place of its holder.
        assertEquals(409, assign(1, ben, null))
        assertEquals("assigned", assign(1, ben, cat))
        shown(listOf("Host" to listOf(ben), "DJ" to listOf(ben)))
        // The second account now holds both roles, and each role maps back to the one group.
        assertEquals(listOf("Host" to listOf(crew.id), "DJ" to listOf(crew.id)),
            roles.observeSubscriberRoles(ben).first().map { it.role.name to it.groupIdList })
        roles.requestRoleChange(crew.id, ben, 2, { results.add("given up") }, { results.add("refused") })
        assertEquals("given up", poll(results))
        shown(listOf("Host" to listOf(ben), "DJ" to listOf()))
        // The second account no longer holds role 2, so giving it up again is refused.
        roles.requestRoleChange(crew.id, ben, 2, { results.add("given up") }, { results.add("refused") })
        assertEquals("refused", poll(results))
        scope.cancel()

        // Stored profiles still fresh aren't asked for again; stale ones are asked for with their etags: an unchanged
        // one (304) is kept and made fresh, a changed one replaced.
        server.services.defineRole(1, "Lead", "Leads the stage", "#f0a")
        assertEquals(listOf("Host", "DJ"), roles.observeGroupRoles(crew.id).first { it.size == 2 }.map { it.role.name })
        Thread.sleep(300)
        val dao = db.groupRoleDao()
        assertEquals(listOf("Host", "DJ"), dao.observeRoles(listOf(1, 2)).first().sortedBy { it.id }.map { it.name })
        // Marks every stored role as expired one second ago, looked up by etag, so the next
        // observation must revalidate both.
        dao.observeRoles(listOf(1, 2)).first().forEach { dao.updateRoleValidity(it.eTag, Instant.now().minusSeconds(1)) }
        assertEquals(listOf("Lead", "DJ"), roles.observeGroupRoles(crew.id).first { it.firstOrNull()?.role?.name == "Lead" }.map { it.role.name })
        // Passes only once both rows have a future validity: the renamed role through replacement,
        // and the unchanged DJ role after its 304.
        until { runBlocking { dao.observeRoles(listOf(1, 2)).first() }.all { it.validUntil.isAfter(Instant.now()) } }
    }

    @Test
    fun tipSummariesReachTheTipRepoAndSentCharmsAreKeptInItsStore() = runBlocking {
        // Three tips on message 900 of group 5; the ones keyed 7 sum to 2 + 1 = 3 with 20 + 10 =
        // 30, matching the expected `Tip(7, 3, 30L, null)` next to `Tip(8, 1, 50L, null)`.
        server.data.tip(5, "message", 900, 7, 2, 20)
        server.data.tip(5, "message", 900, 8, 1, 50)
        server.data.tip(5, "message", 900, 7, 1, 10)
        val db = Room.inMemoryDatabaseBuilder(app, TipDatabase::class.java).build()
        // The charm repository is a proxy that returns null for every call.
        val charms = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CharmRepo::class.java)) { _, _, _ -> null } as CharmRepo
        val tips = TipRepoImpl(app, events, login, connection, storage, db, charms).also(held::add)
        signIn()
        idle()
        val updated = LinkedBlockingQueue<Long>()
        // The callback is registered for group 5 and records the id of each context whose tips
        // were updated.
        tips.registerTipCallback(object : TipService.TipCallback {
            override fun onTipInfoReceived(tipInfo: TipInfo) {}
            override fun onTipContextUpdated(groupId: Long, tipContext: TipContext) { updated.add(tipContext.id) }
        }, 5)

        // Contexts not yet summed are fetched in one `tip summary`: the tipped message's tallies reach its store,
        // the untipped one (404) stays empty.
        assertEquals(emptyList<Tip>(), tips.getTipsForContext(5, TipContextMessage(900)))
        // A second context, never tipped, is asked for before the fetch completes; only 900 is
        // then reported as updated.
        tips.getTipsForContext(5, TipContextMessage(901))
        assertEquals(900L, poll(updated))
        assertEquals(listOf(Tip(8, 1, 50L, null), Tip(7, 3, 30L, null)), tips.getTipsForContext(5, TipContextMessage(900)))
        assertEquals(emptyList<Tip>(), tips.getTipsForContext(5, TipContextMessage(901)))

        // Charms sent are kept for the signed-in user, quantities of the same charm added up.
        tips.sendCharm(7, 2)
        tips.sendCharm(7, 3)
        assertEquals(listOf(7 to 5), db.tipDao.getTopRecentCharms(ana, 4).map { it.charmId to it.quantity })
    }

    @Test
    fun achievementsShownReachTheCabinetStoreWithTheirProfilesAndRevokedOnesLeaveIt() = runBlocking {
        val awarded = Instant.parse("2026-11-02T10:00:00Z")
        // Awards 11 and 12 are top-level; award 13 is given 11 as its parent, so it stays out of
        // the cabinet and the list has two entries.
        server.data.award(ana, 11, null, 3, 5, 5, awarded)
        // This award has no time, so its entry shows a null `awardedAt`.
        server.data.award(ana, 12, null, 3, 2, 10, null)
        server.data.award(ana, 13, 11L, 3, 1, 1, awarded)
        // Only 11 and 12 get server definitions, which are the profiles fetched for the
        // placeholders.
        server.data.defineAchievement(12, "Chatterbox", 3, 1, 2)
        server.data.defineAchievement(11, "Night owl", 3, 2, 1)
        signIn()
        val db = Room.inMemoryDatabaseBuilder(app, ContactableAchievementDatabase::class.java).build()
        val commands = AchievementRepositoryImpl(connection).also(held::add)
        val repo = ContactableAchievementRepoImpl(login, me, db, AchievementRequestorImpl(commands, db, Dispatchers.IO), commands, Dispatchers.IO)

        // Observing a subscriber's achievements fetches his list into the cabinet store (top-level ones), with
        // placeholders whose profiles are then fetched in one batch.
        val shown = withTimeout(20_000) {
            // Placeholders are stored before their profiles, so the hash check, for example "a11"
            // for id 11, waits for the fetched profiles rather than the bare links.
            repo.observeContactableAchievements(ana, false).first { list -> list.size == 2 && list.all { it.achievement.hash == "a${it.achievement.id}" } }
        }
        assertEquals(setOf("Night owl" to awarded, "Chatterbox" to null),
            shown.map { it.achievement.name to it.achievementContactableInfo.awardedAt }.toSet())

        // Revoked on the server: the next look drops its link from the cabinet.
        server.data.revoke(ana, 11)
        val after = withTimeout(20_000) { repo.observeContactableAchievements(ana, false).first { it.size == 1 } }
        assertEquals(12L, after.single().achievement.id)
    }

    /**
     * Runs the main-looper tasks that fall due within 500 ms of Robolectric's clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /**
     * Makes up to 100 rounds of idling the looper and then waiting 50 ms for an item, returning
     * the first one; if none comes it throws, which fails the test.
     */
    private fun <T> poll(queue: LinkedBlockingQueue<T>): T {
        repeat(100) { idle(); queue.poll(50, TimeUnit.MILLISECONDS)?.let { return it } }
        throw AssertionError("nothing came")
    }

    /**
     * A field so the last seen role list survives across calls of the local `shown` helper; it is
     * null at the start of each test because JUnit creates a fresh instance per test.
     */
    private var latest: Any? = null

    /**
     * Checks before idling, so a condition already true returns at once; otherwise it retries 100
     * times with 50 ms sleeps before failing.
     */
    private fun until(check: () -> Boolean) {
        repeat(100) { if (check()) return; idle(); Thread.sleep(50) }
        throw AssertionError("never held")
    }
}
