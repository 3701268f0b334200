/*
 * Runs the sign-in screen: one bound layout holds four panels (saved account list, email and
 * password form, social sign-in buttons, progress banner). Each panel is shown, hidden or rebuilt
 * whenever the matching AuthenticationViewModel LiveData emits, and a null value means hide. User
 * actions go back to the view model as calls. The view model answers by setting per-provider
 * in-progress values, which this activity turns into sign-in flows: Google and Facebook through
 * activity results, Apple and Twitter through dialogs, and Snapchat through SDK callbacks. Every
 * provider outcome is handed back to the view model, and the screen closes when loginResultEvent
 * or navigationEvents fires.
 */
package com.norverex.android.gui.authentication.activity

import com.norverex.android.gui.dj.ListDividerDecoration
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.security.SecurityLoginError
import auth.AuthClient
import auth.FacebookSignInResult
import auth.SnapchatSignInResult
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.norverex.android.DimenResources
import com.norverex.android.MenuRes
import com.norverex.android.ResourceIds
import com.norverex.android.ResourceIds2
import com.norverex.android.StringResources
import com.norverex.android.ViewIds
import com.norverex.android.base.model.AuthProvider
import com.norverex.android.databinding.ToolbarScrollBinding
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.authentication.adapter.AccountsAdapter
import com.norverex.android.gui.authentication.fragment.AppleSignInDialog
import com.norverex.android.gui.authentication.fragment.TwitterSignInDialog
import com.norverex.android.gui.authentication.viewmodel.AuthenticationViewModel
import com.norverex.android.gui.dialog.DeveloperOptionsDialog
import com.norverex.android.gui.dialog.GroupDialogHelper
import com.norverex.android.gui.group.profile.JoinGroupViewModelImpl
import com.norverex.android.gui.serverselection.ServerSelectionDialog
import com.norverex.android.gui.serverselection.model.ServerSelection
import com.norverex.android.gui.util.ActivityUtils
import com.norverex.android.gui.util.GroupRoleCacheFactory
import com.norverex.android.personalization.PersonalizationActivity
import com.norverex.android.preferences.PreferenceHelper
import com.norverex.android.util.UiHelper
import com.norverex.android.util.analytics.AdjustTracker
import com.norverex.common.Logger
import com.norverex.core.constants.PresenceStatus2
import com.belrorix.corekit.SnapKit
import com.belrorix.loginkit.AccessTokenResultCallback
import com.belrorix.loginkit.LoginResultCallback
import com.belrorix.loginkit.SnapLogin
import com.belrorix.loginkit.SnapLoginProvider
import com.belrorix.loginkit.exceptions.AccessTokenException
import com.belrorix.loginkit.exceptions.LoginException
import dagger.android.AndroidInjection
import decoration.VerticalSpacingDecoration
import java.util.UUID
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.span.UrlClickSpan
import app.spans.CenteredImageSpan
import swipe.SwipeToDeleteCallback

/**
 * Depends on AndroidInjection for its lateinit fields, so nothing may read them before onCreate
 * has called inject.
 */
class ActivityAuthenticate : AppCompatActivity() {

    /**
     * Factory that onCreate uses to obtain AuthenticationViewModel.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Wraps the Facebook CallbackManager, read through value. observeFacebookSignIn registers the
     * login callback on it, and onActivityResult forwards every request code other than 1 and 2 to
     * it, which is how Facebook results reach that callback.
     */
    @Inject
    lateinit var facebookCallbackManager: AuthClient<CallbackManager>

    /**
     * Read by updateServerSelectionView to decide whether the server label is shown and what it
     * says.
     */
    @Inject
    lateinit var serverSelection: ServerSelection

    /**
     * Passed to every AccountsAdapter built in observeAccountList.
     */
    @Inject
    lateinit var contactableCacheFactory: GroupRoleCacheFactory

