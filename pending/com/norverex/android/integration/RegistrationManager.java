/*
 * Drives account registration against a remote service and turns the outcome into UI feedback and
 * an automatic login. A single process-wide instance builds a JSON body or query parameters, runs
 * the HTTP call on an AsyncTask, and on the UI thread maps the status and server error code to one
 * RegistrationListener callback, which by default is the manager itself. When the server asks for
 * a captcha, the manager fetches an image keyed by its current captchaId, shows a dialog fragment,
 * and resends the original request with that key and the typed answer. The registering and
 * cancelled flags are shared by these callbacks and decide whether the captcha and login steps go
 * ahead.
 */
package com.norverex.android.integration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.l;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norverex.android.BooleanResIds;
import com.norverex.android.ViewIds;
import com.norverex.android.Layouts;
import com.norverex.android.Strings;
import com.norverex.android.gui.widget.AlertDialogBuilder;
import com.norverex.android.callbacks.RegistrationListener;
import com.norverex.android.common.LoginRequestEvent;
import com.norverex.android.base.model.LoginCredentials;
import com.norverex.android.base.util.AccountManager;
import com.norverex.android.gui.util.FragmentBase;
import com.norverex.android.gui.activity.base.BaseActivity;
import com.norverex.android.service.NorverexService;
import com.norverex.android.util.UiUtils;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.controller.account.LoginNotifier;
import com.norverex.core.controller.account.LoginListener;
import com.norverex.core.model.webapi.HttpParams;
import com.norverex.core.model.webapi.HttpUrl;
import logging.Logger;
import logging.constants.ServiceConstants;
import logging.net.http.HttpResponse;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the default receiver of registration results and as a login listener, so the same
 * object that starts a registration also handles its follow-up login; obtain it through
 * getInstance rather than constructing it.
 */
public class RegistrationManager implements RegistrationListener, LoginListener
{
	/**
	 * Lets a screen learn that registration stopped, whether the user cancelled or an error dialog
	 * or toast ended it.
	 */
	public interface RegistrationFailureListener
	{
		/**
		 * Called from cancelRegistration and showErrorDialog; showErrorToast reaches it through
		 * cancelRegistration.
		 */
		public void onRegistrationCancelled();
	}

	/*
	 * Member Variables
	 */

	private static final String TAG = "RegistrationManager";
	// Instance
	private static RegistrationManager instance = null;
	// Listeners / References
	private WeakReference<Context> contextRef;
	/**
	 * Receives every task result; getHttpsListener falls back to this manager whenever the
	 * reference is empty or its target was collected.
	 */
	private WeakReference<RegistrationListener> httpsListenerRef;
	/**
	 * Only read through getFailureListener; while it holds nothing, cancellations and error
	 * dialogs notify no one and only log a warning.
	 */
	private WeakReference<RegistrationFailureListener> failureListenerRef;
	/**
	 * Registered with AccountController just before the post-registration login; it points at this
	 * manager from construction.
	 */
	private WeakReference<LoginListener> loginListenerRef;
	
	private boolean registering;  //Whether the account is being Registered
	/**
	 * Cleared only by registerUnverifiedAccount and registerFacebookAccount, not by
	 * registerWithCaptcha, so a cancel during the captcha loop stays in force until a fresh
	 * registration starts.
	 */
	private boolean cancelled;    //Whether the registration has been cancelled (E.g. Captcha Required)

	
	/**
	 * These body keys are written by createRegistrationJson and read back by registerWithCaptcha,
	 * so both sides must keep using the same names.
	 */
	private final String referrerIdKey = "referrerId";
	private final String referrerGroupIdKey = "referrerGroupId";
	private final String languageKey = "language";
	private final String nicknameKey = "nickname";
	private final String avatarKey = "avatar";
	private final String captchaKeyKey = "captchaKey";
	private final String captchaResponseKey = "captchaResponse";
	private final String generateKey = "generate";
	/**
	 * Query-parameter name for the captcha image GET, distinct from captchaKeyKey, which carries
	 * the same id in the JSON body.
	 */
	private final String captchaKeyParam = "captcha_key";
	
	/**
	 * Query-parameter names used only by the Facebook registration URL.
	 */
	private final String appIdKey = "app_id"; 
    private final String referrerKey = "referrer";
    private final String affiliateIdKey = "a_id";
	
	// Key identifying the current captcha
	private UUID captchaId;
		
	// Registration Settings
	
	//Registering with any account type using a secure connection (HTTPS)
	private static boolean useSecureConnection = true;
	// - Whether the secure registration path is used
	private boolean useTestbed;
	// - Secure Endpoint
	private String protocol; // HTTP / HTTPS
	/**
	 * Host shared by the JSON registration POST and the captcha GET.
	 */
	private String secureHost;
	/**
	 * Used as the request path only when useTestbed is true; otherwise the POST goes to the host
	 * root with an empty path.
	 */
	private String securePath; // Full path for regular account register
	/**
	 * Parsed from a string resource, so a non-numeric value makes Integer.valueOf throw during
	 * construction.
	 */
	private int securePort; // Secure port number
	/**
	 * Path of the captcha image endpoint, queried with the captcha key parameter.
	 */
	private String captchaPath; // Captcha Path
	// - Alt Endpoint
	private String host;
	/**
	 * Port of the alternate endpoint, used only together with host and facebookFile for Facebook
	 * registration.
	 */
	private int port;
	/**
	 * Path on the alternate host that receives the Facebook registration GET.
	 */
	private String facebookFile;
	
