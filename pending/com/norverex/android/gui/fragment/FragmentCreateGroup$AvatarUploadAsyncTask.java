/*
 * Uploads a chosen avatar image for a group off the UI thread and then closes the create-group
 * screen. onPreExecute registers the task as the fragment's runningTask. doInBackground hands the
 * image URI and group id to GroupAvatarUploader. onPostExecute clears runningTask and calls
 * finishAndClose whatever the upload returned, as long as the fragment is still added. Cancelling
 * only clears runningTask.
 */
package com.norverex.android.gui.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import com.norverex.android.gui.task.GroupAvatarUploader;
import com.norverex.core.Logger;

class FragmentCreateGroup$AvatarUploadAsyncTask extends AsyncTask<Void, Void, Boolean> {

        final FragmentCreateGroup fragment;
        private Uri avatarUri;
        private long groupId;
        
        public FragmentCreateGroup$AvatarUploadAsyncTask(FragmentCreateGroup fragment, Uri avatarUri, long groupId) {
            this.fragment = fragment;
            this.avatarUri = avatarUri;
            this.groupId = groupId;
        }
        
        @Override
        protected void onPreExecute() {
            fragment.runningTask = this;
            // An already open dialog is kept rather than shown twice; the create step leaves its
            // dialog open when it succeeds with an avatar.
            if (fragment.progressDialog == null) {
                fragment.showProgressDialog();
            }
        }
        
        @Override
        protected Boolean doInBackground(Void... params) {
            return uploadAvatar(params);
        }
        
        protected Boolean uploadAvatar(Void... params) {
            boolean result = false;
            Activity activity = fragment.getActivity();
            // A detached or finishing activity yields false without uploading, and that false
            // still reaches onUploadFinished.
            if (activity != null && !activity.isFinishing()) {
                result = GroupAvatarUploader.upload(activity, avatarUri, groupId, true, new AvatarUploadCallback(this));
            }
            return result;
        }
        
        @Override
        public void onPostExecute(Boolean result) {
            onUploadFinished(result);
        }
        
        @Override
        public void onCancelled() {
            Logger.debug(FragmentCreateGroup.TAG, getClass().getSimpleName() + ".onCancelled()");
            fragment.runningTask = null;
        }

        public void onUploadFinished(Boolean result) {
            fragment.runningTask = null;
            Logger.error(FragmentCreateGroup.TAG,
                FragmentCreateGroup$AvatarUploadAsyncTask.class.getSimpleName() + ": Avatar upload " + result);
            // The screen closes after success and after failure alike; a detached fragment is left
            // untouched.
            if (fragment.isAdded()) {
                fragment.finishAndClose();
            }
        }
        
        /**
         * The runnable is dropped, not queued, once the fragment is no longer added.
         */
        void runOnUiThread(Runnable runnable) {
            if (fragment.isAdded()) {
                fragment.getActivity().runOnUiThread(runnable);
            }
        }

    }