    /**
     * Used once, in onCreate, to flush a pending deep link right after injection.
     */
    @Inject
    lateinit var adjustWrapper: AdjustTracker

    private lateinit var viewModel: AuthenticationViewModel
    private lateinit var activityLayout: ToolbarScrollBinding
    /**
     * Watchers installed by the previous emailSignInState emission, kept so the next emission can
     * detach them before it calls setText on the fields.
     */
    private var emailTextWatcher: TextWatcher? = null
    private var passwordTextWatcher: TextWatcher? = null
    /**
     * ItemTouchHelper from the previous account list emission, detached before a new one is
     * attached so two swipe handlers never act on the same RecyclerView.
     */
    private var accountTouchHelper: ItemTouchHelper? = null
    /**
     * Lazy, so SnapKit is initialised only on the first resolveSnapLoginProvider call. Kotlin's
     * default lazy mode is synchronized, so the SDK init and the provider lookup run at most once.
     */
    private val snapLoginProvider = lazy {
        SnapKit.initSDK(applicationContext)
        SnapLoginProvider.get(applicationContext)
    }
    /**
     * First step of Snapchat sign-in, reported by startTokenGrant. On success the token passed in
     * is not used; the provider is instead asked for an access token, which arrives at
     * snapTokenCallback.
     */
    private val snapLoginCallback = object : LoginResultCallback {
        override fun onSuccess(token: String) {
            resolveSnapLoginProvider().fetchAccessToken(snapTokenCallback)
        }

        override fun onStart() {
            // Shows the SSO signing-in state as soon as the grant starts.
            viewModel.showSsoSigningIn()
        }

        override fun onFailure(ex: LoginException) {
            Logger.error(TAG, "Snapchat Login", ex)
            // A failure at either step is reported the same way, as SnapchatSignInResult.Error.
            viewModel.onSnapchatSignInResult(SnapchatSignInResult.Error)
        }
    }
    /**
     * Second step, which hands the access token to the view model. onResume's delayed check also
     * uses it directly.
     */
    private val snapTokenCallback = object : AccessTokenResultCallback {
        override fun onSuccess(token: String) {
            viewModel.onSnapchatSignInResult(SnapchatSignInResult.Success(token))
        }

        override fun onFailure(ex: AccessTokenException) {
            Logger.error(TAG, "Snapchat Token", ex)
            viewModel.onSnapchatSignInResult(SnapchatSignInResult.Error)
        }
    }

