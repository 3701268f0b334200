/*
 * Drives the app's base-data requests against an in-process chat server over a real socket
 * connection, then checks what the acks turn the answers into and what lands in each Room store.
 * Every ack reports through one shared callback into a blocking queue, and next() drains that
 * queue while pumping Robolectric's paused main looper, so a test sends a request and then reads
 * its response in order. Tests built on repositories instead poll an in-memory database in a loop
 * that idles the looper and sleeps, because their writes happen on IO dispatchers. Setup starts
 * the server, registers one account and connects, and tests that need a session call signIn first.
 */
package com.norverex.android.base;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.room.Room;

import callback.ResponseCallback;
import chatserver.ChatServer;
import chatserver.ChatState;
import chatserver.DataState;
import com.norverex.android.AppSignIn;
import com.norverex.android.base.achievements.Achievement;
import com.norverex.android.base.achievements.AchievementListEntry;
import com.norverex.android.base.achievements.AchievementRepositoryImpl;
import com.norverex.android.base.achievements.AchievementRequestorImpl;
import com.norverex.android.base.achievements.ContactableAchievementDao;
import com.norverex.android.base.achievements.ContactableAchievementDatabase;
import com.norverex.android.base.achievements.Order;
import com.norverex.android.base.connection.RecommendationAck;
import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.push.ChatPushUtils;
import com.norverex.android.base.connection.ack.AchievementListAck;
import com.norverex.android.base.connection.ack.GenericEmptyAck;
import com.norverex.android.base.connection.ack.GroupMemberAddAck;
import com.norverex.android.base.connection.ack.SubscriberMapAck;
import com.norverex.android.base.connection.ack.SubscriptionListAck;
import com.norverex.android.base.connection.request.AchievementSubscriberListRequest;
import com.norverex.android.base.connection.request.RequestGroupMemberAdd;
import com.norverex.android.base.connection.request.RequestSubscriberSettingsShowRecommends;
import com.norverex.android.base.connection.request.RequestSubscriberSettingsUpdate;
import com.norverex.android.base.connection.request.SubscriberGroupListRequest;
import com.norverex.android.base.connection.request.SubscriberProfileRequest;
import com.norverex.android.base.groupevents.GroupEvent;
import com.norverex.android.base.groupevents.GroupEventDao;
import com.norverex.android.base.groupevents.GroupEventDatabase;
import com.norverex.android.base.groupevents.GroupEventControllerFactory;
import com.norverex.android.base.groupevents.GroupEventRequestorImpl;
import com.norverex.android.base.groupevents.GroupEventType;
import com.norverex.android.base.login.TestLogins;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.base.profiles.storage.persistence.ProfileDatabase;
import com.norverex.android.base.subscriptions.GroupListResponseEntry;
import com.norverex.android.base.groupcategory.GetGroupCategoriesInteractorImpl;
import com.norverex.android.base.groupcategory.GroupCategoryDBInteractorImpl;
import com.norverex.android.base.groupcategory.GroupCategoryRepoImpl;
import com.norverex.android.base.groupcategory.storage.GroupCategoryDatabase;
import com.norverex.android.base.groupcategory.storage.GroupCategoryEntity;
import com.norverex.android.base.model.charm.Charm;
import com.norverex.android.base.model.charm.storage.CharmDatabase;
import com.norverex.android.base.model.charm.storage.CharmRepoImpl;
import com.norverex.android.base.model.charm.storage.CharmRequestBatcher;
import com.norverex.android.base.model.metadata.storage.UrlBlacklistDatabase;
import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepoImpl;
import com.norverex.android.base.util.LanguageRegistry;
import com.norverex.android.util.ServerErrorCode;
import com.norverex.connection.SocketConnection;
import com.norverex.connection.StandInClient;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowKt;

