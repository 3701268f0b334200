package com.norverex.connection;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.norverex.android.base.connection.ConnectivityMonitorFactory;
import com.norverex.android.base.connection.MainThreadMarshaller;
import com.norverex.android.base.connection.NetworkStateChecker;
import com.norverex.android.base.connection.ack.MessageSendAck;
import com.norverex.android.base.connection.request.RequestMessageSend2;
import com.norverex.android.base.model.ContactableIdentifier;
import com.norverex.android.base.model.message.MessageSendResponse;
import com.norverex.android.base.model.message2.Message2;
import com.norverex.android.base.model.message2.MessageStatus;
import com.norverex.android.base.model.message2.MimeType;
import com.norverex.android.base.util.ConnectionStateHolder;
import com.norverex.android.base.util.DefaultCoroutineScopeProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.Reference;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import callback.ResponseCallback;

/** Test helper: a client socket wired as the app wires it, pointed at the chat-server stand-in. */
public final class StandInClient {
    private StandInClient() {}

    /** A not yet connected socket to the stand-in at {@code url}, as the device {@code device}. */
    public static SocketConnection open(Context app, String url, String device) {
        String path = "/?device=" + device;
        return new SocketConnection(new SocketPathProvider() {
            public String getSocketPath() { return path; }
            public String getAuthority() { return path; }
        }, new MainThreadMarshaller(new DefaultCoroutineScopeProvider()), url, System::currentTimeMillis,
                new ConnectivityMonitorFactory(app), new NetworkStateChecker(app), new ConnectionStateHolder(app), false);
    }

    /** {@link #open}, then {@link #connect(SocketConnection)}. */
    public static SocketConnection connect(Context app, String url, String device) throws InterruptedException {
        return connect(open(app, url, device));
    }

    /** Connects {@code connection} and returns it once its state listeners have heard CONNECTED. */
    public static SocketConnection connect(SocketConnection connection) throws InterruptedException {
        BlockingQueue<ConnectionState> connected = new LinkedBlockingQueue<>();
        ConnectionStateListener listener = (state, flags) -> {
            if (state == ConnectionState.CONNECTED) connected.add(state);
        };
        connection.addStateListener(listener);
        connection.reconnect2();
        await(connected);
        // The connection keeps its state listeners weakly: this one is held until it has heard.
        Reference.reachabilityFence(listener);
        return connection;
    }

    /** Sends {@code text} from {@code from} to {@code to} through the app's own request, as its chat screen does. */
    public static MessageSendResponse sendMessage(SocketConnection client, ContactableIdentifier from,
            ContactableIdentifier to, String text) throws InterruptedException {
        RequestMessageSend2 request = new RequestMessageSend2(new Message2.Outbound(Instant.EPOCH, to, from,
                MimeType.PLAIN_TEXT, text.getBytes(StandardCharsets.UTF_8), null, null, null, "f-" + text, null,
                MessageStatus.PENDING));
        BlockingQueue<MessageSendResponse> answers = new LinkedBlockingQueue<>();
        ResponseCallback<MessageSendResponse, RequestMessageSend2> callback = (response, sent) -> {
            if (response.getData() != null) answers.add(response.getData());
        };
        client.send(request, new MessageSendAck(request, callback));
        MessageSendResponse answer = await(answers);
        // The ack holds its callback weakly: it is held here until the answer has come.
        Reference.reachabilityFence(callback);
        return answer;
    }

    /** The next item of {@code queue}, the main looper running its due tasks meanwhile; fails after 20 s. */
    private static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T item = queue.poll(50, MILLISECONDS);
            if (item != null) return item;
        }
        throw new AssertionError("nothing came");
    }

    /** Sends a plain email `security login` and returns the server's answer (null after 10 s). */
    public static JSONObject signIn(SocketConnection connection, String email, String password)
            throws InterruptedException {
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        connection.send(new RequestInfo() {
            public String getName() { return "security login"; }
            public JSONObject getJSONContent() {
                try {
                    return new JSONObject().put("headers", new JSONObject()).put("body", new JSONObject()
                            .put("type", "email").put("username", email).put("password", password));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }, new SocketListener() {
            public void onEvent(Object... args) { answers.add(args[0]); }
        });
        return (JSONObject) answers.poll(10, SECONDS);
    }

    /** Sends `security logout` (the sign-in of the connection's device ends) and waits for the answer (10 s at most). */
    public static void signOut(SocketConnection connection) throws InterruptedException {
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        connection.send(new RequestInfo() {
            public String getName() { return "security logout"; }
            public JSONObject getJSONContent() {
                try {
                    return new JSONObject().put("headers", new JSONObject()).put("body", new JSONObject());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }, new SocketListener() {
            public void onEvent(Object... args) { answers.add(args[0]); }
        });
        answers.poll(10, SECONDS);
    }
}