    /**
     * Builds the legal notice. Each of the three link texts is wrapped whole in a UrlClickSpan
     * pointing at the matching view model URL. TextUtils.expandTemplate then puts them into the
     * termsTemplate string in place of ^1, ^2 and ^3, and their spans are kept.
     */
    private fun buildTermsText(): CharSequence {
        val string = getString(StringResources.codeOfConduct)
        val codeOfConduct = SpannableString(string).apply {
            setSpan(
                UrlClickSpan(viewModel.primaryWolfUrl),
                0,
                string.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        val privacy = getString(StringResources.privacyPolicy).let {
            SpannableString(it).apply {
                setSpan(
                    UrlClickSpan(viewModel.secondaryWolfUrl),
                    0,
                    it.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        val tos = getString(StringResources.termsOfService).let {
            SpannableString(it).apply {
                setSpan(
                    UrlClickSpan(viewModel.tertiaryWolfUrl),
                    0,
                    it.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        // Argument order matters: codeOfConduct fills ^1, privacy fills ^2 and tos fills ^3 of the
        // template.
        return TextUtils.expandTemplate(getString(StringResources.termsTemplate), codeOfConduct, privacy, tos)
    }

    /**
     * Prefixes the label with two spaces and places a CenteredImageSpan over the first one. The
     * icon therefore replaces that space, and the second space stays as a gap before the text. The
     * icon is scaled to lineHeight and keeps its aspect ratio: a 24x16 drawable with lineHeight 48
     * has ratio 1.5, so its bounds become 72 by 48. If the drawable cannot be loaded, the label
     * comes back with its two leading spaces and no icon.
     */
    private fun createIconSpan(buttonText: String, iconResource: Int, lineHeight: Int): SpannableString {
        val iconSpanBuilder = "  $buttonText"
        val spannable = SpannableString(iconSpanBuilder)
        getDrawable(iconResource)?.let {
            val ratio = it.intrinsicWidth.toFloat() / it.intrinsicHeight.toFloat()
            val width = (lineHeight * ratio).toInt()
            it.setBounds(0, 0, width, lineHeight)
            spannable.setSpan(CenteredImageSpan(it), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        return spannable
    }

    /**
     * Every Snapchat call goes through here, so the SDK is initialised on first use rather than in
     * onCreate.
     */
    private fun resolveSnapLoginProvider(): SnapLogin = snapLoginProvider.value

    /**
     * Handles a finished sign-in. A new account goes to personalization, whose result comes back
     * in onActivityResult. An existing account reports the login to ActivityMain with false,
     * returns RESULT_OK and closes.
     */
    private fun observeSignInResult() {
        viewModel.loginResultEvent.observe(this) { result ->
            if (result.isNew) {
                // Request code 2: personalization screen
                PersonalizationActivity.start(this, result.email, 2)
            } else {
                ActivityMain.sendLoginFinished(this@ActivityAuthenticate, false)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Drives the email and password form. Each non-null emission rebuilds the form's wiring from
     * scratch: new watchers, a new presence holder starting at ONLINE, and new click, editor and
     * switch listeners that replace those from the previous emission.
     */
    private fun observeFormState() {
        viewModel.emailSignInState
            .observe(this) { signIn ->
                if (signIn == null) {
                    activityLayout.toolbarContent.root.visibility = View.GONE
                } else {
                    activityLayout.toolbarContent.root.visibility = View.VISIBLE
                    // Generic errors are shown as a toast and Message errors as the error text
                    // under the password field. Any other value, including Generic, clears that
                    // field error.
                    val error = signIn.securityLoginError
                    if (error is SecurityLoginError.Generic) {
                        Toast.makeText(this@ActivityAuthenticate, error.text, Toast.LENGTH_SHORT).show()
                    }
                    // Mutable holder shared by the switch listener, which updates it, and by both
                    // sign-in triggers, which read it when they fire, so the latest switch choice
                    // is what gets sent.
                    val status = Ref.ObjectRef<PresenceStatus2.Status>()
                    status.element = PresenceStatus2.ONLINE
                    activityLayout.toolbarContent.valueLayout.error = if (error is SecurityLoginError.Message)
                        error.text
                    else null

                    val emailWatcher = object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) = Unit
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                        // Typing in the email field clears its error and enables the button only
                        // while both fields are non-blank. For example, a filled email with a
                        // password of only spaces leaves the button disabled.
                        override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                            activityLayout.toolbarContent.nameLayout.error = null
                            activityLayout.toolbarContent.saveButton.isEnabled =
                                !text.isBlank() &&
                                !activityLayout.toolbarContent.valueInput
                                    .text.isNullOrBlank()
                        }
                    }
                    val passwordWatcher = object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) = Unit
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                        // Mirror of emailWatcher for the password field; it clears valueLayout's
                        // error.
                        override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                            activityLayout.toolbarContent.valueLayout.error = null
                            activityLayout.toolbarContent.saveButton.isEnabled =
                                !text.isBlank() &&
                                !activityLayout.toolbarContent.nameInput
                                    .text.isNullOrBlank()
                        }
                    }

                    // The old watchers must come off before setText. Otherwise they would fire on
                    // the programmatic text change, and the password watcher would clear the error
                    // just set on valueLayout.
                    emailTextWatcher?.let { activityLayout.toolbarContent.nameInput.removeTextChangedListener(it) }
                    passwordTextWatcher?.let { activityLayout.toolbarContent.valueInput.removeTextChangedListener(it) }
                    activityLayout.toolbarContent.nameInput.setText(signIn.email)
                    activityLayout.toolbarContent.valueInput.setText(signIn.password)
                    // Button state is computed here once, because the new watchers are only added
                    // afterwards and so do not see the setText calls.
                    activityLayout.toolbarContent.saveButton.isEnabled = !(
                        activityLayout.toolbarContent.nameInput.text.isNullOrBlank() ||
                            activityLayout.toolbarContent.valueInput.text.isNullOrBlank()
                        )
                    activityLayout.toolbarContent.nameInput.addTextChangedListener(emailWatcher)
                    activityLayout.toolbarContent.valueInput.addTextChangedListener(passwordWatcher)
                    emailTextWatcher = emailWatcher
                    passwordTextWatcher = passwordWatcher
                    // Signs in on the IME Done action or on a hardware Enter key-down. The
                    // listener returns true for every action, so an Enter key-up and other IME
                    // actions are consumed without doing anything.
                    activityLayout.toolbarContent.valueInput.setOnEditorActionListener { _, actionId, event ->
                        if (actionId == EditorInfo.IME_ACTION_DONE || event?.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                            // status.element cannot be null here, because it is set to ONLINE
                            // right after the holder is created.
                            viewModel.signInWithEmail(
                                activityLayout.toolbarContent.nameInput.text.toString(),
                                activityLayout.toolbarContent.valueInput.text.toString(),
                                status.element!!
                            )
                        }
                        true
                    }

                    // The forgot-password link opens its URL in-app.
                    activityLayout.toolbarContent.hintText.setOnClickListener {
                        UiHelper.openUrlInApp(this, getString(StringResources.forgotPasswordUrl))
                    }

                    // Same sign-in call as the editor action, with the current presence choice.
                    activityLayout.toolbarContent.saveButton.setOnClickListener {
                        viewModel.signInWithEmail(
                            activityLayout.toolbarContent.nameInput.text.toString(),
                            activityLayout.toolbarContent.valueInput.text.toString(),
                            status.element!!
                        )
                    }

                    // Checked means ONLINE and unchecked means INVISIBLE; the label beside the
                    // switch follows the choice.
                    activityLayout.toolbarContent.toggleSwitch.apply {
                        setOnCheckedChangeListener { _, isChecked ->
                            status.element = if (isChecked) PresenceStatus2.ONLINE else PresenceStatus2.INVISIBLE
                            activityLayout.toolbarContent.labelText.text = if (status.element == PresenceStatus2.ONLINE)
                                getString(StringResources.onlineStatusOn)
                            else
                                getString(StringResources.onlineStatusOff)
                        }
                    }
                }
            }
    }

    /**
     * Any navigation event closes the screen with RESULT_CANCELED; the event's value is ignored.
     */
    private fun observeFinish() {
        viewModel.navigationEvents.observe(this) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Progress banner: null hides it, and otherwise its message is shown.
     */
    private fun observeBannerMessage() {
        viewModel.progressMessage.observe(this) {
            if (it == null) {
                activityLayout.toolbarInclude.root.visibility = View.GONE
            } else {
                activityLayout.toolbarInclude.root.visibility = View.VISIBLE
                activityLayout.toolbarInclude.messageText.text = it.message
            }
        }
    }

    /**
     * Social sign-in panel. A null value hides it. Otherwise the keyboard is hidden, a non-blank
     * message is shown as a toast, and all five provider buttons are wired to
     * onAuthProviderSelected. Only the Google and Facebook buttons get icon labels.
     */
    private fun observeSocialButtons() {
        viewModel.providerError
            .observe(this) { error ->
                if (error == null) {
                    activityLayout.swipeInclude.root.visibility = View.GONE
                } else {
                    activityLayout.swipeInclude.root.visibility = View.VISIBLE
                    UiHelper.hideSoftInput(this, window.decorView.windowToken)
                    if (error.message.isNotBlank()) {
                        Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show()
                    }

                    // cancelButton starts Google sign-in. Its icon is sized to the button's own
                    // lineHeight.
                    activityLayout.swipeInclude.cancelButton.apply {
                        text = createIconSpan(
                            getString(StringResources.signInWithGoogle),
                            ResourceIds2.googleIcon,
                            activityLayout.swipeInclude.cancelButton.lineHeight
                        )
                        setOnClickListener { viewModel.onAuthProviderSelected(AuthProvider.GOOGLE) }
                    }
                    // backButton starts Apple sign-in, moreButton starts Snapchat sign-in and
                    // shareButton starts Twitter sign-in.
                    activityLayout.swipeInclude.backButton.setOnClickListener { viewModel.onAuthProviderSelected(AuthProvider.APPLE) }
                    activityLayout.swipeInclude.moreButton.setOnClickListener { viewModel.onAuthProviderSelected(AuthProvider.SNAPCHAT) }
                    activityLayout.swipeInclude.shareButton.setOnClickListener { viewModel.onAuthProviderSelected(AuthProvider.TWITTER) }

                    // confirmButton starts Facebook sign-in, with its icon sized the same way as
                    // the Google one.
                    activityLayout.swipeInclude.confirmButton.apply {
                        text = createIconSpan(
                            getString(StringResources.signInWithFacebook),
                            ResourceIds2.facebookIcon,
                            activityLayout.swipeInclude.confirmButton.lineHeight
                        )
                        setOnClickListener { viewModel.onAuthProviderSelected(AuthProvider.FACEBOOK) }
                    }

                    activityLayout.swipeInclude.statusText.apply {
                        // LinkMovementMethod is what passes taps in a TextView on to clickable
                        // spans, such as those buildTermsText attaches.
                        movementMethod = LinkMovementMethod.getInstance()
                        text = buildTermsText()
                    }
                }
            }
    }

    /**
     * Saved-account panel. Each non-null emission builds a new AccountsAdapter from accountData.
     * Its callbacks send the view model a selected account with the current presence choice, a
     * request for the email form, a swiped-away account with its position, and an account to
     * restore.
     */
    private fun observeAccountList() {
        viewModel.accountListState.observe(this) {
            if (it == null) {
                activityLayout.emptyStateInclude.root.visibility = View.GONE
            } else {
                activityLayout.emptyStateInclude.root.visibility = View.VISIBLE

                if (it.errorMessage.isNotBlank()) {
                    Toast.makeText(this, it.errorMessage, Toast.LENGTH_SHORT).show()
                }
                // Same ONLINE-by-default holder as in the form; the selection callback reads it at
                // tap time.
                val status = Ref.ObjectRef<PresenceStatus2.Status>()
                status.element = PresenceStatus2.ONLINE
                val accountsAdapter = AccountsAdapter(
                    it.accountData,
                    contactableCacheFactory,
                    lifecycleScope,
                    { selectedAccount -> viewModel.signInWithAccount(selectedAccount, status.element!!) },
                    { viewModel.onEmailSignInRequested() },
                    { accountToDelete, position -> viewModel.onAccountRemoved(accountToDelete, position) },
                    { accountToRestore -> viewModel.onAccountAdded(accountToRestore) }
                )

                val prevNextButtonSize = resources.getDimension(DimenResources.accountListSpacing)
                val deleteIcon = getDrawable(ResourceIds2.deleteIcon)
                // Detaches the previous helper and strips every decoration before new ones are
                // added. Without this, each emission would stack another divider, another spacing
                // decoration and another swipe handler.
                accountTouchHelper?.attachToRecyclerView(null)
                accountTouchHelper = null
                while (activityLayout.emptyStateInclude.accountList.itemDecorationCount > 0) {
                    activityLayout.emptyStateInclude.accountList.removeItemDecorationAt(0)
                }
                // Swipe-to-delete is enabled only when both the delete icon and the second
                // drawable load; otherwise the list works without it.
                if (deleteIcon != null) {
                    // The second drawable's id is looked up through UiHelper.getThemeResource
                    // before it is loaded.
                    val uppercaseI = getDrawable(UiHelper.getThemeResource(ResourceIds.resourceUpperC, this))
                    if (uppercaseI != null) {
                        val swipeHelperCallback = SwipeToDeleteCallback(
                            deleteIcon,
                            uppercaseI,
                            prevNextButtonSize,
                            accountsAdapter
                        )
                        val itemTouchHelper = ItemTouchHelper(
                            swipeHelperCallback
                        )
                        itemTouchHelper.attachToRecyclerView(activityLayout.emptyStateInclude.accountList)
                        accountTouchHelper = itemTouchHelper
                    }
                }
                activityLayout.emptyStateInclude.accountList.adapter = accountsAdapter
                activityLayout.emptyStateInclude.accountList.layoutManager =
                    LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                // Two decorations are added per emission, matching what was removed above: a
                // divider that uses listDivider when it loads, and vertical spacing of
                // accountListSpacing.
                activityLayout.emptyStateInclude.accountList.addItemDecoration(
                    ListDividerDecoration(this, RecyclerView.VERTICAL)
                    .apply {
                        getDrawable(ResourceIds2.listDivider)?.let(this::setDrawable)
                    }
                )
                activityLayout.emptyStateInclude.accountList.addItemDecoration(VerticalSpacingDecoration(prevNextButtonSize))
                // Checked means ONLINE and unchecked means INVISIBLE, as with the form's switch.
                activityLayout.emptyStateInclude.onlineStatusSwitch.apply {
                    setOnCheckedChangeListener { _, isChecked ->
                        status.element = if (isChecked) PresenceStatus2.ONLINE else PresenceStatus2.INVISIBLE
                        activityLayout.emptyStateInclude.onlineStatusText.text = if (status.element == PresenceStatus2.ONLINE)
                            getString(StringResources.onlineStatusOn)
                        else
                            getString(StringResources.onlineStatusOff)
                    }
                }
            }
        }
    }

    /**
     * Opens the Apple dialog when appleInProgress is true and no fragment with that tag exists, so
     * a repeated emission does not open a second dialog.
     */
    private fun observeAppleSignIn() {
        viewModel.appleInProgress
            .observe(this) {
                if (it == true && supportFragmentManager.findFragmentByTag("AppleSignInDialog") == null) {
                    ActivityUtils.lockCurrentOrientation(this)
                    // Builds the authorization request URI, asking for a code returned in the
                    // query.
                    val uri = Uri.parse("https://appleid.apple.com/auth/authorize")
                        .buildUpon()
                        .apply {
                            appendQueryParameter("response_type", "code")
                            appendQueryParameter("response_mode", "query")
                            appendQueryParameter(
                                "client_id",
                                "YOUR_APPLE_CLIENT_ID"
                            )
                            appendQueryParameter(
                                "redirect_uri",
                                "https://example-app.com/redirect"
                            )
                            appendQueryParameter("scope", "")
                            // A fresh random state value is generated for every request.
                            appendQueryParameter("state", UUID.randomUUID().toString())
                        }.build()
                        .toString()

                    AppleSignInDialog.newInstance(uri)
                        .apply {
                            // The dialog's result goes straight to the view model.
                            setCallback { result -> this@ActivityAuthenticate.viewModel.onAppleSignInResult(result) }
                        }
                        .show(supportFragmentManager, "AppleSignInDialog")
                }
            }
    }

    /**
     * Each true emission registers a new callback on the shared CallbackManager and then starts a
     * login asking for public_profile. The outcome returns through onActivityResult, which
     * forwards it to that manager. Cancel, error and success each map to a FacebookSignInResult;
     * success carries the access token string, and an error with a null message is sent with an
     * empty one.
     */
    private fun observeFacebookSignIn() {
        viewModel.facebookInProgress.observe(this) {
            if (it == true) {
                ActivityUtils.lockCurrentOrientation(this)
                LoginManager.getInstance()
                    .registerCallback(
                        facebookCallbackManager.value,
                        object : FacebookCallback<LoginResult> {
                            override fun onCancel() {
                                viewModel.onFacebookSignInResult(FacebookSignInResult.Cancelled)
                            }

                            override fun onError(error: FacebookException) {
                                viewModel.onFacebookSignInResult(FacebookSignInResult.Error(error.message ?: ""))
                            }

                            override fun onSuccess(result: LoginResult) {
                                viewModel.onFacebookSignInResult(FacebookSignInResult.Success(result.accessToken.token))
                            }
                        }
                    )
                LoginManager.getInstance().logIn(this, listOf("public_profile"))
            }
        }
    }

    /**
     * Builds a Google sign-in client that asks for an ID token for the googleClientId resource and
     * for the email, then launches its intent. The result arrives in onActivityResult under
     * request code 1.
     */
    private fun observeGoogleSignIn() {
        viewModel.googleInProgress.observe(this) {
            if (it == true) {
                ActivityUtils.lockCurrentOrientation(this)
                val signInIntent = GoogleSignIn
                    .getClient(this, GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(StringResources.googleClientId))
                        .requestEmail()
                        .build()
                    )
                    .signInIntent
                // This assignment replaces any flags the intent already had with
                // FLAG_ACTIVITY_CLEAR_TOP alone.
                signInIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                // Request code 1: Google sign-in
                startActivityForResult(signInIntent, 1)
            }
        }
    }

    /**
     * Starts the token grant; progress and results come back through snapLoginCallback and then
     * snapTokenCallback.
     */
    private fun observeSnapchatSignIn() {
        viewModel.snapchatInProgress
            .observe(this) {
                if (it == true) {
                    ActivityUtils.lockCurrentOrientation(this)
                    resolveSnapLoginProvider().startTokenGrant(snapLoginCallback)
                }
            }
    }

    /**
     * Shows the Twitter dialog for the request token carried by twitterRequest. Like the Apple
     * dialog, it is guarded by its tag, and its result goes to onTwitterAuthResult.
     */
    private fun observeTwitterSignIn() {
        viewModel.twitterRequest
            .observe(this) {
                if (it != null && supportFragmentManager.findFragmentByTag("TwitterSignInDialog") == null) {
                    ActivityUtils.lockCurrentOrientation(this)
                    TwitterSignInDialog.newInstance(it.request.token)
                        .apply {
                            setCallback { result -> this@ActivityAuthenticate.viewModel.onTwitterAuthResult(result) }
                        }.show(supportFragmentManager, "TwitterSignInDialog")
                }
            }
    }

    /**
     * Opens the help URL in-app; returning true marks the menu click as handled.
     */
    private fun onHelpMenuItemClick(@Suppress("UNUSED_PARAMETER") it: MenuItem): Boolean {
        UiHelper.openUrlInApp(this, getString(StringResources.helpUrl))
        return true
    }

    /**
     * The About item shows a DeveloperOptionsDialog, added under the tag AboutDialog.
     */
    private fun onAboutMenuItemClick(@Suppress("UNUSED_PARAMETER") it: MenuItem): Boolean {
        supportFragmentManager.beginTransaction().add(DeveloperOptionsDialog(), "AboutDialog").commit()
        return true
    }

    /**
     * The server label is shown only when server selection is enabled in preferences and a
     * non-DEFAULT option is chosen. In this class it runs once, from onCreate.
     */
    private fun updateServerSelectionView() {
        if (PreferenceHelper.isServerSelectionEnabled(this) &&
            serverSelection.getSelectedOption() != ServerSelection.ServerOption.DEFAULT
        ) {
            activityLayout.titleText.apply {
                visibility = View.VISIBLE
                text = getString(StringResources.serverSelectionLabel, serverSelection.selectedOptionName)
                setOnClickListener { onServerSelectionClick(it) }
            }
        } else {
            activityLayout.titleText.apply {
                visibility = View.GONE
                // The text is cleared as well as hidden, so no stale server name stays in the
                // view.
                text = null
            }
        }
    }

    private fun onServerSelectionClick(@Suppress("UNUSED_PARAMETER") view: View) {
        ServerSelectionDialog().apply {
            showDialog(supportFragmentManager)
        }
    }

    /**
     * Routes results by request code. Code 1 goes to Google handling. Code 2 reports a new-account
     * login to ActivityMain and closes the screen. Any other code goes to the Facebook
     * CallbackManager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Google sign-in
            1 -> {
                // The view model unpacks the Task; nothing is checked here, including resultCode.
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                viewModel.onGoogleSignInResult(task)
            }
            // Personalization screen
            2 -> {
                // true marks this as a new account's login, unlike the false that
                // observeSignInResult sends for existing accounts.
                ActivityMain.sendLoginFinished(this, true)
                finish()
            }
            else -> {
                facebookCallbackManager.value.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Back is ignored while the Apple dialog is showing. Otherwise back goes to the view model,
     * and the stored auto-join preferences and GroupDialogHelper storage are cleared. The
     * superclass is not called, so closing the screen depends on observeFinish.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.findFragmentByTag("AppleSignInDialog") != null) {
            return
        }
        viewModel.onBackPressed()
        JoinGroupViewModelImpl.clearAutoJoinPreferences(this)
        GroupDialogHelper.clearStorage(this)
    }

    /**
     * Order matters. Injection must come before any use of the lateinit injected fields. The view
     * model must exist before setComposeContent and the observers use it. The binding must be
     * assigned before any observer touches its views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidInjection.inject(this)
        adjustWrapper.flushPendingDeeplink()
        viewModel = ViewModelProvider(this, viewModelFactory).get(AuthenticationViewModel::class.java)
        activityLayout = ToolbarScrollBinding.inflate(LayoutInflater.from(this))
        activityLayout.toolbar.inflateMenu(MenuRes.authenticate)
        activityLayout.toolbar.menu
            .findItem(ViewIds.menuHelp)
            .setOnMenuItemClickListener(this::onHelpMenuItemClick)
        activityLayout.toolbar.menu
            .findItem(ViewIds.menuAbout)
            .setOnMenuItemClickListener(this::onAboutMenuItemClick)
        UiHelper.tintMenu(this, activityLayout.toolbar.menu)
        setComposeContent(activityLayout, viewModel::onNorverexAccountChosen)
        setContentView(activityLayout.root)
        // Observers use this activity as lifecycle owner, so their callbacks run only while it is
        // at least started.
        observeFinish()
        observeSignInResult()
        observeSocialButtons()
        observeAccountList()
        observeFormState()
        observeBannerMessage()
        observeAppleSignIn()
        observeTwitterSignIn()
        observeGoogleSignIn()
        observeSnapchatSignIn()
        observeFacebookSignIn()
        updateServerSelectionView()
    }

    /**
     * When the screen resumes while Snapchat sign-in is still flagged as in progress, it waits
     * 3000 ms in lifecycleScope. It then fetches the access token if the SDK reports a logged-in
     * user, and otherwise only logs. The coroutine is cancelled if the activity is destroyed
     * during the wait.
     */
    override fun onResume() {
        super.onResume()
        if (viewModel.snapchatInProgress.value == true) {
            lifecycleScope.launch {
                delay(3000)
                if (resolveSnapLoginProvider().isUserLoggedIn()) {
                    resolveSnapLoginProvider().fetchAccessToken(snapTokenCallback)
                } else {
                    Logger.debug(TAG, "Snapchat delayed login cancelled/error")
                }
            }
        }
    }
}
