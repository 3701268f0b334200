/*
 * Runs SocketConnection and SecondarySocketConnector against a chat server started on loopback for
 * each test. setUp registers one account and builds the connection. It supplies a daemon scheduled
 * executor as its timer, a network flag the tests flip through isConnecting, and no-op request
 * handles and managers, then attaches the state listener. States and server pushes land in
 * blocking queues that each test polls for up to ten seconds, so the order of connect, sign-in,
 * drop and reconnect is checked as it happens.
 */
package com.norverex.connection;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import chatserver.ChatServer;
import kotlinx.coroutines.Dispatchers;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;

/** SocketConnection and SecondarySocketConnector against the chat-server stand-in on loopback. */
public class SocketConnectionTest {

    private ChatServer server;
    // The connection's reconnect timer; daemon, as tasks may still come after a test ends.
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r);
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Every state the listener sees, in order; tests poll this queue with a time-out instead of
     * sleeping.
     */
    private final BlockingQueue<ConnectionState> states = new LinkedBlockingQueue<>();
    /**
     * Fed by the welcome command listener that is attached at each CONNECTED state.
     */
    private final Answers welcomes = new Answers();
    private SocketConnection connection;
    /**
     * Written by the tests and read through isConnecting from the connection's side, hence
     * volatile.
     */
    private volatile boolean network = true;
    // Held here: the connection keeps its state listeners weakly.
    private final ConnectionStateListener stateListener = (state, flags) -> {
        states.add(state);
        // As the server event controller does: command listeners go on at each connect.
        if (state == ConnectionState.CONNECTED) connection.addCommandListener("welcome", welcomes.asPush);
    };

    @Before
    public void setUp() throws Exception {
        server = ChatServer.start(0);
        server.state.register("ana@example.org", "secret", "Ana");
        // The scheduler adapter runs each action on the daemon timer after its delay, taken as
        // milliseconds.
        connection = new SocketConnection(path("/?device=phone1"), (delay, action) -> timer.schedule(() -> { action.invoke(); }, delay, MILLISECONDS),
                server.url(), System::currentTimeMillis, callback -> new RequestHandle() {
                    public void start() { }
                    public void cancel() { }
                }, new StateQuery() {
                    public boolean isOnline() { return true; }
                    // This is the flag that withNoNetworkTheConnectIsRetriedLater turns off to
                    // hold back the connect.
                    public boolean isConnecting() { return network; }
                }, new ConnectionManager() {
                    public ReconnectListener getReconnectListener() { return () -> { }; }
                    public ActiveListener getActiveListener() { return active -> { }; }
                }, false);
        // The listener is added before any reconnect2 call, so no test can miss the first
        // CONNECTED.
        connection.addStateListener(stateListener);
    }

    @After
    public void tearDown() throws Exception {
        connection.disconnectSocket2();
        server.stop();
    }

    @Test
    public void connectsAndSignsInThroughAcks() throws Exception {
        connection.reconnect2();
        assertEquals(ConnectionState.CONNECTED, states.poll(10, SECONDS));
        assertTrue(connection.isConnected());
        // The first welcome, sent before any sign-in, carries no loggedInUser.
        assertFalse(json(welcomes.next()).has("loggedInUser"));

        // A wrong password is answered with code 401 inside the ack rather than by a failed send.
        assertEquals(401, json(send(login("ana@example.org", "wrong"))).getInt("code"));

        // Equal requests share one emit, so both callers get the one answer.
        RequestInfo good = login("ana@example.org", "secret");
        Answers first = new Answers();
        Answers second = new Answers();
        connection.send(good, first);
        connection.send(good, second);
        JSONObject answer = json(first.next());
        // assertSame rather than assertEquals: the one JSONObject of the shared answer reaches
        // both listeners.
        assertSame(answer, json(second.next()));
        assertEquals(200, answer.getInt("code"));
        JSONObject body = answer.getJSONObject("body");
        assertEquals("ana@example.org", body.getJSONObject("subscriber").getString("email"));
        assertTrue(body.getJSONObject("cognito").has("token"));
    }

    @Test
    public void requestTimesOutWhenTheServerDoesNotAnswer() throws Exception {
        connection.reconnect2();
        assertEquals(ConnectionState.CONNECTED, states.poll(10, SECONDS));
        Answers answers = new Answers();
        // No handler answers this name, so after 300 ms the ack gives the listener zero arguments.
        connection.sendRequest2(request("no such request", new JSONObject()), answers, 300);
        assertEquals(0, answers.next().length);
    }

    @Test
    public void droppedConnectionFailsPendingRequestsAndIsRetried() throws Exception {
        connection.reconnect2();
        assertEquals(ConnectionState.CONNECTED, states.poll(10, SECONDS));
        welcomes.next();
        assertEquals(200, json(send(login("ana@example.org", "secret"))).getInt("code"));
        Answers pending = new Answers();
        // A 60-second time-out cannot fire during the test, so the empty answer below can only
        // come from the dropped connection.
        connection.sendRequest2(request("no such request", new JSONObject()), pending, 60000);
        // The pause lets the request go out before the server cuts every socket.
        Thread.sleep(300);

        server.disconnectAll();
        assertEquals(0, pending.next().length);
        assertEquals(ConnectionState.DISCONNECTED, states.poll(10, SECONDS));
        // There is no reconnect2 call here: the connection comes back by itself.
        assertEquals(ConnectionState.CONNECTED, states.poll(10, SECONDS));
        // The new socket's welcome carries the user signed in on this device.
        assertEquals("ana@example.org", json(welcomes.next()).getJSONObject("loggedInUser").getString("email"));
        // A refresh on the new socket answers 200 without a second login.
        assertEquals(200, json(send(request("security token refresh", new JSONObject()))).getInt("code"));
    }

    @Test
    public void withNoNetworkTheConnectIsRetriedLater() throws Exception {
        // isConnecting then reports false, and no state arrives within half a second.
        network = false;
        connection.reconnect2();
        assertNull(states.poll(500, MILLISECONDS));
        network = true;
        // Turning the flag back on lets a later retry connect, again without a reconnect2 call.
        assertEquals(ConnectionState.CONNECTED, states.poll(10, SECONDS));
    }

    @Test
    public void secondaryConnectionServesBoundTokensOnly() throws Exception {
        // Uses its own device path, an always-true supplier and the IO dispatcher.
        AckRegistry registry = new SecondarySocketConnector(path("/?device=phone2"), server.url(), () -> true, Dispatchers.getIO());
        AckRegistry.ConnectionToken token = new AckRegistry.ConnectionToken() { };
        RequestInfo login = login("ana@example.org", "wrong");
        // An unbound token is refused both for sending and for release.
        assertThrows(SecondarySocketConnector.ConnectionTokenException.class, () -> registry.sendRequest(token, login, new Answers(), 5000));
        assertThrows(SecondarySocketConnector.ConnectionTokenException.class, () -> registry.releaseConnectionToken(token));

        assertTrue(registry.bindConnectionToken(token));
        // Binding the same token twice throws instead of returning false.
        assertThrows(SecondarySocketConnector.ConnectionTokenException.class, () -> registry.bindConnectionToken(token));
        Answers answers = new Answers();
        registry.sendRequest(token, login, answers, 5000);
        // The wrong password is answered over the secondary socket with 401.
        assertEquals(401, json(answers.next()).getInt("code"));
        registry.releaseConnectionToken(token);
    }

    /**
     * Sends through the main connection and waits up to ten seconds for the ack.
     */
    private Object[] send(RequestInfo request) throws InterruptedException {
        Answers answers = new Answers();
        connection.send(request, answers);
        return answers.next();
    }

    /**
     * Every ack read through this helper carries exactly one JSON argument.
     */
    private static JSONObject json(Object[] args) {
        assertEquals(1, args.length);
        return (JSONObject) args[0];
    }

    /**
     * The login body the server expects: email type, and a plain password with md5Password set to
     * false.
     */
    private static RequestInfo login(String email, String password) throws JSONException {
        return request("security login", new JSONObject().put("type", "email").put("username", email)
                .put("password", password).put("md5Password", false).put("onlineState", 1));
    }

    /**
     * Wraps any body in the envelope used here: headers with version 2, then the body.
     */
    private static RequestInfo request(String name, JSONObject body) {
        return new RequestInfo() {
            public String getName() { return name; }

            public JSONObject getJSONContent() {
                try {
                    return new JSONObject().put("headers", new JSONObject().put("version", 2)).put("body", body);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    private static SocketPathProvider path(String path) {
        return new SocketPathProvider() {
            public String getSocketPath() { return path; }
            // The same string serves as both the path and the authority.
            public String getAuthority() { return path; }
        };
    }

    /** Collects what an ack or a server push hands over. */
    static final class Answers extends SocketListener {
        final BlockingQueue<Object[]> got = new LinkedBlockingQueue<>();
        /**
         * The push listener feeds the same queue, so pushes and acks are both read through next.
         */
        final EmitterArgsListener asPush = new EmitterArgsListener() {
            public void onEvent(Object... args) { got.add(args); }
        };

        @Override
        public void onEvent(Object... args) {
            got.add(args);
        }

        /**
         * Fails the test after ten seconds with no answer instead of blocking forever.
         */
        Object[] next() throws InterruptedException {
            Object[] args = got.poll(10, SECONDS);
            assertNotNull("no answer", args);
            return args;
        }
    }
}
