/*
 * Uploads the chosen avatar image in the background. The context is held only through a weak
 * reference, so a pending upload does not keep that context alive.
 */
package com.norverex.android.gui.dialog;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.norverex.core.Logger;
import com.norverex.android.gui.task.GroupAvatarUploader;

import java.lang.ref.WeakReference;

class RegistrationDialog$UpdateUserAvatarTask extends AsyncTask<Void, Integer, Boolean> {

    final RegistrationDialog dialog;
    private WeakReference<Context> contextRef;
    private Uri avatarUri;

    public RegistrationDialog$UpdateUserAvatarTask(RegistrationDialog dialog, Context context, Uri avatarUri) {
        this.dialog = dialog;
        this.contextRef = new WeakReference<Context>(context);
        this.avatarUri = avatarUri;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The upload result becomes the task's Boolean result. The context passed in may be null
        // if it has already been collected.
        return GroupAvatarUploader.upload(getContext(), avatarUri, -1L, false, new AvatarUploadListener(this));
    }


    /**
     * Returns null and logs a warning when the weakly held context is gone.
     */
    private Context getContext() {
        Context context = null;
        if (contextRef != null) {
            context = contextRef.get();
        }
        if (null == context) {
            Logger.warn(RegistrationDialog.TAG, "Unable to retrieve context for avatar upload");
        }
        return context;
    }
}
