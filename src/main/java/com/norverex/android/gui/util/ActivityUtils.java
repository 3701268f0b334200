package com.norverex.android.gui.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Surface;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norverex.android.base.profiles.SubscriberUtils;
import com.norverex.common.Logger;
import com.norverex.core.constants.PresenceStatus2;

/**
 * Static helpers for activity liveness, screen orientation locking and grid sizing.
 */
public class ActivityUtils {
    private static final String TAG = "n0";

    /**
     * Counts whole items only, e.g. 1000 px width with 300 px items gives 3. A view not yet laid
     * out has width 0 and gives 0.
     */
    public static int getColumnCount(View view, int gridItemWidthRes) {
        int gridItemWidth =
            view.getContext().getResources().getDimensionPixelSize(gridItemWidthRes);
        int totalWidth = view.getWidth();
        return (totalWidth / gridItemWidth);
    }

    public static boolean checkProfile(PresenceStatus2.Status status) {
        return SubscriberUtils.isAvailable(status);
    }

    /**
     * Skips the runnable while the activity is destroyed, finishing or being recreated for a
     * configuration change.
     */
    private static void runIfActivityAlive(final Activity activity, final Runnable runnable) {
        if (!activity.isDestroyed() && !activity.isFinishing() && !activity.isChangingConfigurations()) {
            runnable.run();
        }
    }

    /**
     * Same checks as runIfActivityAlive plus fragment.isAdded(). They are evaluated when the task runs
     * on the UI thread, not when it was posted.
     */
    private static void runIfFragmentAlive(final FragmentActivity activity, final Fragment fragment, final Runnable runnable) {
        if (!activity.isDestroyed() && !activity.isFinishing() && !activity.isChangingConfigurations() && fragment.isAdded()) {
            runnable.run();
        }
    }

    /**
     * Locks orientation to its current setting. It can be unlocked again by a call to
     * {@link ActivityUtils#unlockOrientation(Activity)}.
     *
     * @param activity The activity instance.
     */
    public static void lockCurrentOrientation(Activity activity) {
        if(activity != null && !activity.isFinishing()) {
            int currentOrientation = activity.getResources().getConfiguration().orientation;
            int rotation;
            // getRotation is looked up by reflection. On any failure rotation becomes -1, which
            // matches no Surface constant and so selects the non-reverse orientation below.
            try {
                rotation = (int) Display.class.getMethod("getRotation")
                    .invoke(activity.getWindowManager().getDefaultDisplay());
            } catch (Exception e) {
                Logger.warn(TAG, "Problem calling method 'getRotation'");
                rotation = -1;
            }
            // Orientations other than portrait and landscape leave the requested orientation
            // unchanged.
            switch (currentOrientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    // In portrait, rotation 90 or 180 selects reverse portrait; anything else,
                    // including -1, selects plain portrait.
                    if(rotation != Surface.ROTATION_90 && rotation != Surface.ROTATION_180) {
                        activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    }
                    break;

                case Configuration.ORIENTATION_LANDSCAPE:
                    // In landscape, rotation 180 or 270 selects reverse landscape; other values
                    // select plain landscape.
                    if(rotation != Surface.ROTATION_180 && rotation != Surface.ROTATION_270) {
                        activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                    break;
            }
        }
    }

    /**
     * Posts the runnable to the UI thread, where it runs only if the activity is still alive.
     */
    public static void runOnUiThreadIfAlive(final Activity activity, final Runnable runnable) {
        // A null activity posts nothing.
        if (activity != null) {
            activity.runOnUiThread(() -> ActivityUtils.runIfActivityAlive(activity, runnable));
        }
    }

    /**
     * Posts the runnable to the UI thread of the fragment's activity, where it runs only if the
     * activity and the fragment are still alive.
     */
    public static void runOnFragmentUiThread(final Fragment fragment, final Runnable runnable) {
        // The fragment is checked here and again inside the posted task, because its state can
        // change before the task runs. If getActivity() returns null, nothing is posted.
        if (fragment != null && fragment.isAdded()) {
            final FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> ActivityUtils.runIfFragmentAlive(activity, fragment, runnable));
            }
        }
    }

    /**
     * Unlocks screen orientation so that the device will rotate as it is turned.
     *
     * @param activity The activity instance.
     */
    public static void unlockOrientation(Activity activity) {
        // Null or finishing activities are left as they are, as in lockCurrentOrientation.
        if(activity != null && !activity.isFinishing()) {
            activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
