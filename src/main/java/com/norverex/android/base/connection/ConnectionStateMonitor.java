/*
 * Reports network connection changes to a ConnectionListener and answers whether the device is
 * connected. On API 21 and later the constructor picks a NetworkCallback monitor that counts
 * matching networks; otherwise it picks a connectivity broadcast receiver that caches the active
 * network state. Registration happens in the constructor. The context is held weakly, and
 * unregister acts only while that context is still alive, with finalize calling it as a fallback.
 */
package com.norverex.android.base.connection;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * Provides the current state of the network connection, on both API < 21 and >= 21.
 */
public class ConnectionStateMonitor {
    /**
     * Held weakly so the monitor does not keep a context such as an Activity alive; once it has
     * been collected, unregister does nothing.
     */
    private WeakReference<Context> contextRef;
    private NetworkMonitor monitor;

    ConnectionStateMonitor(Context context, ConnectionListener listener) {
        if (Build.VERSION.SDK_INT >= 21) {
            monitor = new NetworkCallbackMonitor(listener);
        } else {
            monitor = new NetworkBroadcastReceiver(listener);
        }

        register(context);
    }

    void register(Context context) {
        contextRef = new WeakReference<>(context);
        monitor.register(context);
    }

    /**
     * The reference is cleared after unregistering, so a second call, for example from finalize,
     * does nothing.
     */
    void unregister() {
        Context context = contextRef.get();
        if (context != null) {
            monitor.unregister(context);
            contextRef.clear();
        }
    }

    boolean isConnected() {
        return monitor.isConnected();
    }

    @Override
    protected void finalize() throws Throwable {
        unregister();
        super.finalize();
    }

    public interface ConnectionListener {
        void onConnected();
        void onDisconnected();
    }

    private interface NetworkMonitor {
        void register(Context context);
        void unregister(Context context);
        boolean isConnected();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static class NetworkCallbackMonitor extends ConnectivityManager.NetworkCallback implements NetworkMonitor {
        ConnectionListener listener;
        private boolean registered;
        /**
         * Volatile because network callbacks arrive on a ConnectivityManager thread while
         * isConnected may be called from another.
         */
        private volatile int availableNetworks;
        NetworkRequest request;

        private NetworkCallbackMonitor(ConnectionListener listener) {
            this.listener = listener;
            registered = false;
            // A request lists transports as alternatives, so Wi-Fi or cellular networks match;
            // with both up the count is 2, and losing Wi-Fi leaves 1, still connected.
            request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build();
        }

        @Override
        public void register(Context context) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.registerNetworkCallback(request, this);
            registered = true;
        }

        @Override
        public void unregister(Context context) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.unregisterNetworkCallback(this);
            registered = false;
            // Reset because no callbacks arrive after unregistering, so a stale count would stay
            // positive.
            availableNetworks = 0;
        }

        @Override
        public boolean isConnected() {
            // Reports whether any matching network is currently available.
            return availableNetworks > 0;
        }

        @Override
        public void onAvailable(Network network) {
            assert listener != null;
            // Counted per network, so onConnected fires for every network that comes up, not only
            // the first.
            availableNetworks++;
            listener.onConnected();
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            availableNetworks--;
            // Fires on every loss, even when another matching network is still available.
            listener.onDisconnected();
        }
    }

    private static class NetworkBroadcastReceiver extends BroadcastReceiver implements NetworkMonitor {

        private static final String logTag = NetworkBroadcastReceiver.class.getSimpleName();

        private ConnectionListener listener;
        private boolean registered;
        private volatile boolean connected;

        public NetworkBroadcastReceiver(ConnectionListener listener) {
            this.listener = listener;
            registered = false;
        }

        private boolean isNetworkConnected(Context context) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // A network that is still connecting already counts as connected.
            return (activeNetwork != null) && activeNetwork.isConnectedOrConnecting();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            assert listener != null;
            // The state comes from querying the active network on each broadcast; the intent's
            // extras are not read.
            connected = isNetworkConnected(context);
            if (connected) {
                listener.onConnected();
            } else {
                listener.onDisconnected();
            }
        }

        @Override
        public void register(Context context) {
                context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                registered = true;
        }

        @Override
        public void unregister(Context context) {
            // Unregistering a receiver that was never registered throws IllegalArgumentException;
            // it is logged and the cached state is left as it was.
            try {
                context.unregisterReceiver(this);
                registered = false;
                connected = false;
            } catch (IllegalArgumentException e) {
                Log.e(logTag, "disable network: BroadcastReceiver was not registered", e);
            }
        }

        @Override
        public boolean isConnected() {
            // The cached value from the last broadcast; false before the first broadcast arrives.
            return connected;
        }
    }
}
