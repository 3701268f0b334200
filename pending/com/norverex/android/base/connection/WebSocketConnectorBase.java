/*
 * Keeps one socket connection to a server URL built from the app version and device id, and
 * reconnects when the device's connectivity broadcast arrives. init registers this receiver with
 * the given context, replaces the socket when the URL changes, attaches the lifecycle event
 * handlers and starts connecting. connectSocket sets the connectRequested flag that onReceive
 * checks, and disconnectSocket clears it. Socket lifecycle events become numeric states that are
 * pushed to every registered ConnectionStateListener together with the latest reconnect attempt
 * count. The socket field is read and changed under one static lock in init, connectSocket,
 * disconnectSocket, resetConnection and isConnected.
 */
package com.norverex.android.base.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.norverex.core.util.ListenerList;
import com.norverex.android.base.R;
import com.norverex.android.base.listener.ConnectionStateListener;
import com.norverex.android.base.util.DeviceInfo;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;

import org.json.JSONException;

public class WebSocketConnectorBase extends BroadcastReceiver {

    private static final String TAG = WebSocketConnectorBase.class.getSimpleName();
    /**
     * Static, so every instance of this class and its subclasses shares this one monitor; the
     * nested synchronized blocks re-enter it, which Java allows.
     */
    private static final Object lock = new Object();

    /**
     * Held weakly so this object does not keep the context alive; getAppContext logs an error and
     * returns null before init or once the context has been collected.
     */
    private WeakReference<Context> appContextRef;
    private io.a.b.e socket;
    private String socketUrl;
    /**
     * Set from the first argument of each reconnect_attempt event, reset to 0 when a new socket is
     * built and on each connect event, and passed to listeners with every state.
     */
    private int reconnectAttempts = 0;
    /**
     * True from a connectSocket call on an existing socket until the next disconnectSocket;
     * onReceive reconnects only while it is set.
     */
    private boolean connectRequested = false;

    private ListenerList<ConnectionStateListener> listeners = new ListenerList<ConnectionStateListener>();

    protected WebSocketConnectorBase() { }

    private Context getAppContext() {
        Context context = null;
        if (appContextRef != null) {
            context = appContextRef.get();
        }
        if (context == null) {
            Log.e(TAG, "getAppContext() No application context in place");
        }
        return context;
    }

    // Reconnects on connectivity changes, but only if a connection was requested
    @Override
    public void onReceive(Context context, Intent intent) {
        synchronized (lock) {
            if (isNetworkAvailable() && connectRequested) {
                Log.d(TAG, "onReceive() broadcast " + intent.getAction() + ", connect socket if  not connected already.");
                connectSocket();
            }
        }
    }

    /**
     * If the package lookup fails, the version stays "not available"; the default_v3_url resource
     * is then filled with the version first and the device id second.
     */
    public String buildServerUrl(Context context, boolean isWebServer) {
        String appVersion = "not available";
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // resetConnection passes isWebServer as true, while initWithDefaultUrl passes false.
        String deviceId = DeviceInfo.getDeviceId(context, isWebServer);
        return String.format(context.getResources().getString(R.string.default_v3_url), appVersion, deviceId);
    }

    /**
     * socket is not cleared here, so init reuses the same socket object when the rebuilt URL
     * equals the current one and replaces it only when the URL differs.
     */
    public void resetConnection(Context context) {
        synchronized (lock) {
            if (socket != null) {
                socket.g();
            }
            disconnectSocket();
            init(context, buildServerUrl(context, true));
        }
    }

    public void initWithDefaultUrl(Context context) {
        init(context, buildServerUrl(context, false));
    }

