/*
 * Sets up and manages the app's socket connection settings. The constructor publishes the object
 * as a static singleton, initialises the database, deletes one old database file, applies AWS and
 * avatar host overrides from the server selection, and then registers as a login listener.
 * reconnect and connectIfDisconnected pick a V3 server and connect the socket; reconnect also
 * clears the token store session and reapplies the host overrides. The static accessors depend on
 * a constructor having run first.
 */
package com.norverex.android.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.norverex.android.NorverexApplication;
import com.norverex.android.StringResources;
import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.connection.TokenStore;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.login.LoginResult;
import com.norverex.android.base.util.EndpointUrlHolder;
import com.norverex.android.di.ApplicationModule;
import com.norverex.android.gui.serverselection.model.ServerSelection;
import com.norverex.android.notification.GroupEventNotificationScheduler;
import com.norverex.common.Logger;
import com.norverex.connection.SocketConnection;
import com.norverex.core.controller.message.LegacyMessageController;

import login.LoginListener;

import java.util.List;
import java.util.Random;

public class NorverexEnvironment implements LoginListener {

    private static final String TAG = "g";

    /**
     * Static and set by every construction; getDefaultPreferences and showConnectingToast read it.
     */
    private static NorverexApplication application;

    private static NorverexEnvironment instance;

    protected final EndpointUrlHolder settings;

    private final SocketConnection connectionManager;

    private final ServerSelection serverSelectionModel;
    private final TokenStore sessionManager;
    private final GroupEventNotificationScheduler notificationManager;

    NorverexEnvironment(
            NorverexApplication application,
            SocketConnection norverexConnection,
            ServerSelection serverSelection,
            EndpointUrlHolder settings,
            final LegacyMessageController messageController,
            final ServerEventController serverEventController,
            GroupEventNotificationScheduler notificationScheduler,
            LoginController loginController,
            TokenStore tokenStore) {

        // Set before any other setup, so a later construction replaces the instance that
        // getInstance returns.
        instance = this;
        NorverexEnvironment.application = application;

        this.connectionManager = norverexConnection;
        this.serverSelectionModel = serverSelection;
        this.settings = settings;
        this.sessionManager = tokenStore;
        notificationManager = notificationScheduler;

        Logger.debug(TAG, "*** Creating Norverex Environment...");

        com.norverex.android.storage.NorverexDatabase.init(application);

        // Runs on every construction; Context.deleteDatabase only returns false when the file is
        // not there.
        application.deleteDatabase("message_links.db");

        configureAwsHost();
        configureAvatarHost();
        Logger.debug(TAG, "*** Done creating Norverex Environment");

        loginController.addListener(this);
    }

    private void configureAvatarHost() {
        List<String> hosts = serverSelectionModel.getServers(ServerSelection.ServiceType.AVATAR);
        // Only the first configured host is used; an empty list clears the override by passing
        // null.
        String override = hosts.isEmpty() ? null : hosts.get(0).toString();
        NorverexEnvironmentExtensionKt.setAvatarUrlOverride(this, override);
    }


    private void configureAwsHost() {
        List<String> hosts = serverSelectionModel.getServers(ServerSelection.ServiceType.AWS);
        String override = hosts.isEmpty() ? null : hosts.get(0).toString();
        NorverexEnvironmentExtensionKt.setMmsUploadUrlOverride(this, override);
    }

    private void connectWebSocket2(String server, final boolean clear) {
        // A null server falls back to the default V3 server from resources.
        String default_host = application.getResources().getString(StringResources.default_v3_server);
        final String host = server != null
                ? server
                : default_host;
        Logger.debug(TAG, "connectWebSocket() " + host);
        // A toast shows only for a non-default host, and it is posted to the main looper because
        // this method can run on any thread.
        if (!default_host.equals(host)) {
            new Handler(Looper.getMainLooper()).post(() -> showConnectingToast(host));
        }
        // clear is true from reconnect and false from connectIfDisconnected, so only a full
        // reconnect closes the token store session first.
        if (clear) {
            sessionManager.close();
        }
        connectionManager.connectToAuthority(host);
    }

    /**
     * This returns null until a NorverexEnvironment has been constructed.
     */
    public static SharedPreferences getDefaultPreferences() {
        if (application != null)
            return getPreferences(application);
        return null;
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static NorverexEnvironment getInstance() {
        if (instance == null) {
            throw new IllegalStateException("NorverexEnvironment is initialised by Dagger. Make sure this happens before accessing it this way");
        }

        return instance;
    }

    private static void showConnectingToast(String host) {
        String message = "Connecting V3 to " + host;
        Toast.makeText(
                application,
                message,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLogout() {
        notificationManager.cancelReminder();
        // Passing null means no callback is wanted; flush then writes the cookie removal to
        // storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    @Override
    public void onLoginSuccess(LoginResult.Success success) {}

    @Override
    public void onLoginFailure(LoginResult.Failure failure) {}

    /**
     * The server selection is read again, so changes to the V3, AWS and avatar lists all take
     * effect here.
     */
    public void reconnect() {
        connectWebSocket2(pickV3Server(), true);
        configureAwsHost();
        configureAvatarHost();
    }

    public boolean isConnected() {
        return connectionManager.isConnected();
    }

    public void connectIfDisconnected() {
        if (!connectionManager.isConnected()) {
            connectWebSocket2(pickV3Server(), false);
        }
    }

    public String pickV3Server(){
        List<String> servers = serverSelectionModel.getServers(ServerSelection.ServiceType.V3);

        // One server is used directly; with more, a time-seeded Random picks an index, e.g. 3
        // servers give index 0, 1 or 2. An empty list reaches nextInt(0), which throws
        // IllegalArgumentException.
        String serverToTry = servers.size() == 1
                ? servers.get(0).toString()
                : servers.get(new Random(System.currentTimeMillis()).nextInt(servers.size())).toString();
        return serverToTry;
    }

    /**
     * Does nothing until an application is set; with killApp the process is killed right after
     * reconnect starts.
     */
    public void resetEnvironment(boolean killApp) {
        if(application != null) {
            ApplicationModule.deleteProfileDatabase(application);
            reconnect();
            if (killApp) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }
}
