package com.norverex.connection;

import static java.util.concurrent.TimeUnit.SECONDS;

import android.content.Context;

import com.norverex.android.base.connection.ConnectivityMonitorFactory;
import com.norverex.android.base.connection.MainThreadMarshaller;
import com.norverex.android.base.connection.NetworkStateChecker;
import com.norverex.android.base.util.ConnectionStateHolder;
import com.norverex.android.base.util.DefaultCoroutineScopeProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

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
}
