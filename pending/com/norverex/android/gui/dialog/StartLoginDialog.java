/*
 * Runs the account entry flow inside a dialog fragment whose view flipper holds four pages:
 * registration (0), login (1), a logging-in progress page (2) and a captcha page (3). loadPage is
 * the one switch point, retitling the dialog and rebinding both buttons for each page. A nickname
 * registration goes to RegistrationManager, which reports back through the registration callbacks
 * here; once the server returns credentials, the dialog signs in with them. Sign-in goes through
 * BaseUiHandler, and the progress page then polls AccountController once a second until a final
 * stage closes it. The inner FacebookLoginTask runs the same register-then-login path from a
 * Facebook access token, with its own progress dialog and listeners.
 */
package com.norverex.android.gui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.norverex.android.AnimIds;
import com.norverex.android.BooleanResIds;
import com.norverex.android.Colors;
import com.norverex.android.DrawableIds;
import com.norverex.android.Layouts;
import com.norverex.android.NorverexApplication;
import com.norverex.android.Strings;
import com.norverex.android.Styles;
import com.norverex.android.ViewIds;
import com.norverex.android.base.model.LoginCredentials;
import com.norverex.android.base.model.contact.ContactError;
import com.norverex.android.base.util.AccountManager;
import com.norverex.android.base.util.text.SpanUtils;
import com.norverex.android.common.LoginRequestEvent;
import com.norverex.android.gui.BaseUiHandler;
import com.norverex.android.gui.util.DialogUtils;
import com.norverex.android.gui.widget.AlertDialogBuilder;
import com.norverex.android.gui.widget.DialogTitleWidget;
import com.norverex.android.integration.RegistrationManager;
import com.norverex.android.listener.RegistrationListener;
import com.norverex.android.listener.ValueChangeListener;
import com.norverex.android.preferences.DebugPreferences;
import com.norverex.android.service.NorverexService;
import com.norverex.android.storage.AppStorage;
import com.norverex.android.util.DeepLinkHandler;
import com.norverex.android.util.UiUtils;
import com.norverex.android.util.analytics.AnalyticsLogger;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.controller.account.AccountEventListener;
import com.norverex.core.controller.account.LoginListener;
import com.norverex.core.controller.account.LoginNotifier;

import core.shared.common.Logger;
import core.shared.common.presence.OnlineStatus;

import dagger.android.support.AndroidSupportInjection;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration / login dialog.
 */

