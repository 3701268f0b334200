/*
 * Exercises the service repositories against an in-process chat server over a real socket. Each
 * test seeds the server's state, calls one repository, and compares the results with what the
 * server recorded. Setup starts the server, registers two accounts (ids 1 and 2 in the
 * assertions), builds a SocketConnection from inline stubs, and signs in as account 1 with a
 * hand-made login request. Repositories are created lazily and kept in fields, so each one is
 * built only after setup has made the connection. Callback APIs report into blocking queues that
 * are read with a ten-second next(), and suspending APIs run inside runBlocking.
 */
package com.norverex.android.base

import androidx.room.Room
import chatserver.ChatServer
import com.android.billingclient.api.Purchase
import com.norverex.android.base.charm.CharmManager
import com.norverex.android.base.charm.CharmManagerFactory
import com.norverex.android.base.creditpurchase.CreditPurchaseDatabase
import com.norverex.android.base.creditpurchase.CreditPurchaseRepositoryImpl
import com.norverex.android.base.creditpurchase.CreditPurchaseState
import com.norverex.android.base.groupcategory.GetGroupCategoriesInteractorImpl
import com.norverex.android.base.groupcategory.GroupCategoryDBInteractorImpl
import com.norverex.android.base.groupcategory.GroupCategoryRepoImpl
import com.norverex.android.base.groupcategory.storage.GroupCategoryDatabase
import com.norverex.android.base.groupcategory.storage.GroupCategoryEntity
import com.norverex.android.base.groupevents.GroupEventException
import com.norverex.android.base.model.charm.CharmStatistics
import com.norverex.android.base.model.charm.CharmSummary
import com.norverex.android.base.model.charm.SelectedCharm
import com.norverex.android.base.model.charm.SubscriberCharm
import com.norverex.android.base.model.contact.ContactCharms
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.raisehands.AudioRequestRepoImpl
import com.norverex.android.base.model.GroupStats
import com.norverex.android.base.model.SubscriberDetails
import com.norverex.android.base.model.leaderboard.IntermediateResult
import com.norverex.android.base.model.leaderboard.LeaderboardDrillDown
import com.norverex.android.base.model.leaderboard.TimeWindowSelection
import com.norverex.android.base.model.leaderboard.TipDirection
import com.norverex.android.base.connection.ack.ResourceType
import com.norverex.android.base.connection.ack.SearchResult
import com.norverex.android.base.connection.request.RelatedGroupsKind
import com.norverex.android.base.connection.request.RequestSearch
import callback.ResponseCallback
import com.norverex.android.base.reporting.ReportRepository
import com.norverex.android.base.util.LanguageRegistry
import com.norverex.connection.ConnectionManager
import com.norverex.connection.RequestFactory
import com.norverex.connection.RequestHandle
import com.norverex.connection.RequestInfo
import com.norverex.connection.SocketConnection
import com.norverex.connection.SocketListener
import com.norverex.connection.SocketPathProvider
import com.norverex.connection.StandInClient
import com.norverex.connection.StateQuery
import com.norverex.core.repositories.ItemListRepository
import com.norverex.core.repositories.LeaderboardRepository
import com.norverex.core.repositories.ProfileRepository
import com.norverex.core.repositories.SearchRepository
import com.norverex.core.repositories.SubscriberUpdateRepository
import com.norverex.core.repositories.VenueDescriptorCache
import gateway.SearchGateway
import profile.SubscriberProfileUpdateCommand
import repository.ConnectionHelper
import repository.GroupStatsRepository
import com.norverex.core.sources.VenueDescriptorSocketSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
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
import java.time.Instant
import java.util.Locale
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The base services' repositories against the chat-server stand-in, signed in as Ana (id 1). */
@RunWith(RobolectricTestRunner::class)
class BaseServicesTest {
    /**
     * Started anew for each test in signIn and stopped in tearDown.
     */
    private lateinit var server: ChatServer
    private lateinit var connection: SocketConnection
    /**
     * A single daemon thread that runs the connection's delayed actions; because it is a daemon,
     * it does not keep the JVM alive after the tests.
     */
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it).apply { isDaemon = true } }
    // Held here, as the app holds them: the acks keep their listeners weakly, and a suspended call is
    // reachable only through its repository's pending callbacks.
    private val reports by lazy { ReportRepository(connection) }
    /**
     * Like the other lazy fields, this one is built on first use, after the lateinit connection
     * has been set, and is then held for the whole test.
     */
    private val hands by lazy { AudioRequestRepoImpl(connection) }
    private val venues by lazy { VenueDescriptorCache(VenueDescriptorSocketSource(connection)) }
    private val profileUpdates by lazy { SubscriberUpdateRepository(connection) }
    private val recommendations by lazy { ItemListRepository(connection) }
    private val groupStats by lazy { ProfileRepository(connection) }
    private val leaderboards by lazy { LeaderboardRepository(connection) }
    /**
     * Keeps repositories and search callbacks made inside a test reachable until their answers
     * arrive.
     */
    private val held = mutableListOf<Any>()

    @Before
    fun signIn() {
        // Started with argument 0; the client reaches it through server.url().
        server = ChatServer.start(0)
        server.state.register("ana@example.org", "secret", "Ana")
        // The second account, used where another subscriber is needed: as a gift giver, as a
        // report or tip target, or as someone else's profile.
        server.state.register("ben@example.org", "secret", "Ben")
        // The connection is built from stubs: a fixed socket path, a scheduler on the timer
        // thread, the system clock, a RequestFactory whose handles do nothing, a state that
        // reports online and connecting, and listeners that ignore reconnects and activity. The
        // final flag is false.
        connection = StandInClient.connect(SocketConnection(object : SocketPathProvider {
            override fun getSocketPath() = "/?device=phone1"
            override fun getAuthority() = "/?device=phone1"
        }, { delay, action -> timer.schedule({ action() }, delay, TimeUnit.MILLISECONDS) }, server.url(), System::currentTimeMillis,
            object : RequestFactory {
                override fun create(callback: RequestHandle.RequestCallback) = object : RequestHandle {
                    override fun start() {}
                    override fun cancel() {}
                }
            },
            object : StateQuery { override fun isOnline() = true; override fun isConnecting() = true },
            object : ConnectionManager {
                override fun getReconnectListener() = ConnectionManager.ReconnectListener {}
                override fun getActiveListener() = ConnectionManager.ActiveListener {}
            }, false))
        // Setup does not sign in through a repository; it sends the login request by hand and
        // waits for its first event.
        val answer = LinkedBlockingQueue<Array<out Any?>>()
        connection.send(object : RequestInfo {
            override val name = "security login"
            // Sends a version 2 header and an email login with the plain password, with
            // md5Password false.
            override fun getJSONContent(): JSONObject = JSONObject().put("headers", JSONObject().put("version", 2)).put("body",
                JSONObject().put("type", "email").put("username", "ana@example.org").put("password", "secret").put("md5Password", false))
        }, object : SocketListener() {
            override fun onEvent(vararg args: Any?) { answer.add(args) }
        })
        // Waits up to ten seconds for the login answer, whose first argument carries the code.
        // Anything but 200 fails every test in setup.
        assertEquals(200, (answer.poll(10, TimeUnit.SECONDS)!![0] as JSONObject).getInt("code"))
    }

    @After
    fun tearDown() {
        connection.disconnectSocket2()
        server.stop()
    }

    /**
     * Waits ten seconds for each answer, then fails with an AssertionError instead of returning
     * null.
     */
    private fun <T> BlockingQueue<T>.next(): T = poll(10, TimeUnit.SECONDS) ?: throw AssertionError("no answer")

    @Test
    fun reportsAreSentWithAReasonTheServerGives() = runBlocking {
        server.services.addReportReason("subscriber", 1, "Spam")
        server.services.addReportReason("subscriber", 2, "Abuse")

        // Reasons are kept per type, and the map goes from id to label as the server stored them.
        assertEquals(mapOf(1 to "Spam", 2 to "Abuse"), reports.getReportReasons("subscriber"))
        // Reports account 2 with reason 2 and a note, and the server records the signed-in account
        // 1 as the reporter.
        assertTrue(reports.addReport(2, "subscriber", "rude in chat", 2))
        val report = server.services.reports().single()
        assertEquals(listOf(1L, 2L, 2), listOf(report.getLong("reporterId"), report.getLong("targetId"), report.getLong("reasonId")))

        // No reasons for the type, a reason the server doesn't give, a target that doesn't exist.
        assertNull(reports.getReportReasons("group"))
        assertFalse(reports.addReport(2, "subscriber", null, 9))
        assertFalse(reports.addReport(99, "subscriber", null, 1))
        // Neither refused report was recorded; the server still holds only the first one.
        assertEquals(1, server.services.reports().size)
    }

    @Test
    fun raisedHandQueuesForTheStageUntilLowered() = runBlocking {
        // Raising a hand in group 10 returns an entry whose expiry lies in the future.
        assertTrue(hands.addUserToAudioRequests(10).expiresAt.isAfter(Instant.now()))
        assertEquals(listOf(1L), hands.fetchAudioRequests(10).map { it.subscriberId })
        // Group 11 has no raised hands, so its queue is empty.
        assertEquals(emptyList<Any>(), hands.fetchAudioRequests(11))
        hands.removeUserFromAudioRequests(10)
        assertEquals(emptyList<Any>(), hands.fetchAudioRequests(10))

        // Lowering a hand that isn't raised fails with the server's answer.
        val failure = runCatching { hands.removeUserFromAudioRequests(10) }.exceptionOrNull()
        assertTrue(failure is GroupEventException)
    }

    @Test
    fun charmsOfTheSignedInUserAreFetchedCachedAndDeleted() {
        val future = Instant.now().plusSeconds(3600)
        // Charm 5 bought with no giver and no expiry, then charm 5 gifted by account 2 for an
        // hour, then charm 7 from account 2 that expired a minute ago.
        val bought = server.services.giveCharm(1, 5, null, null)
        val gift = server.services.giveCharm(1, 5, 2L, future)
        val lapsed = server.services.giveCharm(1, 7, 2L, Instant.now().minusSeconds(60))
        val me = MutableStateFlow(Subscriber(1, "h1"))
        // The manager reads the current subscriber from a fixed flow holding account 1. The last
        // argument runs each callback inline on the thread that delivers it.
        val charms = CharmManagerFactory.newInstance(object : ProfileStateSource {
            override fun observeUpdates(): StateFlow<Subscriber> = me
            override fun observeState(): StateFlow<*> = me
            override fun isActive() = true
        }, connection) { it.run() }

        val summaries = LinkedBlockingQueue<List<CharmSummary>>()
        charms.fetchSubscriberCharms { summaries.add(it) }
        val summary = summaries.next().single()
        // There is one summary, for charm 5: a total of 2, counting the bought and the gifted
        // copy, with 1 gift. The lapsed charm 7 is not summed.
        assertEquals(listOf(5, 2, 1), listOf(summary.charmId, summary.total, summary.giftCount))
        // The fetched summaries are also cached on the manager.
        assertEquals(listOf(summary), charms.cachedCharms)

        val stats = LinkedBlockingQueue<CharmStatistics>()
        charms.refreshCharm { stats.add(it) }
        with(stats.next()) {
            // Lifetime 3 counts all three charms, active 2 are the charm-5 ones, expired 1 is
            // charm 7, received gifts 2 are both from account 2, and sent is 0.
            assertEquals(listOf(3, 2, 1, 2, 0), listOf(totalLifetime, totalActive, totalExpired, totalGiftedReceived, totalGiftedSent))
        }
        val active = LinkedBlockingQueue<List<SubscriberCharm>>()
        // Asks for page 1 of size 10 of active charms and expects a single entry, for charm 5.
        charms.fetchCharmPage(1, 10) { items, _, _ -> active.add(items) }
        assertEquals(listOf(5), active.next().map { it.charmId })
        val expired = LinkedBlockingQueue<List<SubscriberCharm>>()
        // The range starting at 0 holds the expired charm alone, the one given last.
        charms.fetchCharmRange(0, 10) { items, _, _ -> expired.add(items) }
        val lapsedCharm = expired.next().single()
        assertEquals(lapsed, lapsedCharm.id)

        val toggled = LinkedBlockingQueue<Boolean>()
        // Passing the lapsed charm succeeds. Afterwards the server holds only the bought and
        // gifted charms, so the lapsed one has been deleted.
        charms.setSelectedCharms(listOf(lapsedCharm)) { toggled.add(it) }
        assertTrue(toggled.next())
        assertEquals(listOf(bought, gift), server.services.charmsOf(1).map { it.id })

        // Selecting a charm the user doesn't hold is refused; one held is kept.
        val selected = LinkedBlockingQueue<Boolean>()
        // Charm 7 is no longer held after the deletion, so selecting it fails.
        charms.setContactSelectedCharms(ContactCharms(listOf(SelectedCharm(7, 0)))) { success, _ -> selected.add(success) }
        assertFalse(selected.next())
        charms.setContactSelectedCharms(ContactCharms(listOf(SelectedCharm(5, 0)))) { success, _ -> selected.add(success) }
        assertTrue(selected.next())
    }

    @Test
    fun stageVenuesAreFetchedOnceAndLookedUpById() = runBlocking {
        // Venues 3 and 4 are added to the list selected by the first argument, each with a name
        // and a theme URI.
        server.services.addVenue(1, 3, "Club", "http://127.0.0.1/club.json")
        server.services.addVenue(1, 4, "Beach", "http://127.0.0.1/beach.json")
        // The first lookup fetches the whole list and caches it.
        assertEquals("Club", venues.getVenueDescriptor(3).name)
        server.services.addVenue(1, 5, "Roof", "http://127.0.0.1/roof.json")
        // A cached list answers; an id it lacks refetches the list.
        assertEquals("http://127.0.0.1/beach.json", venues.getVenueDescriptor(4).venueThemeUri)
        // Venue 5 is missing from the cache, so the list is fetched again, now including the new
        // venue.
        assertEquals("Roof", venues.getVenueDescriptor(5).name)
        // Id 6 is in neither list, so the lookup fails instead of returning null.
        assertTrue(runCatching { venues.getVenueDescriptor(6) }.isFailure)
    }

    @Test
    fun venuesOfANewLanguageThatFailedToLoadAreNotAnsweredFromTheOldLanguage() = runBlocking {
        server.services.addVenue(1, 3, "Club", "http://127.0.0.1/club.json")
        assertEquals("Club", venues.getVenueDescriptor(3).name)
        // The default locale is saved here and restored in finally, so later tests keep their
        // language.
        val locale = Locale.getDefault()
        try {
            // The device's language becomes Arabic, whose venues the server has none of yet.
            Locale.setDefault(Locale("ar"))
            // The cached venue 3 belongs to the old language. With no list for the new language,
            // the lookup fails instead of serving it.
            assertTrue(runCatching { venues.getVenueDescriptor(3) }.isFailure)
            server.services.addVenue(2, 3, "Nadi", "http://127.0.0.1/nadi.json")
            // Once the server has venue 3 for the new language, the same id resolves to that
            // venue's name.
            assertEquals("Nadi", venues.getVenueDescriptor(3).name)
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun storedGroupCategoriesAreRefetchedOnlyWhenStale() = runBlocking {
        val language = LanguageRegistry.getDefaultLanguage().id
        server.data.addGroupCategory(language, 4, "Music", "music", 40, "http://127.0.0.1/4.png", "Songs")
        // Main-thread queries are allowed because the blocking insertAll and replaceAll calls run
        // straight from runBlocking on the test thread.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), GroupCategoryDatabase::class.java)
            .allowMainThreadQueries().build()
        val dao = db.getGroupCategoryDao()
        // Each call builds a new repository, adds it to held and returns its flow, so each check
        // starts from a fresh repository over the same table.
        fun categories() = GroupCategoryRepoImpl(GetGroupCategoriesInteractorImpl(connection), GroupCategoryDBInteractorImpl(db), Dispatchers.IO)
            .also(held::add).getGroupCategoryList(language)
        // Category 2 in the default language, valid for another 600 seconds.
        val games = GroupCategoryEntity(2, "Games", "games", 20, "http://127.0.0.1/2.png", "Play", language, 0, Instant.now().plusSeconds(600))

        // Fresh rows in the store are served as they are, and the server isn't asked.
        dao.insertAll(listOf(games))
        assertEquals(listOf("Games"), categories().first().map { it.name })
        // Gives any background fetch time to run. If the table still holds only id 2 afterwards,
        // no fetch replaced it.
        Thread.sleep(300)
        assertEquals(listOf(2), dao.observeAll().first().map { it.id })
        // A stale row makes the server's list replace what is shown, and the fetched rows are stored.
        dao.replaceAll(listOf(games.copy(validUntil = Instant.now().minusSeconds(1))))
        // first with a predicate skips earlier emissions, such as the stale row, until the list is
        // exactly the server's category.
        assertEquals(listOf("Music"), categories().first { it.map { row -> row.name } == listOf("Music") }.map { it.name })
        // The fetched category 4 has been written back to the store.
        assertTrue(dao.observeAll().first().any { it.id == 4 })
        db.close()
    }

    @Test
    fun creditsArePurchasedOnlyForAPaidStorePurchase() = runBlocking {
        val language = LanguageRegistry.Language.ENGLISH
        // One bundle of 100 credits, added under the English language id only.
        server.services.addCreditBundle(language.id, 11, "credits_100", 100)
        // A file-backed database named Purchases.db inside the Robolectric app, not an in-memory
        // one.
        val db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), CreditPurchaseDatabase::class.java, "Purchases.db")
            .allowMainThreadQueries().build()
        val purchases = CreditPurchaseRepositoryImpl(connection, db).also(held::add)
        assertEquals(listOf("credits_100" to 100L), purchases.fetchCreditsBundles(language).map { it.code to it.credits })
        // Arabic has no bundles, so its list is empty.
        assertEquals(emptyList<Any>(), purchases.fetchCreditsBundles(LanguageRegistry.Language.ARABIC))

        // The record made before the store flow, then the store's purchase saved against it.
        purchases.insertPurchaseRecord("credits_100", 0.99f, "USD", 2)
        // The purchase JSON holds only the product id, the token and a purchaseState of 1. The
        // record inserted just before holds the cost, currency and target.
        val json = JSONObject().put("productId", "credits_100").put("purchaseToken", "token-1").put("purchaseState", 1).toString()
        purchases.savePurchase("credits_100", "token-1", "signature", json, CreditPurchaseState.PENDING_VERIFICATION)
        // Matching the store purchase against the saved one yields a single pending request
        // carrying the record's cost, currency and target.
        val request = purchases.getPendingVerificationRequests(listOf(Purchase(json, "signature"))).single()
        assertEquals(listOf(0.99f, "USD", 2L), listOf(request.cost, request.currency, request.targetId))

        // Unpaid until the store (here: the test) marks it paid; then the target is credited once.
        assertTrue(runCatching { purchases.verifyPurchase(request) }.exceptionOrNull() is IllegalStateException)
        // Verifying failed with IllegalStateException while the purchase was unpaid, and nothing
        // was credited.
        assertEquals(0L, server.services.creditsOf(2))
        server.services.markPaid("token-1")
        // After markPaid the same request verifies and is returned unchanged, and account 2
        // receives exactly the 100 credits.
        assertEquals(request, purchases.verifyPurchase(request))
        assertEquals(100L, server.services.creditsOf(2))
        // Consuming the token removes it from the pending list.
        purchases.consumePurchase("token-1")
        assertEquals(emptyList<Any>(), purchases.getPendingVerificationRequests(listOf(Purchase(json, "signature"))))
        db.close()
    }

    @Test
    fun profileUpdateIsKeptByTheServerAndAnsweredWithTheProfile() {
        val answers = LinkedBlockingQueue<Any>()
        val listener = object : SubscriberProfileUpdateCommand.UpdateListener {
            override fun onSuccess(subscriber: Subscriber, extended: Subscriber.Extended?) { answers.add(subscriber) }
            override fun onError() { answers.add("error") }
        }
        // Updates the signed-in account 1 with a new name, description and category list; the
        // listener receives the updated subscriber.
        profileUpdates.updateSubscriber(1, "Ana B", "away", listOf(3), null, listener)
        val me = answers.next() as Subscriber
        assertEquals(listOf(1L, "Ana B", "away", listOf(3)), listOf(me.id, me.name, me.description, me.categoryIds))

        // Another's profile, and a blank nickname, are refused and leave the profile as it was.
        profileUpdates.updateSubscriber(2, "Ben B", null, null, null, listener)
        // A name made of one space counts as blank.
        profileUpdates.updateSubscriber(1, " ", null, null, null, listener)
        // Both refusals reach onError, in the order they were sent.
        assertEquals(listOf("error", "error"), listOf(answers.next(), answers.next()))
        // Null fields are left out of the update, so the name stays as it was last set and only
        // the description changes.
        profileUpdates.updateSubscriber(1, null, "back", null, null, listener)
        assertEquals(listOf("Ana B", "back"), (answers.next() as Subscriber).let { listOf(it.name, it.description) })
    }

    @Test
    fun searchFindsSubscribersAndGroupsByName() {
        // "Banana Club" is created first and appears as group id 1 in the answers below. "Chess"
        // does not contain "an".
        server.data.createGroup("Banana Club", 2)
        server.data.createGroup("Chess", 2)
        val found = LinkedBlockingQueue<List<Pair<Long, Any>>>()
        val listener = object : SearchGateway.SearchListener {
            override fun onSuccess(callback: ResponseCallback<Collection<SearchResult>, RequestSearch>, results: Collection<SearchResult>?) {
                found.add(results!!.map { it.id to it.type })
            }
            override fun onError(callback: ResponseCallback<Collection<SearchResult>, RequestSearch>, code: Int, subCode: Int?) {
                found.add(listOf(0L to code))
            }
        }
        val search = SearchRepository(connection)
        val all = listOf(RelatedGroupsKind.RELATED, RelatedGroupsKind.GROUPS)
        // Searches subscribers and groups for "an", asking for 10 results from offset 0. The
        // signed-in account's name and the club both contain it.
        val pending = search.search(all, "an", 10, 0, listener)
        assertEquals(listOf(1L to ResourceType.SUBSCRIBER, 1L to ResourceType.GROUP), found.next())
        // The answer's callback is the one the search returned.
        assertTrue(pending is SearchRepository.SearchCallback)
        // With only the GROUPS kind, the subscriber is left out.
        held += search.search(listOf(RelatedGroupsKind.GROUPS), "an", 10, 0, listener)
        assertEquals(listOf(1L to ResourceType.GROUP), found.next())
        // Offset 1 skips the first result, the subscriber, which leaves the group.
        held += search.search(all, "an", 10, 1, listener)
        assertEquals(listOf(1L to ResourceType.GROUP), found.next())
        // A blank query is refused with 400, which the listener records as the code paired with id
        // 0.
        held += search.search(all, " ", 10, 0, listener)
        assertEquals(listOf(0L to 400), found.next())
    }

    @Test
    fun recommendedGroupsAreTheOnesNotJoinedBiggestFirst() {
        val small = server.data.createGroup("Small", 2)
        val joined = server.data.createGroup("Joined", 2)
        val big = server.data.createGroup("Big", 2)
        // The signed-in account joins "Joined", so that group is not recommended. Member id 3
        // joins "Big", giving it one member against none in "Small".
        server.data.join(joined.id, 1, 0)
        server.data.join(big.id, 3, 0)
        val lists = LinkedBlockingQueue<Collection<*>>()
        recommendations.fetchList(object : ConnectionHelper.ListCallbacks {
            override fun onSuccess(items: Collection<*>) { lists.add(items) }
            override fun onError(code: Int, subCode: Int?) { lists.add(listOf(code)) }
        })
        // "Big" comes before "Small", and "Joined" is left out.
        assertEquals(listOf(big.id, small.id), lists.next().map { (it as com.norverex.android.base.connection.ack.GroupRecommendationResult).id })
    }

    @Test
    fun groupStatsCountEachMembersLines() {
        val group = server.data.createGroup("Chat", 1)
        // Three text messages to the group from the signed-in account. Each one is awaited before
        // the next is sent, so their order is fixed.
        listOf("hi", "all", "here").forEach { text ->
            val sent = LinkedBlockingQueue<Any>()
            connection.send(object : RequestInfo {
                override val name = "message send"
                // The text is sent as the string's bytes with a text/plain type.
                override fun getJSONContent(): JSONObject = JSONObject().put("body", JSONObject().put("recipient", group.id)
                    .put("isGroup", true).put("mimeType", "text/plain").put("data", text.toByteArray()))
            }, object : SocketListener() { override fun onEvent(vararg args: Any?) { sent.add(args) } })
            sent.next()
        }
        val loaded = LinkedBlockingQueue<Any>()
        val listener = object : GroupStatsRepository.GroupStatsListener {
            override fun onLoaded(groupId: Long, stats: GroupStats) { loaded.add(stats) }
            override fun onFailed() { loaded.add("failed") }
        }
        groupStats.fetchProfile(group.id, listener)
        // The member list holds a single entry, for the signed-in sender.
        val top = (loaded.next() as GroupStats).top25.single() as SubscriberDetails
        // The line count is 3 for three messages, and the message is the last text sent.
        assertEquals(listOf(1L, 3, "here"), listOf(top.subId, top.lineCount, top.message))
        // Group 99 does not exist, so onFailed is called.
        groupStats.fetchProfile(99, listener)
        assertEquals("failed", loaded.next())
    }

    @Test
    fun leaderboardsRankTheTipsOfThePeriod() = runBlocking {
        val group = server.data.createGroup("Stage", 1)
        val other = server.data.createGroup("Other", 2)
        val now = Instant.now()
        // The arguments are sender, receiver, group, charm, credits and time: here account 2 tips
        // account 1 50 credits with charm 7.
        server.services.tipCredits(2, 1, group.id, 7, 50, now)
        server.services.tipCredits(1, 2, group.id, 8, 20, now)
        server.services.tipCredits(2, 1, other.id, 7, 10, now)
        // A 500-credit tip from two days ago, outside the DAY window but inside the WEEK one.
        server.services.tipCredits(1, 2, group.id, 8, 500, now.minus(java.time.Duration.ofDays(2)))

        val summary = leaderboards.getGroupSummary(group.id, TimeWindowSelection.DAY)!!
        // The DAY total for the group is 50 + 20 = 70. The 10 sent in the other group and the
        // two-day-old 500 are not counted.
        assertEquals(70L, summary.totalSpend)
        // Account 2 spent 50 and account 1 spent 20, so account 2 ranks first.
        assertEquals(listOf(2L, 1L), summary.topSpenders.map { it.id })
        // Charm 7 carried 50 credits and charm 8 carried 20.
        assertEquals(listOf(7, 8), summary.topCharms)
        // Across groups account 2 sent 50 + 10 = 60, and it leads the global spenders as well.
        assertEquals(listOf(2L, 1L), leaderboards.getGlobalSummary()!!.topSpenders.map(IntermediateResult::id))

        val received = leaderboards.getGroupSubscriberDrillDown(group.id, TimeWindowSelection.DAY, TipDirection.RECEIVED)!!
        // Received in the group today: account 1 got 50 and account 2 got 20.
        assertEquals(listOf(1L to 50, 2L to 20), received.leaderboard.map { it.subscriber.id to it.credits })
        // The current subscriber, account 1, ranks first among the receivers.
        assertEquals(1, received.current!!.rank)
        // The week holds the older tip too; the global lists span every group.
        assertEquals(listOf(2L to 520), leaderboards.getSubscriberDrillDown(TimeWindowSelection.WEEK, TipDirection.RECEIVED)!!
            .leaderboard.take(1).map { it.subscriber.id to it.credits })
        val groups = leaderboards.getGroupDrillDown(TimeWindowSelection.DAY, TipDirection.SENT, other.id)!!
        // Groups ranked by credits sent today: the group's 70 comes before the other group's 10.
        assertEquals(listOf(group.id, other.id), groups.leaderboard.map { it.group!!.id })
        // The group id passed in is the other group's, and as the current entry it ranks 2.
        assertEquals(2, groups.current!!.rank)
        // Charms by credits sent in the group today: charm 7 with 50, then charm 8 with 20.
        assertEquals(listOf(7L, 8L), leaderboards.getCharmDrillDown(group.id, TimeWindowSelection.DAY, TipDirection.SENT)!!
            .leaderboard.map { it.charmId })
        // An unknown group gives a null summary rather than an error.
        assertNull(leaderboards.getGroupSummary(99, TimeWindowSelection.DAY))
    }
}