	/*
	 *  Constructors
	 */
	private RegistrationManager(Context context)
	{
		// Weak references let the singleton outlive the activity it was created from without
		// holding it in memory.
		this.contextRef = new WeakReference<Context>(context);		
		// Until setHttpsListener supplies another receiver, task results come back to this
		// instance.
		this.httpsListenerRef = new WeakReference<RegistrationListener>((RegistrationListener)this);
		this.loginListenerRef = new WeakReference<LoginListener>((LoginListener)this);
		// A fresh random key per manager; resetCaptchaId replaces it whenever the server rejects
		// the key or the answer.
		this.captchaId = UUID.randomUUID();
		
		// - Settings for Http registration
		this.protocol = useSecureConnection ? "https" : "http";
		// All endpoint parts come from string resources, read once here; later changes to those
		// resources are not picked up by the existing instance.
		this.secureHost = context.getString(Strings.default_secure_registration_host);
		this.securePath = context.getString(Strings.default_secure_registration_path);
		this.captchaPath = context.getString(Strings.default_secure_registration_captcha_path);
		this.host = context.getString(Strings.default_registration_host);
		this.facebookFile = context.getString(Strings.default_registration_facebook_file);
		
		// - Extract useTestbed from config resources
		this.useTestbed = context.getResources().getBoolean(BooleanResIds.default_secure_registration_use_testbed);

		// useSecureConnection is a static that starts true, so the secure and alternate ports are
		// normally read from their own resources; in the else branch both ports share one value.
		if(useSecureConnection)
		{
			// Secure / Insecure ports from strings.xml
			this.securePort = Integer.valueOf(context.getString(Strings.default_secure_registration_port));
			// The alternate port also feeds the Facebook registration URL, which is built with the
			// same protocol as the secure path.
			this.port = Integer.valueOf(context.getString(Strings.default_registration_port));
		}
		else
		{
			// Both ports set to the same
			this.securePort = Integer.valueOf(context.getString(Strings.default_secure_registration_insecure_port));
			this.port = Integer.valueOf(context.getString(Strings.default_secure_registration_insecure_port));
		}
	}
	
	/*
	 * Accessors / Mutators
	 */
		
	//Call to get the reference to the context safely
	private Context getContext()
	{
		// Returns null once the context has been collected; every caller checks for null and then
		// skips its UI work.
		Context contextLocal = null;
		if(contextRef != null) contextLocal = contextRef.get();
		if(contextLocal == null) Logger.warning(TAG, "Unable to retrieve context");
		
		return contextLocal;
	}
	
	// Call to get the reference to the HttpsListener
	private RegistrationListener getHttpsListener()
	{
		RegistrationListener listener = null;
		// Never returns null: a missing or collected listener falls back to this manager, so
		// results are still handled with the default dialogs and toasts.
		if(httpsListenerRef != null) listener = httpsListenerRef.get();
		if(listener == null)
		{
			Logger.warning(TAG, "Unable to retrieve https registration listener. Using registration manager defaults");
			listener = (RegistrationListener) this;
		}
		
		return listener;
	}
	
	// Call to get the reference to the LoginListener
	private LoginListener getLoginListener()
	{
		LoginListener listener = null;
		// Unlike getHttpsListener, there is no fallback here; a null result makes
		// loginAfterRegistration skip the login.
		if(loginListenerRef != null) listener =  loginListenerRef.get();
		if(listener == null)
		{
			Logger.warning(TAG, "Unable to retrieve my login listener");
		}
		
		return listener;
	}
	
	/**
	 * Package-private so other code in this package can reach the same listener.
	 */
	final RegistrationFailureListener getFailureListener()
	{
		RegistrationFailureListener listener = null;
		if(failureListenerRef != null) listener = failureListenerRef.get();
		if(listener == null)
		{
			Logger.warning(TAG, "Unable to retrieve registration failure listener");
		}
		
		return listener;
	}

	/**
	 * Also passed as the showError flag of the captcha dialog, so it decides whether the
	 * wrong-answer label is shown.
	 */
	public boolean isRegistering() 
	{
		return this.registering;
	}

	/*
	 * Public Methods
	 */
	
	@Override
	public void onTooManyAttempts() 
	{
		// Reached on a 403 with server code 1101; clearing registering first keeps the dialog
		// built by showErrorDialog from being treated as an active attempt.
		Logger.warning(TAG, "Registration Manager onTooManyAttempts()");
		registering = false;
		
		final Context contextLocal = getContext();
		if(contextLocal != null) 
		{			
			// showErrorDialog marks registration incomplete and notifies the failure listener
			// before building the dialog.
			showErrorDialog(contextLocal.getString(Strings.too_many_registrations));
		}
	}

	@Override
	public void onBlockedIp() 
	{
		Logger.warning(TAG, "Registration Manager onBlockedIp()");
		registering = false;
		
		final Context contextLocal = getContext();
		if(contextLocal != null) 
		{
			showErrorDialog(contextLocal.getString(Strings.cannot_create_account));
		}
	}

	@Override
	public void onInvalidCaptchaKey() 
	{
		// Reached on a 403 with code 1102; the toast path then runs cancelRegistration, so a new
		// captcha is not requested automatically.
		Logger.warning(TAG, "Registration Manager onInvalidCaptchaKey()");
		// Reset the captcha id, any captcha request so far are no longer valid
		resetCaptchaId();
		
		final Context contextLocal = getContext();
		if(contextLocal != null) 
		{
			// showErrorToast sets cancelled, which later stops onCaptchaRequired,
			// onCaptchaReceived and the login in onSuccess.
			showErrorToast(contextLocal.getString(Strings.something_went_wrong));
		}
	}

