/*
 * Sends the new nickname to the server on a worker thread while a wait dialog is shown. On success
 * it updates the locally stored account, asks the fragment that opened the registration dialog to
 * join the group, and starts the avatar upload task. AsyncTask calls the steps in order:
 * onPreExecute shows the dialog, doInBackground sends the request, and onPostExecute hands the
 * reply to handleResult on the main thread. The registration dialog supplies the group credentials
 * and the calling fragment's tag.
 */
package com.norverex.android.gui.dialog;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.norverex.core.Logger;
import com.norverex.core.data.session.AppSession;
import com.norverex.core.data.contacts.ContactStore;
import com.norverex.core.protocol.server.ServerConnection;
import com.norverex.core.protocol.server.ServerResponse;
import com.norverex.core.protocol.server.requests.UpdateAccountRequest;
import com.norverex.core.model.account.AccountInfo;
import com.norverex.core.model.account.ContactProfile;
import com.norverex.android.R;
import com.norverex.android.util.UnverifiedAccountManager;

import java.lang.ref.WeakReference;

class RegistrationDialog$UpdateUserNameTask extends AsyncTask<Void, Integer, ServerResponse> {

    final RegistrationDialog dialog;
    private WeakReference<Context> contextRef;
    private String nickname;
    private Uri avatarUri;
    /**
     * Created in onPreExecute and dismissed at the end of handleResult.
     */
    private PleaseWaitDialog pleaseWaitDialog;

    public RegistrationDialog$UpdateUserNameTask(RegistrationDialog dialog, Context context, String nickname, Uri avatarUri) {
        this.dialog = dialog;
        this.contextRef = new WeakReference<Context>(context);
        this.nickname = nickname;
        this.avatarUri = avatarUri;
    }

    @Override
    protected void onPreExecute() {
        new PleaseWaitDialog();
        this.pleaseWaitDialog = PleaseWaitDialog.newInstance(this);
        // Shown through the registration dialog's fragment manager.
        this.pleaseWaitDialog.show(dialog.getFragmentManager(),
                "PleaseWaitDialog");
    }

    @Override
    protected ServerResponse doInBackground(Void... params) {
        ServerResponse reply = null;
        AppSession appSession = AppSession.getInstance();
        ServerConnection conn = appSession.getConnection();
        // With no connection, no request is sent and the null reply makes handleResult show the
        // error toast.
        if (null != conn && null != appSession) {
            String token = appSession.getAccount().getSessionToken();

            ContactProfile contactProfile = appSession.getAccount().getProfile();

            UpdateAccountRequest updateNameRequest = new UpdateAccountRequest(nickname, token, contactProfile);
            reply = conn.sendRequest(updateNameRequest);
            // The local account is changed only after the server confirms. The nickname is set on
            // the account object, which is then both stored and updated in the contact store.
            if (null != reply && reply.isSuccess()) {
                AccountInfo user = appSession.getAccount();
                user.setNickname(nickname);
                ContactStore cs = ContactStore.getInstance();
                cs.storeAccount(user);
                cs.updateAccount(user);
            }
        }
        return reply;
    }

    @Override
    public void onPostExecute(ServerResponse result) {
        handleResult(result);
    }

    /**
     * Called on the main thread from onPostExecute, so it can show toasts and touch fragments.
     */
    public void handleResult(ServerResponse serverResponse) {
        final Context context = getContext();
        if (serverResponse != null && serverResponse.isSuccess()) {
            if (context != null) {
                // On the first success the nickname and avatar are saved and the account is marked
                // unverified. If it is already marked, the saved data is cleared instead.
                if (!UnverifiedAccountManager.isUnverified(context)) {
                    UnverifiedAccountManager.saveNickname(context, nickname);
                    UnverifiedAccountManager.saveAvatar(context, avatarUri);
                    UnverifiedAccountManager.setUnverified(context, true);
                }
                else {
                    UnverifiedAccountManager.clear(context);
                }

                // The tag comes from the arguments set in RegistrationDialog.newInstance.
                String callingFragmentTag = dialog.getArguments().getString("CALLING_FRAGMENT_TAG");
                Fragment fragment = pleaseWaitDialog.getFragmentManager() == null ? null
                        : pleaseWaitDialog.getFragmentManager().findFragmentByTag(callingFragmentTag);
                // The join runs only when the fragment is found, implements GroupJoinable and is
                // still added. Any other case shows the join-failed toast.
                if (fragment != null && fragment instanceof GroupJoinable && fragment.isAdded()) {
                    ((GroupJoinable) fragment).joinGroup(dialog.groupName, dialog.groupPass);
                } else {
                    Toast.makeText(context, R.string.unable_to_join_group, Toast.LENGTH_SHORT).show();
                }

                // The avatar upload starts after every successful name update, whether or not the
                // join was attempted.
                RegistrationDialog$UpdateUserAvatarTask updateAvatarTask = new RegistrationDialog$UpdateUserAvatarTask(dialog, context, avatarUri);
                updateAvatarTask.execute();
            }
        } else {
            // A null reply or a failed reply both end here. The toast is skipped if the context is
            // gone.
            if (context != null) {
                Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }
        // The wait dialog is dismissed on success and on failure alike.
        if (null != pleaseWaitDialog) {
            pleaseWaitDialog.dismiss();
        }
    }

    private Context getContext() {
        Context context = null;
        if (contextRef != null) {
            context = contextRef.get();
        }
        if (null == context) {
            Logger.warn(RegistrationDialog.TAG, "Unable to retrieve context for setting nickname and avatar");
        }
        return context;
    }
}
