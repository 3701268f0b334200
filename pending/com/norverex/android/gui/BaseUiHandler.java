/*
 * Ties one activity's lifecycle to account login callbacks and service broadcasts. Depending on
 * the connection state, it shows, refreshes or dismisses the start-login and reconnecting dialogs,
 * broadcasts online or offline, or sends the user to ActivityMain. The owning activity must call
 * onParentStart, onParentResume, onParentPause and onParentStop in lifecycle order. Start attaches
 * the login listener and two broadcast receivers, which stop detaches; resume registers the
 * resume-failed receiver, which pause unregisters. Login callbacks post message 500 or 501 to this
 * Handler, so the page-accessibility check runs later on the handler's looper and reads the
 * service state as it is then. The activity is held only through a weak reference, so each path
 * fetches it again and skips its work when it is gone.
 */
package com.norverex.android.gui;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import sdk.client.core.Logger;
import sdk.client.core.state.ConnectionState;
import sdk.client.core.net.api.request.SetMutedGroupsRequest;
import sdk.client.core.net.api.ApiResponse;
import sdk.client.core.net.api.ApiSession;

import com.norverex.android.NorverexApplication;
import com.norverex.android.base.connection.push.ChatPushUtils;
import com.norverex.android.base.model.group.ContactError;
import com.norverex.android.base.model.contact.Contact;
import com.norverex.android.base.util.ResumingStateHolder;
import com.norverex.android.common.LoginRequestEvent;
import com.norverex.android.events.login.RegistrationListener;
import com.norverex.android.firebase.PalFirebaseInstanceIDService;
import com.norverex.android.gui.activity.ActivityLogin;
import com.norverex.android.gui.activity.ActivityMain;
import com.norverex.android.gui.activity.page.PageAware;
import com.norverex.android.gui.dialog.StartLoginDialog;
import com.norverex.android.gui.dialog.reconnect.ReconnectingDialog;
import com.norverex.android.notification.MutedGroupPreferences;
import com.norverex.android.Strings;
import com.norverex.android.service.NorverexService;
import com.norverex.android.service.AppPreferences;
import com.norverex.android.sound.MediaPlayerRecorder;
import com.norverex.android.util.UiUtils;
import com.norverex.android.util.AudioFiles;
import com.norverex.core.controller.SingletonProvider;
import com.norverex.core.controller.account.AccountController;
import com.norverex.core.controller.account.LoginListener;
import com.norverex.core.controller.account.LoginNotifier;
import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.controller.contact.ContactController;
import com.norverex.core.controller.contact.ContactControllerImpl;
import com.norverex.core.controller.group.GroupController;
import com.norverex.core.util.IdUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance serves as a Handler for its own deferred messages, a LoginListener and a
 * registration callback. The login listener is attached only between onParentStart and
 * onParentStop.
 */
public class BaseUiHandler extends Handler implements LoginListener, RegistrationListener.Callback {

    private static final String TAG = "BaseUiHandler";

    /**
     * Weak so the handler does not keep a destroyed activity reachable. The constructor sets it,
     * and each onParentStart replaces it with the activity being started.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Created once in the constructor and reused. It is registered on every onParentResume and
     * unregistered on every onParentPause.
     */
    private ResumeFromBackgroundFailedReceiver resumeFailedReceiver;

    /**
     * Null until the first onParentStart, which builds a fresh receiver on each call. onParentStop
     * unregisters whichever instance was built last.
     */
    private BroadcastReceiver sessionReceiver;

    /**
     * Same life cycle as sessionReceiver: rebuilt and registered on each start, unregistered on
     * stop when non-null.
     */
    private BroadcastReceiver connectivityReceiver;

    /**
     * True when a StartLoginDialog existed but was not resumed, so it could not be dismissed yet.
     * onParentResume retries the dismissal, and each dismissal attempt first resets the flag.
     */
    private boolean dismissPending;

    /**
     * Remembers which activity instance already observes ResumingStateHolder, so repeated resumes
     * of the same activity do not add another observer.
     */
    private WeakReference<Activity> observedActivityRef;

    public BaseUiHandler(Activity activity) {
        super();
        AppPreferences.initialize();
        activityRef = new WeakReference<>(activity);
        // Registration callbacks are attached once here, while login callbacks are attached per
        // start and stop.
        RegistrationListener.getInstance().addCallback(this);
        resumeFailedReceiver = new ResumeFromBackgroundFailedReceiver();
    }

