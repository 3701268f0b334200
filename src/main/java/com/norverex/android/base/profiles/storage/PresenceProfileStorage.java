/*
 * Subscriber repository that turns server and login events into scheduled profile refreshes. It
 * registers itself with the presence manager and login controller, and registers handlers for the
 * PRESENCE_UPDATE and SUBSCRIBER_UPDATE commands. Presence data is written to the PresenceStore
 * kept on the SubscriberRepo before that id is refreshed. The SubscriberRepo is made in
 * createStorage, which the base constructor calls, so it exists before this constructor's body
 * runs.
 */
package com.norverex.android.base.profiles.storage;

import android.os.Looper;

import com.norverex.android.base.connection.ServerCommand;
import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.ack.SubscriberExtendedAck;
import com.norverex.android.base.connection.request.RequestSubscriberSubscribe;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.login.LoginResult;
import com.norverex.android.base.profiles.ProfileIdentifier;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.base.profiles.storage.persistence.PresenceStore;
import com.norverex.common.Logger;
import com.norverex.connection.SocketConnection;

import callback.ResponseCallback;

import login.LoginListener;

import java.util.List;

import org.json.JSONObject;

public class PresenceProfileStorage extends BaseProfileStorage<Subscriber> implements LoginListener, PresenceManager.PresenceListener {
    private static final String TAG = "y0";

    private ServerEventController.CommandListener subscriberUpdateHandler;
    private final ServerEventController.CommandListener presenceUpdateHandler;
    private final SocketConnection connection;
    /**
     * Assigned from createStorage during super(...); the field has no initializer, so the value
     * survives the rest of construction.
     */
    private SubscriberRepo storageImpl;

    public PresenceProfileStorage(
            Looper looper,
            SocketConnection connection,
            PresenceStore presenceStore,
            PresenceManager presenceController,
            LoginController loginController,
            ServerEventController eventController,
            List<ProfileSource<Subscriber>> storages) {
        super(looper, storages);
        this.subscriberUpdateHandler = (command, json) -> this.onSubscriberUpdate(command, json);
        this.presenceUpdateHandler = (command, json) -> this.onPresenceUpdate(command, json);
        this.connection = connection;
        presenceController.addPresenceListener(this);
        eventController.addListenerForCommand(ServerCommand.PRESENCE_UPDATE, this.presenceUpdateHandler);
        eventController.addListenerForCommand(ServerCommand.SUBSCRIBER_UPDATE, this.subscriberUpdateHandler);
        loginController.addListener(this);
        storageImpl.presenceCache = presenceStore;
    }

    private void onSubscriberUpdate(ServerCommand command, JSONObject content) {
        if (content != null) {
            // The payload is parsed as an id and hash; a null parse result or another command is
            // ignored.
            ProfileIdentifier idAndHash = ProfileIdentifier.fromJson(content.toString());
            if (idAndHash != null && command == ServerCommand.SUBSCRIBER_UPDATE) {
                // Through the handler storage, a reload follows only when the hash changed or the
                // id is pinned, and only if the id has listeners.
                this.scheduleRefresh(idAndHash.getId(), idAndHash.getHash());
            }
        }
    }

    private void onPresenceUpdate(ServerCommand command, JSONObject content) {
        Logger.debug(TAG, "onServerCommandReceived(" + command + ")");
        Presence presence;
        if (content != null && (presence = Presence.fromJsonString(content.toString())) != null) {
            this.storageImpl.presenceCache.storePresence(presence);
            this.refreshProfile(presence.getId());
        }
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onLoginSuccess(LoginResult.Success result) {
        // A null or empty hash skips only the second step; the reset always runs.
        this.resetProfiles();
        String hash = result.getHash();
        if (hash != null && hash.length() > 0) {
            this.scheduleRefresh(result.getId(), hash);
        }

    }

    @Override
    public void onLoginFailure(LoginResult.Failure result) {
    }

    @Override
    public void onPresenceChanged(long id) {
        this.storageImpl.scheduleRefresh(id);
    }

    @Override
    protected HandlerProfileStorage createStorage(Looper looper, ProfileHashLocks hashLocks, List storages) {
        this.storageImpl = new SubscriberRepo(looper, hashLocks, storages);
        return this.storageImpl;
    }

    public void resetProfiles() {
        this.storageImpl.scheduleRefreshAll();
    }

    public void refreshProfile(long profileId) {
        this.storageImpl.postRefresh(profileId);
    }

    /**
     * When disconnected, the callback is called at once on the calling thread with a response of
     * code -99 and no body. When connected, nothing is called here and the callback goes to the
     * ack object along with the request.
     */
    public void requestExtendedProfile(long profileId, ResponseCallback callback) {
        RequestSubscriberSubscribe request = new RequestSubscriberSubscribe(profileId, false);
        ServerResponse response = null;
        if (!this.connection.isConnected()) {
            response = new ServerResponse<>(-99, null);
        } else {
            Logger.debug(TAG, "requesting extended profile for id: " + profileId);
            this.connection.send(request, new SubscriberExtendedAck(request, callback));
        }

        if (response != null) {
            callback.onResponse(response, request);
        }

    }
}
