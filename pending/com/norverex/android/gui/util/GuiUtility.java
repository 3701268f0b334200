package com.norverex.android.gui.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.norverex.core.Log;
import com.norverex.core.constants.OnlineConstants;
import com.norverex.core.model.Contactable;

import java.lang.reflect.Method;

/**
 * Provides additional methods related to android.widget utilities.
 */
public class GuiUtility {
    
    private static final String TAG = GuiUtility.class.getSimpleName();
    
    /**
     * Convert from dips (Device indepented pixels) to pixels (Image pixels).
     * Useful when applying layout parameters to vies etc.
     * 
     * @param res
     *            An android.content.res.Resources object. Access this with getResources() where possible.
     * @param dips
     *            Number of device independant pixles to convert.
     * @return the number of pixels, truncated
     */
    public static int getPixelFromDip(Resources res, int dips) {
        // Truncates rather than rounds: 3 dips at density 1.5 is 4.5, which returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, res.getDisplayMetrics());
    }

    /**
     * True only for online, busy and away; every other status, and a null contactable, count as
     * not visible.
     */
    public static boolean isVisibleOnline(Contactable contactable) {
        
        if(contactable != null){
            OnlineConstants.OnlineStatus statusToCheck = contactable.getOnlineStatus();
            
            if( statusToCheck == OnlineConstants.STATUS_ONLINE || statusToCheck == OnlineConstants.STATUS_BUSY || statusToCheck == OnlineConstants.STATUS_AWAY ){
                return true;
            }
        }
        
        return false;
    }

    /**
     * Lock an Activity so that it can't rotate.
     * The lock should be paired with a call to unlockScreenRotation().
     * 
     * @param activity
     */
    public static void lockScreenRotation(Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        // Below API level 9 the reverse orientation constants do not exist, so only plain portrait
        // or landscape can be requested.
        if (Build.VERSION.SDK_INT < 9) {

            switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            }

        } else {

            // Stays -1 if the reflective call fails, which sends both switches below to their
            // default branch.
            int rotation = -1;
            // Display.getRotation() is looked up by reflection.
            try {
                Method method = Display.class.getMethod("getRotation");
                rotation = (Integer) method.invoke(activity.getWindowManager().getDefaultDisplay());
            } catch (Exception e) {
                Log.w(GuiUtility.TAG, "Problem calling method 'getRotation'");
            }

            // Undefined or square configurations request nothing, so the screen is left unlocked.
            switch (orientation) {

            // "Portrait": the device is held upright, regardless of its natural orientation.
            case Configuration.ORIENTATION_PORTRAIT:

                switch (rotation) {
                case Surface.ROTATION_90:
                case Surface.ROTATION_180:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;

                // Falls through on purpose: upright rotations share the default's plain portrait.
                case Surface.ROTATION_0:
                case Surface.ROTATION_270:

                default:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                }
                break;

            // "Landscape": the user interface is wider than it is tall.
            case Configuration.ORIENTATION_LANDSCAPE:
                switch (rotation) {
                case Surface.ROTATION_180:
                case Surface.ROTATION_270:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;

                // Falls through on purpose: these rotations share the default's plain landscape.
                case Surface.ROTATION_0:
                case Surface.ROTATION_90:

                default:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                }
                break;
                
            default:
                break;
            }
        }
    }

    /**
     * This method unlocks the current controlling Activity from Screen Orientation changes.
     * 
     * This method is meant to be used in tandem with lockScreenRotation().
     */
    public static void unlockScreenRotation(Activity activity) {
        // Clears whatever orientation was last requested, including one set outside
        // lockScreenRotation, and hands the choice back to the system.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Will go through a View tree and recursively unbind Drawables.
     * 
     * This method will:
     * - Remove all ViewGroup children defined under (and including) this view
     * - Remove the Callback of each View's background Drawable
     */
    public static void unbindDrawables(View view) {
        // A null view is ignored, so callers may pass a view that was never inflated.
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }

            if (view instanceof ViewGroup) {
                for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                    // Children are visited before removeAllViews below, because once removed they
                    // can no longer be reached from this view.
                    GuiUtility.unbindDrawables(((ViewGroup) view).getChildAt(index));
                }

                // Try to remove all views in this layer even if they are not all ViewGroups.
                try {
                    ((ViewGroup) view).removeAllViews();
                } catch (Exception exception) {
                    // The failure is only logged, so a group that refuses removal (AdapterView
                    // throws UnsupportedOperationException) does not stop the rest of the tree
                    // from being unbound.
                    Log.w(GuiUtility.TAG, exception.toString());
                }
            }
        }
    }
}
