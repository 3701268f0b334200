/*
 * Checks a nickname and password typed into two text fields, sends them to the server as an
 * account verification request on a background task, and on a positive answer replaces the stored
 * active account with one built from those credentials and the current subscriber profile.
 * verifyAccount is the entry point: it checks connectivity, then validates both fields, then
 * starts VerifyTask with the two strings. VerifyTask blocks its worker thread on a one-slot queue
 * until the server reply arrives or five seconds pass, then reports the outcome to an
 * AccountRemovalCallbacks listener on the main thread. clearUnverifiedFlag separately drops a
 * stored preference key and the active account.
 */
package com.norverex.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.norverex.android.StringResources;
import com.norverex.android.base.connection.ServerResponse;
import com.norverex.android.base.connection.ack.GenericBooleanAck;
import com.norverex.android.base.connection.request.RequestSecurityAccountVerify;
import com.norverex.android.base.model.AuthProvider;
import com.norverex.android.base.model.UserAccount;
import com.norverex.android.base.profiles.ProfileStateSource;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.base.util.AccountStore;
import com.norverex.common.Logger;
import com.norverex.connection.SocketClient;
import com.norverex.core.constants.PresenceStatus2;
import callback.ResponseCallback;
import callbacks.AccountRemovalCallbacks;

import java.lang.ref.WeakReference;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AccountVerifier {
    private static final String TAG = "y0";

    private AccountVerifier() {}

    static String getTag() {
        return TAG;
    }

    /**
     * Returns false and sets an error on the layout for the first rule broken: empty text, text
     * rejected by UiHelper.matchesPattern, or 50 or more characters, so 49 characters is the
     * longest name accepted. On success the error is cleared. A layout with no EditText yields
     * false without any message.
     */
    private static boolean validateNickname(Context context, TextInputLayout nickname) {
        EditText editText = nickname.getEditText();
        if (editText == null) return false;
        String currentNickname = editText.getText().toString();

        //Check nickname length
        if (currentNickname.length() == 0) {
            nickname.setError(context.getResources().getString(StringResources.nickname_required));
            return false;
        }

        //Check for special chars
        if (currentNickname.length() > 0 ) {
            if (!UiHelper.matchesPattern(currentNickname)) {
                nickname.setError(context.getResources().getString(StringResources.nickname_invalid));
                return false;
            }
        }

        //Maximum nick length
        if (currentNickname.length() >= 50) {
            nickname.setError(context.getResources().getString(StringResources.value_too_long));
            return false;
        }
        nickname.setError(null);
        return true;
    }

    /**
     * Accepts 4 to 100 characters inclusive: 3 characters gets the too-short error and 101 the
     * too-long one. Length is measured on the raw text, before any trimming. A layout with no
     * EditText yields false without any message.
     */
    private static boolean validatePassword(Context context, TextInputLayout password) {
        EditText editText = password.getEditText();
        if (editText == null) return false;
        String currentPassword = editText.getText().toString();

        //Check password length
        if (currentPassword.length() == 0) {
            password.setError(context.getResources().getString(StringResources.password_required));
            return false;
        }

        //Minimum password length
        if (currentPassword.length() < 4) {
            password.setError(context.getResources().getString(StringResources.password_too_short));
            return false;
        }

        //Maximum password length
        if (currentPassword.length() > 100) {
            password.setError(context.getResources().getString(StringResources.value_too_long));
            return false;
        }
        password.setError(null);
        return true;
    }


    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns false without touching preferences when no active account exists. Otherwise removes
     * the stored flag key and the active account, and returns the result of the synchronous
     * commit, which reflects only the preference write and not the account removal.
     */
    public static boolean clearUnverifiedFlag(Context context) {
        UserAccount active = AccountStore.getInstance(context).findActiveAccount(context);
        if (active == null) return false;
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("unverified_account_has_nickname_avatar");
        AccountStore.getInstance(context).removeAccount(active);
        return editor.commit();
    }

    /**
     * Checks run in the order network, nickname, password; because of the short-circuit &&, a bad
     * nickname means the password field shows no error that round. Nothing is sent unless all
     * three pass.
     */
    public static void verifyAccount(Context context, AccountRemovalCallbacks listener, TextInputLayout nicknameLayout, TextInputLayout passwordLayout,
                                     ProfileStateSource profileStateSource, SocketClient socketClient, AccountStore accountStore) {
        if (!UiHelper.isNetworkConnected2(context)) {
            Toast.makeText(context, StringResources.no_network_connection, Toast.LENGTH_LONG).show();
        } else if (validateNickname(context, nicknameLayout) && validatePassword(context, passwordLayout)) {
            EditText nicknameEdit = nicknameLayout.getEditText();
            EditText passwordEdit = passwordLayout.getEditText();
            if (nicknameEdit != null && passwordEdit != null) {
                String nickname = nicknameEdit.getText().toString();
                String password = passwordEdit.getText().toString();

                // The two strings become params[0] and params[1] of doInBackground, in this order.
                UiHelper.executeParallel(new VerifyTask(context, listener, profileStateSource, socketClient, accountStore), new String[]{nickname, password});
            } else {
                Toast.makeText(context, StringResources.generic_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Both weak references let the context and listener be garbage collected while the task waits,
     * so each getter can return null. nickname and password are set in doInBackground and read
     * again in onPostExecute.
     */
    private static class VerifyTask extends AsyncTask<String, Void, Boolean> {

        private String nickname;
        private String password;
        private final WeakReference contextRef;
        private final WeakReference listenerRef;
        private ResponseCallback<Boolean, RequestSecurityAccountVerify> responseHandler;
        private final SocketClient socketClient;
        private final ProfileStateSource profileStateSource;
        private final AccountStore accountStore;

        VerifyTask(Context context, AccountRemovalCallbacks listener, ProfileStateSource profileStateSource, SocketClient socketClient, AccountStore accountStore) {

            this.contextRef = new WeakReference<>(context);
            this.listenerRef = new WeakReference<>(listener);
            this.profileStateSource = profileStateSource;
            this.socketClient = socketClient;
            this.accountStore = accountStore;
        }

        /**
         * Logs through Logger.fatal when the context is gone and still returns null to the caller.
         */
        private Context getContext() {
            Context context = contextRef != null ? (Context) contextRef.get() : null;
            if (context == null) {
                Logger.fatal(TAG, "Unable to retrieve context");
            }
            return context;
        }

        private AccountRemovalCallbacks getListener() {
            AccountRemovalCallbacks listener = listenerRef != null ? (AccountRemovalCallbacks) listenerRef.get() : null;
            if (listener == null) {
                Logger.fatal(TAG, "Unable to retrieve verification listener");
            }
            return listener;
        }

        // Hands the server's answer to the waiting background thread
        private static void putResponse(ArrayBlockingQueue<Boolean> queue, ServerResponse serverResponse, RequestSecurityAccountVerify request) {
            // The queue holds one element, so put blocks if it is already full; an interrupt drops
            // the answer after logging it, leaving the waiting thread to time out.
            try {
                queue.put(serverResponse.isSuccess());
            } catch (InterruptedException e) {
                Logger.error(TAG, "Unable to provide a response", e);
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Logger.debug(TAG, "Verification Async Request Started");
            // Runs on the worker thread, so onRemovalStarted is also called off the main thread.
            AccountRemovalCallbacks listener = getListener();

            if (listener != null) {
                listener.onRemovalStarted();
            }

            nickname = params[0];
            // Only the password is trimmed, and only after validation: "  abcd " passed validation
            // as 7 characters and is sent as "abcd".
            password = params[1].trim();

            // Wait for response
            ArrayBlockingQueue<Boolean> queue = new ArrayBlockingQueue<>(1);
            // The handler is kept in a field and handed to the ack sent with the request; whenever
            // it is invoked it pushes the server's isSuccess value into the queue this thread
            // waits on.
            responseHandler = (serverResponse, request) -> putResponse(queue, serverResponse, request);

            // Send the request
            RequestSecurityAccountVerify requestSecurityAccountVerify = new RequestSecurityAccountVerify(nickname, password);
            GenericBooleanAck genericBooleanAck = new GenericBooleanAck<>(requestSecurityAccountVerify, responseHandler);
            // The queue and handler are created before sending so a reply arriving quickly still
            // has somewhere to go.
            socketClient.send(requestSecurityAccountVerify, genericBooleanAck);


            // poll returns null when five seconds pass with no answer, and an interrupt also
            // yields null; both reach onPostExecute as null and take the failure branch.
            try {
                // Wait for the response (5 seconds timeout to prevent blocking)
                return queue.poll(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Logger.error(TAG, "Unable to wait for response", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread. A missing listener ends the task with only a log line,
            // leaving the account store unchanged.
            Context context = getContext();
            AccountRemovalCallbacks listener = getListener();
            if (listener == null) {
                Logger.info(TAG, "VerificationListener is null - Unable to complete verification request");
                return;
            }
            // Reference comparison with Boolean.TRUE works because the value was autoboxed from a
            // boolean, which yields the cached instance; null and FALSE both fall to
            // onRemovalFailed.
            if (result == Boolean.TRUE) {
                // The current subscriber snapshot supplies the presence code, id and name for the
                // new account.
                Subscriber subscriber = profileStateSource.observeUpdates().getValue();

                // The old active account is removed before the new one is stored, so the store
                // never holds both.
                accountStore.removeActiveAccount(context);
                //Re-add account
                UserAccount account = new UserAccount(nickname,
                        password,
                        PresenceStatus2.fromCode(subscriber.getOnlineState()),
                        AuthProvider.NORVEREX,
                        System.currentTimeMillis());
                // Id and nickname from the subscriber overwrite the constructor values, so the
                // stored nickname is the server's name rather than the typed one; the typed
                // password is kept.
                account.setId(subscriber.getId());
                account.setNickname(subscriber.getName());
                accountStore.putAccount(account);
                listener.onRemovalSucceeded();
                Logger.debug(TAG, "Verification Successful");
            } else {
                listener.onRemovalFailed();
            }
        }
    }
}