    /**
     * A null context returns with nothing changed. Unregistering from the previous context first
     * keeps this receiver from being registered twice; the IllegalArgumentException thrown when it
     * was not registered is only logged.
     */
    public void init(Context context, String socketUrl) {
        if (context == null) {
            Log.e(TAG, "Null application context");
            return;
        }
        Log.d(TAG, "init() " + socketUrl);
        Context previousContext = (appContextRef != null) ? appContextRef.get() : null;
        if (previousContext != null) {
            try {
                previousContext.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "init() receiver was not registered");
            }
        }
        appContextRef = new WeakReference<Context>(context);
        // Registration happens outside the lock and also when the existing socket is reused below.
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        synchronized (lock) {
            if (socket != null) {
                // With the same URL the existing socket is kept and reconnectAttempts is left as
                // it is; connectSocket runs only if socket.e() is false.
                if (socketUrl.equals(this.socketUrl)) {
                    if (!socket.e()) {
                        Log.d(TAG, "init() already have a socket to " + this.socketUrl + " but it is not connected, connecting now");
                        connectSocket();
                    } else {
                        Log.d(TAG, "init() already have a connected socket to " + this.socketUrl);
                    }
                    return;
                }
                // With a different URL the old socket is shut down and dropped before a new one is
                // built.
                socket.g();
                disconnectSocket();
                socket = null;
            }

            reconnectAttempts = 0;

            try {
                io.a.b.b_2.a_2 options = new io.a.b.b_2.a_2();
                options.q = true;
                options.a = true;
                options.c = true;
                options.d = 3;
                options.e = 2 * 1000;
                options.i = new String[]{"websocket"};
                options.j = true;
                // This local shadows the field. The fields are assigned only after construction
                // succeeds, so a URISyntaxException leaves socket null and socketUrl at its old
                // value.
                io.a.b.e socket = io.a.b.b_2.a(socketUrl, options);

                this.socketUrl = socketUrl;
                this.socket = socket;

                // Handlers are attached before connectSocket so they are in place when connecting
                // starts.
                registerSocketListeners(socket);
                connectSocket();

            } catch (URISyntaxException e) {
                Log.e(TAG, "URISyntaxException " + e.getMessage());
            }
        }
    }

    /**
     * Returns false when there is no socket.
     */
    public boolean isConnected() {
        synchronized (lock) {
            return ((socket != null) && socket.e());
        }
    }

    /**
     * Returns false when the context is gone, when there is no active network, or when the active
     * network is not connected.
     */
    private boolean isNetworkAvailable() {
        boolean isAvailable = false;
        Context context = getAppContext();
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            isAvailable = (activeNetworkInfo != null) && activeNetworkInfo.isConnected();
        }

        return isAvailable;
    }

    /**
     * connectRequested is set even when there is no network, so a later connectivity broadcast
     * makes onReceive retry; with no socket the flag is left unchanged.
     */
    protected void connectSocket() {
        synchronized (lock) {
            if (socket == null) {
                Log.e(TAG, "connectSocket() There is no socket to connect");
            } else {
                connectRequested = true;
                if (!socket.e()) {
                    if (isNetworkAvailable()) {
                        Log.d(TAG, "connectSocket()");
                        socket.b();
                    } else {
                        Log.d(TAG, "connectSocket() No network connection available");
                    }
                }
            }
        }
    }

    /**
     * Clearing connectRequested stops onReceive from reconnecting after this call.
     */
    public void disconnectSocket() {
        Log.d(TAG, "disconnectSocket()");
        synchronized (lock) {
            connectRequested = false;
            if (socket != null) {
                Log.d(TAG, "disconnectSocket()");
                socket.d();
            }
        }
    }

    /**
     * Runs without the lock. With no socket, the ack is invoked with a null argument array and
     * null is returned; otherwise the command's event name, data and ack are handed to the socket.
     */
    public io.a.c.a_2 sendRequest(OutgoingCommand command, io.a.b.a_2 ack) throws JSONException {
        Log.d(TAG, "Trying to sendRequest. Connected " + isConnected());
        io.a.c.a_2 socketRequest = null;
        if (socket == null) {
            Log.e(TAG, "sendRequest() There is no socket");
            ack.b((Object[]) null);
        } else {
            socketRequest = socket.a(command.getEvent(), command.getData(), ack);
        }

        return socketRequest;
    }

    /**
     * Five handlers map one lifecycle event each to a state code for listeners; "error" is only
     * logged and "reconnect_attempt" only updates the counter.
     */
    private void registerSocketListeners(io.a.b.e socket) {
        socket.a("connect", new io.a.c.a_2.a_3() {
            @Override
            public void a(Object... objects) {
                Log.d(TAG, "Socket: onConnect");
                // Reset before notifying, so listeners receive 0 attempts with the connected
                // state.
                reconnectAttempts = 0;
                notifyConnectionState(0);
            }
        });

        socket.a("disconnect", new io.a.c.a_2.a_3() {
            @Override
            public void a(Object... objects) {
                Log.w(TAG, "Socket: onDisconnect");
                notifyConnectionState(1);
            }
        });

        socket.a("connect_error", new io.a.c.a_2.a_3() {
            @Override
            public void a(Object... objects) {
                Log.w(TAG, "Socket: onConnectError");
                notifyConnectionState(2);
            }
        });

        socket.a("connect_timeout", new io.a.c.a_2.a_3() {
            @Override
            public void a(Object... objects) {
                Log.w(TAG, "Socket: onConnectTimeout");
                notifyConnectionState(3);
            }
        });

        socket.a("reconnect_failed", new io.a.c.a_2.a_3() {
            @Override
            public void a(Object... objects) {
                // The logged count is the last value stored by the reconnect_attempt handler.
                Log.w(TAG, "Socket: onReconnectionFailed, number of attempts made: " + reconnectAttempts);
                notifyConnectionState(4);
            }
        });

        socket.a("error", new io.a.c.a_2.a_3() {
            @Override
            public void a(Object... objects) {
                String errorMessage;
                // Arguments are joined with ", ", so two arguments "x" and "y" give "x, y"; a null
                // array gives "no args".
                if (objects != null) {
                    errorMessage = "";

                    for (int i = 0; i < objects.length; i++) {
                        errorMessage += objects[i];

                        if (i < objects.length - 1) {
                            errorMessage += ", ";
                        }
                    }

                } else {
                    errorMessage = "no args";
                }

                Log.e(TAG, "Socket: onError - " + errorMessage);
            }
        });

        socket.a("reconnect_attempt", new io.a.c.a_2.a_3() {
            @Override
            public void a(Object... objects) {
                // The first argument is cast to Integer and unboxed into the counter.
                reconnectAttempts = (Integer) objects[0];
                Log.d(TAG, "Socket: onReconnectAttempt - " + reconnectAttempts);
            }
        });
    }

    /**
     * Returns false only when there is no socket; a listener already present for the command name
     * is not added again and still counts as registered.
     */
    boolean registerIncomingServerCommandListener(IncomingCommand command, io.a.c.a_2.a_3 listener) {
        boolean registered = true;
        Log.d(TAG, "registerIncomingServerCommandListener() " + socket);
        if (socket == null) {
            registered = false;

        } else if (socket.c(command.getName()).contains(listener)) {
            Log.d(TAG, "registerIncomingServerCommandListener() listener was already registered for '" + command.getName() + "'");

        } else {
            socket.a(command.getName(), listener);
            Log.d(TAG, "registerIncomingServerCommandListener() listener registered for '" + command.getName() + "', total: " + socket.c(command.getName()).size() + " listeners");
        }

        return registered;
    }

    /**
     * Does nothing when there is no socket.
     */
    void unregisterIncomingServerCommandListener(IncomingCommand command, io.a.c.a_2.a_3 listener) {
        Log.d(TAG, "unregisterIncomingServerCommandListener() " + socket);
        if (socket != null) {
            socket.c(command.getName(), listener);
        }
    }

    /**
     * Adding and removing are delegated to ListenerList.
     */
    public void addListener(ConnectionStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectionStateListener listener) {
        listeners.remove(listener);
    }

    // State codes: 0 connected, 1 disconnected, 2 connect error, 3 connect timeout, 4 reconnection failed
    private void notifyConnectionState(final int state) {
        // The callback captures state, but reconnectAttempts is read when each listener is
        // invoked.
        ListenerList.ListenerCallback<ConnectionStateListener> callback = new ListenerList.ListenerCallback<ConnectionStateListener>() {
            @Override
            public void invoke(ConnectionStateListener listener) {
                listener.onConnectionStateChanged(state, reconnectAttempts);
            }
        };
        listeners.notifyListeners(callback);
    }
}