	@Override
	public void onSuccess(JSONObject response) 
	{
		Logger.debug(TAG, "Registration Success!");
		// Marked complete before the body is checked; the error paths below end in showErrorToast,
		// whose cancelRegistration sets it back to false.
		AccountController.getInstance().setRegistrationComplete(true);
		
		// Capture the users details and login
		String email;
		String password;
		long id;
		
		// A Facebook registration passes no body, so there is nothing to log in with here.
		if(response == null)
		{
			// onRegistrationError clears registering and shows the generic error toast.
			onRegistrationError("Registration Success but no email or password to log in with");
			return;
		}
		
		try
		{
			// getString and getLong throw JSONException on a missing or wrong-typed field, so any
			// absent field ends in the parse-error path.
			email = response.getString("email");
			password = response.getString("password");
			id = response.getLong("id");
		} 
		catch (JSONException e) 
		{
			onRegistrationError("Registration Success but unable to parse email or password");
			return;
		}
		
		// Cleared only after the body parsed, so a malformed success still reaches
		// onRegistrationError, which clears it too.
		registering = false;
		
		// If the registration was cancelled, do not log the user in!
		if(cancelled)
		{
			// The server has already created the account, but the user asked to stop, so neither
			// credentials are stored nor a login is attempted.
			Logger.debug(TAG, "Registration Cancelled but successfully created account. Preventing login");
			return;
		}
		
		// Store the credentials of unverified accounts in the account manager
		final Context contextLocal = getContext();
		if(contextLocal != null)
		{
			// Only emails containing the unverified-domain resource value are stored, under the
			// guest display name, with the id the server returned.
			if(email.contains(contextLocal.getString(Strings.default_unverified_email_domain)))
			{
				LoginCredentials credentials = new LoginCredentials(id, contextLocal.getString(Strings.guest), email, password);
				AccountManager.getInstance(getContext()).addAccount(credentials);
			}
		}
		
		// Runs even when the context is gone and the credential storage was skipped.
		AccountController.getInstance().onRegistered();
				
		// Login using the returned details
		loginAfterRegistration(email, password);
	}
	
	/**
	 * Creates the instance on first use; every call, including the first, replaces the stored
	 * context with the given one, so the latest caller's activity receives dialogs and toasts.
	 */
	public static RegistrationManager getInstance(Context context)
	{
		if(RegistrationManager.instance == null) RegistrationManager.instance = new RegistrationManager(context);
		RegistrationManager.instance.setContext(context);
		
		return RegistrationManager.instance;
	}
	
	/**
	 * The old context reference is dropped; only this weak reference keeps track of the new one.
	 */
	public void setContext(Context context)
	{
		contextRef = new WeakReference<Context>(context);
	}
	
	/**
	 * Returns null without any network call for a null or empty nickname; otherwise returns the
	 * running task from registerUnverifiedAccount.
	 */
	public AsyncTask registerWithEmail(String nickname) 
	{
		if(nickname == null || nickname.isEmpty())
		{
			return null;
		}
		
		// -1 for both referrer ids means no referrer fields are sent; no avatar and no captcha
		// data on a first attempt.
		return registerUnverifiedAccount(-1, -1, UiUtils.getLanguageId(), nickname, null, null, null);
	}

	/**
	 * Reached on a 400 with code 6; the server's detail text is shown to the user as given.
	 */
	@Override
	public void onInvalidParameter(String detail) 
	{
		Logger.warning(TAG, "Registration Manager onInvalidParameter()");
		registering = false;

		showErrorToast(detail);
	}

	/**
	 * Sets cancelled before notifying, so a result arriving later sees the flag; it does not stop
	 * a running AsyncTask.
	 */
	public void cancelRegistration()
	{
		cancelled = true;
		AccountController.getInstance().setRegistrationComplete(false);
		RegistrationFailureListener listener = getFailureListener();
		if(listener != null) listener.onRegistrationCancelled();
	}
	

	/**
	 * Any captcha image fetched with the old key no longer matches what registerWithCaptcha sends.
	 */
	public void resetCaptchaId()
	{
		captchaId = UUID.randomUUID();
	}

	@Override
	public void onEmptyPostRequest() 
	{
		// Reached on a 500 whose server code is 2.
		Logger.warning(TAG, "Registration Manager onEmptyPostRequest()");
		registering = false;
		
		final Context contextLocal = getContext();
		if(contextLocal != null) 
		{
			showErrorToast(contextLocal.getString(Strings.something_went_wrong));
		}
	}
	
	//Call to show an error dialog and cancel the registration process
	private void showErrorDialog(String error)
	{
    	// Same effect as cancelRegistration except that cancelled is not set, so a result still in
    	// flight can go ahead.
    	AccountController.getInstance().setRegistrationComplete(false);
    	RegistrationFailureListener listener = getFailureListener();
		if(listener != null) listener.onRegistrationCancelled();
		
		final Context contextLocal = getContext();
		if(contextLocal != null)
		{
			// Built only when a context is still available; the failure listener has already been
			// told either way.
			l.a_2 dialog = new AlertDialogBuilder(contextLocal);
			dialog.a(error);
	        dialog.b(Strings.ok, new OkClickListener(this));
	        dialog.a().show();
			
		}

	}
	
	@Override
	public void onIncorrectCaptchaResponse(JSONObject requestJson) 
	{
		// A new key is taken before the next image is fetched, so the resent answer is checked
		// against the new image; onCaptchaRequired still honours cancelled.
		Logger.warning(TAG, "Registration Manager onIncorrectCaptchaResponse()");
		resetCaptchaId();
		onCaptchaRequired(requestJson);
	}
	
	/**
	 * Treats null and "" alike; whitespace-only strings count as non-empty.
	 */
	public boolean isNonEmpty(String str)
	{
		return (str != null && !str.isEmpty());
	}
	
	//Call to show an error toast and cancel the registration process
	private void showErrorToast(String error)
	{
		// Cancelling comes first so the failure listener is told even when no activity is
		// available to show the toast.
		cancelRegistration();
		
		final Context contextLocal = getContext();		
		// Only an Activity context that is not finishing gets the toast, posted to its UI thread
		// because callers may run elsewhere.
		if(contextLocal != null && contextLocal instanceof Activity)
		{
			Activity activity = (Activity)contextLocal;
			if(activity != null && !activity.isFinishing()) 
			{
				activity.runOnUiThread(new ShowErrorRunnable(this, activity, error));
			}
		}
	}