import model.GroupCategoryRow;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The base data's requests answered by the chat-server stand-in, turned by their acks into the
 * domain objects the code builds, and kept in their Room store; then the acks' error paths.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class BaseDataTest {
    /**
     * The Robolectric application, used both by the socket client and to build the in-memory Room
     * databases.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every ack callback pushes its response here, and tests read them back in arrival order.
     * Reading one response per send keeps each request paired with its own answer.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    // The acks keep their listeners weakly.
    @SuppressWarnings("rawtypes")
    private final ResponseCallback collect = (response, sent) -> events.add(response);
    // Repositories a test makes are held here, as the app holds them: the acks keep their callbacks
    // weakly, and a suspended call is reachable only through its repository's pending callbacks.
    private final List<Object> held = new ArrayList<>();
    /**
     * The in-process chat server, created again before each test, so groups, events and settings
     * from one test are not seen by the next.
     */
    private ChatServer server;
    /**
     * Client socket to the server, opened in setUp without a session and closed in tearDown before
     * the server stops.
     */
    private SocketConnection connection;
    /**
     * The account registered in setUp; profile, event and join requests refer to its id.
     */
    private ChatState.Account ana;

    @Before
    public void setUp() throws Exception {
        // Started with argument 0; the client then reaches it only through server.url().
        server = ChatServer.start(0);
        // Registering only creates the account. The connection stays unsigned until a test calls
        // signIn, and the 401 case in the error test depends on that.
        ana = server.state.register("ana@example.org", "secret", "Ana");
        // Connects as device "phone1"; the requests each test sends itself go over this
        // connection.
        connection = StandInClient.connect(app, server.url(), "phone1");
    }

    @After
    public void tearDown() throws Exception {
        // The client is closed first and the server second, the reverse of the order setUp opened
        // them in.
        connection.disconnectSocket2();
        server.stop();
    }

    @Test
    public void profilesReachTheProfileStoreAndUnknownIdsComeBackEmpty() throws Exception {
        // Profiles need a session, so the test signs in before sending.
        signIn();
        // Asks for the registered account and for id 99, which the server has no account for.
        SubscriberProfileRequest request = SubscriberProfileRequest.Companion.forIds(Arrays.asList(ana.id, 99L), false);
        connection.send(request, new SubscriberMapAck(request, collect));
        ServerResponse<Map<Long, Subscriber>> response = response();
        // 207 is the mixed answer, with one id found and one not. The ack still returns a map that
        // covers both ids.
        assertEquals(207, response.getCode());
        Subscriber subscriber = response.getData().get(ana.id);
        assertEquals("Ana", subscriber.getName());
        // The unknown id is present as a key mapped to null rather than left out, so the answer
        // shows it was asked for and not found.
        assertTrue(response.getData().containsKey(99L));
        assertNull(response.getData().get(99L));

        // allowMainThreadQueries is needed because the blocking DAO calls below run on
        // Robolectric's main thread, where the test itself runs.
        ProfileDatabase db = Room.inMemoryDatabaseBuilder(app, ProfileDatabase.class).allowMainThreadQueries().build();
        // The subscriber built by the ack goes into the store as it is and must come back equal,
        // which checks that its fields survive the Room round trip.
        db.getSubscriberDao().insert(subscriber);
        assertEquals(subscriber, db.getSubscriberDao().findById(ana.id));
        assertNull(db.getSubscriberDao().findById(99L));
        db.close();
    }

    @Test
    public void groupListAndGroupEventsAreBuiltFromTheServersState() throws Exception {
        DataState.Group group = server.data.createGroup("Night owls", 50);
        Instant start = Instant.parse("2026-12-20T20:00:00Z");
        // The event lasts 3600 seconds from start. The assertions later check that this start time
        // reaches the store exactly.
        DataState.Event event = server.data.addEvent(group.id, ana.id, "Poetry night", start, start.plusSeconds(3600), 3);
        signIn();

        // Ana joins as a plain member; the group list then holds the group.
        RequestGroupMemberAdd join = new RequestGroupMemberAdd(group.id, null, null);
        // The join has to succeed first, or the group list below would not contain the group.
        connection.send(join, new GroupMemberAddAck(join, collect));
        assertEquals(200, response().getCode());
        SubscriberGroupListRequest groups = new SubscriberGroupListRequest();
        // SubscriptionListAck turns the list answer into GroupListResponseEntry values. The whole
        // list is compared, so every field the ack fills is checked.
        connection.send(groups, new SubscriptionListAck(groups, collect));
        List<GroupListResponseEntry> entries = this.<List<GroupListResponseEntry>>response().getData();
        // The expected entry carries 0 and the group id followed by ".1"; for a group with id 4
        // that string would be "4.1".
        assertEquals(Arrays.asList(new GroupListResponseEntry(group.id, "Night owls", 0, group.id + ".1")), entries);

        // The requestor batches the ids into one `group event`; the service's answer goes into the
        // event store: the found event as sent, the missing one as a failed placeholder.
        GroupEventDatabase db = Room.inMemoryDatabaseBuilder(app, GroupEventDatabase.class).build();
        GroupEventDao dao = db.getGroupEventDao();
        // The requestor gets a controller bound to this connection with a login from TestLogins,
        // the database it writes to, and the IO dispatcher it works on.
        GroupEventRequestorImpl requestor = new GroupEventRequestorImpl(
                GroupEventControllerFactory.newInstance(connection, TestLogins.create(connection, app)), db, Dispatchers.getIO());
        // Two separate calls, one for the real event and one for id 77, which the server never
        // created; the requestor groups them into a single request.
        requestor.requestGroupEvent(event.id);
        requestor.requestGroupEvent(77L);
        List<GroupEvent> stored = null;
        // Polls for up to 100 rounds until both rows are stored. Each round advances the paused
        // main looper by 100 ms of simulated time, sleeps 50 ms of real time for the IO work, and
        // then reads the rows. After 100 rounds the asserts below run on whatever was found.
        for (int i = 0; i < 100 && (stored == null || stored.size() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
            // runBlocking lets Java call the suspending DAO method by passing the continuation c
            // through. The rows come back with the real event first, which is the order the
            // assertions index them in.
            stored = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> dao.fetchEventsByIds(Arrays.asList(event.id, 77L), c));
        }
        assertEquals(2, stored.size());
        assertEquals("Poetry night", stored.get(0).getTitle());
        assertEquals(start, stored.get(0).getStartsAt());
        // The category is set from the event's data as the server sent it; the code under test
        // maps it to the enum.
        assertEquals(GroupEventType.POETRY, stored.get(0).getCategory());
        // The stored hash is the server's tag for the event, "e" followed by its id.
        assertEquals("e" + event.id, stored.get(0).getHash());
        // The missing event is still stored as a row. It is marked removed and carries
        // FAILURE_HASH instead of a server tag.
        assertTrue(stored.get(1).isRemoved());
        assertEquals(GroupEvent.FAILURE_HASH, stored.get(1).getHash());
        db.close();
    }

    @Test
    public void achievementsTheServerDoesNotKnowAreStoredAsFailedFetches() throws Exception {
        signIn();
        // This database has no allowMainThreadQueries, because it is read only through suspending
        // DAO calls inside runBlocking.
        ContactableAchievementDatabase db = Room.inMemoryDatabaseBuilder(app, ContactableAchievementDatabase.class).build();
        ContactableAchievementDao dao = db.getAchievementDao();
        // An achievement id the server does not know (404 in its slot) is stored as a failed fetch.
        AchievementRequestorImpl requestor = new AchievementRequestorImpl(new AchievementRepositoryImpl(connection), db, Dispatchers.getIO());
        // Kept in held so that the requestor, and the callbacks it hands to the weakly holding
        // acks, stay reachable until the answer arrives.
        held.add(requestor);
        // Reporting a change to achievement 98 is what starts the fetch; nothing else in the test
        // asks the server for it.
        requestor.onAchievementChanged(98);
        List<Achievement> fetched = Collections.emptyList();
        // Same polling as in the group event test, stopping at the first non-empty read of id 98.
        for (int i = 0; i < 100 && fetched.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
            fetched = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> dao.getAchievementsByIds(Arrays.asList(98L), c));
        }
        // A 404 in the answer's slot becomes a stored row with FAILURE_HASH, not a missing row.
        assertEquals(Achievement.FAILURE_HASH, fetched.get(0).getHash());
        // An unknown subscriber: the server answers 404 with no body, and the ack gives no list.
        assertNull(achievements(999));
        db.close();
    }

    private List<AchievementListEntry> achievements(long subscriberId) throws InterruptedException {
        // Lists one subscriber's achievements ordered by WEIGHT, with null for the middle
        // argument. The single answer is read through the shared queue.
        AchievementSubscriberListRequest request = new AchievementSubscriberListRequest(subscriberId, null, Order.WEIGHT);
        connection.send(request, new AchievementListAck(request, collect));
        return this.<List<AchievementListEntry>>response().getData();
    }

    @Test
    public void theUrlBlacklistIsFetchedIntoItsStoreAndMatchesLinks() throws Exception {
        // The first pattern is valid and case-insensitive through the inline (?i:) group. The
        // second is an unclosed group and bracket and cannot compile.
        server.data.blacklistUrl("(?i:evil\\.example)");
        server.data.blacklistUrl("([");
        UrlBlacklistDatabase db = Room.inMemoryDatabaseBuilder(app, UrlBlacklistDatabase.class).build();
        // Nothing calls a fetch method here. Constructing the repository is enough to start the
        // fetch, because the loop below only watches its state.
        UrlBlacklistRepoImpl repo = new UrlBlacklistRepoImpl(connection, db, Dispatchers.getIO(), Dispatchers.getDefault());
        // Waits until both patterns reach the repository's state, for up to 100 rounds of idling
        // and sleeping.
        for (int i = 0; i < 100 && repo.getBlacklistUrls().getValue().size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Both are stored, valid for two hours; a pattern that does not compile never matches.
        assertEquals(2, repo.getBlacklistUrls().getValue().size());
        // Valid until more than 7000 seconds from now: two hours is 7200 seconds, which leaves 200
        // seconds for the fetch and the test to run.
        assertTrue(repo.getValidUntil().getValue().isAfter(Instant.now().plusSeconds(7000)));
        // Matches despite the upper-case host because of the (?i:) flag in the stored pattern.
        assertEquals(true, BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repo.isBlacklisted("https://EVIL.example/x", c)));
        // The URL contains the broken pattern's text literally, yet it is not blacklisted. The
        // pattern that fails to compile matches nothing, and the valid pattern does not match this
        // URL.
        assertEquals(false, BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repo.isBlacklisted("https://good.example/([", c)));
        db.close();
    }

    @Test
    public void groupCategoriesAreFetchedIntoTheirStoreAndMalformedOnesDropped() throws Exception {
        // Categories are kept per language. The repository is asked for the default language, so
        // the fixtures are added under that same id.
        int language = LanguageRegistry.getDefaultLanguage().getId();
        server.data.addGroupCategory(language, 7, "Music", "music", 70, "https://img/7", "Songs");
        // The nameless category sits between the two valid ones, and the ack drops it.
        server.data.addGroupCategory(language, 8, null, "nameless", 80, "https://img/8", "No name");
        server.data.addGroupCategory(language, 9, "Games", "games", 90, "https://img/9", "Play");
        GroupCategoryDatabase db = Room.inMemoryDatabaseBuilder(app, GroupCategoryDatabase.class).build();
        // The repository reads through the DB interactor and fetches through the network
        // interactor, on the IO dispatcher.
        GroupCategoryRepoImpl repo = new GroupCategoryRepoImpl(new GetGroupCategoriesInteractorImpl(connection),
                new GroupCategoryDBInteractorImpl(db), Dispatchers.getIO());
        // Held so the repository's pending callbacks stay reachable while the fetch is in flight.
        held.add(repo);
        // Observed, the empty table makes the repo fetch; the category without a name is dropped by the ack.
        kotlinx.coroutines.Job job = FlowKt.launchIn(repo.getGroupCategoryList(language), kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()));
        List<GroupCategoryEntity> stored = Collections.emptyList();
        for (int i = 0; i < 100 && stored.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
            // Reads the table through the DAO's own flow, not the repository's, so the check is on
            // what was actually stored.
            stored = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> FlowKt.first(db.getGroupCategoryDao().observeAll(), c));
        }
        // Stops the collector launched above; the call passes no cancellation cause.
        job.cancel(null);
        // Only categories 7 and 9 are stored, in that order, with every field as the server sent
        // it.
        assertEquals(Arrays.asList(new GroupCategoryRow(7, "Music", "music", 70, "https://img/7", "Songs"),
                new GroupCategoryRow(9, "Games", "games", 90, "https://img/9", "Play")), Arrays.asList(stored.get(0).toGroupCategoryRow(), stored.get(1).toGroupCategoryRow()));
        assertEquals(2, stored.size());
        // The second stored row has rank 1, although it was the third category the server sent.
        assertEquals(1, stored.get(1).getRank());
        // Stored rows are valid for more than 3000 seconds after the fetch.
        assertTrue(stored.get(0).getValidUntil().isAfter(Instant.now().plusSeconds(3000)));
        // The in-memory database stays open: the cancelled collector may still be reading it.
    }

    @Test
    public void charmsAskedForAreFetchedInOneBatchIntoTheCharmStore() throws Exception {
        // Two charms are defined with a name and a cost. Charm 7, which is asked for below, is
        // never defined.
        server.data.defineCharm(5, "Rose", 20);
        server.data.defineCharm(6, "Crown", 500);
        CharmDatabase db = Room.inMemoryDatabaseBuilder(app, CharmDatabase.class).build();
        // The repository gets the database and a batcher built on the same connection and
        // database.
        CharmRepoImpl repo = new CharmRepoImpl(db, new CharmRequestBatcher(connection, db, Dispatchers.getIO()));
        // Observed and missing, the charms are asked for in one `charm list`; the unknown one (404) is not stored.
        kotlinx.coroutines.CoroutineScope scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
        // Three collectors start together on one scope, and the three missing ids go out in one
        // request.
        for (int id : new int[] {5, 6, 7}) FlowKt.launchIn(repo.getCharm(id, 1), scope);
        Charm rose = null;
        Charm crown = null;
        // Polls until both defined charms are in the store, reading each one with a one-shot
        // first().
        for (int i = 0; i < 100 && (rose == null || crown == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
            rose = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> FlowKt.first(db.charmDao().observeCharm(5, 1), c));
            crown = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> FlowKt.first(db.charmDao().observeCharm(6, 1), c));
        }
        // Cancels all three collectors at once through the scope they share.
        kotlinx.coroutines.CoroutineScopeKt.cancel(scope, null);
        assertEquals("Rose", rose.getName());
        // The cost is a nullable Long, so it is compared against a boxed 500.
        assertEquals(Long.valueOf(500), crown.getCost());
        // Each charm keeps its own etag from the comma-separated list, valid for the max-age sent.
        assertEquals(Arrays.asList("c5.1", "c6.2"), Arrays.asList(rose.getHash(), crown.getHash()));
        // validUntil is more than 3000 seconds ahead, following the max-age in the answer.
        assertTrue(rose.getValidUntil().isAfter(Instant.now().plusSeconds(3000)));
        // Charm 7 came back as 404 and has no row, so observing it yields null.
        assertNull(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> FlowKt.first(db.charmDao().observeCharm(7, 1), c)));
        // The in-memory database stays open: the cancelled collectors may still be reading it.
    }

    @Test
    public void aSettingIsNotFoundUntilUpdatedThenReadBack() throws Exception {
        // Settings belong to a signed-in subscriber, so the session comes first.
        signIn();
        // RequestSubscriberSettingsShowRecommends is a single shared object, reused for both
        // reads.
        connection.send(RequestSubscriberSettingsShowRecommends.INSTANCE, new RecommendationAck(RequestSubscriberSettingsShowRecommends.INSTANCE, collect));
        ServerResponse<Boolean> unset = response();
        // The answer is 404 before any update because the setting has never been stored. The ack
        // gives null data for it, not false.
        assertEquals(404, unset.getCode());
        assertNull(unset.getData());

        // Sets only the second setting to true and passes null for the first.
        RequestSubscriberSettingsUpdate update = new RequestSubscriberSettingsUpdate(null, true);
        connection.send(update, new GenericEmptyAck<>(update, collect));
        assertEquals(200, response().getCode());
        connection.send(RequestSubscriberSettingsShowRecommends.INSTANCE, new RecommendationAck(RequestSubscriberSettingsShowRecommends.INSTANCE, collect));
        // The same read as before now gets TRUE from the server.
        assertEquals(Boolean.TRUE, this.<Boolean>response().getData());
    }

    @Test
    public void groupAlertsSentAreKeptByTheServerAndFetchedBack() throws Exception {
        // The application started the push settings on its own connection: signed in there, they go to its stand-in.
        ChatState.Account me = AppSignIn.INSTANCE.register("Ana", "secret");
        AppSignIn.INSTANCE.signIn(me.email, "secret");
        // Enables alerts for groups 5 and 6 and sends that setting to the server.
        ChatPushUtils.setGroupAlerts(Arrays.asList(5L, 6L), true);

        // Forgotten here, then fetched back from the server.
        ChatPushUtils.setGroupIds(Collections.emptyList());
        // The local ids were cleared just before this call, so any alert seen afterwards came from
        // the server's answer to this fetch.
        ChatPushUtils.fetchPushSettings();
        // Waits on group 6, the last id set, and then checks both groups.
        for (int i = 0; i < 100 && !ChatPushUtils.isGroupAlertEnabled(6); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(ChatPushUtils.isGroupAlertEnabled(5));
        assertTrue(ChatPushUtils.isGroupAlertEnabled(6));
    }

    @Test
    public void unsignedAndMalformedAnswersGiveTheAcksErrorResults() throws Exception {
        // Not signed in: the server refuses, and the ack gives its empty result.
        SubscriberGroupListRequest groups = new SubscriberGroupListRequest();
        // No signIn has happened yet, so the server answers 401.
        connection.send(groups, new SubscriptionListAck(groups, collect));
        ServerResponse<List<GroupListResponseEntry>> refused = response();
        assertEquals(401, refused.getCode());
        // The refused answer may carry either null or an empty list.
        assertTrue(refused.getData() == null || refused.getData().isEmpty());

        // Joining: no such group is 404; a wrong password is 403 with the subCode the join screen reads.
        signIn();
        // A group locked with a password that the joins below do not send.
        DataState.Group locked = server.data.createGroup("Locked", 50);
        server.data.lock(locked.id, "pw");
        // Each pair is a group id and its expected code: group 99 does not exist, and the locked
        // group refuses the wrong password.
        for (long[] groupAndCode : new long[][] {{99, 404}, {locked.id, 403}}) {
            RequestGroupMemberAdd join = new RequestGroupMemberAdd(groupAndCode[0], "guess", null);
            connection.send(join, new GroupMemberAddAck(join, collect));
            ServerResponse<?> refusedJoin = response();
            assertEquals(groupAndCode[1], refusedJoin.getCode());
            // Only the 403 carries a subCode, and it is the INCORRECT_PASSWORD one; the 404
            // carries none.
            assertEquals(groupAndCode[1] == 403 ? Integer.valueOf(ServerErrorCode.INCORRECT_PASSWORD.getSubcode()) : null, refusedJoin.getSubCode());
        }

        // A body of the wrong shape is caught by the ack (-103), not thrown.
        server.on("subscriber group list", (session, headers, body) -> ChatServer.response(200, null, new JSONObject()));
        // The same request object is sent again, this time with a new ack.
        connection.send(groups, new SubscriptionListAck(groups, collect));
        ServerResponse<?> malformed = response();
        // -103 is what the ack reports when it cannot parse the body, and in that case there is no
        // data.
        assertEquals(-103, malformed.getCode());
        assertNull(malformed.getData());
    }

    private void signIn() throws Exception {
        // Signs in on the test's connection with the account from setUp and requires the server's
        // 200.
        JSONObject answer = StandInClient.signIn(connection, "ana@example.org", "secret");
        assertNotNull(answer);
        assertEquals(200, answer.getInt("code"));
    }

    @SuppressWarnings("unchecked")
    private <T> ServerResponse<T> response() throws InterruptedException {
        // The cast is unchecked. The caller names the type it expects, and a wrong guess fails
        // only when the data is used.
        return (ServerResponse<T>) next();
    }

    /** The next event, letting the main thread run while waiting. */
    private Object next() throws InterruptedException {
        // Up to 200 rounds. Each round advances the paused main looper by 500 ms of simulated time
        // so callbacks posted to the main thread run, then waits 50 ms of real time. That gives
        // about 10 seconds of real waiting before the test fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Object event = events.poll(50, MILLISECONDS);
            if (event != null) return event;
        }
        // Fails the test instead of returning null when no answer came.
        throw new AssertionError("nothing came");
    }
}
