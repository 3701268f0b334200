/*
 * Static shortcuts into Glide: getGlide returns the single Glide instance for a context, and each
 * getGlideFor method gets a request manager tied to the given activity, context, view or fragment.
 */
package com.norverex.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

public final class GlideHelper {
    private GlideHelper() {
    }

    public static Glide getGlide(Context context) {
        return Glide.get(context);
    }

    /**
     * Each cast assumes Glide hands back an ImageRequestManager; any other RequestManager type
     * makes these methods throw ClassCastException.
     */
    public static ImageRequestManager getGlideForActivity(Activity activity) {
        return (ImageRequestManager) Glide.with(activity);
    }

    public static ImageRequestManager getGlideForContext(Context context) {
        return (ImageRequestManager) Glide.with(context);
    }

    public static ImageRequestManager getGlideForView(View view) {
        return (ImageRequestManager) Glide.with(view);
    }

    public static ImageRequestManager getGlideForFragment(Fragment fragment) {
        return (ImageRequestManager) Glide.with(fragment);
    }
}
