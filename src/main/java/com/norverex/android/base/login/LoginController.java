/*
 * Drives sign-in and sign-out over a SocketConnection and keeps the signed-in user in
 * SharedPreferences. loginWith runs on a new thread. It answers at once with the saved user when
 * one exists and login is desired, and reports -99 when not connected. Otherwise it marks a login
 * in requestQueue, claims activeRequest through beginLogin and sends a SecurityLoginRequest whose
 * acknowledgement reaches a SecurityLoginCallback. That callback stores or clears the user,
 * forwards the response, notifies every LoginListener and then polls requestQueue. logout clears
 * the local state at once and sends the logout request from another thread; its reply listener
 * resets the last welcome and polls the queue as well.
 */
package com.norverex.android.base.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norverex.android.base.connection.ServerEventController;
import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.ack.AckRequestFactory;
import com.norverex.android.base.connection.request.SecurityLogoutRequest;
import com.norverex.common.Logger;
import com.norverex.connection.EmptyArgs;
import com.norverex.connection.SocketConnection;
import com.norverex.connection.SocketListener;
import com.norverex.core.controller.ListenerRegistry;
import com.norverex.core.controller.SingletonProvider;
import com.norverex.core.util.JsonUtils;
import com.norverex.core.util.TimeUtils;

import callbacks.LogoutCallback;
import callback.ResponseCallback;
import callbacks.ResponseListener;

import login.LoginListener;
import auth.LoginStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

public class LoginController {
    public static final String TAG = "h";
    private final SocketConnection connection;
    private final AckRequestFactory ackManager;
    private final Context context;
    private final LoginStore loginStore;
    /**
     * Registered LoginListeners. Every login result and every listener-based logout notification
     * goes out through this registry.
     */
    private final ListenerRegistry<LoginListener> listeners;
    // Holds the kind of request in progress ("login" or "logout")
    private final BlockingQueue requestQueue = new ArrayBlockingQueue<>(1);

    /**
     * In-memory copy of the saved user. When it is null, getCurrentUser reloads it from
     * preferences, so null means either not yet loaded or signed out.
     */
    private LoginResult.Success currentUser = null;
    /**
     * Holds the handler of the login in flight. beginLogin sets it only while it is empty, and
     * ClearPendingLoginHandler empties it when the response arrives.
     */
    private final AtomicReference<ClearPendingLoginHandler> activeRequest = new AtomicReference<>(null);

    /**
     * Reads the user JSON that storeUser saved. It returns null when nothing is saved or when the
     * JSON cannot be parsed; in the parse case the error is logged and recorded in Crashlytics,
     * not thrown.
     */
    private LoginResult.Success loadSavedUser(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("com.norverex.android.LoginController", Context.MODE_PRIVATE);
        final String savedJson = prefs.getString("loggedInUser", null);
        LoginResult.Success user = null;
        if(savedJson != null) {
            try {
                user = LoginResult.Success.fromJson(savedJson);
            } catch(com.google.gson.JsonSyntaxException e) {
                Logger.error(TAG, "Invalid saved json for logged in user: " + savedJson, e);
                final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                crashlytics.log("Invalid saved json for logged in user: " + savedJson);
                crashlytics.recordException(e);
            }
        }
        return user;
    }

    /**
     * Updates the in-memory user and persists it. A null user writes a null string, which
     * SharedPreferences treats as removing the key, so loadSavedUser then finds nothing. apply()
     * updates the in-memory preferences at once and writes to disk in the background.
     */
    private void storeUser(LoginResult.Success user) {
        currentUser = user;
        final String json;
        if(currentUser == null) {
            json = null;
        } else {
            json = LoginResult.Success.toJson(currentUser);
        }
        context.getSharedPreferences("com.norverex.android.LoginController", Context.MODE_PRIVATE)
                .edit()
                .putString("loggedInUser", json)
                .apply();
    }

