/*
 * Runs the sign-in screen as a state machine held in the private state field. Every transition
 * sets state, calls updateLiveDataForState to reset the LiveData of the screens that are not
 * current, and then sets the LiveData of the new screen. A sign-in builds a SignInData, caches it
 * in signInData, registers one of three LoginListener callbacks with loginController, and calls
 * trySignIn on ioDispatcher. The callback that receives the result detaches itself and reads back
 * the cached data. It then either stores the account and moves to DONE, or maps the failure
 * through securityLoginError and returns to a form.
 */
package com.norverex.android.gui.authentication.viewmodel

import app.analytics.InfoSheetCallbacks
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import auth.AppleSignInResult
import auth.AuthenticationAnalytics
import auth.AuthenticationHandler
import auth.FacebookSignInResult
import auth.LoginSuccessEvent
import auth.SnapchatSignInResult
import auth.TwitterAuth
import auth.TwitterSignInResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norverex.android.NorverexApplication
import com.norverex.android.StringResources
import com.norverex.android.base.login.LoginController
import com.norverex.android.base.login.LoginResult
import com.norverex.android.base.model.AuthProvider
import com.norverex.android.base.model.UserAccount
import com.norverex.android.base.util.AccountStore
import com.norverex.android.common.SignInData
import com.norverex.android.gui.authentication.remote.AuthorizationRemoteService
import com.norverex.android.gui.util.mvvm.UnitEvent
import com.norverex.android.util.DeepLinkRouter
import com.norverex.common.Logger
import com.norverex.core.constants.PresenceStatus2
import app.security.SecurityLoginError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import login.LoginListener
import app.login.EmailSignIn
import viewstate.SelectAuthProvider
import app.login.SelectAccount as SelectNorverexAccount
import viewstate.SigningIn
import viewstate.TwitterSignIn
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Holds the sign-in screen state and starts Norverex and SSO sign-ins. Results come back through
 * the LoginListener callbacks below, which move the state to DONE or back to a form.
 */
