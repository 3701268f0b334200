/*
 * Loads an image chosen through an intent, scales it and saves it as the chat wallpaper on a
 * background thread. While it works, a non-cancelable progress dialog is shown and the screen
 * orientation is locked. The activity and the wallpaper listener are held only through weak
 * references, and every step checks that the activity still exists before using it. The background
 * step reports the outcome by posting a runnable to the UI thread: one kind when the save was
 * attempted, carrying the save flag, and another kind when the bitmap could not be loaded. The
 * post-execute step only drops the intent.
 */
package com.norverex.android.preferences;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.norverex.core.Logger;
import com.norverex.android.R;
import com.norverex.android.listener.ChatWallpaperListener;
import com.norverex.android.gui.util.OrientationLocker;
import com.norverex.android.storage.ChatWallpaperStore;
import com.norverex.android.util.AvatarLoader;

import java.lang.ref.WeakReference;

public class ActivitySettings$ProcessImageAsynTask extends AsyncTask
{
    /**
     * Created in onPreExecute only when the activity is still alive; otherwise it stays null.
     */
    ProgressDialog progressDialog;
    Intent dataIntent;
    /**
     * Weak references keep this task from holding the activity and listener in memory once they
     * are gone elsewhere.
     */
    WeakReference<Activity> activityRef;
    WeakReference<ChatWallpaperListener> listenerRef;

    protected Object doInBackground(Object aobj[])
    {
        return processImage((Void[])aobj);
    }

    protected void onPostExecute(Object obj)
    {
        clearImageIntent((Bitmap)obj);
    }

    public ActivitySettings$ProcessImageAsynTask(Activity activity, ChatWallpaperListener chatwallpaperlistener, Intent intent)
    {
        activityRef = new WeakReference<Activity>(activity);
        listenerRef = new WeakReference<ChatWallpaperListener>(chatwallpaperlistener);
        // Intent returned by the image picker; it is read in the background and set to null after
        // execution.
        dataIntent = intent;
    }

    @SuppressLint("InlinedApi")
    protected void onPreExecute()
    {
        Activity activity = (Activity)activityRef.get();
        if (activity != null)
        {
            // Orientation stays locked until releaseReferences unlocks it.
            OrientationLocker.lock(activity);
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle(R.string.settings_processing_image);
            progressDialog.setMessage(activity.getString(R.string.please_wait));
            // The dialog cannot be dismissed by the user and shows no numeric progress, because
            // the task reports no progress steps.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        } else
        {
            Logger.debug(ActivitySettings.TAG, "Activity is null");
        }
    }

    /**
     * Runs off the UI thread. If the activity has already been collected, it returns null and
     * posts no callback at all.
     */
    protected Bitmap processImage(Void avoid[])
    {
        Activity activity = (Activity)activityRef.get();
        if (activity != null)
        {
            Bitmap bitmap = AvatarLoader.loadBitmap(dataIntent, activity);
            if (bitmap != null)
            {
                Bitmap bitmap1 = AvatarLoader.scaleBitmap(bitmap);
                // The save flag records whether the store accepted the scaled bitmap, and it is
                // carried to the UI-thread runnable.
                boolean flag = ChatWallpaperStore.getInstance().saveWallpaper(bitmap1);
                bitmap.recycle();
                bitmap1.recycle();
                // UI work has to happen on the main thread, so the save outcome is handed over
                // through runOnUiThread and not applied here.
                activity.runOnUiThread(new WallpaperSavedRunnable(this, flag));
                return bitmap1;
            } else
            {
                Logger.warning(ActivitySettings.TAG, "Bitmap is null");
                // A null bitmap from the loader is reported through a separate runnable, so the UI
                // can react to a failed load.
                activity.runOnUiThread(new WallpaperLoadFailedRunnable(this));
            }
        } else
        {
            Logger.debug(ActivitySettings.TAG, "Context is null");
        }
        return null;
    }

    /**
     * Unlocks the orientation only if the activity still exists, then clears both weak references
     * so nothing more can reach them through this task.
     */
    private void releaseReferences()
    {
        Activity activity = (Activity)activityRef.get();
        if (activity != null)
        {
            OrientationLocker.unlock(activity);
        }
        activityRef.clear();
        listenerRef.clear();
    }

    /**
     * The bitmap argument is ignored; only the intent reference is dropped.
     */
    protected void clearImageIntent(Bitmap bitmap)
    {
        dataIntent = null;
    }
}