    /**
     * Shows the Start Login Dialog, or refreshes it if it is already shown.
     */
    private void showLoginDialog(AppCompatActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Looks the dialog up by tag, so a second copy is never stacked on top of an existing one.
        Fragment fragment = fragmentManager.findFragmentByTag(StartLoginDialog.TAG);
        if (fragment instanceof StartLoginDialog) {
            ((StartLoginDialog) fragment).refresh();
        } else {
            // A new dialog is committed only while the activity is alive and not finishing.
            // Otherwise the request is dropped silently.
            if (UiUtils.isAlive(activity) && !activity.isFinishing()) {
                StartLoginDialog.show(fragmentManager, 2,
                    -1L, true);
            }
        }
    }

    /**
     * Reads the application's visibility flag and passes the same value back to setAppVisible,
     * logging it both times. It does nothing when the activity is gone.
     */
    private void checkAppVisibility() {
        Logger.info(TAG, "handleCheckAppVisibility()");
        Activity activity = getActivity();
        if (activity != null) {
            NorverexApplication application = NorverexApplication.from(activity);
            boolean isVisible = application.isAppVisible();
            Logger.info(TAG, "handleCheckAppVisibility() Visible: " + isVisible);
            application.setAppVisible(isVisible);
        }
    }

    /**
     * Shows the Reconnecting progress dialog.
     */
    private void showReconnectingDialog() {
        // Casts the current activity to AppCompatActivity. Callers here reach it from
        // tryReestablishConnection, from the resuming observer and from onParentResume.
        ReconnectingDialog.show(((AppCompatActivity) getActivity()).getSupportFragmentManager());
    }