    /**
     * Package-private, so LoginControllerFactory in this package builds it. The listener registry
     * starts empty.
     */
    LoginController(SocketConnection connection, AckRequestFactory ackManager, Context context, LoginStore loginStore) {
        this.connection = connection;
        this.ackManager = ackManager;
        this.context = context;
        this.loginStore = loginStore;
        listeners = new ListenerRegistry<>();
    }

    /**
     * Exposed so that ClearPendingLoginHandler can clear the slot from the response path.
     */
    AtomicReference<ClearPendingLoginHandler> getActiveRequest() {
        return activeRequest;
    }

    /**
     * Creates the handler for one login and claims the active-request slot with it. If another
     * login still holds the slot, compareAndSet fails and the IllegalStateException is caught in
     * loginWith, which reports -999 to the listener.
     */
    private SecurityLoginCallback beginLogin(ResponseListener listener) {
        final ClearPendingLoginHandler callback = new ClearPendingLoginHandler(this, listener);
        if (!activeRequest.compareAndSet(null, callback)) {
            throw new IllegalStateException("A login request is already being processed");
        }

        return callback;

    }

    /**
     * Reduces a socket event's arguments to one status code. The code is the integer code field of
     * the first argument when that argument is a JSONObject; otherwise it is a negative local code
     * that tells which step failed.
     */
    private static class LoginResponseStatus {
        private int code;


        private LoginResponseStatus(Object[] args) {
            // Having no usable arguments gives -100: args is null or is one of the shared empty
            // arrays, which are compared by identity.
            if (args == null || args == EmptyArgs.EMPTY_ARGS || args == EmptyArgs.EMPTY_PARAMS) {
                Logger.info(TAG, "Null args");
                this.code = -100;
            } else {
                try {
                    // args[0] must be a JSONObject with an integer code. An empty array gives
                    // -101, a first argument that is not a JSONObject gives -103, and a missing or
                    // non-integer code gives -102.
                    final JSONObject data = (JSONObject) args[0];
                    this.code = data.getInt("code");
                } catch (ArrayIndexOutOfBoundsException e) {
                    Logger.info(TAG, "Empty args");
                    this.code = -101;
                } catch (ClassCastException e) {
                    Logger.error(TAG, "Expecting JSONObject, got " + args[0].getClass().getName(), e);
                    this.code = -103;
                } catch (JSONException e) {
                    Logger.error(TAG, "JSON Exception: " + e.getLocalizedMessage(), e);
                    this.code = -102;
                }
            }
        }


        /**
         * Only 200 counts as success. Every local negative code and every other server code counts
         * as failure.
         */
        private boolean hasOkCode() {
            return code == 200;
        }

        static boolean isSuccessful(LoginResponseStatus loginResponseStatus) {
            return loginResponseStatus.hasOkCode();
        }
    }

    private SocketListener createLogoutCallback(final LogoutCallback callback) {
        return new SocketListener() {
            @Override
            public void onEvent(Object... args) {
                ((ServerEventController) SingletonProvider.getSingleton(ServerEventController.class)).resetLastWelcome();

                // The saved user is cleared only on a 200, repeating what logout() already did
                // before the request was sent.
                final LoginResponseStatus responseStatus = new LoginResponseStatus(args);

                if (LoginResponseStatus.isSuccessful(responseStatus)) {
                    storeUser(null);
                }

                // A supplied callback takes the place of the listener broadcast: LoginListeners
                // get onLogout only when no callback was passed.
                if (callback != null) {
                    callback.onComplete();
                } else {
                    notifyLogout();

                }
                // Frees the single queue slot that requestLogout's put took. poll returns null
                // without blocking if the queue is already empty.
                requestQueue.poll();
            }
        };
    }

    /**
     * An inner, non-static class, so it can call the owning controller's storeUser and
     * notifyResult and reach its context and requestQueue. ClearPendingLoginHandler extends it.
     */
    class SecurityLoginCallback implements ResponseCallback<LoginResult, SecurityLoginRequest> {

        private final String tag = SecurityLoginCallback.class.getSimpleName();

        private final ResponseListener callback;

