/*
 * Static helpers for flags and counters kept in SharedPreferences, for per-user preference keys,
 * and for binding the profile header card. Most values live in the context's default shared
 * preferences. The chat wallpaper flag instead lives in NorverexEnvironment's default preferences,
 * under a key that includes the user id. isWallpaperAllowed combines that flag with an admin or
 * moderator role check, and bindProfileHeader uses it to decide whether to load the wallpaper
 * bitmap or clear the avatar image. Readers return false or 0 when a key is absent, and writers
 * use the same key strings, so the readers and writers for one setting must stay in step.
 */
package com.norverex.android.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import com.norverex.android.ArrayResourceIds;
import com.norverex.android.AppBools;
import com.norverex.android.DimenResources;
import com.norverex.android.ResourceIds;
import com.norverex.android.ViewIds;
import com.norverex.android.base.login.LoginController;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.base.profiles.SubscriberUtils;
import com.norverex.android.gui.drawable.LeftEdgeFrameDrawable;
import com.norverex.android.gui.drawable.RightEdgeFrameDrawable;
import com.norverex.android.gui.drawable.RoundedFrameDrawable;
import com.norverex.android.service.NorverexEnvironment;
import com.norverex.android.storage.ChatWallpaperStorage;
import com.norverex.android.util.UiHelper;
import com.norverex.common.Logger;
import com.norverex.core.controller.SingletonProvider;
import com.norverex.core.util.OpenGraph;

public final class PreferenceHelper {

    /**
     * Log tag passed to Logger.debug in getUserPrefKey2.
     */
    private static String TAG = "g3";

    /**
     * Returns 0 until incrementUserProfileEditCount has stored a value under the same key.
     */
    public static int getUserProfileEditCount(SharedPreferences sharedPreferences) {
        return sharedPreferences.getInt("numberOfUserProfileEdits", 0);
    }

    /**
     * The stored string is parsed as an integer and used as the lookup key into
     * OpenGraph.USER_AGENTS. When nothing is stored, the first entry of the resource array is
     * parsed instead. For example, a stored "2" looks up entry 2, and a non-numeric string returns
     * null.
     */
    public static String getMessageLinksUserAgent(Context context) {
        String[] messageLinkOGUserAgents = context.getResources().getStringArray(ArrayResourceIds.messageLinksUserAgents);
        final String preferenceKey = "messageLinksOpenGraphUserAgentPreference";
        String preference = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(preferenceKey, messageLinkOGUserAgents[0]);
        try {
            return OpenGraph.USER_AGENTS.get(Integer.valueOf(preference));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The key is the prefix followed by the user id, so user 42 reads "chatWallpaperModePref42". A
     * missing key reads as false. setChatWallpaperMode writes the same key.
     */
    public static boolean isChatWallpaperEnabled(final long userId) {
        final SharedPreferences globalPreferences = NorverexEnvironment.getDefaultPreferences();
        return globalPreferences.getBoolean("chatWallpaperModePref" + userId, false);
    }

    /**
     * Adds exactly one underscore before the user id: "sound" and "sound_" both become "sound_42"
     * for user 42. The key must be non-null, and the id comes from the LoginController singleton
     * at call time.
     */
    public static String getUserPrefKey2(final String key) {
        String newKey = key;
        if (!key.endsWith("_")) {
            newKey += "_";
        }
        final long userId = ((LoginController)SingletonProvider.getSingleton(LoginController.class)).getUserId();
        final String fullKey = newKey + userId;
        Logger.debug(TAG, "getUserPrefKey() " + fullKey);
        return fullKey;
    }

    public static boolean hasStaffPrivileges(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("staffPrivilegesNorverexPref", false);
    }

    /**
     * Reads the current count, then stores count + 1. apply() updates the in-memory value at once
     * and writes to disk asynchronously.
     */
    public static void incrementUserProfileEditCount(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int editCount = getUserProfileEditCount(sharedPreferences);
        sharedPreferences.edit()
                .putInt("numberOfUserProfileEdits", editCount + 1)
                .apply();
    }

    public static boolean isPrivilegedSubscriber(Subscriber subscriber) {
        return SubscriberUtils.isAdmin(subscriber) || SubscriberUtils.isModerator(subscriber);
    }

    /**
     * Both conditions must hold: the subscriber's own wallpaper flag is on and the subscriber is
     * an admin or a moderator.
     */
    public static boolean isWallpaperAllowed(Subscriber subscriber) {
        final boolean isEnabled = isChatWallpaperEnabled(subscriber.getId());
        return (SubscriberUtils.isAdmin(subscriber) || SubscriberUtils.isModerator(subscriber)) && isEnabled;
    }

    /**
     * @param context Context calling the method
     * @return true: Enabled, false: disabled
     */
    public static boolean isServerSelectionEnabled(Context context) {
        // Absent means disabled, because setServerSelectionEnabled removes the key rather than
        // storing false.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("com.norverex.system._internal.server_selection.enabled", false);
    }

    public static boolean isStaffDebugEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("staffDebugNorverexPref", false);
    }

    public static boolean isStaffMaterial3DemoEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("staffMaterial3DemoPref", false);
    }

    /**
     * Always passes true, so the wallpaper is bound too.
     */
    public static void setupProfileHeader(Context context, PreferenceViewHolder holder, ChatWallpaperStorage chatWallpaperStorage, Subscriber subscriber) {
        bindProfileHeader(context, holder, chatWallpaperStorage, true, subscriber);
    }

