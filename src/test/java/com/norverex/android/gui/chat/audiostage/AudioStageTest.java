/*
 * Runs the audio-stage requests against a chat server started inside the test, over real socket
 * connections. Each ack pushes its decoded ServerResponse onto one shared queue, and response()
 * reads the replies back in the order they were sent. setUp builds an owner, a member, a group and
 * a three-slot stage before every test. tearDown disconnects every connection that signIn opened,
 * then stops the server. The last test adds a WebRtcClient, whose logger and callback hooks are
 * turned into queue signals that await reads.
 */
package com.norverex.android.gui.chat.audiostage;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import callback.ResponseCallback;
import chatserver.ChatServer;
import chatserver.ChatState;
import chatserver.DataState;
import com.norverex.android.audiostageadminpanel.presentation.SlotProgressCombiner;
import com.norverex.android.audiostageadminpanel.presentation.gateway.AudioSlot;
import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.ack.CollectionAck;
import com.norverex.android.base.connection.ack.GroupAudioBroadcastAck;
import com.norverex.android.base.connection.ack.GroupAudioSlotListAck;
import com.norverex.android.base.connection.ack.GroupAudioSlotUpdateAck;
import com.norverex.android.base.connection.ack.SdpStringAck;
import com.norverex.android.base.connection.request.GroupAudioBroadcastRequest;
import com.norverex.android.base.connection.request.GroupAudioSlotListRequest;
import com.norverex.android.base.connection.request.GroupAudioSlotUpdateRequest;
import com.norverex.android.base.connection.request.RequestGroupAudioConsume;
import com.norverex.android.base.connection.request.RequestStageGroupActiveList;
import com.norverex.android.base.model.ActiveGroupVenue;
import com.norverex.android.base.profiles.GroupAudioBroadcastResult;
import com.norverex.android.base.profiles.GroupAudioSlot;
import com.norverex.android.base.profiles.GroupAudioSlotModification;
import com.norverex.android.base.profiles.GroupAudioSlotState;
import com.norverex.android.base.profiles.GroupAudioSlotUpdate;
import com.norverex.android.base.util.DefaultCoroutineScopeProvider;
import com.norverex.android.webrtc.AudioLevelListener;
import com.norverex.android.webrtc.WebRtcCallback;
import com.norverex.android.webrtc.WebRtcClient;
import com.norverex.android.webrtc.WebRtcClientProvider;
import com.norverex.android.webrtc.WebRtcLogger;
import com.norverex.android.webrtc.di.WebRtcModule;
import com.norverex.connection.SocketConnection;
import com.norverex.connection.StandInClient;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.WOLFPeerConnectionFactory;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The audio stage's requests, as the stage sends them, answered by the chat-server stand-in: join a
 * stage (its slot list), take a slot and broadcast, the admin's reserve and clear; then the rules they
 * rest on (who may change a slot, locked and reserved slots, a changed occupier); the slot's WebRTC
 * client (the custom build's stand-in) offering, connecting on the stage's answer (its slot goes live
 * and is heard), muting.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings({"unchecked", "rawtypes"})
public class AudioStageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // One FIFO serves every connection and every test step. Each send is followed at once by its
    // response() read, so a reply left unread would be taken by the next read and cast to the
    // wrong type.
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    // Every ack is handed this callback. It ignores the sent flag and only enqueues the response
    // object, so ordering comes entirely from the queue.
    private final ResponseCallback collect = (response, sent) -> events.add(response);
    private ChatServer server;
    // Holds each connection that signIn opens, including ones a test does not keep in a variable,
    // such as the owner's listening connection, so tearDown can close them all.
    private final List<SocketConnection> connections = new ArrayList<>();
    private ChatState.Account owner;
    private ChatState.Account ana;
    private DataState.Group group;

    @Before
    public void setUp() throws Exception {
        // signIn later reads the server's address back from server.url(), so no test fixes it
        // itself.
        server = ChatServer.start(0);
        owner = server.state.register("owner@example.org", "secret", "Owner");
        ana = server.state.register("ana@example.org", "secret", "Ana");
        group = server.data.createGroup("Night owls", owner.id);
        // Ana joins as a plain member. The owner created the group, so the tests can contrast what
        // staff may do with what a member may do.
        server.data.join(group.id, ana.id, 0);
        // Slots are addressed as 1, 2 and 3 in the tests, and the first test checks that the list
        // has exactly three.
        server.stage.openStage(group.id, 3);
    }

    @After
    public void tearDown() throws Exception {
        // Sockets are dropped before the server stops, so no connection is still open against a
        // stopped server.
        for (SocketConnection connection : connections) connection.disconnectSocket2();
        server.stop();
    }

    @Test
    public void aMemberJoinsTheStageTakesASlotAndOffersHerBroadcast() throws Exception {
        SocketConnection anaPhone = signIn("ana@example.org");
        SocketConnection ownerPhone = signIn("owner@example.org");
        List<GroupAudioSlot> slots = slotList(ownerPhone);
        assertEquals(3, slots.size());
        assertNull(slots.get(0).getOccupierId());
        // The result is discarded. The call only proves a plain member gets a 200 slot list too,
        // because slotList asserts the code.
        slotList(anaPhone);

        // Slot 2, unlocked, with Ana as occupier: a member may name herself as a free slot's
        // occupier.
        ServerResponse<GroupAudioSlotUpdate> taken = update(anaPhone,
                new GroupAudioSlotModification.Update(2, false, ana.id, false, null, null));
        assertEquals(200, taken.getCode());
        assertEquals(ana.id, (long) taken.getData().getSlot().getOccupierId());
        assertEquals(GroupAudioSlotState.PENDING, taken.getData().getSlot().getConnectionState());

        // A minimal offer with one audio line set to sendrecv. The answer is then checked for
        // recvonly, the stage's receiving side.
        String offer = "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=sendrecv\r\n";
        GroupAudioBroadcastRequest broadcast = new GroupAudioBroadcastRequest(group.id, 2, offer);
        anaPhone.send(broadcast, new GroupAudioBroadcastAck(broadcast, collect));
        ServerResponse<GroupAudioBroadcastResult> live = response();
        assertEquals(200, live.getCode());
        assertTrue(live.getData().getSdp().contains("a=recvonly"));
        // The answer names the stage's media side; her slot is live only once her client's check reaches it.
        assertTrue(live.getData().getSdp().contains(" typ host"));
        assertEquals(GroupAudioSlotState.PENDING, live.getData().getSlot().getConnectionState());
        // A slot that does not broadcast (yet) can't be listened to.
        RequestGroupAudioConsume silent = new RequestGroupAudioConsume(group.id, 2, ana.id, offer);
        ownerPhone.send(silent, new SdpStringAck(silent, collect));
        ServerResponse<String> none = response();
        assertEquals(404, none.getCode());
        assertNull(none.getData());
    }

    @Test
    public void theAdminReservesASlotForAMemberAndClearsIt() throws Exception {
        SocketConnection ownerPhone = signIn("owner@example.org");
        SocketConnection anaPhone = signIn("ana@example.org");
        ServerResponse<GroupAudioSlotUpdate> reserved = update(ownerPhone,
                new GroupAudioSlotModification.Reserve(1, null, ana.id));
        assertEquals(200, reserved.getCode());
        GroupAudioSlot slot = reserved.getData().getSlot();
        assertEquals(ana.id, (long) slot.getReservedOccupierId());
        // The admin panel shows the reservation's countdown from the slot's expiry.
        AudioSlot adminSlot = new AudioSlot(slot.getId(), slot.getReservedOccupierId(), slot.getReservedExpiresAt(), null, false);
        // runBlocking supplies the continuation c that the suspending invoke needs. The list holds
        // one value per slot given, so get(0) is this slot's. Right after reserving, it must lie
        // above 0.9 and at most 1.
        float progress = BuildersKt.<List<Float>>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                new SlotProgressCombiner().invoke(Arrays.asList(adminSlot), Instant.now(), c)).get(0);
        assertTrue(progress > 0.9f && progress <= 1f);

        // The reserved member takes his slot; the reservation is used up.
        ServerResponse<GroupAudioSlotUpdate> taken = update(anaPhone,
                new GroupAudioSlotModification.Update(1, false, ana.id, false, null, null));
        assertEquals(200, taken.getCode());
        // Taking the reserved slot clears reservedOccupierId, so the same reservation cannot be
        // used twice.
        assertNull(taken.getData().getSlot().getReservedOccupierId());

        // The admin clears the slot: ana is off stage.
        ServerResponse<GroupAudioSlotUpdate> cleared = update(ownerPhone,
                new GroupAudioSlotModification.Update(1, false, null, false, null, null));
        assertEquals(200, cleared.getCode());
        assertNull(cleared.getData().getSlot().getOccupierId());
        // The update reports who made the change: the owner, not the removed occupier.
        assertEquals(owner.id, (long) cleared.getData().getSourceSubscriberId());
    }

    @Test
    public void slotRulesRefuseWhatTheMemberMayNotDo() throws Exception {
        SocketConnection ownerPhone = signIn("owner@example.org");
        SocketConnection anaPhone = signIn("ana@example.org");
        // Locked by the admin: no member can take it.
        assertEquals(200, update(ownerPhone, new GroupAudioSlotModification.Update(3, true, null, false, null, null)).getCode());
        // A 409 carries no data, so the caller cannot read back the slot's state from a refusal.
        ServerResponse<GroupAudioSlotUpdate> locked = update(anaPhone, new GroupAudioSlotModification.Update(3, true, ana.id, false, null, null));
        assertEquals(409, locked.getCode());
        assertNull(locked.getData());
        // Reserving and locking are the staff's; a member's reserve is refused.
        assertEquals(403, update(anaPhone, new GroupAudioSlotModification.Reserve(2, null, ana.id)).getCode());
        assertEquals(403, update(anaPhone, new GroupAudioSlotModification.Update(2, true, null, false, null, null)).getCode());
        // Reserved for another: closed to the member; broadcasting without the slot is refused too.
        ChatState.Account bo = server.state.register("bo@example.org", "secret", "Bo");
        server.data.join(group.id, bo.id, 0);
        assertEquals(200, update(ownerPhone, new GroupAudioSlotModification.Reserve(2, null, bo.id)).getCode());
        assertEquals(409, update(anaPhone, new GroupAudioSlotModification.Update(2, false, ana.id, false, null, null)).getCode());
        // Ana does not occupy slot 2, so her broadcast is refused with 403 before any answer is
        // made.
        GroupAudioBroadcastRequest broadcast = new GroupAudioBroadcastRequest(group.id, 2, "v=0\r\n");
        anaPhone.send(broadcast, new GroupAudioBroadcastAck(broadcast, collect));
        assertEquals(403, response().getCode());
        // The admin replaces an occupier who has already left: 409, the slot keeps its state.
        assertEquals(200, update(anaPhone, new GroupAudioSlotModification.Update(1, false, ana.id, false, null, null)).getCode());
        assertEquals(200, update(anaPhone, new GroupAudioSlotModification.Update(1, false, null, false, null, null)).getCode());
        assertEquals(409, update(ownerPhone, new GroupAudioSlotModification.Reserve(1, ana.id, bo.id)).getCode());
        // Reads the server's state directly to show the refused reservation was not written.
        assertNull(server.stage.slot(group.id, 1).reservedOccupierId);
        // Not a member: the stage is closed to him.
        server.state.register("cy@example.org", "secret", "Cy");
        SocketConnection cyPhone = signIn("cy@example.org");
        GroupAudioSlotListRequest list = new GroupAudioSlotListRequest(group.id);
        cyPhone.send(list, new GroupAudioSlotListAck(list, collect));
        ServerResponse<List<GroupAudioSlot>> refused = response();
        assertEquals(403, refused.getCode());
        assertNull(refused.getData());
    }

    @Test
    public void theGroupsActiveStagesComeWithTheirExpiry() throws Exception {
        // Venue 41 has no expiry. Venue 42 expired a minute before the request. The index checks
        // below expect them back in the order they were added.
        server.stage.addVenue(group.id, 41, null);
        server.stage.addVenue(group.id, 42, Instant.now().minusSeconds(60));
        SocketConnection anaPhone = signIn("ana@example.org");
        RequestStageGroupActiveList request = new RequestStageGroupActiveList(group.id);
        anaPhone.send(request, new CollectionAck(request, collect));
        // The explicit type witness lets response() yield a Collection. Copying it into an
        // ArrayList gives the indexed access the asserts use.
        List<ActiveGroupVenue> venues = new ArrayList<>(this.<Collection<ActiveGroupVenue>>response().getData());
        assertEquals(2, venues.size());
        assertFalse(venues.get(0).isExpired());
        assertTrue(venues.get(1).isExpired());
        assertEquals(group.id, venues.get(1).getGroupId());
    }

    @Test
    public void theSlotsWebRtcClientOffersIsAnsweredByTheStageConnectsIsHeardAndMutes() throws Exception {
        SocketConnection anaPhone = signIn("ana@example.org");
        // Ana must occupy slot 2 before she broadcasts. Otherwise the server refuses with 403, as
        // the rules test shows.
        assertEquals(200, update(anaPhone, new GroupAudioSlotModification.Update(2, false, ana.id, false, null, null)).getCode());
        WOLFPeerConnectionFactory webRtc = WOLFPeerConnectionFactory.builder()
                .setOptions(new PeerConnectionFactory.Options()).createWOLFPeerConnectionFactory();
        WebRtcClientProvider clients = new WebRtcModule().createCallFactory(new DefaultCoroutineScopeProvider(), webRtc);
        BlockingQueue<Object> levels = new LinkedBlockingQueue<>();
        AudioLevelListener meter = (level, peak) -> levels.add(level);
        // Slot 2 with true builds a sending client whose meter feeds levels. The listener below
        // passes false and offers recvonly instead.
        WebRtcClient client = clients.createClient(2, true, meter, 1.0);
        // Setting the logger is what the test waits on. The offer arrives through the logger's
        // onError once it is the local description.
        String offer = (String) await(signal -> client.setLogger(logger(signal)));
        assertTrue(offer.contains("a=sendonly"));

        GroupAudioBroadcastRequest broadcast = new GroupAudioBroadcastRequest(group.id, 2, offer);
        anaPhone.send(broadcast, new GroupAudioBroadcastAck(broadcast, collect));
        ServerResponse<GroupAudioBroadcastResult> live = response();
        assertEquals(200, live.getCode());
        // onClosed is mapped to "connected", so this equality holds only if the stage's answer was
        // applied.
        assertEquals("connected", await(signal -> client.connect(live.getData().getSdp(), callback(signal))));
        // The connection completes asynchronously after the answer, so the test polls up to 40 ×
        // 50 ms, which is 2 s, before asserting.
        for (int i = 0; i < 40 && !client.isConnected(); i++) Thread.sleep(50);
        assertTrue(client.isConnected());
        // Its check reached the stage: her slot is live, and the owner listens to it.
        for (int i = 0; i < 40 && !"CONNECTED".equals(server.stage.slot(group.id, 2).connectionState); i++) Thread.sleep(50);
        RequestGroupAudioConsume listen = new RequestGroupAudioConsume(group.id, 2, ana.id, offer);
        // A fresh owner connection, recorded by signIn so tearDown closes it.
        signIn("owner@example.org").send(listen, new SdpStringAck(listen, collect));
        ServerResponse<String> heard = response();
        assertEquals(200, heard.getCode());
        assertTrue(heard.getData().contains("a=sendonly"));

        // Muting silences the microphone on the device module and zeroes the slot's meter; unmuting restores it.
        client.startBroadcast();
        // The zero delta demands exactly 0f. The base gain is read from the factory's device
        // module, the same one the client was built on.
        assertEquals(0f, webRtc.getWolfJavaAudioDeviceModule().getBaseGain(), 0f);
        // The poll waits up to one second. If no level arrives it returns null, and unboxing it
        // throws instead of failing the assert.
        assertEquals(0f, (Float) levels.poll(1, java.util.concurrent.TimeUnit.SECONDS), 0f);
        client.disconnect();
        assertEquals(1f, webRtc.getWolfJavaAudioDeviceModule().getBaseGain(), 0f);
        // Leaving closes the client: its meter drops to 0 and lets go of the slot's listener.
        levels.clear();
        client.close();
        assertEquals(0f, (Float) levels.poll(1, java.util.concurrent.TimeUnit.SECONDS), 0f);

        // A listener's client whose answer came back empty does not connect: the failure is reported.
        WebRtcClient listener = clients.createClient(2, false, null, 1.0);
        assertTrue(((String) await(signal -> listener.setLogger(logger(signal)))).contains("a=recvonly"));
        // An empty answer reaches onMessage, whose "failed: " prefix is what startsWith checks.
        assertTrue(((String) await(signal -> listener.connect("", callback(signal)))).startsWith("failed"));
        assertFalse(listener.isConnected());
        listener.close();
    }

    // Runs the action with a fresh queue and returns its first signal. A null after 5 s fails the
    // test, so a missing callback cannot leave it blocked for ever.
    private static Object await(java.util.function.Consumer<BlockingQueue<Object>> action) throws InterruptedException {
        BlockingQueue<Object> signal = new LinkedBlockingQueue<>();
        action.accept(signal);
        Object value = signal.poll(5, java.util.concurrent.TimeUnit.SECONDS);
        assertNotNull(value);
        return value;
    }

    /** The client hands its offer, once it is its local description, to the logger's onError. */
    private static WebRtcLogger logger(BlockingQueue<Object> signal) {
        return new WebRtcLogger() {
            // Log lines are prefixed "failed: ". If one comes before the offer, await returns it,
            // and the sendonly or recvonly check then fails.
            @Override public void onLog(String message) { signal.add("failed: " + message); }
            @Override public void onError(String sdp) { signal.add(sdp); }
        };
    }

    /** The client reports an applied answer as onClosed, a refused one as onMessage. */
    private static WebRtcCallback callback(BlockingQueue<Object> signal) {
        return new WebRtcCallback() {
            @Override public void onClosed() { signal.add("connected"); }
            @Override public void onMessage(String data) { signal.add("failed: " + data); }
        };
    }

    private List<GroupAudioSlot> slotList(SocketConnection connection) throws InterruptedException {
        GroupAudioSlotListRequest request = new GroupAudioSlotListRequest(group.id);
        // slotList asserts 200, so it suits callers expected to be admitted. Refusals are checked
        // with a hand-built request.
        connection.send(request, new GroupAudioSlotListAck(request, collect));
        ServerResponse<List<GroupAudioSlot>> response = response();
        assertEquals(200, response.getCode());
        return response.getData();
    }

    private ServerResponse<GroupAudioSlotUpdate> update(SocketConnection connection, GroupAudioSlotModification change)
            throws InterruptedException {
        // Wraps one slot change for the group set up in setUp and returns the next queued reply.
        // Callers check the code, since refusals carry no data.
        GroupAudioSlotUpdateRequest request = new GroupAudioSlotUpdateRequest(group.id, change);
        connection.send(request, new GroupAudioSlotUpdateAck(request, collect));
        return response();
    }

    private SocketConnection signIn(String email) throws Exception {
        // Connects to this server's address and records the connection before signing in, so
        // tearDown closes it even if the sign-in assert fails.
        SocketConnection connection = StandInClient.connect(app, server.url(), email);
        connections.add(connection);
        // Every account in these tests uses the password "secret". The JSON reply's code must be
        // 200.
        JSONObject answer = StandInClient.signIn(connection, email, "secret");
        assertNotNull(answer);
        assertEquals(200, answer.getInt("code"));
        return connection;
    }

    private <T> ServerResponse<T> response() throws InterruptedException {
        // Up to 200 rounds of idling the main looper plus a 50 ms poll, about 10 s in all. Idling
        // comes first so callbacks posted to the main thread run and can enqueue their reply.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object event = events.poll(50, MILLISECONDS);
            // An unchecked cast to the caller's T. A reply of another type fails only where the
            // caller reads it.
            if (event != null) return (ServerResponse<T>) event;
        }
        // Reached only when every round finds the queue empty.
        throw new AssertionError("nothing came");
    }
}