	/**
	 * The request JSON travels with the task so the captcha result can hand it back for
	 * resubmission.
	 */
	public void requestCaptcha(final JSONObject requestJson) 
	{
		Logger.debug(TAG, "Requesting Captcha from Server");
		// Send the request for a security key
		CaptchaRequestTask captchaRequest = new CaptchaRequestTask();
		
		// UiUtils.executeTask starts the task with the single request as its only parameter.
		UiUtils.executeTask(captchaRequest, new JSONObject[]{requestJson});
	}
	
	// Log in with the credentials of the newly created account
	private void loginAfterRegistration(String email, String password)
	{
		// Login needs an Activity context; with a plain context or a collected one the account
		// exists but nothing logs in.
		final Context contextLocal = getContext();
		if(contextLocal != null && contextLocal instanceof Activity)
		{
			Activity activity = (Activity)contextLocal;
			LoginListener listener = getLoginListener();
			if(activity != null && listener != null)
			{
				// The listener is added before the login starts so that onLoginFailed or
				// onLoginMessage can reach it.
				AccountController.getInstance().addLoginListener(listener);
				NorverexService.login(activity, new LoginRequestEvent(email, password, ServiceConstants.DEFAULT_LOGIN_OPTION));
			}
		}
	}
	
	/**
	 * Null restores the manager as the receiver of task results.
	 */
	public void setHttpsListener(RegistrationListener listener)
	{
		// Fall back to the manager itself when no listener is given
		if(listener == null)
		{
			httpsListenerRef = new WeakReference<RegistrationListener>(this);
		}
		else
		{
			httpsListenerRef = new WeakReference<RegistrationListener>(listener);
		}
	}
	
	/**
	 * Sends no email or password with generate true, so the server creates the credentials; the
	 * task is returned to the caller.
	 */
	public AsyncTask registerUnverifiedAccount(int referrerId, int referrerGroupId, int language, String nickname, String avatar, String captchaKey, String captchaResponse)
	{
		Logger.debug(TAG, "Registering new Unverified Account");
		// A new attempt clears an earlier cancel, so its callbacks can proceed.
		cancelled = false;
		
		JSONObject registrationJson = createRegistrationJson(referrerId, referrerGroupId, language, null, null, nickname, avatar, captchaKey, captchaResponse, true);
		// With useTestbed the POST goes to securePath; otherwise to the secure host with an empty
		// path.
		HttpUrl httpUrl = useTestbed ? new HttpUrl(protocol, secureHost, securePath, securePort) : new HttpUrl(protocol, secureHost, "", securePort);
		RegistrationRequest request = new RegistrationRequest(httpUrl, registrationJson);
		
		RegisterRequestTask registerRequest = new RegisterRequestTask();
		UiUtils.executeTask(registerRequest, new RegistrationRequest[]{request});
		
		return registerRequest;
	}
	
	/**
	 * Rebuilds the body from the stored request, so every field the first attempt sent is sent
	 * again, now with the current captchaId and the user's answer; cancelled is not reset here.
	 */
	public void registerWithCaptcha(JSONObject requestJson, String captchaResponse)
	{
		JSONObject registrationJson;
		try
		{
			// Rebuild the original request with the current captcha key and the user's answer
			int referrerId = requestJson.has(referrerIdKey) ? requestJson.getInt(referrerIdKey) : -1;
			int referrerGroupId = requestJson.has(referrerGroupIdKey) ? requestJson.getInt(referrerGroupIdKey) : -1;
			int language = requestJson.has(languageKey) ? requestJson.getInt(languageKey) : UiUtils.getLanguageId();
			String email = requestJson.has("email") ? requestJson.getString("email") : null;
			String password = requestJson.has("password") ? requestJson.getString("password") : null;
			String nickname = requestJson.has(nicknameKey) ? requestJson.getString(nicknameKey) : null;
			String avatar = requestJson.has(avatarKey) ? requestJson.getString(avatarKey) : null;
			boolean generate = requestJson.has(generateKey) ? requestJson.getBoolean(generateKey) : false;
			
			// captchaId, not any key stored in the request, is sent, because it is the key the
			// displayed image was fetched with.
			registrationJson = createRegistrationJson(referrerId, referrerGroupId, language, email, password, nickname, avatar, captchaId.toString(), captchaResponse, generate);
		}
		catch(JSONException e)
		{
			Logger.error(TAG, "registerWithCaptcha() Unable to put registration and captcha data into JSON object: " + e.getLocalizedMessage());
			// On a parse failure the request is still built and sent, carrying this null body.
			registrationJson = null;
		}
		
		// Same URL choice as registerUnverifiedAccount, so a retry goes to the same endpoint.
		HttpUrl httpUrl = useTestbed ? new HttpUrl(protocol, secureHost, securePath, securePort) : new HttpUrl(protocol, secureHost, "", securePort);
		RegistrationRequest request = new RegistrationRequest(httpUrl, registrationJson);
		UiUtils.executeTask(new RegisterRequestTask(), new RegistrationRequest[]{request});
	}
	
