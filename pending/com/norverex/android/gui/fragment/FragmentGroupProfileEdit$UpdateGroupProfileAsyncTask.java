/*
 * Saves the edited group profile in the background from the fragment's edit-state fields, then
 * updates the local group to match. onPreExecute marks the task as current and shows progress. The
 * worker decides whether a password goes out and calls updateGroupProfile. On success it copies
 * the fields into owner.group and publishes the update. The post step either shows an error and
 * keeps the screen open, or shows success and then starts the avatar upload or finishes the edit.
 */
package com.norverex.android.gui.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

import com.norverex.core.Logger;
import com.norverex.android.R;
import com.norverex.android.util.DeviceUtils;

class FragmentGroupProfileEdit$UpdateGroupProfileAsyncTask extends AsyncTask {
    final FragmentGroupProfileEdit owner;

    FragmentGroupProfileEdit$UpdateGroupProfileAsyncTask(FragmentGroupProfileEdit fragment){
        super();
        owner = fragment;
    }

    protected Integer updateProfile(Void params[]) {
        boolean sendPassword = false;
        // A password is sent only when protection is on and at least 4 characters were typed; with
        // protection on and "abc" typed, no password is sent at all.
        if (owner.hasPassword && owner.password != null && owner.password.length() >= 4) {
            sendPassword = true;
        } else if (!owner.hasPassword && owner.group.hasPassword()) {
            sendPassword = true;
            owner.password = "";//removes existing password
        }
        int result = owner.groupManager.updateGroupProfile(
                owner.group.getName(),
                owner.description,
                owner.details,
                owner.languageId,
                owner.categoryId,
                owner.entryLevel,
                owner.fullAdmin,
                owner.unlisted,
                owner.group.isListingLocked(),
                sendPassword,
                owner.password
        );
        // Zero is the only success code; any other result leaves owner.group unchanged and
        // publishes nothing.
        if (result == 0) {
            owner.group.setDescription(owner.description);
            owner.group.setDetails(owner.details);
            owner.group.setLanguage(owner.languageId);
            owner.group.setCategory(Integer.valueOf(owner.categoryId));
            owner.group.setEntryLevel(DeviceUtils.entryLevelFromInt(owner.entryLevel));
            owner.group.setFullAdmin(owner.fullAdmin);
            owner.group.setListed(!owner.unlisted);
            // The protection flag changes only when a password went out: non-empty sets it, empty
            // clears it.
            if (sendPassword) {
                if (!"".equals(owner.password)) {
                    owner.group.setPasswordProtected(Boolean.valueOf(true));
                } else {
                    owner.group.setPasswordProtected(Boolean.valueOf(false));
                }
            }
            FragmentGroupProfileEdit.dispatchGroupUpdate(owner, owner.group);
        }
        return Integer.valueOf(result);
    }

    @Override
    protected Object doInBackground(Object params[]) {
        return updateProfile((Void[])params);
    }

    @Override
    protected void onPreExecute() {
        owner.currentTask = this;
        owner.showProgress();
    }

    protected void onProfileUpdated(Integer result) {
        owner.currentTask = null;
        if (owner.isAdded()) {
            // On failure only the progress is hidden, so the screen stays open for another try.
            if (result != 0) {
                String s = owner.getString(R.string.group_profile_update_error);
                Toast.makeText(owner.getActivity(), s, Toast.LENGTH_LONG).show();
                owner.hideProgress();
            } else {
                String s = owner.getString(R.string.group_profile_update_success);
                Toast.makeText(owner.getActivity(), s, Toast.LENGTH_SHORT).show();
                // With a new avatar chosen, the avatar task takes over the open progress dialog
                // and finishes the edit itself.
                if (owner.avatarUri != null) {
                    DeviceUtils.executeTask(new FragmentGroupProfileEdit$AvatarUploadAsyncTask(owner, owner.avatarUri, owner.group.getId()), (Void[])null);
                } else {
                    owner.finishEdit();
                }
            }
        }

    }

    @Override
    protected void onPostExecute(Object obj) {
        onProfileUpdated((Integer)obj);
    }

    @Override
    public void onCancelled() {
        Logger.debug(FragmentGroupProfileEdit.TAG, getClass().getSimpleName() + ".onCancelled()");
        owner.currentTask = null;
    }
}
