/*
 * Shares one lazily created socket among callers that hold bound tokens, and routes requests
 * through it. A caller binds a token with bindConnectionToken2, sends with requestConnection, and
 * then releases the token with releaseConnectionToken2. When the token list becomes empty, a check
 * one second later calls disconnect if it is still empty. Equal requests share one RequestSender
 * while its entry sits in the connectors map, so a repeat adds a callback instead of sending
 * again. The socket URL is built once, in the constructor, from the app version name and a GUID
 * kept in shared preferences.
 */
package com.norverex.android.base.profiles.storage.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.norverex.android.R;
import com.norverex.android.base.connection.Request;
import com.norverex.android.base.connection.RequestSender;
import com.norverex.android.base.connection.ResponseHandler;
import com.norverex.android.base.util.NetworkUtils;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class ProfileSocketConnector implements RequestSender.Listener {

    static class InvalidConnectionTokenException extends RuntimeException {
        static String INVALID_TOKEN_MESSAGE = "Invalid Connection Token. Make sure you use bindConnectionToken(ConnectionToken) to register a token and releaseConnectionToken(ConnectionToken) when done";
        static String ALREADY_BOUND_MESSAGE = "This token is already bound. You have to use releaseConnectionToken(ConnectionToken) when done and before reusing it";
        static String NOT_REGISTERED_MESSAGE = "This token is is not registered. Make sure you have used bindConnectionToken(ConnectionToken)";

        InvalidConnectionTokenException(String msg) {
            super(msg);
        }
    }

    /**
     * The context is held weakly, so contextRef.get() can return null once it has been collected.
     */
    private final WeakReference<Context> contextRef;

    private Socket socket;

    private final Handler handler;

    /**
     * Lookups use Request equals and hashCode, so two equal request objects map to the same
     * sender.
     */
    private final Map<Request, RequestSender> connectors = Collections.synchronizedMap(new HashMap<>());

    /**
     * A disconnect is scheduled only when this list becomes empty.
     */
    private final List<ConnectionToken> tokens = Collections.synchronizedList(new ArrayList<>());
    private String url;

    interface ConnectionToken {
    }

    @Inject
    ProfileSocketConnector(Context context, Handler handler) {
        this.contextRef = new WeakReference<>(context);
        this.handler = handler;

        SharedPreferences prefs = context.getSharedPreferences("ProfileSocketConnector", Context.MODE_PRIVATE);
        // The GUID is generated once and stored under "token", so later launches reuse the same
        // value in the URL.
        String guid = prefs.getString("token", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString("token", guid).apply();
        }

        String versionName;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("ProfileSocketConnector", "createUrl()", e);
            versionName = "unknown";
        }

        // The suffix resource is a format string that receives the version name first and the GUID
        // second.
        this.url = context.getString(R.string.default_v3_url_prefix) + String.format(context.getString(R.string.default_v3_url_suffix), versionName, guid);
    }

    private Socket createSocket(String url) throws URISyntaxException {
        IO.Options options = new IO.Options();
        options.d = true;
        options.r = true;
        options.s = 3;
        options.t = 1000L;
        options.u = 10000L;
        options.l = new String[]{"websocket"};
        options.m = true;
        return IO.socket(url, options);
    }

    /**
     * Creates the socket on first use and reuses it afterwards. Returns false without calling
     * socket.d() when creation fails, when socket.e() is already true, or when NetworkUtils
     * reports no network. Otherwise it calls socket.d() and returns true.
     */
    private boolean connect() {
        if (socket == null) {
            try {
                socket = createSocket(this.url);
            } catch (URISyntaxException e) {
                Logger.warning("ProfileSocketConnector", "URISyntaxException " + e.getMessage());
                return false;
            }
        }

        if (socket.e() || !NetworkUtils.isNetworkAvailable(this.contextRef.get())) {
            return false;
        }

        Logger.debug("ProfileSocketConnector", "connectSocket() " + url);
        socket.d();
        return true;
    }

    private void disconnect() {
        if (socket != null && socket.e()) {
            socket.f();
        }
    }

    /**
     * Throws for a token that was never bound or was already released. Because emptiness is
     * checked again after 1000 ms, a token bound in that second prevents the disconnect.
     */
    public void releaseConnectionToken2(ConnectionToken token) {
        synchronized (tokens) {
            if (!tokens.remove(token)) {
                throw new InvalidConnectionTokenException(InvalidConnectionTokenException.NOT_REGISTERED_MESSAGE);
            }

            if (tokens.isEmpty()) {
                handler.postDelayed(() -> {
                    if (tokens.isEmpty()) {
                        disconnect();
                    }
                }, 1000L);
            }
        }
    }

    /**
     * Throws for an unbound token. If no socket exists yet, the ack is called with null at once
     * and nothing is sent.
     */
    public void requestConnection(ConnectionToken token, Request request, Ack ack, long timeoutInMs) throws JSONException {
        if (!tokens.contains(token)) {
            throw new InvalidConnectionTokenException(InvalidConnectionTokenException.INVALID_TOKEN_MESSAGE);
        }

        if (socket == null) {
            ack.call(null);
            return;
        }

        // Holding the connectors lock makes the lookup and insert atomic, so two equal requests
        // cannot both create a sender.
        synchronized (connectors) {
            RequestSender sender = connectors.get(request);
            if (sender != null) {
                sender.addCallback(ack);
            } else {
                RequestSender newSender = new RequestSender(this, request, ack, timeoutInMs);
                connectors.put(request, newSender);
                newSender.start();
                // Payload and command are read here, before posting, so any exception they throw
                // reaches this caller rather than the posted task.
                JSONObject object = request.getPayload();
                String command = request.getCommand();
                // When socket.e() is false, the send waits 1000 ms and checks again. If it is
                // still false, the sender completes with a null array instead of emitting.
                long delay = socket.e() ? 0 : 1000;
                handler.postDelayed(() -> {
                    if (socket.e()) {
                        socket.a(command, object, new ResponseHandler(newSender));
                    } else {
                        newSender.complete((Object[]) null);
                    }
                }, delay);
            }
        }
    }

    @Override
    public void removeConnection(Request request) {
        synchronized (connectors) {
            connectors.remove(request);
        }
    }

    /**
     * Throws if the token is already bound. The token is added before connecting and removed again
     * if that fails, so a false result leaves nothing to release. Returns true when socket.e()
     * already holds or connect() succeeds.
     */
    public boolean bindConnectionToken2(ConnectionToken token) {
        synchronized (tokens) {
            if (tokens.contains(token)) {
                throw new InvalidConnectionTokenException(InvalidConnectionTokenException.ALREADY_BOUND_MESSAGE);
            }

            tokens.add(token);

            if ((socket != null && socket.e()) || connect()) {
                return true;
            }

            tokens.remove(token);
            return false;
        }
    }
}