	/**
	 * Registers through the alternate endpoint with a GET whose query carries the Facebook id as
	 * email and the access token as password.
	 */
	public void registerFacebookAccount(int referrerId, int referrerGroupId, String facebookId, String accessToken)
	{
		final Context contextLocal = getContext();
		// The domain suffix comes from resources, so the check below depends on a live context.
		String facebookDomain = contextLocal != null ? contextLocal.getString(Strings.default_facebook_domain) : null;
		
		// Null, empty or wrongly-suffixed ids stop here with only a log entry; no listener is
		// notified.
		if(facebookId == null || facebookId.length() == 0 || !facebookId.endsWith(facebookDomain))
		{
			Logger.error(TAG, "registerFacebookAccount() facebookId is a required field and must be in the format of idValue@facebook.chat-service.example - cannot register");
			return;
		}
		
		if(accessToken == null || accessToken.length() == 0)
		{
			Logger.error(TAG, "registerFacebookAccount() accessToken is a required field - cannot register");
			return;
		}
		
		Logger.debug(TAG, "Registering new Facebook Account");
		// Cleared only after both checks pass, so rejected input leaves an earlier cancel in
		// place.
		cancelled = false;
		
		// Both ids stay null when the context is gone; appId is added to the query even then,
		// while affiliateId is added only when non-null.
		String appId = null;
		String affiliateId = null;
		if(contextLocal != null)
		{
			appId = contextLocal.getString(Strings.default_app_identifier);
			affiliateId = contextLocal.getString(Strings.default_affiliate_id);
		}
		
		HttpParams httpParams = new HttpParams();
		httpParams.add("email", facebookId);
		httpParams.add("password", accessToken);
		httpParams.add(appIdKey, appId);
		// The referrer goes in unconditionally, including -1.
		httpParams.add(referrerKey, referrerId);
		if(affiliateId != null) httpParams.add(affiliateIdKey, affiliateId);
		
		// The alternate host, port and Facebook file path are combined with the same protocol as
		// the secure endpoint.
		HttpUrl httpUrl = new HttpUrl(protocol, host, facebookFile, port, httpParams);
		UiUtils.executeTask(new FacebookRegisterRequestTask(), new HttpUrl[]{httpUrl});
	}
	
	/**
	 * Builds the POST body; optional fields are written only when they carry a value, and "email",
	 * "password", the language and "generate" are always present.
	 */
	public JSONObject createRegistrationJson(int referrerId, int referrerGroupId, int language, String email, String password, String nickname, String avatar, String captchaKey, String captchaResponse, boolean generate)
	{
		if(isNonEmpty(email)) email = "";
		if(isNonEmpty(password)) password = "";
		
		// Generated accounts never send credentials
		if(generate)
		{
			email = "";
			password = "";
		}
		
		JSONObject registrationJson = new JSONObject();
		try
		{
			registrationJson.put("email", email);
			registrationJson.put("password", password);
			
			// The group id is sent only together with a referrer. With referrerId 5 and
			// referrerGroupId -1 only referrerId is written; with referrerId -1 neither is.
			if(referrerId != -1)
			{
				registrationJson.put(referrerIdKey, referrerId);
				if(referrerGroupId != -1) registrationJson.put(referrerGroupIdKey, referrerGroupId);
			}
			
			// -1 means the caller gave no language: the UI language is used, and if that is also
			// -1 the value 1 is sent.
			if(language == -1)
			{
				language = UiUtils.getLanguageId();
				if(language == -1) language = 1;
			}
			registrationJson.put(languageKey, language);
			
			if(isNonEmpty(nickname)) registrationJson.put(nicknameKey, nickname);
			if(isNonEmpty(avatar)) registrationJson.put(avatarKey, avatar);
			if(isNonEmpty(captchaKey)) registrationJson.put(captchaKeyKey, captchaKey);
			if(isNonEmpty(captchaResponse)) registrationJson.put(captchaResponseKey, captchaResponse);
			
			// Written even when false so the server always knows whether to generate credentials.
			registrationJson.put(generateKey, generate);
		}
		catch(JSONException e)
		{
			// Whatever was put before the failure is returned; callers get a partly filled object,
			// never null.
			Logger.error(TAG, "createJSONException() Unable to create register account JSON object: " + e.getLocalizedMessage());
		}
		
		return registrationJson;
	}
	
	/**
	 * Fetches a captcha image for the current key on a background thread and hands it, together
	 * with the request it belongs to, to the listener on the UI thread.
	 */
	public class CaptchaRequestTask extends AsyncTask<JSONObject, Void, HttpResponse>
	{
		// Store the JSON Object for the request
		private JSONObject requestJson = null;
		
		/**
		 * Remembers the request so onPostExecute can pass it on with the image.
		 */
		@Override
		protected HttpResponse doInBackground(JSONObject... params)
		{
			// Store the members of the JSON Object
			this.requestJson = params[0];

			// Stays null on any caught exception, which onPostExecute reports as an error.
			HttpResponse response = null;
			
			Logger.debug(TAG, "Requesting Captcha");
			try
			{
				// Keeps the InvalidURLException handler below reachable
				if(false) throw (HttpUrl.InvalidURLException) null;
				
				HttpParams httpParams = new HttpParams();
				// The key sent here is the same captchaId that registerWithCaptcha puts in the
				// body, tying the answer to this image.
				httpParams.add(RegistrationManager.this.captchaKeyParam, captchaId.toString());
				
				// Construct the URL for the captcha request
				HttpUrl httpUrl = new HttpUrl(protocol, secureHost, captchaPath, securePort, httpParams);
				// GET on the secure host and port at the captcha path.
				HttpRequestSender httpRequestSender = new HttpRequestSender(httpUrl);
				response = httpRequestSender.get();
			}
			catch(IOException e)
			{
				// The listener is told once, on the UI thread, when onPostExecute sees the null response
				Logger.error(TAG, "IO Exception in Captcha Request: " + e.getLocalizedMessage());
			}
			catch(HttpUrl.InvalidURLException e)
			{
				Logger.error(TAG, "Invalid URL Exception in Captcha Request: " + e.getLocalizedMessage());
			}
			
			return response;
		}
		