    /**
     * Binds the profile header card to holder.
     * @param context The context used for resolving theme colours and resources.
     * @param holder The content to bind to
     * @param chatWallpaperStorage The storage used for the profile wallpaper
     * @param bindWallpaper True to bind the wallpaper as well.
     * @param subscriber The subscriber whose wallpaper setting is checked
     */
    public static void bindProfileHeader(Context context, PreferenceViewHolder holder, ChatWallpaperStorage chatWallpaperStorage, boolean bindWallpaper, Subscriber subscriber) {
        // The 4 dp value, converted to pixels, is the last argument of every edge drawable.
        final int dp4 = UiHelper.dpToPx(4);

        // Right-to-left layout can only be detected when the context is an Activity. Any other
        // context is treated as left-to-right. In right-to-left layout the edge shapes are
        // swapped: the left view gets a right-edge drawable with the left colours, and the right
        // view the reverse.
        boolean isRtl = (context instanceof Activity) && UiHelper.isRtlLayout(((Activity) context).getWindow());

        // create edge images
        RoundedFrameDrawable leftEdge = isRtl ?
                new RightEdgeFrameDrawable(
                        UiHelper.getThemeColor(ResourceIds.profileHeaderLeftColor, context),
                        UiHelper.getThemeColor(ResourceIds.profileHeaderLeftSecondaryColor, context),
                        0, dp4
                ) :
                new LeftEdgeFrameDrawable(
                        UiHelper.getThemeColor(ResourceIds.profileHeaderLeftColor, context),
                        UiHelper.getThemeColor(ResourceIds.profileHeaderLeftSecondaryColor, context),
                        0, dp4
                );
        RoundedFrameDrawable rightEdge = isRtl ?
                new LeftEdgeFrameDrawable(
                        UiHelper.getThemeColor(ResourceIds.profileHeaderRightColor, context),
                        UiHelper.getThemeColor(ResourceIds.profileHeaderRightSecondaryColor, context),
                        0, dp4
                ) :
                new RightEdgeFrameDrawable(
                        UiHelper.getThemeColor(ResourceIds.profileHeaderRightColor, context),
                        UiHelper.getThemeColor(ResourceIds.profileHeaderRightSecondaryColor, context),
                        0, dp4
                );

        // Both edge views, and the icon views below, must exist in the holder's layout, because
        // the lookups are used without null checks.
        holder.findViewById(ViewIds.leftEdge).setBackground(leftEdge);
        holder.findViewById(ViewIds.rightEdge).setBackground(rightEdge);

        ((ImageView)holder.findViewById(ViewIds.iconPrimary)).setImageDrawable(
                UiHelper.getTintedDrawable(ResourceIds.profileHeaderPrimaryIcon, context, UiHelper.getThemeColor(ResourceIds.profileHeaderIconTint, context), -1)
        );

        ((ImageView)holder.findViewById(ViewIds.iconSecondary)).setImageDrawable(
                UiHelper.getTintedDrawable(ResourceIds.profileHeaderSecondaryIcon, context, UiHelper.getThemeColor(ResourceIds.profileHeaderIconTint, context), -1)
        );

        // When false, the avatar view is left as it was.
        if (bindWallpaper) {
            View ivWallpaper = holder.findViewById(ViewIds.avatar);
            // A disallowed subscriber gets the image cleared, so a reused holder does not keep
            // showing an earlier bitmap.
            if (isWallpaperAllowed(subscriber)) {
                try {
                    // The bitmap is loaded at the size given by the two wallpaper dimension
                    // resources.
                    Bitmap wallpaper = chatWallpaperStorage.loadScaledBitmap(
                            context.getResources().getDimensionPixelSize(DimenResources.wallpaperWidth),
                            context.getResources().getDimensionPixelSize(DimenResources.wallpaperHeight)
                    );
                    ((ImageView) ivWallpaper).setImageBitmap(wallpaper);
                } catch (OutOfMemoryError e ) {
                    ((ImageView) ivWallpaper).setImageBitmap(null);
                    // After an OutOfMemoryError the image is cleared and a toast is shown. The
                    // error is rethrown only when the rethrowOutOfMemory boolean resource is true,
                    // and is swallowed otherwise.
                    Toast.makeText(context, com.norverex.android.StringResources.wallpaperLoadError, Toast.LENGTH_LONG).show();
                    if (context.getResources().getBoolean(AppBools.rethrowOutOfMemory)) {
                        throw e;
                    }
                }
            } else {
                ((ImageView) ivWallpaper).setImageBitmap(null);
            }
        }
    }

    /**
     * Writes the same per-user key that isChatWallpaperEnabled reads.
     */
    public static void setChatWallpaperMode(boolean wallpaper, long userId) {
        final SharedPreferences globalPreferences = NorverexEnvironment.getDefaultPreferences();
        SharedPreferences.Editor sharedPreferenceEditor = globalPreferences.edit();
        sharedPreferenceEditor.putBoolean("chatWallpaperModePref" + userId, wallpaper);
        // commit() writes synchronously. Its boolean result is not checked.
        sharedPreferenceEditor.commit();
    }

    /**
     * Enabling stores true. Disabling removes the key, which isServerSelectionEnabled then reads
     * as the default false.
     */
    public static void setServerSelectionEnabled(Context context, boolean enabled) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (enabled)
            editor.putBoolean("com.norverex.system._internal.server_selection.enabled", true);
        else
            editor.remove("com.norverex.system._internal.server_selection.enabled");
        editor.commit();
    }

}
