/*
 * Presents the first-run screen with new-user, previous-user and Facebook sign-in choices, and
 * hands off to the login screen when the stored username is not a Facebook one. startFirstRun
 * builds the launching intent; onCreate reads its AUTO_SIGNIN extra, checks the stored username,
 * inflates the layout and gives listener objects a reference to this activity. Facebook session
 * changes reach onFacebookSessionStateChange2 through the callback given to UiLifecycleHelper, and
 * each lifecycle override forwards to that helper after calling super. A pending language dialog
 * is shown on resume and dropped on pause.
 */
package com.norverex.android.gui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;
import com.norverex.core.Logger;
import com.norverex.android.IdRes;
import com.norverex.android.LayoutRes;
import com.norverex.android.NorverexApplication;
import com.norverex.android.StringRes;
import com.norverex.android.gui.util.ToastUtil;
import com.norverex.android.helper.LanguageList;

public class ActivityFirstRun extends BaseActivity3 {

    ProgressDialog progressDialog;

    private Session.StatusCallback sessionStatusCallback;
    private UiLifecycleHelper uiLifecycleHelper;
    FirstRunLoginHelper loginHelper;
    /**
     * Comes from LanguageList in onResume; it is null when no dialog is pending, and onPause sets
     * it back to null after dismissing it.
     */
    private Dialog loadingDialog;
    static final String logTag = ActivityFirstRun.class.getSimpleName();

    /**
     * The extra is written only when skipping, so a plain start carries no AUTO_SIGNIN and
     * onCreate keeps its default of trying to log in; CLEAR_TOP clears activities above an
     * existing instance rather than stacking another copy.
     */
    public static void startFirstRun(Context context, boolean skipAutoLogin) {
        Intent starter = new Intent(context, ActivityFirstRun.class);
        if (skipAutoLogin) {
            starter.putExtra("AUTO_SIGNIN", false);
        }
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    /**
     * Opened and closed states are only logged, and only a non-null exception reaches the user;
     * onResume calls this with a null exception to replay the current session state without a
     * toast.
     */
    final void onFacebookSessionStateChange2(Session session, SessionState state, Exception exception) {
        if (state.isOpened()) {
            Logger.debug(logTag, "onFacebookSessionStateChange() Logged in...");

        } else if (state.isClosed()) {
            Logger.debug(logTag, "onFacebookSessionStateChange() Logged out...");
        }

        // Show error
        if (exception != null) {
            Logger.error(logTag, "onFacebookSessionStateChange() " + exception.getClass().getName() + ": " + exception.getMessage());
            showFacebookError(exception);
        }
    }

    /**
     * The toast text is the localized error word followed by ":ClassName:message", and a
     * cancellation is skipped so backing out of the Facebook dialog stays silent.
     */
    private void showFacebookError(Exception exception) {
        // NB. Don't bother them with error if they decide to cancel...
        if (!(exception instanceof FacebookOperationCanceledException)) {
            String error = getResources().getString(StringRes.error);
            ToastUtil.show(this, error + ":" + exception.getClass().getName() + ":" + exception.getMessage(), Toast.LENGTH_LONG);
        }
    }

    @Override
    public int getScreenType() {
        return 2;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        // Defaults to true, so only an explicit AUTO_SIGNIN=false extra turns off the
        // stored-credentials check.
        boolean tryToLogin = true;
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("AUTO_SIGNIN")) {
            tryToLogin = intent.getBooleanExtra("AUTO_SIGNIN", true);
            Logger.debug(logTag, "intent_extra_auto_signin:" + tryToLogin);
        }

        if (tryToLogin) {
            // Yields null when no username is stored, in which case the first-run screen is shown
            // as usual.
            String loginName = ((NorverexApplication) getApplication()).getSettings().getString("username", null);

            // Stored non-Facebook credentials go straight to the login screen.
            if (loginName != null) {
                // A username ending in the Facebook domain string counts as a Facebook account and
                // keeps this screen; any other username starts ActivityLogin. finish() does not
                // return, so the rest of onCreate still runs and wires the views.
                if (!loginName.endsWith(getString(StringRes.default_facebook_domain))) {
                    Logger.debug(logTag, "First run needs login screen. (Has user credentials.)");
                    ActivityLogin.startLogin(this, false);
                    finish();
                } else {
                    Logger.debug(logTag, "Facebook credentials - ignore.");
                }
            }

        }

        setContentView(LayoutRes.first_run);

        // Instructions
        String title = String.format(getString(StringRes.have_an_account), getString(StringRes.app_name));
        TextView tv = (TextView) findViewById(IdRes.textView1);
        tv.setText(title);

        // Facebook login
        sessionStatusCallback = new FirstRunSessionCallback(this);

        // The helper has to exist before any other lifecycle override forwards to it, and passing
        // savedInstanceState lets it restore session state after recreation.
        uiLifecycleHelper = new UiLifecycleHelper(this, sessionStatusCallback);
        uiLifecycleHelper.onCreate(savedInstanceState);

        final Button buttonNewUser = (Button) findViewById(IdRes.first_run_new_user);

        final Button buttonPreviousUser = (Button) findViewById(IdRes.first_run_previous_user);

        // Facebook login button
        LoginButton authButton = (LoginButton) findViewById(IdRes.facebook_login_button);
        authButton.setUserInfoChangedCallback(new FirstRunUserInfoCallback(this));


        buttonNewUser.setOnClickListener(new FirstRunNewUserClickListener(this));
        buttonPreviousUser.setOnClickListener(new FirstRunPreviousUserClickListener(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiLifecycleHelper.onDestroy();
    }

    @Override
    protected void onPause() {
        // Dismisses only a dialog that is actually showing, and clears the reference so onResume
        // asks LanguageList afresh.
        if ((loadingDialog != null) && (loadingDialog.isShowing())) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onPause();
        uiLifecycleHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reports a session that opened or closed while this screen was not in the foreground;
        // sessions in other states are left to the callback.
        Session session = Session.getActiveSession();
        if (session != null &&
                (session.isOpened() || session.isClosed())) {
            onFacebookSessionStateChange2(session, session.getState(), null);
        }
        uiLifecycleHelper.onResume();

        // getPendingDialog returns null when nothing is pending, so the null check decides whether
        // anything is shown.
        loadingDialog = LanguageList.getPendingDialog(this);
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiLifecycleHelper.onSaveInstanceState(outState);
    }

}