		@Override
		protected void onPostExecute(HttpResponse response)
		{
			// getHttpsListener falls back to the manager, so this branch only logs if that ever
			// returns null.
			RegistrationListener listener = getHttpsListener();
			if(listener == null)
			{
				Logger.error(TAG, "HttpsRegistrationListener was null - unable to complete captcha request");
				return;
			}
			
			// Test the response is not null
			if(response == null)
			{
				// Notify the form that we've had an error to update the view accordingly
				listener.onRegistrationError("Http Response from Register Request Task was null");
				return;
			}
			
			// Verify that we have a successful response
			int code = response.getStatusCode();
			String contentType = response.getHeader("Content-Type");
			// Both checks are exact: a 200 with any other content type, including a variant of the
			// JPEG type string, counts as an error.
			if(code != 200 || !contentType.equals("image/jpeg"))
			{
				// Handle error case
				String error = "Captcha response was not 200 OK or of the correct Mime Type. Status Code: " + response.getStatusCode() + ", Content Type: " + contentType; 
				Logger.error(TAG, error);
				listener.onRegistrationError(error);
				return;
			}

			Logger.debug(TAG, "Captcha successfully received from the server");

			// Extract the payload of the request as a bitmap and handle it by calling onCaptchaReceived
			byte[] binary = response.getBody();
			// decodeByteArray returns null for bytes it cannot decode, handled next.
			Bitmap responseBitmap = BitmapFactory.decodeByteArray(binary, 0, binary.length);

			// Either way exactly one listener callback runs.
			if(responseBitmap == null)
			{
				listener.onRegistrationError("Captcha request was successful but bitmap decoded to null");
			}
			else
			{
				// Call the captcha received method on the listener!
				listener.onCaptchaReceived(requestJson, responseBitmap);
			}
		}
	}
	
	@Override
	public void onConnectionLost()
	{
		// Ends the attempt through the toast path, which cancels registration and notifies the
		// failure listener.
		Logger.error(TAG, "Registration Manager Connection Lost");
		
		final Context contextLocal = getContext();
		if(contextLocal != null) showErrorToast(contextLocal.getString(Strings.unable_to_connect));
	}
	
	/**
	 * The progress callbacks are empty; the manager takes no action on start, progress or done.
	 */
	@Override
	public void onRegistrationStarted()
	{
		
	}
	@Override
	public void onRegistrationProgress()
	{
		
	}
	
	@Override
	public void onRegistrationDone() 
	{

	}

	@Override
	public void onCaptchaReceived(JSONObject requestJson, Bitmap captchaBitmap)
	{
		// A captcha that arrives after a cancel is dropped; otherwise the dialog shows the
		// wrong-answer label while registering is true, as it is after submitCaptcha sent an
		// answer the server rejected with code 1103.
		Logger.debug(TAG, "Registration Manager onCaptchaRecieved()");
		if(cancelled)
		{
			Logger.debug(TAG, "Registration Cancelled no account created as captcha was required");
			return;
		}
		
		showCaptchaDialog(requestJson, captchaBitmap, registering);
	}

	@Override
	public void onCaptchaRequired(JSONObject requestJson) 
	{
		// Reached on code 1104 under status 400 or 403, and from onIncorrectCaptchaResponse.
		Logger.debug(TAG, "Registration Manager onCaptchaRequired()");
		// Handle the failure case when registration was cancelled
		if(cancelled)
		{
			Logger.debug(TAG, "Registration Cancelled no account created as captcha was required");
			return;
		}
		
		// Request a captcha from the server
		requestCaptcha(requestJson);  
	}

	@Override
	public void onRegistrationError(String error) 
	{
		Logger.error(TAG, "Registration Error Ocurred:\n" + error);
		// Every error path ends here or in a dedicated callback; the detailed error only goes to
		// the log, while the user sees a generic message.
		registering = false;
		
		final Context contextLocal = getContext();
		if(contextLocal != null) showErrorToast(contextLocal.getString(Strings.something_went_wrong));
	}
	
	@Override
	public void onLoginFailed(String username, String password) 
	{
		// The account was created but the login with its new credentials did not succeed; the
		// toast also cancels registration.
		Logger.error(TAG, "Registration Manager Login Failed");
		
		final Context contextLocal = getContext();
		if(contextLocal != null) showErrorToast(contextLocal.getString(Strings.login_error));
	}

	@Override
	public void onLoginMessage(final String message)
	{
		// Forwards login messages with this manager as the source.
		LoginNotifier.notifyLoginMessage(this, message);
	}

	/**
	 * Set to true by the captcha dialog just before it resubmits.
	 */
	public void setRegistering(boolean registering)
	{
		this.registering = registering;
	}
	
	// Show the captcha dialog on top of the current activity
	private void showCaptchaDialog(JSONObject requestJson, Bitmap captchaBitmap, boolean showError)
	{
		// Needs a BaseActivity because the fragment is shown through its support fragment manager;
		// any other context only logs.
		final Context contextLocal = getContext();
		if(contextLocal != null && contextLocal instanceof BaseActivity)
		{
			BaseActivity activity = (BaseActivity)contextLocal;
			if(activity != null && !activity.isFinishing())
			{
				try
				{
					CaptchaDialogFragment fragment = CaptchaDialogFragment.newInstance(this, requestJson, captchaBitmap, showError);
					// Showing a fragment after the activity saved its state throws
					// IllegalStateException, which is caught below.
					fragment.show(activity.getSupportFragmentManager(), fragment.TAG);
				}
				catch(IllegalStateException e)
				{
					Toast.makeText(contextLocal, Strings.something_went_wrong, Toast.LENGTH_SHORT).show();
					RegistrationListener listener = getHttpsListener();
					// The listener's error path then clears registering and cancels, so the user
					// is not left waiting for a dialog that never appeared.
					if(listener != null) listener.onRegistrationError(null);
				}
			}
			else
			{
				// A finishing activity cannot host the dialog, so the attempt is ended with an
				// error.
				showErrorToast("Can't show captcha fragment");
			}
		}
		else
		{
			Logger.error(TAG, "Unable to show CAPTCHA fragment");
		}
	}
	
	/**
	 * Pairs the target URL with the JSON body so a single AsyncTask parameter carries both.
	 */
	private class RegistrationRequest
	{
		HttpUrl url;
		JSONObject body;
		