        SecurityLoginCallback(ResponseListener callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(ServerResponse<LoginResult> response, SecurityLoginRequest request) {
            Logger.debug(tag, "onResponse() " + response.getCode());
            // A user is kept only when the response is a success whose data is a
            // LoginResult.Success. Any other response, including a success carrying different
            // data, clears the saved user.
            if (response.isSuccess() && response.getData() instanceof LoginResult.Success) {
                final LoginResult.Success successResult = (LoginResult.Success)response.getData();
                storeUser(successResult);
            } else {
                storeUser(null);
            }

            // The per-call listener hears the raw response before the registered LoginListeners
            // are notified.
            if (callback != null) {
                callback.onResponse(response);
            }
            LoginResult loginResult;
            // A 409 is handled like a success here: its data is forwarded unchanged, and
            // notifyResult routes it by its own type.
            if (response.isSuccess() || response.getCode() == 409) {
                loginResult = response.getData();
            } else {
                // For any other code, a Failure is built from the code, subcode and message. Its
                // expiry date comes from the headers' expiry field when that field is present and
                // non-empty, and is null otherwise.
                Date expiryDate = null;
                // A failure without headers is recorded in Crashlytics as a non-fatal exception,
                // but it still produces a Failure with no expiry.
                if(response.getHeaders() == null) {
                    final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(tag + " headers: " + response.getHeaders() + ", code:" + response.getCode() + ", subcode: " + response.getSubCode());
                    crashlytics.recordException(new IllegalStateException("Security Login failed without headers"));
                } else {
                    final String expiryDateIsoString = JsonUtils.getStringOrNull(response.getHeaders(), "expiry");
                    if (expiryDateIsoString != null && ! expiryDateIsoString.isEmpty()) {
                        expiryDate = TimeUtils.parseIsoDate(expiryDateIsoString);
                    }
                }
                loginResult = new LoginResult.Failure(response.getCode(), response.getSubCode(), response.getMessage(), expiryDate);
            }
            notifyResult(loginResult);
            // The old hand-off service (RequestCredentialsService) answers the apps that wait for a sign-in.
            if (loginResult instanceof LoginResult.Success) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("LoginBroadcastReceiver"));
            }
            // Releases the login entry that loginWith put in requestQueue, after every
            // notification above has run.
            requestQueue.poll();
        }
    }

    /**
     * Routes by type. A Success goes to onLoginSuccess of every listener; anything else, including
     * null, goes to onLoginFailure.
     */
    private void notifyResult(LoginResult loginResult) {
        if (loginResult instanceof LoginResult.Success) {
            listeners.forEachListener(listener -> notifySuccess(loginResult, listener));
        } else {
            listeners.forEachListener(listener -> notifyFailure(loginResult, listener));
        }
    }

    private static void notifySuccess(LoginResult loginResult, LoginListener listener) {
        listener.onLoginSuccess((LoginResult.Success) loginResult);
    }

    private static void notifyFailure(LoginResult loginResult, LoginListener listener) {
        listener.onLoginFailure((LoginResult.Failure) loginResult);
    }

    private void notifyLogout() {
        listeners.forEachListener(LoginController::notifyLogoutListener);
    }

    private static void notifyLogoutListener(LoginListener loginListener) {
        loginListener.onLogout();
    }

    /**
     * The token is read before the queue slot is taken. put blocks while a login or another logout
     * holds the single slot, which is why logout runs this on its own thread. If the wait is
     * interrupted, nothing is sent and the callback is never called.
     */
    private void requestLogout(final LogoutCallback callback) {
        try {
            final SecurityLogoutRequest logoutRequest = new SecurityLogoutRequest(loginStore.getToken());

            requestQueue.put("logout");
            connection.send(logoutRequest, createLogoutCallback(callback));
        } catch (InterruptedException e) {
            Logger.error(TAG, "getSecurityLogout() " + e.getClass().getSimpleName() + ": " + e.getMessage(), e);
        }
    }

    /**
     * Asynchronous entry point for a login. The listener gets a ServerResponse: 200 with the saved
     * user, -99 when not connected, or -999 on an interrupt or when another login holds the active
     * slot. Otherwise it gets the server's reply through SecurityLoginCallback.
     */
    public void loginWith(final LoginRequest loginRequest, final ResponseListener listener) {
        final Runnable loginThread = new Runnable() {
            @Override
            public void run() {
                try {
                    // If a login is already queued, this call returns without telling its listener
                    // anything.
                    if(requestQueue.size() != 0 && "login".equals(requestQueue.peek())) {
                        return;
                    }

                    // getCurrentUser returns null unless login is desired, so a saved user is
                    // reused only while the desire flag is true.
                    if(getCurrentUser() != null) {
                        if (listener != null) {
                            listener.onResponse(new ServerResponse(200, getCurrentUser()));
                        }
                    } else if (connection.isConnected() ) {
                        // put blocks while a logout holds the single slot, so this login waits
                        // until the logout reply polls the queue.
                        requestQueue.put("login");
                        final SecurityLoginRequest securityLoginRequest = new SecurityLoginRequest(loginRequest);
                        connection.send(securityLoginRequest,
                                ackManager.createLoginRequest(securityLoginRequest, beginLogin(listener))
                        );
                    } else {
                        if (listener != null) {
                            listener.onResponse(new ServerResponse(-99,null));
                        }
                    }
                } catch (InterruptedException | IllegalStateException e ) {
                    Logger.error(TAG, "getSecurityLogin() " + e.getClass().getSimpleName(), e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    if (listener != null) {
                        listener.onResponse(new ServerResponse(-999,null));
                    }
                }
            }
        };

        // The immediate responses (200, -99 and -999) are delivered on this new thread, not on the
        // caller's thread.
        new Thread(loginThread).start();
    }

    /**
     * Stores whether the user wants to stay signed in. getCurrentUser hides the saved user
     * whenever this is false.
     */
    public void setLoginDesire(boolean desired) {
        final SharedPreferences prefs = context.getSharedPreferences("com.norverex.android.LoginController", Context.MODE_PRIVATE);
        prefs.edit()
                .putBoolean("userLoggedInDesire", desired)
                .apply();
    }

    /**
     * Goes through storeUser, so the user is persisted as well as cached.
     */
    public void setCurrentUser(LoginResult.Success currentUser) {
        storeUser(currentUser);
    }

    public void addListener(LoginListener loginListener) {
        listeners.addListener(loginListener);
    }

    /**
     * Loads the saved user lazily when nothing is cached, then returns null unless login is
     * desired. The cached copy is kept even while it is hidden.
     */
    public LoginResult.Success getCurrentUser() {
        if(currentUser == null) {
            currentUser = loadSavedUser(context);
        }
        if(!isLoginDesired()) {
            return null;
        }
        return currentUser;
    }

    public long getUserId() {
        final LoginResult.Success currentUser = getCurrentUser();
        // -1 is returned whenever getCurrentUser yields no user.
        return currentUser == null ? -1 : currentUser.getId();
    }

    public boolean isLoginDesired() {
        final SharedPreferences prefs = context.getSharedPreferences("com.norverex.android.LoginController", Context.MODE_PRIVATE);
        // Defaults to false, so until setLoginDesire(true) is called no user is reported, even if
        // one is saved.
        return prefs.getBoolean("userLoggedInDesire", false);
    }

    public boolean isLoggedIn() {
        return getCurrentUser() != null;
    }

    /**
     * Local state is cleared synchronously before the server is told. isLoggedIn is therefore
     * false as soon as this returns, whether or not the logout request is later sent or succeeds.
     */
    public void logout(final LogoutCallback callback) {
        setLoginDesire(false);
        storeUser(null);
        final Runnable logoutRequest = () -> requestLogout(callback);
        new Thread(logoutRequest).start();
    }

    public void removeListener(LoginListener loginListener) {
        listeners.removeListener(loginListener);
    }
}
