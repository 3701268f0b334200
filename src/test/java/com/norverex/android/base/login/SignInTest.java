/*
 * Exercises sign-in, sign-out, server event dispatch and request timeouts over one live socket.
 * setUp starts a ChatServer on a free port with one registered account, opens a SocketConnection
 * to it, and builds the Cognito session, the ack factory, the LoginController and the
 * ServerEventController on that one connection. Every callback the tests watch is added to the
 * shared events queue, and each test reads them back in order with next(), which also runs
 * Robolectric's main looper. The tests therefore depend on callbacks firing in a fixed order.
 * tearDown closes the client socket before stopping the server.
 */
package com.norverex.android.base.login;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.auth.cognito.CognitoIdentityManager;
import app.auth.cognito.CognitoProviderFactory;
import app.auth.cognito.CognitoSessionManager;
import app.auth.cognito.ConnectionProviderFactory;
import chatserver.ChatServer;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.norverex.android.base.connection.ServerCommand;
import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.connection.ServerEventControllerFactory;
import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.ack.AckRequestFactory;
import com.norverex.android.base.connection.ack.GroupUnsubscribeResponseHandler;
import com.norverex.android.base.connection.request.MessageConversationListRequest;
import com.norverex.android.base.connection.request.RequestMessageGroupUnsubscribe;
import com.norverex.android.base.model.message.ConversationData;
import com.norverex.android.base.model.message.ConversationListDataFactory;
import com.norverex.android.base.util.EndpointUrlHolder;
import com.norverex.connection.ConnectionState;
import com.norverex.connection.ConnectionStateListener;
import com.norverex.connection.SocketConnection;
import com.norverex.connection.StandInClient;
import com.norverex.core.controller.SingletonProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import callback.ResponseCallback;
import callbacks.ResponseListener;
import login.LoginListener;