public class StartLoginDialog extends DialogFragment implements RegistrationManager.RegistrationFailureListener,
        RegistrationListener, AccountEventListener, LoginListener, ValueChangeListener, OnlineStatusDialog.Listener {

    /**
     * Used both as the log tag and as the fragment tag that showWithSignInData and showPage look
     * up to avoid adding a second instance.
     */
    public static final String TAG = "StartLoginDialog";

    // Intent / Bundle arguments
    private static final String KEY_PAGE_TO_LOAD = "PAGE_TO_LOAD";
    /**
     * Group id to open after login; -1 (the read default) means none, and openGroup then does
     * nothing.
     */
    private static final String KEY_GROUP_TO_LOAD = "GROUP_TO_LOAD";
    /**
     * The three sign-in keys are written only by showWithSignInData and, on a first creation, are
     * turned into signInData for an automatic sign-in.
     */
    private static final String KEY_SIGN_IN_DATA_EMAIL = "SIGN_IN_DATA_EMAIL";
    private static final String KEY_SIGN_IN_DATA_PASS = "SIGN_IN_DATA_PASS";
    private static final String KEY_SIGN_IN_DATA_STATUS = "SIGN_IN_DATA_STATUS";

    /**
     * Separate from the argument keys because it carries the status the user picked, which must
     * outlive recreation while the arguments keep their original value.
     */
    private static final String KEY_SAVED_ONLINE_STATUS = "online_status";

    /**
     * Set by injection in onAttach before the super call, so it is ready by the time any
     * registration callback logs an event.
     */
    @Inject AnalyticsLogger analytics;

    // State flags
    boolean signingIn = false;

    // UI references
    private DialogTitleWidget titleWidget;
    /**
     * Children are indexed by page number, so the order of children in the layout must match pages
     * 0 to 3.
     */
    private ViewFlipper viewFlipper;
    TextInputLayout nicknameLayout;
    private TextView termsText;
    TextInputLayout emailLayout;
    TextInputLayout passwordLayout;
    /**
     * Visible only on the login page; the other pages hide it.
     */
    private ImageView overflowButton;

    //Facebook widgets
    private TextView facebookLoginText;
    /**
     * Hidden widget that drives the Facebook SDK login; the visible facebookLoginText forwards
     * taps through its own listener.
     */
    LoginButton mFacebookButton;

    private TextView loadingState;
    private RoundCornerProgressBar loadingSpinner;
    private TextView loadingError;

    private ImageView captchaImage;
    TextInputLayout captchaLayout;

    /**
     * Weak so the fragment does not keep the activity reachable after it goes away; the error
     * dialogs and onLoginFailed read it and skip their work if it is cleared.
     */
    private WeakReference<FragmentActivity> activityRef;

    // Misc
    private BaseUiHandler uiHandler;
    /**
     * Guard that keeps updateLoginStatus from running twice at once; the compare-and-set succeeds
     * only for a caller that finds it false.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Restored from the arguments and then from saved state in onCreateDialog, and saved in
     * onSaveInstanceState, so a recreated dialog reopens on the same page.
     */
    private int currentPage = 0;
    /**
     * The integer value of OnlineStatus used for the next sign-in and for the subtitle; ONLINE by
     * default, restored from saved state in onCreate.
     */
    int onlineStatus = OnlineStatus.ONLINE.getValue();
    /**
     * Created lazily by showLoginError reason 2, reused for later calls, and dismissed in
     * onDismiss.
     */
    private ProgressDialog progressDialog;
    /**
     * Created in setupFacebookButton; onActivityResult forwards into it, so it must exist before
     * any activity result arrives.
     */
    private CallbackManager callbackManager;
    /**
     * Boxed so null can mean no network state has been seen yet; onNetworkChanged acts on its
     * first call and afterwards only when connectivity flips.
     */
    private Boolean connected;
    /**
     * Last value passed to onValueChanged; starts at -1 so the first real value is never filtered
     * out.
     */
    private int lastValue = -1;
    /**
     * Pending automatic sign-in from the arguments; onStart uses it once and clears it.
     */
    private LoginRequestEvent signInData;
    /**
     * Kept so onDismiss can unregister it as a login listener.
     */
    private FacebookLoginTask loginTask;
    /**
     * Captcha payload of the page now shown, set by showCaptchaPage; loading page 3 directly
     * through loadPage sets it to null.
     */
    JSONObject captchaData;

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so the injected fields are filled before any
        // fragment lifecycle code that follows.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            // Only a FragmentActivity context is remembered; any other context leaves activityRef
            // null.
            activityRef = new WeakReference<>((FragmentActivity) context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            onlineStatus = savedInstanceState.getInt(KEY_SAVED_ONLINE_STATUS, OnlineStatus.ONLINE.getValue());
        }
        // Registered here and removed in onDismiss, so the dialog hears login results from
        // creation until it is dismissed.
        AccountController.getInstance().addLoginListener((LoginListener) this);
        uiHandler = new BaseUiHandler(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // setupFacebookButton made this fragment the login button's host, so the Facebook login
        // result arrives here and is forwarded to the registered FacebookLoginCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder is given placeholder button labels with null listeners; loadPage later sets
        // the real text and click handlers on the buttons.
        AlertDialog.Builder builder = new AlertDialogBuilder(getContext());
        builder.c(Strings.ok, null);
        builder.b(Strings.cancel, null);
        View layout = LayoutInflater.from(getActivity()).inflate(Layouts.dialog_start_login, null, false);
        titleWidget = layout.findViewById(ViewIds.start_login_title_widget);
        overflowButton = layout.findViewById(ViewIds.start_login_overflow);
        viewFlipper = layout.findViewById(ViewIds.start_login_view_flipper);
        nicknameLayout = layout.findViewById(ViewIds.start_login_nickname_layout);
        termsText = layout.findViewById(ViewIds.start_login_terms_of_service);
        emailLayout = layout.findViewById(ViewIds.start_login_email_layout);
        passwordLayout = layout.findViewById(ViewIds.start_login_password_layout);
        TextView serverConnectionLogo = layout.findViewById(ViewIds.start_login_server_connection);
        mFacebookButton = layout.findViewById(ViewIds.start_login_facebook_button);
        loadingState = layout.findViewById(ViewIds.start_login_loading_state);
        loadingSpinner = layout.findViewById(ViewIds.start_login_loading_spinner);
        loadingError = layout.findViewById(ViewIds.start_login_loading_error);
        captchaImage = layout.findViewById(ViewIds.start_login_captcha_image);
        captchaLayout = layout.findViewById(ViewIds.start_login_captcha_layout);
        facebookLoginText = layout.findViewById(ViewIds.start_login_with_facebook);

        // Passing a null drawable clears any image on the server connection view.
        UiUtils.setViewDrawable(getContext(), serverConnectionLogo, (Drawable) null);

        //Setup Facebook button
        setupFacebookButton();

        // Setup flipper
        viewFlipper.setMeasureAllChildren(false);

        // Setup overflow
        Drawable overflow = ContextCompat.c(getContext(), DrawableIds.norverex_ic_action_overflow);
        // Tints the overflow icon with color value -1, which is all bits set.
        overflow = UiUtils.tintDrawable(overflow, -1);
        overflowButton.setImageDrawable(overflow);
        overflowButton.setOnClickListener(new OverflowClickListener(this));

        // Setup listeners
        setupTextWatchers();
        // Called again in onResume so the spanned text is rebuilt whenever the dialog returns to
        // the foreground.
        setupTermsText();

        builder.b(layout);
        Dialog d = builder.a();
        // The slide animation is set on this dialog's own window attributes, so it affects only
        // this dialog.
        d.getWindow().getAttributes().windowAnimations = Styles.SlideDialogAnimation;

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key reads as 0, so arguments without a page open the registration page.
            currentPage = bundle.getInt(KEY_PAGE_TO_LOAD);
            // openGroup ignores the -1 default, so only a supplied group id queues a pending
            // intent.
            openGroup(getActivity(), bundle.getLong(KEY_GROUP_TO_LOAD, -1L));
            // Checked only on a first creation: after recreation the arguments still hold the
            // credentials, but repeating the automatic sign-in is skipped.
            if (savedInstanceState == null && bundle.containsKey(KEY_SIGN_IN_DATA_EMAIL)) {
                String email = bundle.getString(KEY_SIGN_IN_DATA_EMAIL);
                String pass = bundle.getString(KEY_SIGN_IN_DATA_PASS);
                int status = bundle.getInt(KEY_SIGN_IN_DATA_STATUS);
                signInData = new LoginRequestEvent(email, pass, OnlineStatus.fromValue(status));
            }
        }

        // The email and password drafts are put back into the fields and then cleared, so each
        // draft is restored only once.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String draftEmail = preferences.getString("draft_email_pref", null);
        String draftPass = preferences.getString("draft_pass_pref", null);
        EditText emailEditText = emailLayout.getEditText();
        if (emailEditText != null) {
            emailEditText.setText(draftEmail);
        }
        EditText passwordEditText = passwordLayout.getEditText();
        if (passwordEditText != null) {
            passwordEditText.setText(draftPass);
        }
        clearDraftPreferences(getContext());

        updateTitleSubtitle();
        if (savedInstanceState != null) {
            // Saved state wins over the argument page because it is applied last; onStart then
            // displays whichever page ends up here.
            currentPage = savedInstanceState.getInt(KEY_PAGE_TO_LOAD);
        }
        return d;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Logger.debug(TAG, " --------------------------- onDismiss()");
        // Undoes the account event registration made by loadPage(2) and the login registration
        // from onCreate, so later controller events do not reach a dismissed dialog.
        AccountController.getInstance().removeAccountEventListener((AccountEventListener) this);
        AccountController.getInstance().removeLoginListener((LoginListener) this);
        if (loginTask != null) {
            // The Facebook task registers itself separately in signInWithFacebook and is removed
            // here.
            AccountController.getInstance().removeLoginListener(loginTask);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the email draft is written here; onCreateDialog reads it back and clears it.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        EditText emailEditText = emailLayout.getEditText();
        if (emailEditText != null) {
            String newDraftEmail = emailEditText.getText().toString();
            preferences.edit().putString("draft_email_pref", newDraftEmail).apply();
        }
    }

    @Override
    public void onResume() {
        // Nothing left to show once logged in
        if (AccountController.getInstance().isLoggedIn()) {
            // Dismisses before super.onResume when an account is already logged in, because none
            // of the pages have anything left to offer then.
            dismiss();
        }
        super.onResume();
        setupTermsText();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SAVED_ONLINE_STATUS, onlineStatus);
        outState.putInt(KEY_PAGE_TO_LOAD, currentPage);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, which shows the dialog; the buttons that loadPage rebinds
        // exist only once the dialog has been shown, and getDialog must be non-null here.
        loadPage(currentPage, -1);
        if (signInData != null) {
            // Used once and then cleared, so a later onStart (for example after returning from
            // another screen) does not sign in again.
            callSignIn(signInData);
            signInData = null;
        }
    }

    @Override
    public void onSuccess(JSONObject json) {
        Logger.debug(TAG, " ----- onSuccess");
        // Read from the field now, because the nickname is stored with the unverified account
        // below.
        String nickname = getNicknameText();
        Logger.debug(TAG, " ---------------- Registration Success!");
        // Flags the coming login as a fresh registration before the response is even parsed; a
        // parse failure goes on to onError with the flag still set.
        AccountController.getInstance().setNewRegistration(true);

        String email, password;
        long id;
        try {
            email = json.getString("email");
            password = json.getString("password");
            id = json.getLong("id");
        } catch (JSONException e) {
            // Any missing email, password or id ends the flow through onError, which shows a toast
            // and dismisses the dialog.
            onError("Registration Success but unable to parse email or password");
            return;
        }

        analytics.setUserId(id);
        analytics.logEvent(getContext(), "registrationSuccess", null);

        Context context = getContext();
        if (context != null) {
            RegistrationManager.getInstance(context).setRegistering(false);

            // Remember the unverified account we just created
            String domain = context.getString(Strings.default_unverified_email_domain);
            // Only accounts whose email contains the default unverified domain string are saved as
            // unverified; others are just signed in.
            if (email.contains(domain)) {
                AccountManager.getInstance(context).saveUnverifiedAccount(new LoginCredentials(id, nickname, email, password));
            }
        }

        Dialog dialog = getDialog();
        // If this dialog is no longer showing, a fresh instance is opened on page 2 with the new
        // credentials; showWithSignInData does nothing if a fragment with TAG is still in the
        // manager.
        if ((dialog == null) || !dialog.isShowing()) {
            FragmentActivity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Show log-in dialog
            showWithSignInData(activity.getSupportFragmentManager(), new LoginRequestEvent(email, password, null));
        } else {
            // Null status makes signIn fall back to ONLINE, not to the status picked in this
            // dialog.
            signIn(email, password, null);
        }
    }

    /**
     * A saved unverified account triggers a warning first; registration only runs if the user
     * chooses to continue, through ContinueRegistrationClickListener. With no saved account,
     * registration is submitted at once.
     */
    private void checkUnverifiedAccount(Context context) {
        AccountManager accountManager = AccountManager.getInstance(context);
        LoginCredentials lastAccount = accountManager.getUnverifiedAccount(context);

        if (lastAccount != null) {
            String message = String.format(getResources().getString(Strings.unverified_account_exists_warning), lastAccount.getNickname());

            // Show a warning if we have an unverified account saved
            AlertDialog.Builder builder = new AlertDialogBuilder(context);
            builder.c(Strings.unverified_account_exists);
            builder.a(message);
            builder.c(Strings.continue_blank, new ContinueRegistrationClickListener(this, accountManager, context));
            builder.a(Strings.cancel, null);
            builder.a().show();
        } else {
            submitRegistration();
        }
    }

    private boolean isEmailValid() {
        String email = getEmailText();
        boolean valid = false;
        // Null and empty are rejected before the format check, so both show the invalid email
        // error.
        if ((email != null) && (email.length() > 0)) {
            if (UiUtils.isValidEmail(email)) {
                valid = true;
            }
        }
        if (!valid) {
            emailLayout.setError(getResources().getString(Strings.invalid_email));
            Logger.debug(TAG, "checkEmailErrors() email address contains error");
            return false;
        }
        return true;
    }

    private boolean isPasswordValid() {
        String password = getPasswordText();
        boolean valid = false;
        // The only password rule is that it is non-empty; any single character passes.
        if ((password != null) && (password.length() >= 1)) {
            valid = true;
        }
        if (!valid) {
            passwordLayout.setError(getResources().getString(Strings.too_short));
            Logger.debug(TAG, "checkPasswordErrors() password contains error");
            return false;
        }
        return true;
    }

    private String getCaptchaText() {
        EditText captchaEditText = captchaLayout.getEditText();
        String result = null;
        if (captchaEditText != null) {
            // Trimmed so surrounding spaces do not count as a code; submitCaptcha rejects a result
            // that is empty after trimming.
            result = captchaEditText.getText().toString().trim();
        }
        return result;
    }

    private String getEmailText() {
        EditText emailEditText = emailLayout.getEditText();
        String result = null;
        if (emailEditText != null) {
            // Unlike the captcha text, email, nickname and password are returned untrimmed.
            result = emailEditText.getText().toString();
        }
        return result;
    }

    private String getNicknameText() {
        EditText nicknameEditText = nicknameLayout.getEditText();
        String result = null;
        if (nicknameEditText != null) {
            result = nicknameEditText.getText().toString();
        }
        return result;
    }

    private String getPasswordText() {
        EditText passwordEditText = passwordLayout.getEditText();
        String result = null;
        if (passwordEditText != null) {
            result = passwordEditText.getText().toString();
        }
        return result;
    }

    @Override
    public void onRegistrationCancelled() {
        // Shows a toast but passes cancel false, so the dialog stays open on whatever page it is
        // showing.
        showToastAndDismiss(Strings.registration_failed, false);
    }

    final void attemptSignIn() {
        signingIn = false;
        // Email is checked first; if it fails, the password is not checked, so only the email
        // error shows.
        if (isEmailValid() == false) {
            return;
        }
        if (isPasswordValid() == false) {
            return;
        }
        if (UiUtils.isNetworkAvailable(getActivity())) {
            // Uses the password field's window token to hide the keyboard before the page changes.
            UiUtils.hideKeyboard(getContext(), passwordLayout.getWindowToken());
            signInWithVerifiedAccount();
        } else {
            Toast.makeText(getContext(), Strings.error_contacting_server, Toast.LENGTH_SHORT).show();
        }
    }

    private void signInWithVerifiedAccount() {
        Logger.debug(TAG, "Signing into Acmechat with a verified account");
        // Unlike onSuccess, this passes the status picked in the dialog, so a chosen Away or
        // Invisible status is kept.
        signIn(getEmailText(), getPasswordText(), OnlineStatus.fromValue(onlineStatus));
    }

    private void setupTextWatchers() {
        EditText editText = nicknameLayout.getEditText();
        if (editText != null) {
            editText.addTextChangedListener(new NicknameTextWatcher(this));
            editText.setOnEditorActionListener(new NicknameEditorActionListener(this));
        }

        editText = emailLayout.getEditText();
        if (editText != null) {
            editText.addTextChangedListener(new EmailTextWatcher(this));
        }

        editText = passwordLayout.getEditText();
        if (editText != null) {
            editText.addTextChangedListener(new PasswordTextWatcher(this));
            // Editor actions on the password, nickname and captcha fields let the keyboard action
            // key submit the page.
            editText.setOnEditorActionListener(new PasswordEditorActionListener(this));
        }

        editText = captchaLayout.getEditText();
        if (editText != null) {
            editText.addTextChangedListener(new CaptchaTextWatcher(this));
            editText.setOnEditorActionListener(new CaptchaEditorActionListener(this));
        }
    }

    private void setupTermsText() {
        // SpanUtils.format fills the agreement template with three pieces: the uppercased join
        // label and the bold terms and privacy links.
        SpannableString joinString = new SpannableString(getString(Strings.join).toUpperCase());
        SpannableString termsString = new SpannableString(getString(Strings.norverex_terms_of_service));
        TermsClickSpan termsClick = new TermsClickSpan(this);
        termsString.setSpan(new StyleSpan(Typeface.BOLD), 0, termsString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsString.setSpan(termsClick, 0, termsString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString privacyString = new SpannableString(getString(Strings.norverex_privacy_policy));
        PrivacyClickSpan privacyClick = new PrivacyClickSpan(this);
        privacyString.setSpan(new StyleSpan(Typeface.BOLD), 0, privacyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyString.setSpan(privacyClick, 0, privacyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString agreeString = new SpannableString(getString(Strings.agree_terms_of_service));
        SpannedString agreeText = SpanUtils.format(agreeString, joinString, termsString, privacyString);
        // LinkMovementMethod is what lets taps on the click spans in this TextView reach them.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setText(agreeText);
    }

    final void submitCaptcha(JSONObject captcha) {
        String captchaCode = getCaptchaText();
        // An empty code shows the incorrect captcha error and keeps the captcha page; no request
        // is made.
        if ((captchaCode == null) || captchaCode.isEmpty()) {
            captchaLayout.setError(getResources().getString(Strings.captcha_incorrect));
        } else {
            loadPage(2, AnimIds.slide_bottom_in);
            // Set to true before submitting, so if the captcha is rejected and a new one arrives,
            // showCaptchaPage shows the incorrect code error.
            RegistrationManager.getInstance(getContext()).setRegistering(true);
            RegistrationManager.getInstance(getContext()).registerWithCaptcha(captcha, captchaCode);
        }
    }

    private void setupFacebookButton() {
        List<String> permissions = Arrays.asList("public_profile", "email");
        mFacebookButton.setReadPermissions(permissions);
        // Hosting the login on this fragment makes its result come back through onActivityResult
        // above.
        mFacebookButton.setFragment(this);
        callbackManager = CallbackManager.Factory.create();
        mFacebookButton.registerCallback(callbackManager, new FacebookLoginCallback(this));

        UiUtils.tintCompoundDrawables(ContextCompat.a(getContext(), Colors.facebook_primary_color), facebookLoginText, null, true);
        facebookLoginText.setOnClickListener(new FacebookTextClickListener(this));
    }

    final void startFacebookLogin() {
        if (!getActivity().isFinishing()) {
            // The constructor reads the current access token, so the task captures the token
            // before the logOut call below clears the SDK session.
            loginTask = new FacebookLoginTask();
            // Passes the status picked in this dialog; if it is still -1 the task falls back to
            // ONLINE.
            loginTask.setStatus(onlineStatus);
            loginTask.execute((Void) null);

            AccessToken token = AccessToken.getCurrentAccessToken();
            // Logs out of the SDK session only after the task has copied the token; a later tap
            // starts a fresh Facebook login.
            if (token != null && !token.isExpired()) LoginManager.getInstance().logOut();
        }
    }

    /**
     * Load a page into the start / login dialog.
     *
     * @param page        The index of the page to show in the view flipper
     * @param inAnimation the animation to bring the page in with, or -1 for none
     */
    final void loadPage(int page, int inAnimation) {
        Logger.debug(TAG, "----------------------------- loadPage()");
        // Page 0 is replaced by page 1 unless in-client registration is allowed by the boolean
        // resource or the debug preference; an alert explains why, and the recursive call loads
        // page 1 directly.
        if ((page == 0) && !getResources().getBoolean(BooleanResIds.allow_in_client_registration)
                && !DebugPreferences.isInClientRegistrationEnabled(getContext())) {
            AlertDialog.Builder builder = new AlertDialogBuilder(getContext());
            builder.c(Strings.start_unavailable);
            builder.b(Strings.start_unavailable_description);
            builder.c(Strings.ok, null);
            builder.a().show();
            loadPage(1, AnimIds.slide_bottom_in);
            return;
        }

        Dialog dialog = getDialog();
        // The progress page cannot be closed with back or an outside tap; every other page can.
        dialog.setCancelable(page != 2);
        if (inAnimation != -1) {
            viewFlipper.setInAnimation(this.getContext(), inAnimation);
        }
        currentPage = page;
        if (currentPage == 0) {
            titleWidget.setTitle(Strings.join_the_conversation);
            titleWidget.setSubtitle(null);
            overflowButton.setVisibility(View.GONE);
            facebookLoginText.setVisibility(View.VISIBLE);
            nicknameLayout.setError(null);
            nicknameLayout.requestFocus();
            // Setting the click listener on the Button itself replaces the default that would
            // dismiss the dialog, so a tap can fail validation and leave the dialog open.
            setPositiveButton(Strings.join, new JoinClickListener(this));
            setNegativeButton(Strings.existing_user, new ExistingUserClickListener(this));
        } else if (currentPage == 1) {
            titleWidget.setTitle(Strings.welcome_back);
            titleWidget.setSubtitle(null);
            overflowButton.setVisibility(View.VISIBLE);
            facebookLoginText.setVisibility(View.VISIBLE);
            updateTitleSubtitle();
            emailLayout.setError(null);
            passwordLayout.setError(null);
            setPositiveButton(Strings.login, new LoginClickListener(this));
            setNegativeButton(Strings.get_started, new GetStartedClickListener(this));
        } else if (currentPage == 2) {
            // Registered on each entry to page 2 and removed only in onDismiss.
            AccountController.getInstance().addAccountEventListener((AccountEventListener) this);
            titleWidget.setTitle(Strings.connection_state_logging_in);
            titleWidget.setSubtitle(null);
            overflowButton.setVisibility(View.GONE);
            facebookLoginText.setVisibility(View.GONE);
            updateTitleSubtitle();
            // Starts the once-a-second poll of login progress that runs while the progress page is
            // showing.
            updateLoginStatus();
            setPositiveButton(Strings.cancel, new CancelLoginClickListener(this));
            // -1 clears the label, and a null listener leaves the button with no click handler.
            setNegativeButton(-1, null);
        } else if (currentPage == 3) {
            // The captcha page is set up by showCaptchaPage with no payload; the setDisplayedChild
            // call below then shows child 3 again.
            showCaptchaPage(inAnimation, null);
        }
        // currentPage is also the flipper child index, so page numbers and layout order must
        // match.
        viewFlipper.setDisplayedChild(currentPage);
    }

    /**
     * Returns true if the nickname is valid, false otherwise. Set the nickname error to inform the user
     * if the nickname is invalid.
     */
    private boolean isNicknameValid(String nickname) {
        // Accepts 2 to 50 characters inclusive: "a" gets the minimum error, a 51-character name
        // gets the maximum error. The limits are passed into the messages as strings.
        if (nickname.length() < 2) {
            String error = String.format(getResources().getString(Strings.nickname_min_length), String.valueOf(2));
            nicknameLayout.setError(error);
            return false;
        } else if (nickname.length() > 50) {
            String error = String.format(getResources().getString(Strings.nickname_max_length), String.valueOf(50));
            nicknameLayout.setError(error);
            return false;
        }
        return true;
    }

    /**
     * Submit the nickname to RegistrationManager
     */
    final void submitRegistration() {
        String nickname = getNicknameText();
        // Null or empty gets its own no-nickname message before the length check, which would
        // otherwise report the minimum length.
        if ((nickname == null) || nickname.isEmpty()) {
            nicknameLayout.setError(getResources().getString(Strings.no_nickname));
            return;
        }

        boolean valid = isNicknameValid(nickname);
        if (valid) {
            if (UiUtils.isNetworkAvailable(getActivity())) {
                // The progress page is shown before registration starts, so registration callbacks
                // that switch pages find page 2 in place.
                loadPage(2, AnimIds.slide_bottom_in);
                // This dialog becomes the registration listener for the success, failure and
                // captcha callbacks below.
                RegistrationManager.getInstance(getContext()).setRegistrationListener(this);
                // Registration starts in a later main-thread message, after the page switch above
                // has been applied.
                new Handler(Looper.getMainLooper()).post(new RegisterNicknameRunnable(this, nickname));
            } else {
                Toast.makeText(getContext(), Strings.error_contacting_server, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onInvalidParameter(String message) {
        Logger.debug(TAG, "onInvalidParameter");
        RegistrationManager.getInstance(getContext()).setRegistering(false);
        // Unlike the other failures, no message is shown; the registration is cancelled and the
        // dialog stays on its current page.
        RegistrationManager.getInstance(getContext()).cancelRegistration();
    }

    @Override
    public void onEmptyPostRequest() {
        Logger.debug(TAG, "onEmptyPostRequest");
        RegistrationManager.getInstance(getContext()).setRegistering(false);
        showToastAndDismiss(Strings.something_went_wrong, false);
    }

    @Override
    public void onTooManyAttempts() {
        Logger.debug(TAG, "onTooManyAttempts");
        RegistrationManager.getInstance(getContext()).setRegistering(false);
        showToastAndDismiss(Strings.too_many_registrations, false);
    }

    @Override
    public void onBlockedIP() {
        Logger.debug(TAG, "onBlockedIP");
        RegistrationManager.getInstance(getContext()).setRegistering(false);
        showToastAndDismiss(Strings.cannot_create_account, false);
    }

    @Override
    public void onInvalidCaptchaKey() {
        Logger.debug(TAG, "onInvalidCaptchaKey");
        // The captcha id is reset so a later attempt does not reuse the rejected key.
        RegistrationManager.getInstance(getContext()).resetCaptchaId();
        showToastAndDismiss(Strings.something_went_wrong, false);
    }

    public void showErrorDialog(int titleId, int messageId) {
        // The error dialog is added to the activity, not to this fragment, so it can stay after
        // this dialog is dismissed; a finishing or cleared activity skips it.
        FragmentActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            showFragment(activity, ErrorDialog.create(titleId, messageId));
        }
    }

    public void showErrorMessage(int titleId, String message) {
        FragmentActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            showFragment(activity, ErrorDialog.createWithMessage(titleId, message));
        }
    }

    public void showLoginError(int reason) {
        switch (reason) {
            // Reason codes come from onLoginFailed and other callers; reason 2 shows a blocking
            // progress dialog instead of an error, and codes 5 and any other unlisted value do
            // nothing.
            case 1:
                showErrorDialog(Strings.login_error, Strings.login_incorrect);
                break;
            case 2:
                // Created once and reused, so repeated reason-2 calls show the same progress
                // dialog.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getString(Strings.please_wait));
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                }
                progressDialog.show();
                break;
            case 3:
                showErrorDialog(Strings.invalid_captcha, Strings.please_try_again);
                break;
            case 4:
                showErrorDialog(Strings.error, Strings.error_contacting_server);
                break;
            case 6:
                showErrorDialog(Strings.error, Strings.too_many_requests);
                break;
            case 7:
                showErrorDialog(Strings.error, Strings.login_temporary_suspended);
                break;
            case 8:
                showErrorDialog(Strings.login_error, Strings.ghosted);
                break;
            case 9:
                showErrorDialog(Strings.missing_information, Strings.must_enter_user_and_password);
                break;
            case 10:
                showErrorDialog(Strings.login_error, Strings.too_many_registrations);
                break;
            case 11:
                showErrorDialog(Strings.login_error, Strings.unable_to_resume);
                break;
            default:
                break;
        }
    }

    private void showCaptchaPage(int animation, JSONObject captchaData) {
        if (animation != -1) {
            this.viewFlipper.setInAnimation(this.getContext(), animation);
        }
        // Stored so the captcha OK listener and later steps use the captcha payload from this
        // request.
        this.captchaData = captchaData;
        titleWidget.setTitle(Strings.are_you_a_robot);
        titleWidget.setSubtitle(null);
        overflowButton.setVisibility(View.GONE);
        facebookLoginText.setVisibility(View.GONE);
        // isRegistering is true only when a captcha was already submitted (submitCaptcha sets it),
        // so a new captcha after a rejected code opens with the incorrect-code error.
        if (RegistrationManager.getInstance(getContext()).isRegistering()) {
            captchaLayout.setError(getResources().getString(Strings.captcha_incorrect));
        } else {
            captchaLayout.setError(null);
        }
        setPositiveButton(Strings.ok, new CaptchaOkClickListener(this, captchaData));
        setNegativeButton(Strings.cancel, new CaptchaCancelClickListener(this));
        viewFlipper.setDisplayedChild(3);

        EditText captchaEditText = captchaLayout.getEditText();
        if (captchaEditText != null) {
            captchaEditText.requestFocus();
            // Focuses the field and opens the keyboard so the code can be typed at once.
            UiUtils.showKeyboard(getContext(), captchaEditText);
        }
    }

    @Override
    public void onCaptchaRequired(JSONObject json) {
        Logger.debug(TAG, "onCaptchaRequired");
        // Asks for a captcha image; the answer comes back through onCaptchaReceived.
        RegistrationManager.getInstance(getContext()).requestCaptcha(json);
    }

    @Override
    public void onCaptchaReceived(JSONObject json, Bitmap image) {
        Logger.debug(TAG, "onCaptchaReceived");
        // The captcha page is shown only while this fragment is added and its dialog is showing;
        // otherwise the user gets a toast and registration does not continue here.
        if (isAdded() && (getDialog().isShowing() == true)) {
            captchaImage.setImageBitmap(image);
            showCaptchaPage(AnimIds.slide_bottom_in, json);
        } else {
            showToastAndDismiss(Strings.something_went_wrong, false);
        }
    }

    @Override
    public void onError(String message) {
        Logger.debug(TAG, "onError");
        RegistrationManager.getInstance(getContext()).setRegistering(false);
        // The only registration failure that dismisses the dialog after the toast.
        showToastAndDismiss(Strings.something_went_wrong, true);
    }

    @Override
    public void onIncorrectCaptchaResponse(JSONObject data) {
        Logger.debug(TAG, "onIncorrectCaptchaResponse");
        RegistrationManager.getInstance(getContext()).resetCaptchaId();
        // Asks for a new captcha at once; onCaptchaReceived then shows it with the incorrect-code
        // error because registering is still true.
        RegistrationManager.getInstance(getContext()).requestCaptcha(data);
    }

    private void showToastAndDismiss(final int stringId, final boolean cancel) {
        // Posted to the main looper, so this can be called from any thread; the context and dialog
        // are checked again when the post runs, since the fragment may have been detached in
        // between.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getContext() != null) {
                Toast.makeText(getContext(), stringId, Toast.LENGTH_LONG).show();
            }
            if (cancel) {
                Dialog dialog = getDialog();
                if ((dialog != null) && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void updateTitleSubtitle() {
        OnlineStatus.Status status = OnlineStatus.fromValue(onlineStatus);
        // Only Away, Busy and Invisible get a subtitle; Online and any other value clear it.
        if (status == OnlineStatus.AWAY) {
            titleWidget.setSubtitle(Strings.away);
        } else if (status == OnlineStatus.BUSY) {
            titleWidget.setSubtitle(Strings.busy);
        } else if (status == OnlineStatus.INVISIBLE) {
            titleWidget.setSubtitle(Strings.invisible);
        } else {
            titleWidget.setSubtitle(null);
        }
    }

    public void updateLoginStatus() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // If a poll is already running, this call returns without doing anything, so overlapping
        // callers cannot run the body twice.
        if (running.compareAndSet(false, true) == false) {
            return;
        }

        if (!UiUtils.isNetworkAvailable(context)) {
            // While offline, the network state is shown and no further poll is scheduled from this
            // path.
            onNetworkChanged();
            running.set(false);
            return;
        }

        int serviceStatus = AccountController.getInstance().getServiceStatus();
        // The login stage selects the status text; it is also the value compared with 5 and 1
        // below to decide when to close.
        int max = AccountController.getInstance().getLoginStage();

        String stateText = null;
        if (serviceStatus != 0) {
            // A non-zero service status shows the service's text, if any, in place of the stage
            // text and progress.
            stateText = NorverexService.getServiceStatusText(context, serviceStatus, max);
        }

        if (stateText != null) {
            updateLoadingState(stateText, serviceStatus, false);
        } else {
            if (signingIn && (max != 5) && (max != 1)) {
                // While signingIn, any stage other than 5 or 1 is displayed as stage 7.
                max = 7;
            }
            stateText = getString(UiUtils.getLoginStageStringId(max), 0);
            updateLoadingState(stateText, 0, false);
            loadingSpinner.setProgress(AccountController.getInstance().getLoginProgress());
        }

        // Stage 5, or stage 1 while signingIn, ends the poll: the dialog closes if visible and
        // signingIn is reset. Any other stage schedules the next poll one second later.
        if ((max == 5) || (signingIn && (max == 1))) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (isVisible()) {
                    dismiss();
                }
                signingIn = false;
            });
        } else {
            // This Handler uses the looper of the calling thread, so the repeat poll runs on the
            // thread that started polling.
            new Handler().postDelayed(this::updateLoginStatus, 1000L);
        }
        // Cleared last so the next delayed poll can get past the guard.
        running.set(false);
    }

    public void onNetworkChanged() {
        boolean connected = UiUtils.isNetworkAvailable(getContext());
        if ((this.connected == null) || (this.connected.booleanValue() != connected)) {
            this.connected = connected;
            // While offline, status 2 is used whatever the controller reports; updateLoadingState
            // then hides the service status button for it.
            int serviceStatus = this.connected ? AccountController.getInstance().getServiceStatus() : 2;
            String stateText = NorverexService.getServiceStatusText(getContext(), serviceStatus, AccountController.getInstance().getLoginStage());
            if (stateText != null) {
                // Shown in the error style, so it replaces the normal loading text with a visible
                // error line.
                updateLoadingState(stateText, serviceStatus, true);
            }
        }
    }

    @Override
    public void onValueChanged(int oldValue, int newValue) {
        // Repeated values are dropped, so each distinct value leads to only one UI update.
        if (lastValue == newValue) {
            return;
        }
        lastValue = newValue;
        Activity activity = getActivity();
        if (activity != null) {
            // Runs on the UI thread because the caller may be on any thread; skipped if the
            // fragment has no activity.
            activity.runOnUiThread(new ValueChangedRunnable(this, newValue));
        }
    }

    public static void openGroup(Activity activity, long groupId) {
        // -1 means no group; otherwise a group deep-link intent is stored as the app's pending
        // intent.
        if (groupId != -1L) {
            AppStorage databaseManager = ((NorverexApplication) activity.getApplication()).getStorage();
            ContactError contactError = new ContactError(groupId, null);
            Intent intentGroup = DeepLinkHandler.getGroupIntent(activity, contactError, true, false);
            databaseManager.setPendingIntent(intentGroup);
        }
    }

    public static void resetApplication(Activity activity) {
        AppStorage databaseManager = ((NorverexApplication) activity.getApplication()).getStorage();
        // Drops any pending intent left by openGroup.
        databaseManager.clearPendingIntent();
    }

    public static void clearDraftPreferences(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove("draft_email_pref")
                .remove("draft_pass_pref")
                .apply();
    }

    private void signIn(String email, String password, OnlineStatus.Status status) {
        // Null status means ONLINE.
        OnlineStatus.Status loginStatus = status == null ? OnlineStatus.ONLINE : status;
        callSignIn(new LoginRequestEvent(email, password, loginStatus));
    }

    private void callSignIn(LoginRequestEvent loginRequest) {
        Logger.debug(TAG, "callSignIn()");
        // Uses the flipper's window token because the focused field depends on the page.
        UiUtils.hideKeyboard(getContext(), viewFlipper.getWindowToken());
        // The status of the request is kept, so the subtitle and a later saved state match what is
        // being signed in with.
        onlineStatus = loginRequest.onlineStatus.getValue();
        updateTitleSubtitle();
        loadPage(2, AnimIds.slide_bottom_in);
        LoginCredentials loginCredentials = new LoginCredentials(loginRequest.email, loginRequest.password,
                loginRequest.onlineStatus, System.currentTimeMillis());
        // An AccountSaver is registered as a login listener with these credentials before the
        // sign-in starts, so it is already listening when the result arrives.
        AccountController.getInstance().addLoginListener(new AccountManager.AccountSaver(getContext(), loginCredentials));
        uiHandler.signIn(loginRequest);
    }

    private void setPositiveButton(int stringId, View.OnClickListener listener) {
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog == null) {
            return;
        }
        // Buttons of an AlertDialog exist only after it is shown, so this must run after the
        // dialog is shown; a null dialog makes the call do nothing.
        Button positiveButton = dialog.getButton(-1);
        positiveButton.setOnClickListener(listener);
        // -1 is the no-label value: the text is cleared.
        if (stringId != -1) {
            positiveButton.setText(getResources().getString(stringId));
        } else {
            positiveButton.setText(null);
        }
    }

    private void setNegativeButton(int stringId, View.OnClickListener listener) {
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog == null) {
            return;
        }
        // The secondary action uses button id -3, not the id -1 used by setPositiveButton.
        Button negativeButton = dialog.getButton(-3);
        negativeButton.setOnClickListener(listener);
        if (stringId != -1) {
            negativeButton.setText(getResources().getString(stringId));
        } else {
            negativeButton.setText(null);
        }
    }

    private void updateLoadingState(CharSequence loadingStateText, int serviceStatus, boolean error) {
        // Error text goes in a separate view that is made visible; normal text hides that view
        // again, so an old error disappears on the next normal update.
        if (error == true) {
            loadingError.setText(loadingStateText);
            loadingError.setVisibility(View.VISIBLE);
        } else {
            loadingState.setText(loadingStateText);
            loadingError.setVisibility(View.GONE);
        }

        // Statuses 0 and 2 remove the secondary button; any other status turns it into a service
        // status link.
        if ((serviceStatus == 0) || (serviceStatus == 2)) {
            setNegativeButton(-1, null);
        } else {
            setNegativeButton(Strings.connectivity_issue_service_status, new ServiceStatusClickListener(this));
        }
    }

    public static void showWithSignInData(FragmentManager fragmentManager, LoginRequestEvent signInData) {
        Logger.debug(TAG, "show() fm signData");
        // Does nothing if a fragment with TAG is already in the manager, so repeat calls never
        // stack dialogs.
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            StartLoginDialog frag = new StartLoginDialog();
            Bundle args = new Bundle();
            // Opens straight on the progress page; onStart then signs in with the stored
            // credentials.
            args.putInt(KEY_PAGE_TO_LOAD, 2);
            args.putString(KEY_SIGN_IN_DATA_EMAIL, signInData.email);
            args.putString(KEY_SIGN_IN_DATA_PASS, signInData.password);
            OnlineStatus.Status status = signInData.onlineStatus;
            // Null status is stored as ONLINE so onCreateDialog can always rebuild an OnlineStatus
            // from the int.
            status = (status == null) ? OnlineStatus.ONLINE : status;
            args.putInt(KEY_SIGN_IN_DATA_STATUS, status.getValue());
            frag.setArguments(args);
            Logger.debug(TAG, "show() fm signData args " + args.keySet());
            frag.show(fragmentManager, TAG);
        }
    }

    public static void showPage(FragmentManager fragmentManager, int startingPage, long groupId, boolean commit) {
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            StartLoginDialog dialog = new StartLoginDialog();
            Bundle args = new Bundle();
            args.putInt(KEY_PAGE_TO_LOAD, startingPage);
            args.putLong(KEY_GROUP_TO_LOAD, groupId);
            dialog.setArguments(args);
            // When commit is true the dialog is added through its own transaction instead of
            // show(); either way it is tagged with TAG.
            if (commit) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(dialog, TAG);
                transaction.b();
            } else {
                dialog.show(fragmentManager, TAG);
            }
        }
    }

    @Override
    public void onOnlineStatusChanged(OnlineStatus.Status status) {
    }

    @Override
    public void onOnlineStatusSelected(OnlineStatus.Status status) {
        // Only the stored status and subtitle change; the status is used by the next sign-in.
        onlineStatus = status.getValue();
        updateTitleSubtitle();
    }

    @Override
    public void onLoginSuccess() {
        Logger.debug(TAG, " loginSuccess()");
        // Skips the work if the fragment is already detached, since the activity is needed below.
        if (!isAdded()) {
            return;
        }
        Activity activity = getActivity();
        // The application context is passed to the runnable, so the work there does not depend on
        // this fragment's activity.
        Context applicationContext = activity.getApplicationContext();
        activity.runOnUiThread(new LoginSuccessRunnable(this, applicationContext));
    }

    @Override
    public void onLoginStarted() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectionLost() {
    }

    @Override
    public void onLoginFailed(String reason, String description) {
        Logger.debug(TAG, "-- loginFailed(): " + reason + description);
        Activity activity = activityRef.get();
        if ((activity != null) && isAdded() == true) {
            activity.runOnUiThread(() -> {
                int errorType = -1;
                // Exact reason strings are mapped to local types; any other reason leaves -1 and
                // falls to the default branch.
                switch (reason) {
                    case "Login incorrect":
                        errorType = 0;
                        break;
                    case "Logon temporarily suspended. Please try again in 2 minutes.":
                        errorType = 1;
                        break;
                    case "There has been too many registration attempts from this IP address.":
                        errorType = 2;
                        break;
                    case "::client error string:: user_barred - ":
                        errorType = 3;
                        break;
                    case "::client error string:: unknown - ":
                        errorType = 4;
                        break;
                }
                // Types 0, 1 and 2 become showLoginError reasons 1, 7 and 10; types 3 and 4 and
                // unknown reasons show the server's description text.
                switch (errorType) {
                    case 0:
                        showLoginError(1);
                        break;
                    case 1:
                        showLoginError(7);
                        break;
                    case 2:
                        showLoginError(10);
                        break;
                    case 3:
                    case 4:
                    default:
                        showErrorMessage(Strings.login_error, description);
                        break;
                }
                // Runs after the error is shown, so the error dialog, added to the activity, stays
                // on screen after this dialog closes.
                if (isVisible()) {
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onServerMessage(String jid) {
        // Hands the server message to LoginNotifier with this dialog as the listener.
        LoginNotifier.handleServerMessage(this, jid);
    }

    private void showFragment(FragmentActivity activity, DialogFragment fragment) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // The error fragment is added under the same TAG as this dialog.
        ft.add(fragment, TAG);
        ft.b();
    }

    class FacebookLoginTask extends AsyncTask<Void, Void, Boolean>
            implements RegistrationListener, LoginListener {

        /**
         * Token and user id come from the SDK token in the constructor; mEmail is built from the
         * user id in doInBackground and used again in onSuccess.
         */
        private String facebookAccessToken, facebookUserId, mEmail;
        private AppStorage databaseManager;
        /**
         * -1 means not set; signInWithFacebook then uses ONLINE.
         */
        private int status = -1;
        /**
         * This task's own progress dialog, separate from the outer dialog's field; every
         * registration callback here dismisses it.
         */
        ProgressDialog progressDialog;

        @Override
        public void onInvalidParameter(String message) {
            Logger.error(TAG, "Invalid Parmeter in Facebook Registration request: " + message);
            progressDialog.dismiss();
            // Shows the raw message from the registration request.
            DialogUtils.showError(StartLoginDialog.this.getActivity(), message);
        }

        @Override
        public void onEmptyPostRequest() {
            Logger.error(TAG, "Facebook Registration Post Request was empty!");
            progressDialog.dismiss();
            DialogUtils.showError(StartLoginDialog.this.getActivity(), StartLoginDialog.this.getResources().getString(Strings.something_went_wrong));
        }

        @Override
        public void onTooManyAttempts() {
            Logger.error(TAG, "Too Many Registration Attempts - Facebook Registration so Ignoring");
            progressDialog.dismiss();
        }

        @Override
        public void onBlockedIP() {
            Logger.error(TAG, "Facebook Registration from Blocked IP Address");
            progressDialog.dismiss();
            AlertDialog.Builder builder = new AlertDialogBuilder(StartLoginDialog.this.getActivity());
            builder.b(Strings.cannot_create_account);
            // The OK button gets BlockedIpOkClickListener with this task.
            builder.b(Strings.ok, new BlockedIpOkClickListener(this));
            builder.a().show();
        }

        @Override
        public void onInvalidCaptchaKey() {
            Logger.error(TAG, "Invalid Captcha Key - Facebook Registration so Ignoring Captcha");
            // The captcha-related callbacks only dismiss the progress dialog and log, because this
            // registration path never shows a captcha.
            progressDialog.dismiss();
        }

        @Override
        public void onCaptchaRequired(JSONObject json) {
            Logger.error(TAG, "Captcha Required - This is a Facebook Registration so no Captcha is required");
            progressDialog.dismiss();
        }

        @Override
        public void onCaptchaReceived(JSONObject json, Bitmap image) {
            Logger.error(TAG, "Facebook Registration received captcha which should never have been requested");
            progressDialog.dismiss();
        }

        @Override
        public void onIncorrectCaptchaResponse(JSONObject json) {
            Logger.error(TAG, "Incorrect Captcha Response - Facebook Registration so this should never occur");
            progressDialog.dismiss();
        }

        @Override
        public void onError(String message) {
            Logger.error(TAG, "Facebook Registration generic error");
            // Clears the new-registration flag, so the next login is not treated as a fresh
            // account.
            AccountController.getInstance().setNewRegistration(false);
            progressDialog.dismiss();
            DialogUtils.showError(StartLoginDialog.this.getActivity(), StartLoginDialog.this.getResources().getString(Strings.something_went_wrong));
        }

        public FacebookLoginTask() {
            AccessToken token = AccessToken.getCurrentAccessToken();
            // A null or expired token leaves both fields null, which makes doInBackground report
            // failure.
            if (token != null && !token.isExpired()) {
                facebookAccessToken = token.getToken();
                facebookUserId = token.getUserId();
            }
            // Must be built while the fragment has an activity, since the storage comes from its
            // application.
            NorverexApplication app = (NorverexApplication) StartLoginDialog.this.getActivity().getApplication();
            databaseManager = app.getStorage();
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the calling thread before doInBackground, so the progress dialog is up
            // before registration starts.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(Strings.please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean connected;

            if (facebookUserId != null && facebookAccessToken != null) {
                // The account email is the Facebook user id, an @ sign and the default Facebook
                // domain string; onSuccess looks for this same string among saved accounts.
                mEmail = facebookUserId + "@" + getString(Strings.default_facebook_domain);
                Logger.debug(TAG, " ------------- doInBackground() mFacebookId: " + mEmail);
                RegistrationManager manager = RegistrationManager.getInstance(StartLoginDialog.this.getActivity());
                manager.setRegistrationListener(this);
                // The task is the registration listener, so results arrive in this class's
                // callbacks, not the dialog's.
                manager.registerFacebookAccount(-1, -1, mEmail, facebookAccessToken);

                connected = true;
            } else {
                Logger.warn(TAG, "Facebook login task: null user? " + (facebookUserId == null) + ", null access token? " + (facebookAccessToken == null));

                connected = false;
            }

            // True only means a registration request was made; the outcome arrives later through
            // the callbacks.
            return connected;
        }

        @Override
        protected void onPostExecute(Boolean succeeded) {
            // On success the progress dialog stays up until a registration or login callback
            // dismisses it.
            if (!succeeded) {
                progressDialog.dismiss();
                Logger.error(TAG, "Facebook connect failed.");
            }
        }

        private void signInWithFacebook(String userEmail, String accessToken) {

            Logger.debug(TAG, " ------ facebook signIn() " + userEmail);
            // Registered so login results reach this task; onDismiss unregisters it through
            // loginTask.
            AccountController.getInstance().addLoginListener(this);

            if (status == -1) {
                status = OnlineStatus.ONLINE.getValue();
            }

            OnlineStatus.Status loginStatus = OnlineStatus.fromValue(status);
            LoginRequestEvent lre = new LoginRequestEvent(userEmail, accessToken, loginStatus);
            // An AccountSaver gets the email and token as credentials, so a successful login saves
            // this account like a normal sign-in.
            LoginCredentials loginCredentials =
                    new LoginCredentials(userEmail, accessToken, loginStatus, System.currentTimeMillis());
            AccountController.getInstance()
                    .addLoginListener(new AccountManager.AccountSaver(StartLoginDialog.this.getContext(), loginCredentials));
            // The login request uses the access token in the password slot.
            NorverexService.startLogin(StartLoginDialog.this.getActivity(), lre);

        }

        @Override
        public void onSuccess(JSONObject json) {
            Logger.debug(TAG, " -------------------- onSuccess() Registration success.");

            boolean accountExists = false;
            // Checks every saved account; a match on email means the account was used before, so
            // the fresh-registration flag is not set.
            for (LoginCredentials saved : AccountManager.getInstance(StartLoginDialog.this.getContext())
                    .getSavedAccounts(StartLoginDialog.this.getContext())) {
                if (mEmail.equals(saved.getEmail())) {
                    accountExists = true;
                }
            }

            if (!accountExists) {
                AccountController.getInstance().setNewRegistration(true);
            }

            signInWithFacebook(mEmail, facebookAccessToken);
        }

        @Override
        public void onLoginSuccess() {
            Logger.debug(TAG, " ------------------ Facebook login task: loginSuccess()");
            // Runs on the UI thread because login callbacks may come from another thread.
            getActivity().runOnUiThread(new FacebookLoginSuccessRunnable(this));
        }

        @Override
        public void onLoginStarted() {
        }

        @Override
        public void onServerMessage(String msisdn) {
            LoginNotifier.handleServerMessage(this, msisdn);
        }

        @Override
        public void onLoginFailed(String reason, String description) {
            Logger.debug(TAG, "Facebook login task: loginFailed() " + reason + description);
            Handler handler = new Handler(Looper.getMainLooper());
            // Posted to the main looper because the progress dialog and error dialog must be
            // handled on the UI thread; the error is skipped if the fragment has lost its
            // activity.
            handler.post(() -> {
                progressDialog.dismiss();
                FragmentActivity activity = StartLoginDialog.this.getActivity();
                if (activity != null) {
                    DialogUtils.showError(activity, StartLoginDialog.this.getString(Strings.error) + ": " + description);
                }
            });
        }

        @Override
        public void onDisconnected() {
        }

        @Override
        public void onConnectionLost() {
            Logger.debug(TAG, "Facebook login task: connectionLost()");
            // Runs FacebookConnectionLostRunnable on the UI thread.
            getActivity().runOnUiThread(new FacebookConnectionLostRunnable(this));
        }
    }
}