		public RegistrationRequest(HttpUrl url, JSONObject body)
		{
			this.url = url;
			this.body = body;
		}
		
		public String getUrl()
		{
			return url.toString();
		}
		
		public JSONObject getBody()
		{
			return body;
		}
		
		public byte[] getBytes()
		{
			// Serializes the body with String.getBytes, which uses the platform default charset.
			return body.toString().getBytes();
		}
	}
	
	/**
	 * Performs the Facebook registration GET and reports success only on status 200.
	 */
	private class FacebookRegisterRequestTask extends AsyncTask<HttpUrl, Void, HttpResponse>
	{
		@Override
		protected HttpResponse doInBackground(HttpUrl... params)
		{
			HttpUrl httpUrl = params[0];
			Logger.debug(TAG, "FacebookRegisterRequestTask Registering Account");
			try
			{
				// Keeps the InvalidURLException handler below reachable
				if(false) throw (HttpUrl.InvalidURLException) null;
				
				// The response is returned directly; any caught exception falls through to the
				// null return.
				return new HttpRequestSender(httpUrl).get();
			}
			catch(IOException e)
			{
				// The listener is told once, on the UI thread, when onPostExecute sees the null response
				Logger.error(TAG, "IO Exception in Facebook Registration: " + e.getLocalizedMessage());
			}
			catch(HttpUrl.InvalidURLException e)
			{
				Logger.error(TAG, "Invalid URL Exception in Facebook Registration: " + e.getLocalizedMessage());
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(HttpResponse response)
		{
			RegistrationListener listener = getHttpsListener();
			if(listener == null)
			{
				Logger.error(TAG, "HttpsRegistrationListener was null - unable to complete Facebook register request");
				return;
			}
			
			if(response == null)
			{
				listener.onRegistrationError("Http Response from Register Request Task was null");
				return;
			}
			
			// Any status other than 200 is an error; the body is never read.
			int code = response.getStatusCode();
			// The reply carries no JSON body, so a 200 passes null to onSuccess.
			if(code == 200)
			{
				Logger.debug(TAG, " Facebook Registration successfully registered by server");
				// onSuccess treats the null body as an error, so with the default listener this
				// path ends in the generic error toast instead of a login.
				listener.onSuccess(null);
			}
			else
			{
				listener.onRegistrationError("Facebook Registration server response was not OK: " + code);
			}
		}
	}
	
	/**
	 * Posts the registration JSON and translates the reply into a single listener callback on the
	 * UI thread.
	 */
	private class RegisterRequestTask extends AsyncTask<RegistrationRequest, Void, HttpResponse>
	{
		// Store the JSON Object for the request
		private JSONObject requestJson;
		
		@Override
		protected HttpResponse doInBackground(RegistrationRequest... params)
		{
			RegistrationRequest request = params[0];
			// Kept so captcha callbacks can hand the original request back for resubmission.
			this.requestJson = request.getBody();
			String url = request.getUrl();
			byte[] body = request.getBytes();
			
			Logger.debug(TAG, "RegisterRequestTask Registering Account");
			try
			{
				// POSTs the serialized body with a JSON content type.
				return new HttpRequestSender(url).post(body, "application/json");
			}
			catch(IOException e)
			{
				// The listener is told once, on the UI thread, when onPostExecute sees the null response
				Logger.error(TAG, "IO Exception in Registration: " + e.getLocalizedMessage());
			}
			catch(HttpUrl.InvalidURLException e)
			{
				Logger.error(TAG, "Invalid URL Exception in Registration: " + e.getLocalizedMessage());
			}
			catch(Exception e)
			{
				Logger.error(TAG, "Generic exception in Registration: " + e.getLocalizedMessage());
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(HttpResponse response)
		{
			RegistrationListener listener = getHttpsListener();
			if(listener == null)
			{
				Logger.error(TAG, "Unable to retrive HttpRegistrationListener - cannot complete register request task!");
				return;
			}
			
			// Covers every exception caught in doInBackground.
			if(response == null)
			{
				listener.onRegistrationError("Http Response from Register Request Task was null");
				return;
			}
			
			try
			{
				String contentType = response.getHeader("Content-Type");
				int code = response.getStatusCode();
				Logger.debug(TAG, "Register Request Task Response Received, type: " + contentType + " response code: " + code);
				
				// The body is parsed before the status is checked, so a non-JSON reply, even with
				// 200, ends in the JSONException handler below.
				JSONObject responseJson = new JSONObject(new String(response.getBody()));
				
				// Map the server's status and error codes to the listener callbacks
				if(code == 200)
				{
					listener.onSuccess(responseJson);
				}
				else if(code == 500)
				{
					// Code 2 means an empty POST; any other 500 passes the server's detail to
					// onRegistrationError.
					if(Integer.parseInt(responseJson.getString("code")) == 2) listener.onEmptyPostRequest();
					else listener.onRegistrationError(responseJson.getString("detail"));
				}
				else if(code == 400)
				{
					// Codes 6, 1100, 1103 and 1104 have their own callbacks under 400; every other
					// code falls to the detail error.
					switch(Integer.parseInt(responseJson.getString("code")))
					{
						case 6:
							listener.onInvalidParameter(responseJson.getString("detail"));
							break;
						case 1100:
							listener.onBlockedIp();
							break;
						case 1103:
							listener.onIncorrectCaptchaResponse(requestJson);
							break;
						case 1104:
							listener.onCaptchaRequired(requestJson);
							break;
						default:
							listener.onRegistrationError(responseJson.getString("detail"));
							break;
					}
				}
				else if(code == 403)
				{
					// 1104 is handled the same under 403 as under 400.
					switch(Integer.parseInt(responseJson.getString("code")))
					{
						case 1101:
							listener.onTooManyAttempts();
							break;
						case 1102:
							listener.onInvalidCaptchaKey();
							break;
						case 1104:
							listener.onCaptchaRequired(requestJson);
							break;
						default:
							listener.onRegistrationError(responseJson.getString("detail"));
							break;
					}
				}
				else
				{
					// Statuses other than 200, 400, 403 and 500 become an error that includes the
					// code and the server's detail.
					listener.onRegistrationError("Http Response Code: " + code + ", Error: " + responseJson.getString("detail"));
				}
			}
			catch(JSONException e)
			{
				// Also reached when a listed status lacks the "code" or "detail" fields.
				listener.onRegistrationError("JSON Exception creating JSON object: " + e.getLocalizedMessage());
			}
		}
	}
		
	/**
	 * Modal dialog that shows the captcha image, collects the answer and passes it back to the
	 * manager; it cannot be dismissed by touching outside or pressing back.
	 */
	public static class CaptchaDialogFragment extends FragmentBase
	{
		/*
		 * Member Variables
		 */
		
		// Strings
		public final String TAG = CaptchaDialogFragment.class.getSimpleName();
		
		// Listeners / Manager
		private WeakReference<RegistrationManager> managerRef;
		
		// Captcha Data
		private JSONObject pendingObject;
		/**
		 * Bitmap passed in from CaptchaRequestTask and shown in the dialog's image view.
		 */
		private Bitmap captchaBitmap;
		/**
		 * When true, the dialog shows its wrong-answer label.
		 */
		private boolean showError;
		
		// Dialog Data
		boolean confirmEnabled;
		/**
		 * Set only when an answer was handed to the manager.
		 */
		boolean submitted;
		
		/*
		 * Accessors / Mutators
		 */
		
		final RegistrationManager getManager()
		{
			// Returns null once the manager has been collected or no manager was given.
			RegistrationManager manager = null;
			if(managerRef != null) manager = managerRef.get();
			if(manager == null)
			{
				Logger.warning(TAG, "Unable to get registration manager");
				return null;
			}
			
			return manager;
		}
	
		/*
		 * DialogFragment Methods
		 */
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			// The dialog is built with the manager's current context, the activity most recently
			// passed to getInstance or setContext.
			final RegistrationManager manager = getManager();
			Context context = manager.getContext();
			l.a_2 builder = new AlertDialogBuilder(context);

			LayoutInflater inflater = LayoutInflater.from(context);
			View view =  inflater.inflate(Layouts.dialog_registration_captcha, null);
			
			// Set up the Captcha Image View
			ImageView captchaImage = (ImageView)view.findViewById(ViewIds.registration_captcha_image);
			// The same bitmap instance is shown; it is not copied here.
			captchaImage.setImageBitmap(captchaBitmap);
			
			// Set up the Captcha EditText view
			EditText captchaEditText = (EditText)view.findViewById(ViewIds.registration_captcha_edittext);

			// Disable confirming while the captcha field is empty
			if(TextUtils.isEmpty(captchaEditText.getText().toString())) this.confirmEnabled = false;

			// Show incorrect captcha if required
			if(showError) ((TextView)view.findViewById(ViewIds.registration_captcha_error)).setVisibility(View.VISIBLE);
			
			// Assign submit clicking the done button or pressing enter on the form
			captchaEditText.setOnEditorActionListener(new SubmitEditorActionListener(this, captchaEditText));
			
			// Enable a listener to block submit when there is no content in the text field
			captchaEditText.addTextChangedListener(new CaptchaTextWatcher(this));
			
			// Buttons
			setCancelable(false);
			builder.b(view);
			//The confirm button must use the captcha data to continue the registration process
			builder.c(Strings.ok, new ConfirmClickListener(this, captchaEditText));
			builder.a(Strings.cancel, new CancelClickListener(this));
			
			// Buttons and the custom view are attached before the dialog is created.
			return builder.a();
		}
		
		@Override
		public void onStart()
		{
			super.onStart();
			// Enable/disable ok button according to captcha field set at onCreate
			((l)getDialog()).b(l.BUTTON_POSITIVE).setEnabled(confirmEnabled);
		}
		
		/*
		 * Public Methods
		 */
		
		public void setArguments(RegistrationManager managerL, JSONObject pendingObject, Bitmap captchaBitmap, boolean showError)
		{
			// Holds the data in fields instead of a Bundle; the manager is weakly referenced so
			// the fragment does not keep it alive.
			this.managerRef = new WeakReference<RegistrationManager>(managerL);
			this.pendingObject = pendingObject;
			this.captchaBitmap = captchaBitmap;
			this.showError = showError;
		}
		
		public static CaptchaDialogFragment newInstance(RegistrationManager managerL, JSONObject pendingObject, Bitmap captchaBitmap, boolean showError)
		{
			// The only construction path shown; it fills all four fields before the fragment is
			// displayed.
			CaptchaDialogFragment fragment = new CaptchaDialogFragment();
			fragment.setArguments(managerL, pendingObject, captchaBitmap, showError);
			return fragment;
		}
		
		/**
		 * An empty field returns early and keeps the dialog open; otherwise the trimmed answer is
		 * sent and the dialog dismissed, even when the manager is gone.
		 */
		final void submitCaptcha(EditText captchaText)
		{
			// If the input was empty do not proceed
			if(captchaText.getText().toString().isEmpty())
			{
				return;
			}
			
			final RegistrationManager manager = getManager();
			// Without a manager, nothing is sent and the dialog still closes.
			if(manager != null)
			{
				// Set the manager to registering state again
				manager.setRegistering(true);
				
				// Mark the captcha as submitted
				submitted = true;
				
				// Submit the captcha to the manager
				manager.registerWithCaptcha(pendingObject, captchaText.getText().toString().trim());
			}
			
			// Dismiss the dialog fragment in all cases
			dismiss();
		}
	}
}
