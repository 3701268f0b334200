/*
 * Keeps the server's set of muted groups in line with the account's local set, using a pending
 * flag in the groupsMutedPref preference file. setGroupMuted changes the local set, saves the
 * account and always sets the flag. checkPendingUpdates2 starts this task when the flag is
 * present. The task removes the flag before it runs and sets it again if the send fails or the
 * task is cancelled, so a later check retries.
 */
package com.norverex.android.gui.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.norverex.core.Logger;
import com.norverex.core.controller.account.AccountUpdater;
import com.norverex.core.controller.session.AppSession;
import com.norverex.core.model.user.AccountInfo;
import com.norverex.core.protocol.command.CommandDispatcher;
import com.norverex.core.protocol.command.CommandResponse;
import com.norverex.core.protocol.command.group.MuteGroupsCommand;

import java.util.HashSet;
import java.util.Set;

public class UpdateMutedGroupsAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = UpdateMutedGroupsAsyncTask.class.getSimpleName();

    private SharedPreferences preferences;


    public UpdateMutedGroupsAsyncTask(SharedPreferences preferences) {
        super();
        this.preferences = preferences;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The flag is removed before the send, so a change made during the send sets it again and
        // is not lost.
        clearPendingChanges(preferences);
    }


    @Override
    protected Boolean doInBackground(Void... params) {

        Boolean success = false;

        AppSession session = AppSession.getInstance();
        CommandDispatcher mediaStore = session.getCommandDispatcher();

        AccountInfo account = session.getAccount();

        // Without an account or a dispatcher nothing can be sent. Returning false makes
        // onPostExecute set the pending flag again.
        if (account == null || mediaStore == null) {
            success = false;
        } else {
            Set<Long> mutedSet = account.getMutedGroupIds();
            if (mutedSet == null) {
                Logger.warn(TAG, "doInBackground() Null muted groups set");
                // A null set counts as success, so the flag stays removed and nothing is retried.
                success = true;
            } else {
                MuteGroupsCommand cmd = new MuteGroupsCommand(mutedSet);
                CommandResponse response = mediaStore.send(cmd);
                // A null response counts as failure, as does a response that does not report
                // success.
                success = response != null && response.isSuccessful();
                if (!success) {
                    Logger.error(TAG, "doInBackground() Error: " + response);
                }
            }
        }

        return success;
    }


    @Override
    protected void onCancelled() {
        preferences.edit().putBoolean("groupsMutedChangesPendingPref", Boolean.valueOf(true)).commit();
    }


    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        Logger.debug(TAG, "onPostExecute() " + success);
        if (!success) {
            preferences.edit().putBoolean("groupsMutedChangesPendingPref", Boolean.valueOf(true)).commit();
        }
    }


    public static void clearPendingChanges(SharedPreferences preferences) {
        preferences.edit().remove("groupsMutedChangesPendingPref").commit();
    }


    public static void clearPendingChanges(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("groupsMutedPref", Context.MODE_PRIVATE);
        clearPendingChanges(preferences);
    }


    public static void checkPendingUpdates2(Context context) {
        if (context == null) {
            Logger.warn(TAG, "checkPendingGroupMutedUpdates() null context");
        } else {
            SharedPreferences preferences = context.getSharedPreferences("groupsMutedPref", Context.MODE_PRIVATE);
            // Only the key's presence is checked, not its value, because the code only ever writes
            // true or removes the key.
            boolean pending = preferences.contains("groupsMutedChangesPendingPref");
            Logger.debug(TAG, "checkPendingUpdates() Pending? " + pending);
            if (pending) {
                new UpdateMutedGroupsAsyncTask(preferences).execute(new Void[0]);
            }
        }
    }


    public static void setGroupMuted(Context context, long groupId, boolean muted, AccountInfo account, AccountUpdater updater) {
        // Works on a copy of the account's set, so the account is saved and announced only when
        // the id was actually added or removed. For example, muting group 7 with the set {3} gives
        // {3, 7} and saves; muting it again leaves update false.
        Set<Long> set = new HashSet<Long>();
        Set<Long> accountSet = account.getMutedGroupIds();
        if (accountSet != null) {
            set.addAll(accountSet);
        }
        boolean update = false;
        if (muted) {
            if (set.add(Long.valueOf(groupId))) {
                update = true;
            }
        } else {
            if (set.remove(Long.valueOf(groupId))) {
                update = true;
            }
        }

        if (update) {
            account.setMutedGroupIds(set);
            updater.saveAccount(account);
            updater.notifyAccountChanged(account);
        }

        // The flag is set even when nothing changed, so the next check still sends the current
        // set.
        SharedPreferences preferences = context.getSharedPreferences("groupsMutedPref", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("groupsMutedChangesPendingPref", Boolean.valueOf(true)).commit();
    }
}
