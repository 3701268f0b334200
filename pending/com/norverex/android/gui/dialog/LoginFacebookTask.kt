/*
 * Signs a user in with the Facebook access token that is current when the task is created. The
 * flow first registers the account, then logs in. onPreExecute shows a progress dialog that cannot
 * be cancelled. doInBackground builds the account id from the Facebook user id and starts
 * registration, with this task as the callback. Registration success leads to signIn2, which
 * registers login callbacks and starts the service login. The registration and login callbacks
 * then close the progress dialog and report errors.
 */
package com.norverex.android.gui.dialog

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.DialogFragment
import com.facebook.AccessToken
import com.norverex.android.AppResources
import com.norverex.android.registration.RegistrationCallback
import com.norverex.android.base.model.StoredAccount
import com.norverex.android.base.util.AccountStore
import com.norverex.android.common.LoginRequest
import com.norverex.android.gui.util.MessageUtils
import com.norverex.android.gui.widget.AlertDialogBuilder
import com.norverex.android.integration.RegistrationManager
import com.norverex.android.service.NorverexService
import com.norverex.core.controller.account.AccountController
import com.norverex.core.controller.account.LoginCallback
import shared.core.util.Logger
import shared.core.util.model.Presence
import org.json.JSONObject

internal class LoginFacebookTask(private val loginDialog: DialogFragment, private val myAccountController: AccountController) : AsyncTask<Void, Void, Boolean>(), RegistrationCallback, LoginCallback {

    private var progressDialog: ProgressDialog? = null

    /**
     * Set once in init. Null when there is no token or the token has expired.
     */
    private val accessToken: String?
    private lateinit var facebookUser: String
    /**
     * Assigned in doInBackground before registration starts. It is read in onSuccess, which
     * follows that registration.
     */
    private lateinit var facebookId: String

    private var onlineStatus: Presence.OnlineStatus? = null

    /**
     * facebookUser is assigned only when the token is usable. doInBackground reads it only when
     * accessToken is non-null, so it is never read before being set.
     */
    init {
        val accessToken = AccessToken.getCurrentAccessToken()
        if (accessToken != null && !accessToken.isExpired) {
            this.accessToken = accessToken.token
            this.facebookUser = accessToken.userId
        } else {
            this.accessToken = null
        }
    }

    /**
     * Takes effect only if called before signIn2 runs. Otherwise signIn2 stores Presence.DEFAULT.
     */
    fun setOnlineStatus(onlineStatus: Presence.OnlineStatus) {
        this.onlineStatus = onlineStatus
    }

    override fun onInvalidParameter(parameter: String) {
        Logger.error(TAG, "Invalid Parmeter in Facebook Registration request: $parameter")
        progressDialog?.dismiss()
        MessageUtils.showMessage(loginDialog.activity, parameter)
    }

    override fun onEmptyResponse() {
        Logger.error(TAG, "Facebook Registration Post Request was empty!")
        progressDialog?.dismiss()
        MessageUtils.showMessage(loginDialog.activity, loginDialog.resources.getString(AppResources.something_went_wrong))
    }

    /**
     * This callback and the captcha callbacks only log and close the progress dialog. No message
     * is shown.
     */
    override fun onTooManyAttempts() {
        Logger.error(TAG, "Too Many Registration Attempts - Facebook Registration so Ignoring")
        progressDialog?.dismiss()
    }

    override fun onBlockedIp() {
        Logger.error(TAG, "Facebook Registration from Blocked IP Address")
        progressDialog?.dismiss()
        loginDialog.context?.let { context ->
            AlertDialogBuilder(context).apply {
                b(AppResources.cannot_create_account)
                b(AppResources.ok, null)
            }.a().show()
        }
    }

    override fun onInvalidCaptchaKey() {
        Logger.error(TAG, "Invalid Captcha Key - Facebook Registration so Ignoring Captcha")
        progressDialog?.dismiss()
    }

    override fun onCaptchaRequired(jsonObject: JSONObject) {
        Logger.error(TAG, "Captcha Required - This is a Facebook Registration so no Captcha is required")
        progressDialog?.dismiss()
    }

    override fun onCaptchaReceived(jsonObject: JSONObject, captcha: Bitmap) {
        Logger.error(TAG, "Facebook Registration received captcha which should never have been requested")
        progressDialog?.dismiss()
    }

    override fun onRegistrationStarted() {
        // nothing
    }