/**
 * Sign in and out (LoginController) and the server events loop (ServerEventController) against the
 * chat-server stand-in, wired from the program's own factories; the server setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One FIFO queue takes every kind of event, so a test's assertions must follow the order the
     * callbacks fire in, and any event a test leaves unread is returned by its next call to
     * next().
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private ChatServer server;
    private SocketConnection connection;
    private LoginController login;
    private ServerEventController serverEvents;
    private AckRequestFactory acks;
    // The controllers keep their listeners weakly.
    private final ConnectionStateListener connected = (state, flags) -> {
        // Other states are dropped, so they never land between the events a test expects.
        if (state == ConnectionState.CONNECTED) events.add(state);
    };
    /**
     * Each outcome is queued as the result object itself, or the string "logout", so tests can
     * cast or compare whatever next() returns.
     */
    private final LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoginSuccess(LoginResult.Success result) { events.add(result); }

        @Override
        public void onLoginFailure(LoginResult.Failure result) { events.add(result); }

        @Override
        public void onLogout() { events.add("logout"); }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and url() reports the address actually bound.
        server = ChatServer.start(0);
        server.state.register("ana@example.org", "secret", "Ana");
        connection = StandInClient.open(app, server.url(), "phone1");
        CognitoIdentityManager identity = ConnectionProviderFactory.provideConnection(connection);
        CognitoSessionManager cognito = CognitoProviderFactory.provideCognitoProvider(
                new CognitoCredentialsProvider(identity, Regions.US_EAST_1), identity);
        acks = new AckRequestFactory(new ConversationListDataFactory(), cognito);
        login = LoginControllerFactory.newInstance(connection, acks, app, () -> "push-token");
        login.addListener(loginListener);
        serverEvents = ServerEventControllerFactory.newInstance(new EndpointUrlHolder(app), login, connection);
        // The SingletonProvider is not kept; only its construction with these three objects
        // happens here.
        new SingletonProvider(serverEvents, login, cognito);
        StandInClient.connect(connection);
        // The listener is added only after connect, so each test's first events are login or
        // request responses; a CONNECTED from this first connection reaching the queue would shift
        // every later next().
        connection.addStateListener(connected);
    }

    @After
    public void tearDown() throws Exception {
        // The client is closed first, then the server.
        connection.disconnectSocket2();
        server.stop();
    }

    @Test
    public void signsInWithTheRightPasswordOnlyAndOnceAndOut() throws Exception {
        // Both login tests set the desire flag before calling loginWith.
        login.setLoginDesire(true);
        // A failed login queues two events in this order: the ServerResponse from responses(),
        // then the Failure from loginListener, both carrying 401.
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "wrong", 1), responses());
        assertEquals(401, ((ServerResponse<?>) next()).getCode());
        assertEquals(401, ((LoginResult.Failure) next()).getHttpCode());
        assertFalse(login.isLoggedIn());

        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "secret", 1), responses());
        ServerResponse<?> good = (ServerResponse<?>) next();
        assertEquals(200, good.getCode());
        LoginResult.Success ana = (LoginResult.Success) next();
        // The response's data equals the Success object the listener received.
        assertEquals(ana, good.getData());
        assertEquals("ana@example.org", ana.getUsername());
        assertEquals("email", ana.getLoginType());
        // The account setUp registered is reported as new on its first sign-in.
        assertTrue(ana.isNew());
        // Kept in preferences, as a restarted app finds it.
        assertEquals(ana, LoginControllerFactory.newInstance(connection, null, app, null).getCurrentUser());

        // Already signed in: answered here with the kept user; nothing goes to the server.
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "wrong", 1), responses());
        ServerResponse<?> again = (ServerResponse<?>) next();
        assertEquals(200, again.getCode());
        // assertSame checks that the reply carries the exact object held as the current user, not
        // a copy.
        assertSame(login.getCurrentUser(), again.getData());

        BlockingQueue<String> done = new LinkedBlockingQueue<>();
        // The logout completion goes to its own queue. A 10 second poll that returns null fails
        // the equality check.
        login.logout(() -> done.add("done"));
        assertEquals("done", done.poll(10, java.util.concurrent.TimeUnit.SECONDS));
        assertFalse(login.isLoggedIn());
        // A fresh controller reading preferences finds no user, so sign-out clears the stored
        // entry.
        assertNull(LoginControllerFactory.newInstance(connection, null, app, null).getCurrentUser());
    }

    @Test
    public void welcomeOfTheSignedInUserCompletesAndMessagesArePushedAndListed() throws Exception {
        // The listeners are registered before login so the id from the first welcome is queued.
        serverEvents.setCompletionListener(() -> events.add("complete"));
        serverEvents.addIdListener(newId -> events.add(newId));
        login.setLoginDesire(true);
        login.loginWith(LoginRequestFactory.createEmailRequest("ana@example.org", "secret", 1), responses());
        // Skips the ServerResponse; the Success comes next, then the id listener reports that same
        // id.
        next();
        long id = ((LoginResult.Success) next()).getId();
        assertEquals(id, next());
        ServerEventController.CommandListener messages = (command, body) -> events.add(body);
        serverEvents.addListenerForCommand(ServerCommand.MESSAGE_SEND, messages);

        // After a dropped connection the server's welcome names the same user: nothing to redo.
        server.disconnectAll();
        // After disconnectAll the queue receives CONNECTED, then the completion, then the id.
        assertEquals(ConnectionState.CONNECTED, next());
        assertEquals("complete", next());
        assertEquals(id, next());
        assertEquals(id, login.getUserId());

        // A message from another account is pushed to this client and dispatched as `message send`.
        server.state.register("ben@example.org", "pw", "Ben");
        // A second client with its own device id signs in as the other account.
        SocketConnection ben = StandInClient.connect(app, server.url(), "phone2");
        JSONObject answer = send(ben, "security login", new JSONObject().put("type", "email").put("username", "ben@example.org").put("password", "pw"));
        assertEquals(200, answer.getInt("code"));
        answer = send(ben, "message send", new JSONObject().put("recipient", id).put("isGroup", false).put("mimeType", "text/plain").put("data", "hi").put("flightId", "f1"));
        assertEquals(200, answer.getInt("code"));
        // The message pushed to the signed-in client arrives as a JSON body. Its data was sent as
        // a string and comes back as a byte array.
        JSONObject pushed = (JSONObject) next();
        assertEquals("f1", pushed.getString("flightId"));
        assertEquals("hi", new String((byte[]) pushed.get("data")));
        ben.disconnectSocket2();

        // The conversation list holds Ben's chat with its last message and what Ana missed.
        MessageConversationListRequest list = new MessageConversationListRequest(null, 250);
        ResponseCallback<List<ConversationData>, MessageConversationListRequest> conversations = (response, sent) -> events.add(response);
        // The ack factory wraps the callback in a handler that turns the server's list into
        // ConversationData before it is queued.
        connection.send(list, acks.createConversationListRequest(list, conversations));
        List<ConversationData> chats = (List<ConversationData>) ((ServerResponse<?>) next()).getData();
        assertEquals(1, chats.size());
        // The single message pushed above is counted as missed.
        assertEquals(1, chats.get(0).getMissedCount());
        assertEquals("hi", new String(chats.get(0).getData()));
    }

    @Test
    public void aRequestTheServerLeavesUnansweredTimesOut() throws Exception {
        RequestMessageGroupUnsubscribe request = new RequestMessageGroupUnsubscribe(new ArrayList<>(Collections.singletonList(7L)));
        ResponseCallback<Boolean, RequestMessageGroupUnsubscribe> callback = (response, sent) -> events.add(response);
        // The 300 ms timeout elapses while next() idles the main looper, since the server never
        // answers this request.
        connection.sendRequest2(request, new GroupUnsubscribeResponseHandler(request, callback), 300);
        ServerResponse<?> response = (ServerResponse<?>) next();
        // The test expects a timed-out request to report code -101 with no data.
        assertEquals(-101, response.getCode());
        assertNull(response.getData());
    }

    /**
     * Every response given to this listener is queued as is.
     */
    private ResponseListener responses() {
        return events::add;
    }

    /**
     * Sends a hand-built request with an empty headers object and the given body, then returns the
     * first argument of the server's reply as JSON.
     */
    private JSONObject send(SocketConnection client, String name, JSONObject body) throws Exception {
        BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        client.send(new com.norverex.connection.RequestInfo() {
            public String getName() { return name; }
            public JSONObject getJSONContent() {
                try {
                    return new JSONObject().put("headers", new JSONObject()).put("body", body);
                } catch (org.json.JSONException e) {
                    // The JSONException is wrapped in an unchecked exception, so a malformed body
                    // fails the test when the request is built.
                    throw new IllegalStateException(e);
                }
            }
        }, new com.norverex.connection.SocketListener() {
            public void onEvent(Object... args) { answers.add(args); }
        });
        // If no reply comes within 10 seconds, args is null and assertNotNull fails.
        Object[] args = answers.poll(10, java.util.concurrent.TimeUnit.SECONDS);
        assertNotNull(args);
        return (JSONObject) args[0];
    }

    /** The next event, letting the main thread run and its clock move on while waiting. */
    private Object next() throws InterruptedException {
        // Each round advances the looper's clock by 500 ms, which runs posted tasks and timeouts,
        // then waits up to 150 ms of real time. Over 200 rounds that is at most 30 s of real time
        // and 100 s of looper time.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Object event = events.poll(150, MILLISECONDS);
            if (event != null) return event;
        }
        throw new AssertionError("nothing came");
    }
}
