/*
 * Signs a user in once the network and socket connection are ready, then sends the stored push
 * token after the server answers. signIn checks its inputs and the network, and registers one
 * pending state listener. It then either signs in at once, if the socket is already connected, or
 * waits for the CONNECTED state; both paths reach signInV3. signInV3 compares the last welcome
 * message's email with the requested username. Depending on the result, it only sends the push
 * token, logs in fresh, or closes the named connection, reconnects and logs in. securityLogin2
 * builds a provider-specific request whose SecureLoginCallback records and stops the V3_LOGON
 * trace.
 */
package com.norverex.android.service

import android.app.Activity
import android.content.Context
import android.widget.Toast
import app.auth.cognito.CognitoSessionManager
import com.norverex.android.StringResources
import com.norverex.android.base.connection.ServerEventController
import com.norverex.android.base.connection.ServerResponse
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.login.LoginRequest
import com.norverex.android.base.login.LoginRequestFactory
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.AuthProvider
import com.norverex.android.base.util.PerformanceTracker
import com.norverex.android.base.util.PerformanceTracker.TraceAttribute
import com.norverex.android.base.util.PerformanceTracker.TraceName
import com.norverex.android.common.SignInData
import com.norverex.android.firebase.PalFirebaseMessagingService
import com.norverex.android.util.UiHelper
import com.norverex.common.Logger
import com.norverex.connection.ConnectionState
import com.norverex.connection.ConnectionStateListener
import com.norverex.connection.NamedConnection
import com.norverex.connection.SocketConnection
import callbacks.ResponseListener
import java.lang.ref.WeakReference

/**
 * The log tag borrows NorverexService's class name, so these entries are logged under that name.
 */
private val TAG: String = "NorverexService"

