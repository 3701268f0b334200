/*
 * Routes server socket events to in-app listeners and reconciles the logged-in user with each
 * welcome message. The constructor builds one ServerCommandListener hub per ServerCommand and
 * subscribes the welcome handler. Once the socket reports CONNECTED, every hub is registered with
 * the SocketClient under its command text. A welcome notifies reset listeners and compares its
 * user id with the LoginController's. It then completes, adopts the new id, or logs out and
 * resets, and finally stores the welcome and updates endpoint URLs.
 */
package com.norverex.android.base.connection;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.login.LoginResult;
import com.norverex.android.base.util.EndpointUrlHolder;
import com.norverex.common.Logger;
import com.norverex.connection.ConnectionState;
import com.norverex.connection.ConnectionStateListener;
import com.norverex.connection.SocketClient;
import com.norverex.core.controller.message.MessageControllerBase;
import login.LoginListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ServerEventController implements ConnectionStateListener, LoginListener {
    public static final String TAG = "q";


    protected final EndpointUrlHolder endpointUrlHolder;
    private final LoginController loginController;
    private final SocketClient socketClient;

    private WelcomeMessageBody lastWelcome;

    /**
     * Copy-on-write sets ignore duplicate registrations and let a listener add or remove listeners
     * while a notification loop is still iterating.
     */
    private Set<IdListener> idListeners = new CopyOnWriteArraySet<>();
    private Set<ResetListener> resetListeners = new CopyOnWriteArraySet<>();

    /**
     * Filled in the constructor with a hub for every ServerCommand value, so a lookup by any
     * non-null command finds one.
     */
    private HashMap<ServerCommand, ServerCommandListener> commandHubs;

    /**
     * onWelcome calls this without a null check, so it must be set before a welcome that carries a
     * user id arrives.
     */
    private MessageControllerBase.CompletionListener completionListener;

    /**
     * Optional; when it is null, the mismatch branches only log out.
     */
    private Resettable resettable = null;

    public ServerEventController(final EndpointUrlHolder endpointUrlHolder,
                                 final LoginController loginController,
                                 final SocketClient socketClient)
    {
        this.endpointUrlHolder = endpointUrlHolder;
        this.loginController = loginController;
        this.socketClient = socketClient;

        // Each controller built stays subscribed to both sources, because nothing in this class
        // unregisters it.
        loginController.addListener(this);
        socketClient.addStateListener(this);
        commandHubs = new HashMap<>();
        for (ServerCommand command : ServerCommand.values()) {
            commandHubs.put(command, new ServerCommandListener(command));
        }
        //Requires commandHubs
        addListenerForCommand(ServerCommand.WELCOME, welcomeCommandListener);
    }

    private void notifyIdListeners(long id) {
        for (IdListener listener : idListeners) {
            listener.onIdChanged(id);
        }
    }

    private void notifyResetListeners(){
        for (ResetListener listener : resetListeners) {
            listener.onReset();
        }
    }

    private void onWelcome(final WelcomeMessageBody welcomeDetails) {
        // Reset listeners run first on every welcome, whichever id branch follows.
        notifyResetListeners();

        final long userIdOld = loginController.getUserId();
        // Boxed so that a welcome with no logged-in user can give null; equals below boxes
        // userIdOld for the comparison.
        final Long userIdNew = welcomeDetails.getLoggedInUserId();
        String message = "onWelcome() id: " + userIdNew + ", last id: " + userIdOld;
        Logger.debug(TAG+"_V3CONNECTION", message);

        // For example, old 42 and new 42 completes and reports 42; old -1 and new 42 adopts 42;
        // old 42 and new 7 logs out and resets.
        if (userIdNew != null) {
            // Existing user with same id has logged on
            if (userIdNew.equals(userIdOld)) {
                completionListener.onComplete();
                notifyIdListeners(userIdOld);
            //Prior to any login happening, the user id is -1
            } else if (userIdOld == -1) {
                Logger.info(TAG, "onWelcome() user mismatch: existing (" + userIdOld + ") vs new: " + userIdNew);

                // Only this adoption branch reports a MismatchException to Crashlytics.
                FirebaseCrashlytics.getInstance().recordException(new MismatchException());

                //Ensure a login desire exists
                loginController.setLoginDesire(true);
                //Sign in with the id in the welcome message
                loginController.setCurrentUser(LoginResult.Success.generaterFromUserId(userIdNew));

                //notify id listeners of change in id
                notifyIdListeners(userIdNew);

                completionListener.onComplete();
            }
            else {
                Logger.info(TAG, "onWelcome() user mismatch: existing (" + userIdOld + ") vs new: " + userIdNew);
                // Passing null means no callback is given for the logout.
                loginController.logout(null);
                if (resettable != null) {
                    resettable.reset();
                }
            }
        }
        else if (userIdOld != -1) {
            // A welcome with no user id while a local id is stored also forces logout and reset;
            // when both are absent (-1) nothing happens.
            Logger.info(TAG, "onWelcome() user mismatch: existing (" + userIdOld + ") vs new: " + userIdNew);
            loginController.logout(null);
            if (resettable != null) {
                resettable.reset();
            }
        }

        // Stored after the id handling, so any listener fired above still sees the previous
        // welcome through getLastWelcome.
        lastWelcome = welcomeDetails;

        // Update the endpoints from the welcome message
        updateEndpoints(welcomeDetails);
    }

    // Begin listening for server events
    private void startListening() {
        Logger.debug(TAG, "startListeningForServerEvents()");
        // For each command, register the associated CommandHub as the event handler
        for(ServerCommandListener listener : commandHubs.values()){
            // Runs on every CONNECTED transition, so a reconnect registers the hubs with the
            // socket client again, each under its command's wire text.
            socketClient.addCommandListener(listener.getCommand().getCommandText(), listener);
        }
    }

    private void updateEndpoints(final WelcomeMessageBody welcomeDetails) {
        EndpointUrlUpdater.updateEndpointUrls(this, welcomeDetails);
    }

    @Override
    public void onStateChanged(ConnectionState currentState, int reason) {
        Logger.debug(TAG, "onSocketStateUpdated() "+currentState);

        // WEBSOCKET OPEN ==> START LISTENING FOR EVENTS
        if (currentState == ConnectionState.CONNECTED) {
            startListening();
        }
    }

    @Override
    public void onLogout() {
        Logger.debug(TAG, "V3 logged out");
    }

    @Override
    public void onLoginSuccess(LoginResult.Success logonDetails) {
        Logger.debug(TAG, "onV3LogonResult: success");
        // A successful login reports its id through the same id-listener callback that the welcome
        // path uses.
        notifyIdListeners(logonDetails.getId());
    }

    @Override
    public void onLoginFailure(LoginResult.Failure loginResult) {
        Logger.debug(TAG, "onV3LogonResult: failure");
    }

    public void addListenerForCommand(final ServerCommand command, final CommandListener listener){
        Logger.debug(TAG, "addListenerForCommand() "+command.getCommandText());
        ServerCommandListener hub = commandHubs.get(command);
        if(hub != null){
            hub.addListener(listener);
        } else
        {
            Logger.info(TAG, "addListenerForCommand() no hub listener for "+command);
        }
    }

    public boolean addResetListener(final ResetListener listener) {
        // Returns false when the listener is already registered.
        return resetListeners.add(listener);
    }

    public void addIdListener(final IdListener listener) {
        idListeners.add(listener);
    }

    public WelcomeMessageBody getLastWelcome() {
        return lastWelcome;
    }

    public boolean removeListenerForCommand(final ServerCommand command, final CommandListener listener){
        Logger.debug(TAG, "removeListenerForCommand() "+command.getCommandText());
        boolean removed = false;
        ServerCommandListener hub = commandHubs.get(command);
        if(hub != null){
            // False when the listener was not registered with that command's hub.
            removed = hub.removeListener(listener);
        } else
        {
            Logger.info(TAG, "removeListenerForCommand() no hub listener for "+command);
        }
        return removed;
    }

    public boolean removeResetListener(final ResetListener listener) {
        return resetListeners.remove(listener);
    }

    public boolean removeIdListener(final IdListener listener) {
        return idListeners.remove(listener);
    }

    /**
     * Drops the current resettable.
     */
    public void clearResettable(){
        resettable = null;
    }

    /**
     * Clears the last received welcome message.
     */
    public void resetLastWelcome(){
        Logger.debug(TAG, "resetLastWelcomeMessage()");
        // After this, getLastWelcome returns null until the next welcome is handled.
        lastWelcome = null;
    }

    public void setCompletionListener(MessageControllerBase.CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setResettable(Resettable resettable) {
        this.resettable = resettable;
    }

    public interface CommandListener {
        void onCommandReceived(ServerCommand command, JSONObject body);
    }

    public interface IdListener {
        void onIdChanged(long newId);
    }

    public interface ResetListener {
        void onReset();
    }

    /**
     * Field initializers run before the constructor body, so this is already non-null when the
     * constructor subscribes it to the WELCOME hub.
     */
    private CommandListener welcomeCommandListener = new CommandListener(){
        @Override
        public void onCommandReceived(ServerCommand command, JSONObject body) {
            if (command == ServerCommand.WELCOME) {
                // The WELCOME hub passes the whole message as the body, so this null case only
                // guards direct callers; it clears the stored welcome.
                if(body == null){
                    lastWelcome = null;
                    Logger.fatal(TAG, "onServerCommandReceived() " + command + " with no body!");
                } else {
                    WelcomeMessageBody welcomeDetails = WelcomeMessageBody.fromJson(body);
                    onWelcome(welcomeDetails);
                }
            } else {
                // Reached only if this listener is attached to another command's hub.
                Logger.info(TAG, "onServerCommandReceived() expected: "+ServerCommand.WELCOME+", received: "+command);
            }
        }
    };

    /**
     * Recorded when a welcome message causes a user id mismatch.
     */
    private static class MismatchException extends RuntimeException{

    }
}
