/*
 * Uploads a newly chosen group avatar in the background after a profile save, then closes the edit
 * screen. onPreExecute records the task as the fragment's current task and opens the progress
 * dialog only if none is showing. The upload gets the image URI, the group id and a callback built
 * on this task. The post step clears the current task and finishes the edit whenever the fragment
 * is still attached, whatever the upload result.
 */
package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import com.norverex.core.Logger;
import com.norverex.android.gui.task.GroupAvatarUploader;

class FragmentGroupProfileEdit$AvatarUploadAsyncTask extends AsyncTask {
    private Uri avatarUri;
    private long groupId;
    final FragmentGroupProfileEdit owner;

    public FragmentGroupProfileEdit$AvatarUploadAsyncTask(FragmentGroupProfileEdit fragment, Uri uri, long id){
        super();
        owner = fragment;
        avatarUri = uri;
        groupId = id;
    }

    /**
     * Runs r on the UI thread only while the fragment is attached; otherwise r is dropped.
     */
    void postToUi(Runnable r) {
        if(owner.isAdded()) {
            owner.getActivity().runOnUiThread(r);
        }
    }

    protected Boolean uploadAvatar(Void params[]) {
        Activity a = owner.getActivity();
        // With no live activity nothing is uploaded and false is returned, yet the post step still
        // finishes the edit.
        if (a == null || a.isFinishing()) {
            return Boolean.valueOf(false);
        } else {
            return Boolean.valueOf(GroupAvatarUploader.upload(a, avatarUri, groupId, true, new GroupEditAvatarUploadCallback(this)));
        }
    }

    @Override
    protected Object doInBackground(Object params[]) {
        return uploadAvatar((Void[])params);
    }

    @Override
    protected void onPreExecute() {
        owner.currentTask = this;
        if (owner.progressDialog == null) {
            owner.showProgress();
        }
    }

    public void onAvatarUploaded(Boolean result) {
        owner.currentTask = null;
        Logger.error(FragmentGroupProfileEdit.TAG,
                FragmentGroupProfileEdit$AvatarUploadAsyncTask.class.getSimpleName() + ": Avatar upload " + result);
        if (owner.isAdded()) {
            owner.finishEdit();
        }

    }

    @Override
    public void onPostExecute(Object obj) {
        onAvatarUploaded((Boolean)obj);
    }

    @Override
    public void onCancelled() {
        Logger.debug(FragmentGroupProfileEdit.TAG, getClass().getSimpleName() + ".onCancelled()");
        owner.currentTask = null;
    }

}