class SignInController(
    private val serverEventController: ServerEventController,
    private val cognitoCredentialsHelper: CognitoSessionManager,
    private val loginControllerV3: LoginController,
    private val webSocketConnector: SocketConnection,
    private val tokenRepo: NamedConnection,
) {

    /**
     * Listener from the latest signIn call that is still waiting for a connection; it is replaced
     * on each call and cleared once sign-in starts, so repeated calls do not stack listeners.
     */
    private var pendingSocketListener: ConnectionStateListener? = null

    private inner class SecureLoginCallback(context: Context) : ResponseListener {
        /**
         * Held weakly so the callback does not keep the context alive while the request is
         * outstanding; get() may yield null, which is passed on to sendStoredPushToken as is.
         */
        private val contextRef = WeakReference<Context?>(context)

        override fun onResponse(response: ServerResponse<LoginResult>) {
            val rawCode = response.code
            if (response.isSuccess) {
                // The SUCCESS attribute is true only for code 200; a successful response with code
                // 409 records false.
                val success = (rawCode == 200)
                PerformanceTracker.putBooleanAttribute(TraceName.V3_LOGON, TraceAttribute.SUCCESS, success)
            } else {
                // Failed responses record the numeric code as text under ERROR instead.
                PerformanceTracker.putAttribute(TraceName.V3_LOGON, TraceAttribute.ERROR, rawCode.toString())
            }
            // The trace is stopped on every response; it was started in signInV3 before
            // securityLogin2 ran.
            PerformanceTracker.stopTrace(TraceName.V3_LOGON)

            Logger.debug(TAG, "onSecureLoginResults() $rawCode")
            // The push token is sent only when the data is LoginResult.Success and the code is 200
            // or 409; any other combination does nothing further.
            if (rawCode == 200 && response.data is LoginResult.Success) {
                PalFirebaseMessagingService.sendStoredPushToken(contextRef.get())
            } else if (rawCode == 409 && response.data is LoginResult.Success) {
                Logger.fatal(TAG, "Logged in already. Code=409")
                PalFirebaseMessagingService.sendStoredPushToken(contextRef.get())
            }
        }
    }

    /**
     * Returns true when sign-in has started or is waiting for the socket, and false for null input
     * or no network; true does not mean the login succeeded.
     */
    fun signIn(context: Context?, signInData: SignInData?): Boolean {
        var success = false

        if (context != null && signInData != null) {
            // Cleared before the network check, so even the no-network return leaves the Cognito
            // session cleared.
            cognitoCredentialsHelper.clear()
            // If network is unavailable, deal with it and bail early
            if (!UiHelper.isNetworkConnected2(context)) {
                // A Toast needs the UI thread, which only an Activity offers here; other contexts
                // just log the message.
                if (context is Activity) {
                    context.runOnUiThread(Runnable {
                        showSignInToast(context)
                    })
                } else {
                    Logger.fatal(TAG, "Context is not an instance of Activity :" + context.getString(StringResources.noNetworkConnection))
                }
                return success
            }

            val listener: ConnectionStateListener = ConnectionStateListener { socketState, _ ->
                onSocketStateUpdated2(context, signInData, socketState)
            }
            // Dropping the earlier call's listener ensures only this call's context and data can
            // trigger a sign-in.
            val previous = this.pendingSocketListener
            if (previous != null) {
                webSocketConnector.removeStateListener(previous)
            }
            this.pendingSocketListener = listener
            webSocketConnector.addStateListener(listener)

            // When already connected, the just-added listener is removed before signing in, so a
            // later state change cannot start a second signInV3.
            if (webSocketConnector.isConnected) {
                Logger.fatal(TAG, "WebSocketConnector connected already, now signing in")
                // remove listener before signing in
                val l = this.pendingSocketListener
                if (l != null) {
                    webSocketConnector.removeStateListener(l)
                }
                this.pendingSocketListener = null

                signInV3(context, signInData)

            } else {
                Logger.fatal(TAG, "No WebSocketConnector, now connecting")
                NorverexEnvironment.getInstance()
            }
            // The not-connected path also returns true; sign-in then happens only when the
            // listener sees CONNECTED.
            success = true
        }
        return success
    }

    private fun onSocketStateUpdated2(context: Context, signInData: SignInData, socketState: ConnectionState) {
        Logger.fatal(TAG, "WebSocketConnector onSocketStateUpdated() new state = " + socketState)
        // Other states leave the listener registered, so it keeps waiting for a later CONNECTED
        // update.
        if (socketState == ConnectionState.CONNECTED) {
            // Here signInV3 runs before the listener is removed, the reverse of the order in
            // signIn.
            signInV3(context, signInData)
            // remove listener after signing in
            val l = this.pendingSocketListener
            if (l != null) {
                webSocketConnector.removeStateListener(l)
            }
            this.pendingSocketListener = null
        }
    }

    private fun signInV3(context: Context, signInData: SignInData) {
        Logger.debug(TAG, "signInV3()")
        // The login desire is set before any branch, including the one that only sends the push
        // token.
        loginControllerV3.setLoginDesire(true)
        val appContext = context.getApplicationContext()
        val welcomeMessage = serverEventController.getLastWelcome()
        var userName: String? = null
        if (welcomeMessage != null) {
            userName = welcomeMessage.loggedInUserEmail
        }
        // Without a welcome message or its email, the user is treated as not logged in, and a
        // fresh traced login follows.
        if (welcomeMessage == null || userName == null) {
            Logger.debug(TAG, "signInV3() welcomeMessage NULL")
            val trace: TraceName = TraceName.V3_LOGON
            PerformanceTracker.startTrace(trace)
            PerformanceTracker.putAttribute(
                trace, TraceAttribute.TYPE,
                signInData.account.text)


            // The double-bang throws if the application context is null.
            securityLogin2(appContext!!, signInData)
        } else if (userName.equals(signInData.username, ignoreCase = true)) {
            Logger.debug(TAG, "signInV3() welcomeMessage = Username")
            startPushService(context)
        } else {
            Logger.debug(TAG, "signInV3() welcomeMessage != Username")
            val trace: TraceName = TraceName.V3_LOGON
            PerformanceTracker.startTrace(trace)
            PerformanceTracker.putAttribute(
                trace, TraceAttribute.TYPE,
                signInData.account.text
            )
            // For a different user, the named connection is closed and the socket reconnected
            // before logging in with the new credentials.
            tokenRepo.close()
            webSocketConnector.reconnect2()
            securityLogin2(appContext!!, signInData)
        }
    }


    private fun securityLogin2(context: Context, signInData: SignInData) {
        Logger.debug(
            TAG,
            "securityLogin()"
        )
        val account = signInData.account
        val request: LoginRequest
        // Each provider maps to its own factory method; TWITTER uses a session request and
        // SNAPCHAT a legacy one.
        when(account) {
            AuthProvider.FACEBOOK -> {
                request = LoginRequestFactory.createFacebookRequest(
                    "",
                    signInData.displayName
                )
            }

            AuthProvider.APPLE -> {
                request = LoginRequestFactory.createAppleRequest(signInData.username, signInData.displayName)
            }

            AuthProvider.TWITTER -> {
                request = LoginRequestFactory.createSessionRequest(signInData.username, signInData.displayName)
            }

            AuthProvider.GOOGLE -> {
                request = LoginRequestFactory.createGoogleRequest(signInData.username, signInData.displayName)
            }

            AuthProvider.SNAPCHAT -> {
                request = LoginRequestFactory.createLegacyRequest(signInData.username, signInData.displayName)
            }

            else -> {

                // Any provider not listed above gets an email request, the only kind that carries
                // the online status code.
                request = LoginRequestFactory.createEmailRequest(signInData.username, signInData.displayName, signInData.onlineStatus.code)
            }
        }
        // A new callback is created per request and holds the application context passed in from
        // signInV3.
        loginControllerV3.loginWith(request, SecureLoginCallback(context))
    }

    private fun startPushService(context: Context?) {
        // Starting the push service consists only of sending the stored token.
        PalFirebaseMessagingService.sendStoredPushToken(context)
    }

    private fun showSignInToast(context: Context) {
        Toast.makeText(context, StringResources.noNetworkConnection, Toast.LENGTH_LONG).show()
    }
}