class AuthenticationViewModel constructor(
    wolfUrl: DeepLinkRouter,
    application: NorverexApplication,
    private val accountManager: AccountStore,
    private val loginController: LoginController,
    private val norverexSignIn: AuthenticationHandler<SignInData>,
    private val appleAuthRepo: AuthorizationRemoteService,
    private val twitterAuth: TwitterAuth,
    private val authenticationAnalytics: AuthenticationAnalytics,
    analytics: InfoSheetCallbacks,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : AndroidViewModel(application) {
    /**
     * The screens the view model can show. Exactly one is current, held in state, and it decides
     * which LiveData updateLiveDataForState resets.
     */
    private enum class AuthState {
        /**
         * Exit from the authentication activity
         */
        EXIT,

        /**
         * Choose a sign-in provider
         */
        SELECT_AUTH_PROVIDER,

        /**
         * Enter Norverex credentials
         */
        EMAIL_SIGN_IN,

        /**
         * Choose a Norverex account from stored accounts
         */
        SELECT_NORVEREX_ACCOUNT,

        /**
         * Signing in with Norverex credentials
         */
        SIGNING_IN_NORVEREX,

        /**
         * Signing in with SSO credentials
         */
        SIGNING_IN_SSO,

        /**
         * Sign in with Apple
         */
        SIGN_IN_WITH_APPLE,

        /**
         * Sign in with Facebook
         */
        SIGN_IN_WITH_FACEBOOK,

        /**
         * Sign in with Google
         */
        SIGN_IN_WITH_GOOGLE,

        /**
         * Redirecting to Twitter, show an indeterminate progress bar
         */
        REDIRECTING_TO_TWITTER,

        /**
         * Sign in with Twitter
         */
        SIGN_IN_WITH_TWITTER,

        /**
         * Sign in with Snapchat
         */
        SIGN_IN_WITH_SNAPCHAT,

        /**
         * The sign in process completed successfully
         */
        DONE
    }

    /**
     * Every transition writes this field. updateLiveDataForState reads it only when its queued
     * block runs, so two quick writes are both handled with the later value.
     */
    private var state: AuthState = AuthState.SELECT_AUTH_PROVIDER

    /**
     * Read once at construction from the router's chat, contact and settings URIs and kept as
     * strings. Later router changes are not seen.
     */
    val primaryWolfUrl: String = wolfUrl.getChatUri().toString()
    val secondaryWolfUrl: String = wolfUrl.getContactUri().toString()
    val tertiaryWolfUrl: String = wolfUrl.getSettingsUri().toString()

    /**
     * Given a new UnitEvent only when back is pressed on provider selection, right after the state
     * becomes EXIT.
     */
    val navigationEvents = MutableLiveData<UnitEvent>()
    /**
     * Posted by each of the three login callbacks on success. It carries the stored account's
     * email and the result's isNew flag.
     */
    val loginResultEvent = MutableLiveData<LoginSuccessEvent>()

    /**
     * Maps a failed login to the error shown on a form in two steps. First httpCode picks a base
     * error. Then subCode can replace it: subCode 2 or 3 always gives a Message, and any other
     * subCode keeps the base. For example, httpCode 409 with subCode 0 gives the conflict Message.
     * httpCode 401 with subCode 2 and no expiry gives a Message built from the server message.
     * httpCode 500 with subCode 5 gives the generic Generic error.
     */
    private fun securityLoginError(loginResultFailure: LoginResult.Failure): SecurityLoginError {
        val httpCode = loginResultFailure.httpCode
        val subCode = loginResultFailure.subCode
        // The fallback text matters only in the subCode 2 branch, the one place message is used.
        val message = loginResultFailure.message ?: app.getString(StringResources.loginErrorDefaultMessage)
        val expiry = loginResultFailure.expiry
        // 401 and 403 share one Generic error. 409 is the only code that yields a Message at this
        // step, and any other code falls to the generic string.
        return when (httpCode) {
            401, 403 -> SecurityLoginError.Generic(app.getString(StringResources.loginErrorUnauthorized))
            409 -> SecurityLoginError.Message(app.getString(StringResources.loginErrorConflict))
            else -> SecurityLoginError.Generic(app.getString(StringResources.loginErrorGeneric))
        }.let {
            // Checked after the base error is built, so a matching subCode overrides even the 409
            // Message.
            when (subCode) {
                // When the failure carries an expiry, it is formatted with the pattern below in
                // the device's default locale and placed into the message next to the server text.
                2 -> if (expiry != null) {
                    SecurityLoginError.Message(
                        app.getString(
                            StringResources.loginErrorWithExpiry, message,
                            SimpleDateFormat("EEE, d MMM yyyy HH:mm", Locale.getDefault()).format(expiry)
                        )
                    )
                } else {
                    SecurityLoginError.Message(app.getString(StringResources.loginErrorWithMessage, message))
                }
                3 -> SecurityLoginError.Message(app.getString(StringResources.loginErrorSubCode3))
                else -> it
            }
        }
    }

    /**
     * Starts non-null so the provider screen is shown from construction, matching the initial
     * SELECT_AUTH_PROVIDER state. Observers treat null as hidden.
     */
    val providerError = MutableLiveData<SelectAuthProvider?>(SelectAuthProvider(""))
    /**
     * Each form has its own LiveData. updateLiveDataForState resets these to null or false for the
     * states that do not own them, and the transition methods then set the one they own.
     */
    val accountListState = MutableLiveData<SelectNorverexAccount?>()
    val emailSignInState = MutableLiveData<EmailSignIn?>()
    val progressMessage = MutableLiveData<SigningIn?>()
    val appleInProgress = MutableLiveData<Boolean>()
    val googleInProgress = MutableLiveData<Boolean>()
    val snapchatInProgress = MutableLiveData<Boolean>()
    val twitterRequest = MutableLiveData<TwitterSignIn?>()
    val facebookInProgress = MutableLiveData<Boolean>()
    /**
     * Used for every string lookup and passed to trySignIn as its context.
     */
    private val app = application
    /**
     * Set in init. This callback serves signInWithAccount, and on success it updates the stored
     * account rather than adding one.
     */
    private val updateAccountCallback: UpdateAccountLoginCallback
    /**
     * Set in init. This callback serves signInWithEmail, and on success it adds the account to the
     * store.
     */
    private val addAccountCallback: AddAccountLoginCallback
    /**
     * Set in init. This callback serves every SSO path, and on failure it returns to provider
     * selection instead of the email form.
     */
    private val fallbackCallback: FallbackLoginCallback

    /**
     * Chooses between the stored-account list and the email form. It is called when Norverex is
     * chosen, on back from the email form or from a Norverex sign-in, and when the first Norverex
     * account is added.
     */
    private fun checkAccountsAndUpdateState() {
        // Only Norverex accounts are listed, newest first by lastTimestampKey. An empty result
        // sends the user to the email form.
        val norverexAccounts = accountManager.accountData.asSequence().filter {
            it.authType == AuthProvider.NORVEREX
        }.sortedWith(compareByDescending { it.lastTimestampKey }).toList()


        if (norverexAccounts.isEmpty()) {
            state = AuthState.EMAIL_SIGN_IN
            updateLiveDataForState()
            // Set after the reset is queued. The EMAIL_SIGN_IN branch of updateLiveDataForState
            // leaves emailSignInState alone, so this empty form survives the reset.
            emailSignInState.value = EmailSignIn("", "", SecurityLoginError.NONE)
        } else {
            state = AuthState.SELECT_NORVEREX_ACCOUNT
            updateLiveDataForState()
            // The SELECT_NORVEREX_ACCOUNT branch of updateLiveDataForState leaves accountListState
            // alone, so this list survives the queued reset.
            accountListState.value = SelectNorverexAccount(norverexAccounts, "")
        }
    }

    /**
     * Runs after the property initializers above it. The callbacks receive a bound reference to
     * securityLoginError, so they format errors with this view model's strings.
     */
    init {
        analytics.filterBy("sign_in")
        updateAccountCallback = UpdateAccountLoginCallback(
            this,
            accountManager,
            authenticationAnalytics,
            ::securityLoginError
        )
        addAccountCallback = AddAccountLoginCallback(
            this,
            accountManager,
            authenticationAnalytics,
            ::securityLoginError
        )
        // Unlike the other two callbacks, this one gets InfoSheetCallbacks instead of
        // authenticationAnalytics. It also gets the SSO failure text, resolved once here, to use
        // when the mapped error is not a Message.
        fallbackCallback = FallbackLoginCallback(
            this,
            accountManager,
            analytics,
            ::securityLoginError,
            application.getString(StringResources.ssoSignInFailed)
        )
    }

    /**
     * The block is launched on Dispatchers.Main rather than Main.immediate, so even a call from
     * the main thread queues it behind the current work. The value a caller sets right after this
     * call is therefore written first. Each branch below leaves out the LiveData its callers set,
     * so those values are not overwritten.
     */
    private fun updateLiveDataForState() {
        // The state is read when the coroutine runs on the main thread
        viewModelScope.launch(Dispatchers.Main) {
            when (state) {
                // Leaving the activity clears every form, including providerError, so no screen
                // stays visible.
                AuthState.EXIT -> {
                    accountListState.value = null
                    providerError.value = null
                    progressMessage.value = null
                    appleInProgress.value = false
                    googleInProgress.value = false
                    facebookInProgress.value = false
                    snapchatInProgress.value = false
                    twitterRequest.value = null
                    emailSignInState.value = null
                }
                // Leaves providerError alone because every caller sets it right after this call,
                // with an empty text or an error.
                AuthState.SELECT_AUTH_PROVIDER -> {
                    accountListState.value = null
                    progressMessage.value = null
                    appleInProgress.value = false
                    googleInProgress.value = false
                    facebookInProgress.value = false
                    snapchatInProgress.value = false
                    twitterRequest.value = null
                    emailSignInState.value = null
                }
                // Leaves emailSignInState for the caller, which fills it with an empty or
                // prefilled form.
                AuthState.EMAIL_SIGN_IN -> {
                    providerError.value = null
                    accountListState.value = null
                    progressMessage.value = null
                    appleInProgress.value = false
                    googleInProgress.value = false
                    facebookInProgress.value = false
                    snapchatInProgress.value = false
                    twitterRequest.value = null
                }
                AuthState.SELECT_NORVEREX_ACCOUNT -> {
                    providerError.value = null
                    progressMessage.value = null
                    appleInProgress.value = false
                    googleInProgress.value = false
                    facebookInProgress.value = false
                    snapchatInProgress.value = false
                    twitterRequest.value = null
                    emailSignInState.value = null
                }
                // The three states share one branch. It leaves progressMessage and appleInProgress
                // alone, so both the signing-in message and the Apple spinner set by
                // onAuthProviderSelected remain.
                AuthState.SIGNING_IN_NORVEREX,
                AuthState.SIGNING_IN_SSO,
                AuthState.SIGN_IN_WITH_APPLE -> {
                    accountListState.value = null
                    emailSignInState.value = null
                    googleInProgress.value = false
                    facebookInProgress.value = false
                    snapchatInProgress.value = false
                    twitterRequest.value = null
                    providerError.value = null
                }
                // Leaves googleInProgress, progressMessage and providerError untouched.
                // onAuthProviderSelected then sets googleInProgress to true.
                AuthState.SIGN_IN_WITH_GOOGLE -> {
                    accountListState.value = null
                    emailSignInState.value = null
                    appleInProgress.value = false
                    facebookInProgress.value = false
                    snapchatInProgress.value = false
                    twitterRequest.value = null
                }
                // Leaves progressMessage for the redirect message and also leaves
                // snapchatInProgress untouched.
                AuthState.REDIRECTING_TO_TWITTER -> {
                    providerError.value = null
                    accountListState.value = null
                    emailSignInState.value = null
                    appleInProgress.value = false
                    googleInProgress.value = false
                    facebookInProgress.value = false
                    twitterRequest.value = null
                }
                // Leaves twitterRequest alone because the request-token success callback posts the
                // TwitterSignIn right after this call.
                AuthState.SIGN_IN_WITH_TWITTER -> {
                    providerError.value = null
                    accountListState.value = null
                    emailSignInState.value = null
                    progressMessage.value = null
                    appleInProgress.value = false
                    googleInProgress.value = false
                    facebookInProgress.value = false
                    snapchatInProgress.value = false
                }
                // Leaves facebookInProgress and progressMessage. onAuthProviderSelected sets the
                // Facebook spinner right after this call.
                AuthState.SIGN_IN_WITH_FACEBOOK -> {
                    accountListState.value = null
                    emailSignInState.value = null
                    googleInProgress.value = false
                    appleInProgress.value = false
                    snapchatInProgress.value = false
                    twitterRequest.value = null
                    providerError.value = null
                }
                // Leaves snapchatInProgress and progressMessage. onAuthProviderSelected sets the
                // Snapchat spinner right after this call.
                AuthState.SIGN_IN_WITH_SNAPCHAT -> {
                    accountListState.value = null
                    emailSignInState.value = null
                    googleInProgress.value = false
                    appleInProgress.value = false
                    facebookInProgress.value = false
                    twitterRequest.value = null
                    providerError.value = null
                }
                // Reached only from a login callback's success path, just before loginResultEvent
                // is posted.
                AuthState.DONE -> {
                    providerError.value = null
                    accountListState.value = null
                    emailSignInState.value = null
                    progressMessage.value = null
                    appleInProgress.value = false
                    googleInProgress.value = false
                    facebookInProgress.value = false
                    twitterRequest.value = null
                }
            }
        }
    }

    /**
     * On success, the state and message change on the caller's thread. The Apple token is then
     * exchanged through appleAuthRepo on ioDispatcher, and sign-in starts with the returned token.
     * Failure and cancellation both return to provider selection with different texts.
     */
    fun onAppleSignInResult(result: AppleSignInResult) {
        when (result) {
            is AppleSignInResult.Success -> {
                state = AuthState.SIGNING_IN_SSO
                updateLiveDataForState()
                progressMessage.value = SigningIn(
                    app.getString(
                        StringResources.signingInWithApple
                    )
                )
                // authorize runs inside this coroutine. fallbackCallback is registered only after
                // it returns, so an exception from authorize leaves no listener registered.
                viewModelScope.launch(ioDispatcher) {
                    val token = appleAuthRepo.authorize(
                        app.resources.getString(StringResources.appleClientId),
                        result.token
                    )
                    loginController.addListener(fallbackCallback)
                    authenticationAnalytics.setSigningIn(true)
                    viewModelScope.launch(ioDispatcher) {
                        // The username is empty and the exchanged token goes in the slot the
                        // callbacks read back as password. That token is therefore what
                        // fallbackCallback stores in the UserAccount.
                        val data = SignInData("", token, PresenceStatus2.ONLINE, AuthProvider.APPLE)
                        // Must be set before trySignIn. Each callback throws IllegalStateException
                        // if it finds signInData null when the result arrives.
                        signInData = data
                        norverexSignIn.trySignIn(app, data)
                    }
                }
            }
            is AppleSignInResult.Failed -> {
                authenticationAnalytics.setSigningIn(false)
                state = AuthState.SELECT_AUTH_PROVIDER
                updateLiveDataForState()
                providerError.value =
                    SelectAuthProvider(app.getString(StringResources.appleSignInFailed))
            }
            is AppleSignInResult.AppleCancelled -> {
                authenticationAnalytics.setSigningIn(false)
                state = AuthState.SELECT_AUTH_PROVIDER
                updateLiveDataForState()
                providerError.value =
                    SelectAuthProvider(app.getString(StringResources.signInCancelled))
            }
        }
    }

    /**
     * Maps each state to the screen behind it. Leaving a sign-in in progress removes the listener
     * that path registered, so a late result from that sign-in is not handled.
     */
    fun onBackPressed() {
        when (state) {
            // Only provider selection exits. The state becomes EXIT first, which clears every
            // form, and then the navigation event fires.
            AuthState.SELECT_AUTH_PROVIDER -> {
                state = AuthState.EXIT
                updateLiveDataForState()
                navigationEvents.value = UnitEvent()
            }
            // Also removes fallbackCallback and resets the signing-in flag, the same cleanup as
            // the SSO branch.
            AuthState.SELECT_NORVEREX_ACCOUNT -> {
                state = AuthState.SELECT_AUTH_PROVIDER
                loginController.removeListener(fallbackCallback)
                authenticationAnalytics.setSigningIn(false)
                updateLiveDataForState()
                providerError.value = SelectAuthProvider("")
            }
            // If Norverex accounts are stored, back goes to the account list. Otherwise it goes to
            // provider selection.
            AuthState.EMAIL_SIGN_IN -> {
                if (accountManager.accountData.count { it.authType == AuthProvider.NORVEREX } != 0) {
                    checkAccountsAndUpdateState()
                } else {
                    state = AuthState.SELECT_AUTH_PROVIDER
                    authenticationAnalytics.setSigningIn(false)
                    updateLiveDataForState()
                    providerError.value = SelectAuthProvider("")
                }
            }
            // A Norverex sign-in may have registered either callback: addAccount from the email
            // form, or updateAccount from a stored account. Both are removed before returning to
            // the list or the email form.
            AuthState.SIGNING_IN_NORVEREX -> {
                loginController.removeListener(addAccountCallback)
                loginController.removeListener(updateAccountCallback)
                checkAccountsAndUpdateState()
            }
            // Every SSO state, including the redirect and token-exchange steps, returns to
            // provider selection, and fallbackCallback is removed.
            AuthState.SIGN_IN_WITH_TWITTER,
            AuthState.SIGN_IN_WITH_GOOGLE,
            AuthState.SIGN_IN_WITH_APPLE,
            AuthState.SIGN_IN_WITH_FACEBOOK,
            AuthState.SIGN_IN_WITH_SNAPCHAT,
            AuthState.REDIRECTING_TO_TWITTER,
            AuthState.SIGNING_IN_SSO -> {
                state = AuthState.SELECT_AUTH_PROVIDER
                loginController.removeListener(fallbackCallback)
                authenticationAnalytics.setSigningIn(false)
                updateLiveDataForState()
                providerError.value = SelectAuthProvider("")
            }
            else -> {
                val errorMsg = "ActivityAuthenticateViewModel does not allow a back transition from state $state"
                FirebaseCrashlytics.getInstance().recordException(java.lang.IllegalStateException(errorMsg))
                Logger.warn("ActivityAuthenticateViewModel", errorMsg)
            }
        }
    }


    /**
     * remaining comes from the caller and is not recounted from the store. At zero or below, the
     * screen returns to provider selection. Otherwise the current state and account list are kept
     * as they are.
     */
    fun onAccountRemoved(account: UserAccount, remaining: Int) {
        accountManager.removeAccount(account)
        if (remaining <= 0) {
            state = AuthState.SELECT_AUTH_PROVIDER
            updateLiveDataForState()
            providerError.value = SelectAuthProvider("")
        }
    }

    /**
     * Starts a new-account Norverex sign-in. addAccountCallback receives the result: on success it
     * adds the account, and on failure it reopens the email form prefilled with these credentials.
     */
    fun signInWithEmail(
        email: String,
        password: String,
        onlineStatus: PresenceStatus2.Status
    ) {
        state = AuthState.SIGNING_IN_NORVEREX
        updateLiveDataForState()
        progressMessage.value = SigningIn(
            app.getString(
                StringResources.signingIn
            )
        )
        // Registered on the caller's thread before the coroutine starts, so the listener is in
        // place before trySignIn runs.
        loginController.addListener(addAccountCallback)
        viewModelScope.launch(ioDispatcher) {
            // signInData is written inside the coroutine, just before trySignIn, which is the same
            // order every sign-in path uses.
            val data = SignInData(email, password, onlineStatus, AuthProvider.NORVEREX)
            signInData = data
            norverexSignIn.trySignIn(app, data)
        }
    }

    /**
     * Unlike the Apple path, fallbackCallback is registered before the coroutine starts, and the
     * Facebook token is passed straight to trySignIn.
     */
    fun onFacebookSignInResult(result: FacebookSignInResult) {
        when (result) {
            is FacebookSignInResult.Success -> {
                state = AuthState.SIGNING_IN_SSO
                updateLiveDataForState()
                progressMessage.value =
                    SigningIn(app.getString(StringResources.signingInWithFacebook))
                loginController.addListener(fallbackCallback)
                authenticationAnalytics.setSigningIn(true)
                viewModelScope.launch(ioDispatcher) {
                    val data = SignInData("", result.token, PresenceStatus2.ONLINE, AuthProvider.FACEBOOK)
                    signInData = data
                    norverexSignIn.trySignIn(app, data)
                }
            }
            is FacebookSignInResult.Error -> {
                Logger.info(
                    "ActivityAuthenticateViewModel",
                    "Cannot sign in with Facebook: ${result.message}"
                )
                authenticationAnalytics.setSigningIn(false)
                state = AuthState.SELECT_AUTH_PROVIDER
                updateLiveDataForState()
                providerError.value = SelectAuthProvider(
                    app.getString(
                        StringResources.facebookSignInFailed
                    )
                )
            }
            else -> {
                authenticationAnalytics.setSigningIn(false)
                state = AuthState.SELECT_AUTH_PROVIDER
                updateLiveDataForState()
                providerError.value =
                    SelectAuthProvider(app.getString(StringResources.signInCancelled))
            }
        }
    }

    /**
     * Task.getResult(ApiException::class.java) throws the ApiException held by a failed task,
     * which the catch below turns into a provider error. Exceptions of other types are not caught
     * here.
     */
    fun onGoogleSignInResult(result: Task<GoogleSignInAccount?>) {
        try {
            val account = result.getResult(ApiException::class.java)
            // A null account gives a null token, and that null still goes into SignInData and on
            // to trySignIn.
            val accessToken = account?.idToken
            state = AuthState.SIGNING_IN_SSO
            updateLiveDataForState()
            progressMessage.value =
                SigningIn(app.getString(StringResources.signingInWithGoogle))
            loginController.addListener(fallbackCallback)
            authenticationAnalytics.setSigningIn(true)
            viewModelScope.launch(ioDispatcher) {
                val data = SignInData("", accessToken, PresenceStatus2.ONLINE, AuthProvider.GOOGLE)
                signInData = data
                norverexSignIn.trySignIn(app, data)
            }
        } catch (e: ApiException) {
            Logger.error("ActivityAuthenticateViewModel", "Cannot sign in with Google", e)
            authenticationAnalytics.setSigningIn(false)
            state = AuthState.SELECT_AUTH_PROVIDER
            updateLiveDataForState()
            providerError.value =
                SelectAuthProvider(app.getString(StringResources.googleSignInFailed))
        }
    }

    /**
     * Always opens an empty form with no error, whether or not accounts are stored.
     */
    fun onEmailSignInRequested() {
        state = AuthState.EMAIL_SIGN_IN
        updateLiveDataForState()
        emailSignInState.value =
            EmailSignIn("", "", SecurityLoginError.NONE)
    }

    /**
     * The screen shown depends on the stored Norverex accounts: the list if any exist, otherwise
     * the email form. The analytics record Norverex either way.
     */
    fun onNorverexAccountChosen() {
        checkAccountsAndUpdateState()
        authenticationAnalytics.setProviderSelected(AuthProvider.NORVEREX)
    }

    fun onAuthProviderSelected(authProvider: AuthProvider) {
        // Norverex and any provider not listed below throw, so setProviderSelected is reached only
        // for the SSO providers handled here.
        when (authProvider) {
            AuthProvider.GOOGLE -> {
                state = AuthState.SIGN_IN_WITH_GOOGLE
                updateLiveDataForState()
                googleInProgress.value = true
            }
            AuthProvider.APPLE -> {
                state = AuthState.SIGN_IN_WITH_APPLE
                updateLiveDataForState()
                appleInProgress.value = true
            }
            AuthProvider.FACEBOOK -> {
                state = AuthState.SIGN_IN_WITH_FACEBOOK
                updateLiveDataForState()
                facebookInProgress.value = true
            }
            AuthProvider.SNAPCHAT -> {
                state = AuthState.SIGN_IN_WITH_SNAPCHAT
                updateLiveDataForState()
                snapchatInProgress.value = true
            }
            // Only this provider does network work before its external flow, fetching a request
            // token on ioDispatcher. postValue lets the callbacks set LiveData from a thread other
            // than main.
            AuthProvider.TWITTER -> {
                state = AuthState.REDIRECTING_TO_TWITTER
                updateLiveDataForState()
                progressMessage.value =
                    SigningIn(app.getString(StringResources.redirectingToTwitter))
                viewModelScope.launch(ioDispatcher) {
                    twitterAuth.requestRequestToken(
                        onSuccess = {
                            state = AuthState.SIGN_IN_WITH_TWITTER
                            updateLiveDataForState()
                            twitterRequest.postValue(
                                TwitterSignIn(it)
                            )
                        },
                        onFailure = {
                            state = AuthState.SELECT_AUTH_PROVIDER
                            updateLiveDataForState()
                            providerError.postValue(
                                SelectAuthProvider(app.getString(StringResources.twitterSignInFailed))
                            )
                        }
                    )
                }
            }
            else -> throw IllegalArgumentException("Cannot perform SSO sign in with provider type: $authProvider")
        }
        // For Twitter this runs right after the coroutine is launched, before the request token
        // has arrived.
        authenticationAnalytics.setProviderSelected(authProvider)
    }

    /**
     * The account is stored before the count, so the count already includes it. A count other than
     * one leaves the state unchanged.
     */
    fun onAccountAdded(account: UserAccount) {
        accountManager.putAccount(account)

        // A count of exactly one means the account just added is the only Norverex one. The state
        // is then recomputed, which switches to the account list.
        if (accountManager.accountData.count { it.authType == AuthProvider.NORVEREX } == 1) {
            checkAccountsAndUpdateState()
        }
    }

    /**
     * Signs in again with a stored account's email and password. Stored Google, Apple, Facebook
     * and Snapchat accounts throw, while Norverex and any other type, Twitter among them, go
     * through this path.
     */
    fun signInWithAccount(accountData: UserAccount, onlineStatus: PresenceStatus2.Status) {
        when (accountData.authType) {
            AuthProvider.GOOGLE, AuthProvider.APPLE, AuthProvider.FACEBOOK, AuthProvider.SNAPCHAT ->
                throw IllegalStateException(
                    "We do not support manual sign in with the provider type " +
                            "${accountData.authType}. The SDK for that provider should be used instead."
                )
            else -> Unit
        }

        state = AuthState.SIGNING_IN_NORVEREX
        updateLiveDataForState()
        progressMessage.value = SigningIn(
            app.getString(
                StringResources.signingIn
            )
        )

        // updateAccountCallback rewrites the stored account on success. On failure it opens the
        // email form prefilled with this account's credentials.
        loginController.addListener(updateAccountCallback)
        viewModelScope.launch(ioDispatcher) {
            val data = SignInData(
                accountData.email,
                accountData.password,
                onlineStatus,
                accountData.authType
            )
            signInData = data
            norverexSignIn.trySignIn(app, data)
        }
    }

    /**
     * Only shows the SSO progress screen. No listener is registered and no sign-in starts here.
     */
    fun showSsoSigningIn() {
        state = AuthState.SIGNING_IN_SSO
        updateLiveDataForState()
        progressMessage.value =
            SigningIn(app.getString(StringResources.signingInWithSso))
    }

    /**
     * On success the state and progress message are not changed, so the screen stays as it was,
     * for example SIGN_IN_WITH_SNAPCHAT if the flow began in onAuthProviderSelected.
     */
    fun onSnapchatSignInResult(result: SnapchatSignInResult) {
        when (result) {
            is SnapchatSignInResult.Success -> {
                loginController.addListener(fallbackCallback)
                authenticationAnalytics.setSigningIn(true)
                viewModelScope.launch(ioDispatcher) {
                    val data = SignInData("", result.token, PresenceStatus2.ONLINE, AuthProvider.SNAPCHAT)
                    signInData = data
                    norverexSignIn.trySignIn(app, data)
                }
            }
            is SnapchatSignInResult.Error -> {
                authenticationAnalytics.setSigningIn(false)
                state = AuthState.SELECT_AUTH_PROVIDER
                updateLiveDataForState()
                providerError.value =
                    SelectAuthProvider(app.getString(StringResources.snapchatSignInFailed))
            }
            // Cancelled is matched by equality, not with is, so it is a single object.
            SnapchatSignInResult.Cancelled -> {
                authenticationAnalytics.setSigningIn(false)
                state = AuthState.SELECT_AUTH_PROVIDER
                updateLiveDataForState()
                providerError.value =
                    SelectAuthProvider(app.getString(StringResources.signInCancelled))
            }
        }
    }

    /**
     * A successful Twitter result holds the request token and secret. These are exchanged for an
     * access token first. Only when that exchange succeeds is fallbackCallback registered and the
     * access token passed to trySignIn.
     */
    fun onTwitterAuthResult(result: TwitterSignInResult) {
        when (result) {
            is TwitterSignInResult.Success -> {
                state = AuthState.SIGNING_IN_SSO
                updateLiveDataForState()
                progressMessage.value =
                    SigningIn(app.getString(StringResources.signingInWithTwitter))
                viewModelScope.launch(ioDispatcher) {
                    twitterAuth.requestAccessToken(
                        result.tokenSecret,
                        result.token,
                        onSuccess = { accessToken ->
                            loginController.addListener(fallbackCallback)
                            authenticationAnalytics.setSigningIn(true)
                            viewModelScope.launch(ioDispatcher) {
                                // As in the other SSO paths, the username is empty and the access
                                // token takes the password slot.
                                val data = SignInData(
                                    "",
                                    accessToken.token,
                                    PresenceStatus2.ONLINE,
                                    AuthProvider.TWITTER
                                )
                                signInData = data
                                norverexSignIn.trySignIn(app, data)
                            }
                        },
                        onFailure = {
                            authenticationAnalytics.setSigningIn(false)
                            state = AuthState.SELECT_AUTH_PROVIDER
                            updateLiveDataForState()
                            providerError.postValue(
                                SelectAuthProvider(app.getString(StringResources.twitterSignInFailed))
                            )
                        }
                    )
                }
            }
            is TwitterSignInResult.Error -> {
                authenticationAnalytics.setSigningIn(false)
                state = AuthState.SELECT_AUTH_PROVIDER
                updateLiveDataForState()
                providerError.value =
                    SelectAuthProvider(app.getString(StringResources.twitterSignInFailed))
            }
            is TwitterSignInResult.TwitterCancelled -> {
                authenticationAnalytics.setSigningIn(false)
                state = AuthState.SELECT_AUTH_PROVIDER
                updateLiveDataForState()
                providerError.value =
                    SelectAuthProvider(app.getString(StringResources.signInCancelled))
            }
        }
    }

    /**
     * Handles the result of signInWithEmail. Success stores a new account built from the server's
     * id, nickname and username plus the cached password and provider. Failure reopens the email
     * form with the typed credentials and the mapped error.
     */
    private class AddAccountLoginCallback(
        private val viewModel: AuthenticationViewModel,
        private val accountManager: AccountStore,
        private val authenticationAnalytics: AuthenticationAnalytics,
        private val securityLoginError: (LoginResult.Failure) -> SecurityLoginError
    ) : LoginListener {
        override fun onLoginStarted() {
            // no-op
        }

        override fun onLoginSuccess(loginResult: LoginResult.Success) {
            // Removal is queued on the main thread, so the listener stays registered until that
            // block runs.
            viewModel.detachListener(this)
            authenticationAnalytics.setSigningIn(true)
            // The cached sign-in data must be present when the result arrives. If signInData is
            // null, this throws instead of storing a partial account.
            val account = viewModel.signInData?.run {
                UserAccount(
                    loginResult.id,
                    loginResult.nickname,
                    loginResult.username,
                    password,
                    authProvider,
                    System.currentTimeMillis()
                )
            } ?: throw IllegalStateException("Attempting login when no sign in data was cached")
            accountManager.putAccount(account)
            // Cleared once the account is stored. A later result arriving with no new sign-in
            // would find it null and throw.
            viewModel.signInData = null
            viewModel.state = AuthState.DONE
            viewModel.updateLiveDataForState()

            // postValue is used so this works when the controller calls back from a thread other
            // than main.
            viewModel.loginResultEvent.postValue(
                LoginSuccessEvent(
                    account.email,
                    loginResult.isNew
                )
            )
        }

        /**
         * The form is refilled from the cached SignInData, not from the failure, so the user sees
         * what they typed. Here signInData is not cleared.
         */
        override fun onLoginFailure(loginResult: LoginResult.Failure) {
            viewModel.detachListener(this)
            authenticationAnalytics.setSigningIn(false)
            viewModel.signInData?.let {
                viewModel.state = AuthState.EMAIL_SIGN_IN
                viewModel.updateLiveDataForState()
                viewModel.emailSignInState.postValue(
                    EmailSignIn(
                        it.username,
                        it.password,
                        securityLoginError(loginResult)
                    )
                )
            } ?: throw IllegalStateException("Attempting login when no sign in data was cached")

        }
    }

    /**
     * Same flow as AddAccountLoginCallback, except that success calls updateAccount, so the stored
     * account is rewritten with the new id, names and timestamp.
     */
    private class UpdateAccountLoginCallback(
        private val viewModel: AuthenticationViewModel,
        private val accountManager: AccountStore,
        private val authenticationAnalytics: AuthenticationAnalytics,
        private val securityLoginError: (LoginResult.Failure) -> SecurityLoginError
    ) : LoginListener {
        override fun onLoginStarted() {
            // no-op
        }

        override fun onLoginSuccess(loginResult: LoginResult.Success) {
            viewModel.detachListener(this)
            authenticationAnalytics.setSigningIn(true)
            val account = viewModel.signInData?.run {
                UserAccount(
                    loginResult.id,
                    loginResult.nickname,
                    loginResult.username,
                    password,
                    authProvider,
                    System.currentTimeMillis()
                )
            } ?: throw IllegalStateException("Attempting login when no sign in data was cached")
            // The account already exists in the store because signInWithAccount started from it.
            // The result replaces it instead of adding a second entry.
            accountManager.updateAccount(account)
            viewModel.signInData = null
            viewModel.state = AuthState.DONE
            viewModel.updateLiveDataForState()
            viewModel.loginResultEvent.postValue(
                LoginSuccessEvent(
                    account.email,
                    loginResult.isNew
                )
            )
        }

        override fun onLoginFailure(loginResult: LoginResult.Failure) {
            viewModel.detachListener(this)
            authenticationAnalytics.setSigningIn(false)
            viewModel.signInData?.let {
                viewModel.state = AuthState.EMAIL_SIGN_IN
                viewModel.updateLiveDataForState()
                viewModel.emailSignInState.postValue(
                   EmailSignIn(
                        it.username,
                        it.password,
                        securityLoginError(loginResult)
                    )
                )
            } ?: throw IllegalStateException("Attempting login when no sign in data was cached")

        }
    }

    /**
     * Handles every SSO result. Success records the account as pending and stores it. Failure
     * returns to provider selection, and neither path touches the signing-in analytics flag.
     */
    private class FallbackLoginCallback(
        private val viewModel: AuthenticationViewModel,
        private val accountManager: AccountStore,
        private val analytics: InfoSheetCallbacks,
        private val securityLoginError: (LoginResult.Failure) -> SecurityLoginError,
        private val fallbackErrorMessage: String
    ) : LoginListener {
        override fun onLoginStarted() {
            // no-op
        }

        override fun onLoginSuccess(loginResult: LoginResult.Success) {
            viewModel.detachListener(this)
            val account = viewModel.signInData?.run {
                UserAccount(
                    loginResult.id,
                    loginResult.nickname,
                    loginResult.username,
                    password,
                    authProvider,
                    System.currentTimeMillis()
                )
            } ?: throw IllegalStateException("Attempting login when no sign in data was cached")
            // Recorded before putAccount. This is the only place pendingAccount is written in this
            // class.
            viewModel.setPendingAccount(account)
            accountManager.putAccount(account)
            viewModel.signInData = null
            viewModel.state = AuthState.DONE
            viewModel.updateLiveDataForState()
            viewModel.loginResultEvent.postValue(
                LoginSuccessEvent(
                    account.email,
                    loginResult.isNew
                )
            )
        }

        /**
         * Unlike the other callbacks, failure does not read or clear signInData, so it cannot
         * throw on missing data.
         */
        override fun onLoginFailure(loginResult: LoginResult.Failure) {
            viewModel.detachListener(this)
            viewModel.state = AuthState.SELECT_AUTH_PROVIDER
            viewModel.updateLiveDataForState()
            // Only a Message error text reaches the user. For example, httpCode 409 with subCode 0
            // shows the conflict text, while httpCode 500 with subCode 0 maps to Generic and shows
            // the resolved SSO failure text.
            val securityError = securityLoginError(loginResult)
            viewModel.providerError.postValue(
                SelectAuthProvider(
                    if (securityError is SecurityLoginError.Message) {
                        securityError.text
                    } else {
                        fallbackErrorMessage
                    }
                )
            )
        }
    }

    /**
     * Written by every sign-in path before trySignIn, then read by whichever callback gets the
     * result. The success paths set it back to null.
     */
    var signInData: SignInData? = null
    private var pendingAccount: UserAccount? = null
    fun setPendingAccount(account: UserAccount?) {
        pendingAccount = account
    }

    /**
     * Callbacks may run off the main thread, so removal is sent to Dispatchers.Main through
     * viewModelScope. It happens after the current main-thread work, not at once.
     */
    private fun detachListener(listener: LoginListener) {
        viewModelScope.launch(Dispatchers.Main) {
            loginController.removeListener(listener)
        }
    }

    /**
     * Removes all three because any of them may still be registered if a sign-in is still running
     * when the view model is cleared.
     */
    override fun onCleared() {
        loginController.removeListener(addAccountCallback)
        loginController.removeListener(updateAccountCallback)
        loginController.removeListener(fallbackCallback)
        super.onCleared()
    }
}