    private boolean isReconnectingDialogShown() {
        // Returns false when there is no activity. Otherwise it checks for a ReconnectingDialog
        // under the literal tag "ReconnectingDialog".
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            return activity.getSupportFragmentManager()
                .findFragmentByTag("ReconnectingDialog") instanceof ReconnectingDialog;
        } else {
            return false;
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {

    }

    @Override
    public void onLoggedOut() {
        Logger.info(TAG, "loggedOut()");
        // Posts message 501 so the disconnect handling runs later through handleMessage. The
        // dialog dismissal and audio cache clearing below happen immediately.
        sendEmptyMessage(501);
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof AppCompatActivity) {
                dismissStartLoginDialog((AppCompatActivity) activity);
            }
            AudioFiles.clearCache(activity);
        }
    }

    /**
     * CONNECTED gives true. DISCONNECTED delegates to tryReestablishConnection, which may show the
     * reconnecting dialog. Any other state gives false with no UI change.
     */
    public boolean isServiceReady() {
        if (NorverexService.getState() == ConnectionState.CONNECTED) {
            return true;
        } else if (NorverexService.getState() == ConnectionState.DISCONNECTED) {
            // Reestablish connection between service and activity
            return tryReestablishConnection();
        }
        return false;
    }

    public boolean tryReestablishConnection() {
        int loginState = SingletonProvider.get(AccountController.class)
            .getState();
        // Only account-controller state 6 shows the reconnecting dialog and returns true. For
        // example, state 5 returns false and shows nothing.
        if (loginState == 6) {
            Logger.debug(TAG, "Reestablishing connection");
            showReconnectingDialog();
            return true;
        }
        return false;
    }

    @Override
    public void onConnectionRestored() {
        Activity activity = getActivity();
        if (activity != null) {
            // Opens ActivityMain in its logged-out state with keepSession true and restart
            // prevention off.
            switchToDefaultOfflineActivity(activity, true, false);
        }
    }

    @Override
    public void onConnectionLost() {
        Logger.error(TAG, "connectionLost()");
        Activity activity = getActivity();
        // Losing the connection only dismisses the start-login dialog, or marks the dismissal
        // pending if the dialog is not resumed.
        if (activity instanceof AppCompatActivity) {
            dismissStartLoginDialog((AppCompatActivity) activity);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Logger.debug(TAG, "handleMessage() " + msg);
        // Message 500 comes from onLoginSuccess, and 501 from onLoggedOut and onGhosted. Both run
        // the accessibility check; any other what value is ignored.
        switch (msg.what) {
            case 500:
                handleSessionConnected();
                break;
            case 501:
                handleSessionDisconnected();
                break;
        }
    }

    /**
     * Returns null, and logs an error, when the reference was never set or its activity has been
     * collected. Every caller must handle null.
     */
    public Activity getActivity() {
        Activity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        }
        if (activity == null) {
            Logger.error(TAG, "getActivity() null");
        }
        return activity;
    }

    /**
     * Reads the service state when the message is handled, not when the login callback fired, and
     * checks with keepSession true.
     */
    protected void handleSessionConnected() {
        Logger.info(TAG, "handleSessionConnected()");
        Activity activity = getActivity();
        if (activity != null) {
            checkActivityAccessibility(activity, NorverexService.getState(), true);
        }
    }

    /**
     * Same check as handleSessionConnected; both paths only differ in their log level and text.
     */
    protected void handleSessionDisconnected() {
        Logger.error(TAG, "handleSessionDisconnected()");
        Activity activity = getActivity();
        if (activity != null) {
            checkActivityAccessibility(activity, NorverexService.getState(), true);
        }
    }

    /**
     * Must follow a matching onParentResume, because Android throws IllegalArgumentException when
     * unregistering a receiver that is not registered.
     */
    public void onParentPause() {
        Activity activity = getActivity();
        Logger.debug(TAG,
            "onParentPause() " + ((activity == null) ? "null"
                : ("(" + activity.getClass().getSimpleName() + ") " + activity)));
        if (activity != null) {
            checkAppVisibility();
            activity.unregisterReceiver(resumeFailedReceiver);
        }
    }

    public void onParentResume() {
        Activity activity = getActivity();
        Logger.debug(TAG,
            "onParentResume() " + ((activity == null) ? "null"
                : ("(" + activity.getClass().getSimpleName() + ") " + activity)));
        if (activity != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.norverex.android.service.intent.action.RELOADED_FROM_BACKGROUND_FAILED");
            activity.registerReceiver(resumeFailedReceiver, intentFilter);

            // Observes resuming state only for lifecycle-aware activities. A new activity instance
            // gets its own observer, while the same instance resuming again is skipped.
            if (activity instanceof LifecycleOwner
                && (observedActivityRef == null || observedActivityRef.get() != activity)) {
                observedActivityRef = new WeakReference<>(activity);
                ResumingStateHolder resumingStateHolder = SingletonProvider
                    .get(ResumingStateHolder.class);
                resumingStateHolder.observe((LifecycleOwner) activity, isResuming -> {
                    // Only a TRUE value shows the reconnecting dialog; false and null are ignored.
                    if (isResuming == Boolean.TRUE) {
                        showReconnectingDialog();
                    }
                });
            }

            // Starts a token sync only when no Firebase token is stored yet.
            if (PalFirebaseInstanceIDService.getStoredToken(activity).isEmpty()) {
                PalFirebaseInstanceIDService.syncToken(activity);
            }
            // Retries a dismissal that was deferred while the dialog was not resumed. If it still
            // is not resumed, dismissStartLoginDialog sets the flag again.
            if (dismissPending) {
                if (activity instanceof AppCompatActivity) {
                    dismissStartLoginDialog((AppCompatActivity) activity);
                }
            }

            // Decides whether to show the reconnecting dialog. On ActivityLogin it is shown unless
            // the controller state is 5, -1 or 8; for example, state 6 shows it. Elsewhere a
            // non-zero session type shows it. Session type 0 never shows it, but a Dismissible
            // activity in state 8 is told to dismiss its dialog.
            MyAccountController controller = AccountController.getMyAccountController();
            int controllerState = controller.getState();
            int sessionType = controller.getSessionType();
            boolean showReconnect = false;
            if (activity instanceof ActivityLogin) {
                if (controllerState != 5
                    && controllerState != -1
                    && controllerState != 8) {
                    showReconnect = true;
                }
            } else {
                if (sessionType == 0) {
                    if (activity instanceof Dismissible
                        && controllerState == 8) {
                        Dismissible dismissible = (Dismissible) activity;
                        dismissible.dismissDialog();
                    }
                } else {
                    showReconnect = true;
                }
            }
            if (showReconnect) {
                // This branch casts to AppCompatActivity. The reconnecting dialog is skipped while
                // a StartLoginDialog is present, so the two never overlap.
                FragmentManager fragmentManager = ((AppCompatActivity) activity)
                    .getSupportFragmentManager();
                if (fragmentManager.findFragmentByTag(StartLoginDialog.TAG) == null) {
                    showReconnectingDialog();
                }
            } else {
                // Called for its side effect only; the return value is discarded. In the
                // DISCONNECTED service state with controller state 6, it shows the reconnecting
                // dialog.
                isServiceReady();
            }
        } else {
            Logger.error(TAG, "onParentResume() null activity");
        }
        if (activity != null) {
            // Runs after all the resume steps, so the app is marked visible on every resume that
            // has an activity.
            NorverexApplication.from(activity).setAppVisible(true);
        }
    }

    public void onParentStop() {
        Activity activity = getActivity();
        Logger.debug(TAG,
            "onParentStop() " + ((activity == null) ? "null"
                : " (" + activity.getClass().getSimpleName() + ") " + activity));
        MyAccountController controller = AccountController.getMyAccountController();
        // The listener is removed first, so no login callback reaches this handler after stop,
        // even when the activity is already gone.
        controller.removeListener(this);
        if (activity != null) {
            if (sessionReceiver != null) {
                activity.unregisterReceiver(sessionReceiver);
            } else {
                // A null receiver here means onParentStart never ran for this handler.
                Logger.error(TAG, "onParentStop() Broadcast receiver not present.");
            }
            if (connectivityReceiver != null) {
                activity.unregisterReceiver(connectivityReceiver);
            }
        } else {
            Logger.error(TAG, "onParentStop() null activity");
        }
        // Runs even without an activity; checkAppVisibility does its own null check.
        checkAppVisibility();
    }

    private void dismissStartLoginDialog(AppCompatActivity activity) {
        // Reset first, so the flag ends true only when a dialog was found but was not resumed.
        // When no dialog exists, it stays false.
        dismissPending = false;
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(StartLoginDialog.TAG);
        if (fragment instanceof StartLoginDialog) {
            // Dismissing a fragment that is not resumed is deferred instead, and onParentResume
            // picks it up.
            if (fragment.isResumed()) {
                ((StartLoginDialog) fragment).dismiss();
            } else {
                dismissPending = true;
            }
        }
    }

    private void broadcastOnline(Activity activity) {
        Logger.info(TAG, "switchToDefaultOnlineActivity()");
        Logger.info(TAG, "Broadcasting online to activities");
        Intent i = new Intent();
        // Sends an implicit broadcast with the online action through the activity's context.
        i.setAction("com.norverex.android.ACTION_ONLINE");
        activity.sendBroadcast(i);
    }

    private void broadcastOffline(Activity activity) {
        Logger.info(TAG, "switchToDefaultOnlineActivity()");
        Logger.info(TAG, "Broadcasting online to activities");
        Intent i = new Intent();
        // Same as broadcastOnline but with the offline action.
        i.setAction("com.norverex.android.ACTION_OFFLINE");
        activity.sendBroadcast(i);
    }

    public void signOut(boolean keepSession) {
        Logger.info(TAG
            + "_CONNECTION", "signOut() Handler sign out, save session? " + keepSession);

        // Playback is stopped before the account signs out.
        MediaPlayerRecorder.getInstance().stopPlayer();

        AccountController.getMyAccountController().signOut();

        Activity activity = getActivity();
        if (activity != null) {
            // Forces SIGNED_OUT instead of reading the service state, and passes keepSession true
            // to the check whatever the argument was.
            checkActivityAccessibility(activity, ConnectionState.SIGNED_OUT, true);
        }
    }

    @Override
    public void onLoginSuccess() {
        Logger.info(TAG, "loginSuccess()");
        // Posts message 500 before the activity-bound steps, so the accessibility check runs after
        // this method returns.
        sendEmptyMessage(500);
        Activity activity = getActivity();
        if (activity != null) {
            SharedPreferences preferences = activity
                .getSharedPreferences(MutedGroupPreferences.PREFS_NAME, Context.MODE_PRIVATE);
            // Every key in this preferences file is treated as a muted group id, compared as a
            // storage id in string form, for example "42".
            final Map<String, ?> notSentGroups = preferences.getAll();
            if (!notSentGroups.isEmpty()) {
                // Keys are cleared only after a successful migration, so a failed migration runs
                // again on the next login success.
                new MutedGroupsMigrationAsyncTask(preferences,
                    notSentGroups.keySet()).execute();
            } else {
                Logger.info(TAG, "loginSuccess() No muted groups to migrate");
            }
            if (activity instanceof AppCompatActivity) {
                dismissStartLoginDialog((AppCompatActivity) activity);
            }

            ChatPushUtils.enqueueSettingsMigration();

            // Notify of successful login
            broadcastOnline(activity);
        }
    }

    /**
     * Migrates the locally stored muted groups to the account's muted group settings.
     * <p>
     * Runs the update in the background and clears the local preferences once it succeeded.
     */
    private class MutedGroupsMigrationAsyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Storage ids as strings, taken from the preference keys.
         */
        private Set<String> mutedGroupIds;
        /**
         * The preferences the keys came from; they are cleared in onPostExecute on success.
         */
        private SharedPreferences prefs;

        MutedGroupsMigrationAsyncTask(SharedPreferences notSentPrefs, Set<String> groupIds) {
            mutedGroupIds = groupIds;
            prefs = notSentPrefs;
        }

        @Override
        protected Boolean doInBackground(Void... avoid) {

            ContactError[] allGroups = GroupController.getInstance().getAllGroups();
            List<Long> idsToMute = new ArrayList<>();
            boolean result = false;
            ContactError group;
            long gId;

            // Check which of the user's current local groups are muted
            for (ContactError contact : allGroups) {
                group = contact;
                // The second argument to toStorageId is always true here. The string form must
                // match the preference keys exactly, or the group counts as not muted.
                gId = IdUtils.toStorageId(group.getId(), true);
                if (mutedGroupIds.contains(String.valueOf(gId))) {
                    Logger.info(TAG, "[" + group.getName() + "] MUTED");
                    idsToMute.add(group.getId());
                } else {
                    Logger.info(TAG, "[" + group.getName() + "] not muted");
                }
            }

            if (!idsToMute.isEmpty()) {
                // Muted groups have been found, attempt updating
                MyAccountController account = AccountController.getMyAccountController();
                Contact c = account.getCurrentContact();
                if (c != null) {
                    Set<Long> curSet = new HashSet<>();
                    Set<Long> oldSet = c.getMutedGroupIds();
                    if (oldSet != null) {
                        curSet.addAll(oldSet);
                    }
                    // Sends a request only when at least one collected id is missing from the
                    // contact's current muted set.
                    if (!curSet.containsAll(idsToMute)) {
                        // Groups not yet muted, attempt updating
                        ApiSession session = account.getSession();
                        if (session != null) {
                            // Sends the union, so groups that were already muted stay muted in the
                            // request.
                            curSet.addAll(idsToMute);
                            SetMutedGroupsRequest request = new SetMutedGroupsRequest(curSet);
                            ApiResponse response = session.send(request);
                            if ((response != null) && response.isSuccess()) {
                                // The local contact is changed only after the server reports
                                // success. It is then updated and refreshed through the contact
                                // controller.
                                c.setMutedGroupIds(curSet);
                                ContactController contactController = ContactControllerImpl
                                    .getInstance();
                                contactController.updateContact(c);
                                contactController.refreshContact(c);

                                result = true;
                            }
                        }
                    } else {
                        Logger.info(TAG, MutedGroupsMigrationAsyncTask.class.getSimpleName()
                            + ": no new groups to mute.");
                        result = true;
                    }
                }
            } else {
                // No muted groups found, the preferences can be cleared with no further action
                result = true;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean isMigrated) {
            super.onPostExecute(isMigrated);
            Logger.info(TAG,
                MutedGroupsMigrationAsyncTask.class.getSimpleName() + ".onPostExecute() "
                    + isMigrated);
            if (isMigrated) {
                SharedPreferences.Editor editor = prefs.edit();
                // Clears every key in the file, not only those that were matched. commit writes
                // synchronously.
                editor.clear();
                editor.commit();
                Logger.info(TAG, MutedGroupsMigrationAsyncTask.class.getSimpleName()
                    + ".onPostExecute() muted groups preferences cleared");
            }
        }
    }

    public void onParentStart(Activity activity) {
        Logger.debug(TAG, "onParentStart() (" + activity.getClass().getSimpleName() + ") "
            + activity);

        // Checks with the service state and keepSession false, using the passed activity.
        // activityRef still points at the previous activity at this point.
        checkActivityAccessibility(activity, NorverexService.getState(), false);

        activityRef = new WeakReference<>(activity);
        MyAccountController controller = AccountController.getMyAccountController();
        // Paired with removeListener in onParentStop.
        controller.addListener(this);

        sessionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                String action = intent.getAction();
                Logger.info(TAG, "Received broadcast: " + action);
                // A ghosted session opens ActivityMain, passing the same action as the ACTION
                // extra, unless the host is finishing.
                if ("com.norverex.android.service.intent.action.SESSION_GHOSTED".equals(action)) {
                    Activity host = getActivity();
                    if (host != null && !host.isFinishing()) {
                        Intent toMain = new Intent(receiverContext, ActivityMain.class);
                        toMain.putExtra("ACTION", "com.norverex.android.service.intent.action.SESSION_GHOSTED");
                        host.startActivity(toMain);
                    }

                } else if ("com.norverex.android.service.intent.action.AUTOMATIC_SIGN_IN_STARTED"
                    .equals(action)) {
                    Activity activity = getActivity();
                    if (activity instanceof AppCompatActivity) {
                        // Automatic sign-in shows or refreshes the login dialog only when the
                        // account is not already signing in.
                        if (!AccountController.getMyAccountController().isSigningIn()) {
                            showLoginDialog((AppCompatActivity) activity);
                        }
                    }
                } else if ("INTENT_ACTION_ALERT_MAX_ACCOUNTS".equals(action)) {
                    Toast.makeText(receiverContext, Strings.too_many_accounts,
                        Toast.LENGTH_LONG).show();
                }
            }
        };

        // Shows the login dialog right away on start when the login state is already DISCONNECTED,
        // instead of waiting for a broadcast.
        if (AccountController.getMyAccountController()
            .getLoginState() == ConnectionState.DISCONNECTED) {
            if (activity instanceof AppCompatActivity) {
                if (!AccountController.getMyAccountController().isSigningIn()) {
                    showLoginDialog((AppCompatActivity) activity);
                }
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norverex.android.service.intent.action.SESSION_GHOSTED");
        filter.addAction("com.norverex.android.service.intent.action.AUTOMATIC_SIGN_IN_STARTED");
        filter.addAction("INTENT_ACTION_ALERT_MAX_ACCOUNTS");
        activity.registerReceiver(sessionReceiver, filter);
        connectivityReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.norverex.android.service.intent.action.CONNECTIVITY_ISSUE".equals(action)) {
                    Logger.info(TAG, "Connectivity issue! Notify user");
                    Activity activity = getActivity();
                    if (activity instanceof AppCompatActivity) {
                        // Skips the login dialog while the reconnecting dialog is up, so the two
                        // never overlap.
                        if (!isReconnectingDialogShown()) {
                            showLoginDialog((AppCompatActivity) activity);
                        }
                    }
                } else if ("com.norverex.android.service.intent.action.CONNECTIVITY_ISSUE_END".equals(action)) {
                    Logger.info(TAG, "Connectivity issues ended");
                } else if ("com.norverex.android.service.intent.action.NETWORK_ACCESS_STATUS_UPDATE".equals(action)) {
                    Activity activity = getActivity();
                    if (activity instanceof AppCompatActivity) {
                        FragmentManager fm = ((AppCompatActivity) activity)
                            .getSupportFragmentManager();
                        Fragment fragment = fm.findFragmentByTag(StartLoginDialog.TAG);
                        // Only refreshes a dialog that already exists; this action never creates
                        // one.
                        if (fragment instanceof StartLoginDialog) {
                            ((StartLoginDialog) fragment).updateNetworkStatus();
                        }
                    }
                }
            }
        };
        IntentFilter cf = new IntentFilter();
        cf.addAction("com.norverex.android.service.intent.action.CONNECTIVITY_ISSUE");
        cf.addAction("com.norverex.android.service.intent.action.CONNECTIVITY_ISSUE_END");
        cf.addAction("com.norverex.android.service.intent.action.NETWORK_ACCESS_STATUS_UPDATE");
        activity.registerReceiver(connectivityReceiver, cf);
    }

    @Override
    public void onLoginFailed(String reason, String extraMessage) {
        Logger.error(TAG, "loginFailed(): " + reason + extraMessage);
        Activity activity = getActivity();
        if (activity != null) {
            // ActivityLogin is left out of the redirect check, so a failed login does not move the
            // user off the login screen.
            if (!(activity instanceof ActivityLogin)) {
                checkActivityAccessibility(activity, NorverexService.getState(), false);
            }
            if (activity instanceof AppCompatActivity) {
                // Dismisses the login dialog after the check, or defers the dismissal if the
                // dialog is not resumed.
                dismissStartLoginDialog((AppCompatActivity) activity);
            }
        }
    }

    /**
     * Checks if the {@code activity} supports the new {@code state}. If not, the user is
     * redirected to the main screen or the new online/offline state is broadcast.
     */
    private void checkActivityAccessibility(Activity activity,
        ConnectionState.Status state, boolean keepSession) {
        Logger.debug(TAG, "checkActivityAccessibility() " + state + " | " + keepSession);
        // Only PageAware activities are checked. Their page id is tested as bit flags 2 and 4. For
        // example, page id 6 broadcasts offline when SIGNED_OUT and does nothing in other
        // non-disconnected states. Page id 1 broadcasts online in a non-disconnected state, and
        // when SIGNED_OUT it redirects only if no session is stored.
        if (activity instanceof PageAware) {
            PageAware pageAware = (PageAware) activity;
            final int pageId = pageAware.getPageId();
            if (ConnectionState.DISCONNECTED.equals(state)) { // new state is disconnected
                MyAccountController controller = AccountController.getMyAccountController();
                ApiSession session = controller.getSession();
                // A controller in state 6 whose session exists but is not connected keeps the page
                // and broadcasts online. Every other disconnected case opens ActivityMain's
                // logged-out state.
                if (controller.getState() == 6
                    && session != null
                    && !session.isConnected()) {
                    broadcastOnline(activity);
                } else {
                    switchToDefaultOfflineActivity(activity, keepSession, true);
                }
            } else if (ConnectionState.SIGNED_OUT.equals(state)) { // new state is logged out
                // For example, page id 3 gives 3 & 2 = 2, so it broadcasts offline.
                if ((pageId & 2) > 0) {
                    // Broadcast that the user is now OFFLINE
                    broadcastOffline(activity);
                } else if (((NorverexApplication) activity.getApplication()).getSessionHolder()
                    .getSession() == null) {
                    // No session stored, redirect to the main activity
                    switchToDefaultOfflineActivity(activity, keepSession, false);
                }
            } else { // any other state
                // Pages without bit 4 get an online broadcast for any state other than
                // disconnected or signed out.
                if ((pageId & 4) > 0) {
                    // The page supports this state, nothing to do
                } else {
                    broadcastOnline(activity);
                }
            }
        }
    }

    /**
     * Opens ActivityMain in its logged out state.
     *
     * @param keepSession only logged
     */
    private void switchToDefaultOfflineActivity(Activity activity, boolean keepSession,
        boolean preventActivityRestart) {
        Logger.info(TAG, "switchToDefaultOfflineActivity() " + keepSession);
        // Explicit intent. The two extras below are the only data passed to ActivityMain.
        Intent intent = new Intent(activity, ActivityMain.class);

        intent.putExtra("ACTION", "GO_TO_LOGGEDOUT_STATE");

        intent.putExtra("PREVENT_ACTIVITY_RESTART", preventActivityRestart);

        activity.startActivity(intent);
    }

    /**
     * Reacts on the broadcast sent when reloading the activity from background fails.
     * Redirects to ActivityMain in its default offline state.
     */
    private class ResumeFromBackgroundFailedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Activity activity = getActivity();
            // Always requests no restart prevention and keepSession false. It is registered only
            // between resume and pause.
            switchToDefaultOfflineActivity(activity, false, false);
        }
    }

    public void onServiceEvent(LoginRequestEvent loginRequestEvent) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The cast assumes the current activity is an AppCompatActivity; NorverexService decides
        // whether the event needs the dialog.
        if (NorverexService.shouldShowLogin(activity, loginRequestEvent)) {
            showLoginDialog(activity);
        }
    }

    /**
     * Implemented by activities that onParentResume tells to close their dialog when the session
     * type is 0 and the controller state is 8.
     */
    public interface Dismissible {

        void dismissDialog();
    }

    @Override
    public void onStatusMessage(String message) {
        // Forwards the status text to LoginNotifier, with this handler as the source.
        LoginNotifier.notifyStatus(this, message);
    }

    @Override
    public void onGhosted() {
        Logger.error(TAG, "ghosted()");
        // Same flow as onLoggedOut without clearing the audio cache: message 501 is posted, then
        // the login dialog is dismissed.
        sendEmptyMessage(501);
        Activity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            dismissStartLoginDialog((AppCompatActivity) activity);
        }
    }

}