    override fun onGenericError(error: String) {
        Logger.error(TAG, "Facebook Registration generic error")
        // Clears the first-login flag that onSuccess may have set.
        myAccountController.setFirstLogin(false)
        progressDialog?.dismiss()
        MessageUtils.showMessage(loginDialog.activity, loginDialog.resources.getString(AppResources.something_went_wrong))
    }

    /**
     * Runs on the UI thread before doInBackground. The dialog cannot be cancelled, so it stays
     * until a callback or onPostExecute(false) dismisses it.
     */
    override fun onPreExecute() {
        progressDialog = ProgressDialog(loginDialog.activity).apply {
            setMessage(loginDialog.getString(AppResources.please_wait))
            isIndeterminate = true
            setCancelable(false)
            show()
        }
    }

    override fun onSuccess(json: JSONObject?) {
        Logger.debug(TAG, " -------------------- onSuccess() Registration success.")
        //check if this account is already setup
        var bGoodToGo = false
        val storedAccounts = AccountStore.getInstance(loginDialog.context).getAccounts(loginDialog.context);
        for (fbData in storedAccounts) {
            if (facebookId == fbData.username)
                bGoodToGo = true
        }

        if (bGoodToGo == false) {
            myAccountController.setFirstLogin(true)
        }
        // The Facebook access token is passed as the password.
        signIn2(facebookId, accessToken)
    }

    override fun onIncorrectCaptchaResponse(jsonObject: JSONObject) {
        Logger.error(TAG, "Incorrect Captcha Response - Facebook Registration so this should never occur")
        progressDialog?.dismiss()
    }

    /**
     * Returns true as soon as registration is requested, not when it succeeds. The outcome arrives
     * through the RegistrationCallback methods.
     */
    override fun doInBackground(vararg params: Void?): Boolean {
        if (accessToken != null) {
            facebookId = "$facebookUser@${loginDialog.getString(AppResources.default_facebook_domain)}"
            Logger.debug(TAG, " ------------- doInBackground() facebookId: $facebookId")
            RegistrationManager.getInstance(loginDialog.activity).run {
                setCallback(this@LoginFacebookTask)
                registerFacebookUser(-1, -1, facebookId, accessToken)
            }
            return true
        } else {
            Logger.warn(TAG, "Facebook login task: null access token")
            return false
        }
    }

    private fun signIn2(user: String, password: String?) {
        Logger.debug(TAG, " ------ facebook signIn() $user")
        // Both callbacks are registered before NorverexService.login, so the login result reaches
        // this task and the account-saving callback.
        myAccountController.registerCallback(this) //this defines who gets the callback
        if (onlineStatus == null) {
            // Writes the default into the field, so the request and the stored account use the
            // same status.
            onlineStatus = Presence.DEFAULT // falls back to the default status
        }
        val credentials = LoginRequest(user, password, onlineStatus)
        // The stored account keeps the token as its password and the current time in milliseconds.
        val account = StoredAccount(user, password, onlineStatus, System.currentTimeMillis())
        myAccountController.registerCallback(AccountStore.SaveAccount(loginDialog.context, account))
        NorverexService.login(loginDialog.activity, credentials)
    }

    override fun onLoginStarted() {

    }

    override fun onConnectionLost() {
        Logger.debug(TAG, "Facebook login task: connectionLost()")
        // When the fragment has no activity, nothing is posted and the progress dialog is left as
        // is.
        val activity = loginDialog.activity ?: return
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
                MessageUtils.showMessageResource(loginDialog.activity, AppResources.error_contacting_server)
            }
        })
    }

    override fun onLoginSuccess() {
        Logger.debug(TAG, " ------------------ Facebook login task: loginSuccess()")
        val activity = loginDialog.activity ?: return
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
            }
        })
    }

    override fun onLoginFailed(errorPrefix: String, message: String) {
        Logger.debug(TAG, "Facebook login task: loginFailed() $errorPrefix$message")
        // Posts through the main looper rather than the activity. The dialog is therefore
        // dismissed even when the fragment is detached, and the message is shown only if an
        // activity is present.
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post(object : Runnable {
            override fun run() {
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
                loginDialog.activity?.let { activity ->
                    MessageUtils.showMessage(activity, "${loginDialog.getString(AppResources.error)}: $message")
                }
            }
        })
    }

    override fun onPostExecute(success: Boolean?) {
        // False means only that there was no usable token. A true result leaves the dialog for the
        // callbacks to close, and a null result is treated like true.
        if (success == false) {
            progressDialog?.dismiss()
            Logger.error(TAG, "Facebook connect failed.")
        }
    }

    companion object {
        private val TAG = LoginFacebookTask::class.java.simpleName
    }
}
