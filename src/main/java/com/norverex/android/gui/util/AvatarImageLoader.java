/*
 * Loads avatar, charm and URI images into views through Glide, mostly by forwarding to AvatarUtil
 * with a fixed set of flags for each call site. It also keeps static, theme-aware caches of the
 * contact and group placeholder drawables. Both are held only weakly and are dropped together
 * whenever the current theme resource differs from the last one seen. Charm loading either shows
 * the image, shows a placeholder, or clears the pending Glide request and hides the view. All
 * members are static, so the cache state is shared by every caller.
 */
package com.norverex.android.gui.util;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.request.target.CustomTarget;

import com.norverex.android.AnimRes;
import com.norverex.android.AttrRes;
import com.norverex.android.ResourceIds2;
import com.norverex.android.base.model.charm.Charm;
import com.norverex.android.base.profiles.ContactableAvatar;
import com.norverex.android.base.profiles.Group;
import com.norverex.android.base.profiles.Subscriber;
import com.norverex.android.base.profiles.SubscriberUtils;
import com.norverex.android.base.profiles.storage.PresenceStatus;
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed;
import com.norverex.android.util.GlideHelper;
import com.norverex.android.util.RequestUtils;
import com.norverex.android.util.UiHelper;
import com.norverex.common.Logger;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import transformations.CropTransform;
import transformations.CropWithOptionsTransform;

/**
 * Holds all methods specific to loading Avatar images
 */
public final class AvatarImageLoader {

    private static final String TAG = "b";

    /**
     * A saturation of 0 turns this paint's filter into a grayscale conversion.
     */
    private static final Paint grayscalePaint = new Paint();

    static {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        grayscalePaint.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    /**
     * Weak references let the garbage collector reclaim a placeholder that no view holds; the
     * getters then load it again.
     */
    private static WeakReference contactPlaceholderRef;
    private static WeakReference groupPlaceholderRef;
    /**
     * -1 makes the first validity check miss, so the first request loads from the theme, provided
     * the theme lookup never yields -1.
     */
    private static int lastThemeId = -1;

    public static void resetCharm(final AvatarViewCharmed avatarView) {
        loadCharmImage(avatarView.getCharmImageView(), null, false);
    }

    public static Drawable getContactPlaceholder(final Context context) {
        Drawable result = null;
        // This is checked before the reference is read because a theme change nulls both caches
        // here, so a drawable from the old theme is never returned.
        if (isPlaceholderCacheValid(context)) {
            final Reference ref = contactPlaceholderRef;
            if (ref != null) {
                result = (Drawable) ref.get();
            }
        }

        // Null means the theme changed, the reference was never set, or the drawable was
        // collected; in each case the drawable is reloaded and cached again.
        if (result == null) {
            Logger.debug(TAG, "Loading Contact avatar placeholder");
            result = UiHelper.getThemedDrawable(AttrRes.ATTR_CONTACT_AVATAR_PLACEHOLDER, context);
            contactPlaceholderRef = new WeakReference(result);
        }

        return result;
    }

    /**
     * Uses the same scheme and the same lastThemeId as getContactPlaceholder, so a theme change
     * seen by either getter drops both cached drawables.
     */
    private static Drawable getGroupPlaceholder(final Context context) {
        Drawable result = null;
        if (isPlaceholderCacheValid(context)) {
            final Reference ref = groupPlaceholderRef;
            if (ref != null) {
                result = (Drawable) ref.get();
            }
        }

        if (result == null) {
            Logger.debug(TAG, "Loading Group avatar placeholder");
            result = UiHelper.getThemedDrawable(AttrRes.ATTR_GROUP_AVATAR_PLACEHOLDER, context);
            groupPlaceholderRef = new WeakReference(result);
        }

        return result;
    }

    // Cached placeholders are only reused while the theme stays the same
    private static boolean isPlaceholderCacheValid(final Context context) {
        final int themeId = UiHelper.getThemeResource(AttrRes.ATTR_THEME, context);
        // Example: with theme T1 cached, a call under T2 returns false, stores T2 and nulls both
        // references; the next call under T2 returns true.
        final boolean result = lastThemeId == themeId;
        if (!result) {
            lastThemeId = themeId;
            contactPlaceholderRef = null;
            groupPlaceholderRef = null;
        }

        return result;
    }

    public static void clearGrayscale(final ImageView imageView) {
        // setColorFilter(0) installs a transparent tint in place of any grayscale filter, and the
        // layer type goes back to none.
        imageView.setColorFilter(0);
        imageView.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    public static void loadAvatar(ImageView iv, long id, ContactableAvatar avatarInfo, Boolean online) {
        // Boolean.FALSE selects OFFLINE, while TRUE or null select ONLINE. The flag after the
        // status is true only for a non-null value, so null is passed as ONLINE with that flag
        // false.
        AvatarUtil.loadPresenceAvatar(iv, id, avatarInfo, true, (online != Boolean.FALSE) ? PresenceStatus.ONLINE : PresenceStatus.OFFLINE, online != null, false);
    }

    public static void loadSubscriberAvatar(ImageView iv, Subscriber subscriber) {
        loadAvatar(iv, subscriber.getId(), subscriber.getIconInfo(),
                PresenceHelper.checkProfile(SubscriberUtils.status(subscriber)));
    }

    private static void loadSubscriberIcon(ImageView iv, Subscriber subscriber) {
        AvatarUtil.loadSubscriberAvatar(iv, subscriber, false, true);
    }

    public static void loadCharm(AvatarViewCharmed avatarView, Charm charm, boolean showPlaceholder) {
        loadCharmImage(avatarView.getCharmImageView(), charm, showPlaceholder);
    }

    public static void loadCharmImage(ImageView iv, Charm charm, boolean showPlaceholder) {
        // A network load needs both the charm and its image URL to be non-null. Otherwise
        // showPlaceholder decides between the placeholder resource and hiding the view.
        if (charm != null && charm.getImageUrl() != null) {
            GlideHelper.getGlideForView(iv)
                    .load(charm.getImageUrl())
                    .transition(GenericTransitionOptions.with(AnimRes.ANIM_CROSS_FADE))
                    .into(iv);
            iv.setVisibility(View.VISIBLE);
        } else if (showPlaceholder) {
            iv.setImageResource(ResourceIds2.CHARM_PLACEHOLDER);
            iv.setVisibility(View.VISIBLE);
        } else {
            // Clearing first cancels any in-flight Glide request, so it cannot fill the view after
            // the view is emptied and hidden.
            GlideHelper.getGlideForView(iv).clear(iv);
            iv.setImageDrawable(null);
            iv.setVisibility(View.GONE);
        }
    }

    public static void loadSubscriberIntoTarget(View avatarView, CustomTarget<Drawable> animatedVectorDrawableTarget, Subscriber subscriber) {
        AvatarUtil.loadAvatar(animatedVectorDrawableTarget, subscriber, avatarView.getContext(), true);
    }

    public static void loadSubscriber(ImageView iv, Subscriber subscriber, boolean isAnimated) {
        // When shouldShowPresence is true, the load goes through loadAvatar's presence mapping;
        // otherwise AvatarUtil loads the avatar with the caller's animation flag.
        if (SubscriberUtils.shouldShowPresence(subscriber)) {
            loadSubscriberAvatar(iv, subscriber);
        } else {
            loadSubscriberPresence(iv, subscriber, isAnimated);
        }
    }

    public static void loadSubscriberCompact(ImageView iv, Subscriber subscriber) {
        if (SubscriberUtils.shouldShowPresence(subscriber)) {
            loadSubscriberIcon(iv, subscriber);
        } else {
            loadSubscriberOffline(iv, subscriber);
        }
    }

    public static void loadUri(ImageView imageView, Uri uri) {
        // Glide folds the signature into its cache key, so a new signature bypasses results cached
        // for the same uri.
        final Key sig = RequestUtils.createTimestampSignature();
        final Context context = imageView.getContext();
        // An invalid context returns before Glide is touched, leaving the view and its filter
        // unchanged.
        if (!RequestUtils.isContextValid(context)) return;
        GlideHelper.getGlideForView(imageView)
                .load(uri)
                .signature(sig)
                .placeholder(getContactPlaceholder(context))
                .transform(new CropTransform())
                .transition(GenericTransitionOptions.with(AnimRes.ANIM_CROSS_FADE))
                .into(imageView);
        // Removes any color filter the view carried from earlier use.
        clearGrayscale(imageView);
    }

    public static void loadUriDefault(ImageView imageView, Uri uri) {
        loadUriWithOptions(imageView, uri, RequestUtils.createTimestampSignature());
    }

    public static void loadContactAvatar(ImageView iv, long id, ContactableAvatar avatarInfo) {
        AvatarUtil.loadAvatarById(iv, id, avatarInfo, false);
    }

    /**
     * Differs from loadUri in three ways: it uses the group placeholder, applies
     * CropWithOptionsTransform, and leaves the view's color filter as it is.
     */
    private static void loadUriWithOptions(ImageView imageView, Uri uri, Key sig) {
        final Context context = imageView.getContext();
        if (!RequestUtils.isContextValid(context)) return;
        GlideHelper.getGlideForView(imageView)
                .load(uri)
                .signature(sig)
                .placeholder(getGroupPlaceholder(context))
                .transform(new CropWithOptionsTransform())
                .transition(GenericTransitionOptions.with(AnimRes.ANIM_CROSS_FADE))
                .into(imageView);
    }

    public static void loadGroupAvatar(ImageView iv, Group group) {
        AvatarUtil.loadGroupAvatar(iv, group, false);
    }

    public static void loadContactIcon(ImageView iv, long id, ContactableAvatar avatarInfo) {
        AvatarUtil.loadAvatarById(iv, id, avatarInfo, false);
    }

    public static void loadGroupAvatarWithPresence(final ImageView imageView, final Group group) {
        AvatarUtil.loadGroupAvatar(imageView, group, true);
    }

    public static void loadGroupAvatarOrDefault(final ImageView imageView, final Group group) {
        // A null group still loads, through loadGroupAvatarTarget with null and the flag true,
        // instead of returning early.
        if (group == null) {
            AvatarUtil.loadGroupAvatarTarget(imageView, null, true);
        } else {
            AvatarUtil.loadGroupAvatar(imageView, group, false);
        }
    }

    /**
     * Has the same branches as loadCharmImage, except that it shows the CHARM_FALLBACK resource as
     * its placeholder.
     */
    public static void loadCharmImageWithFallback(final ImageView iv, Charm charm, boolean showPlaceholder) {
        if (charm != null && charm.getImageUrl() != null) {
            GlideHelper.getGlideForView(iv)
                    .load(charm.getImageUrl())
                    .transition(GenericTransitionOptions.with(AnimRes.ANIM_CROSS_FADE))
                    .into(iv);
            iv.setVisibility(View.VISIBLE);
        } else if (showPlaceholder) {
            iv.setImageResource(ResourceIds2.CHARM_FALLBACK);
            iv.setVisibility(View.VISIBLE);
        } else {
            GlideHelper.getGlideForView(iv).clear(iv);
            iv.setImageDrawable(null);
            iv.setVisibility(View.GONE);
        }
    }

    private static void loadSubscriberPresence(ImageView iv, Subscriber subscriber, boolean isAnimated) {
        // Forwards isAnimated with the final flag false, unlike the compact path, which passes
        // false and true.
        AvatarUtil.loadSubscriberAvatar(iv, subscriber, isAnimated, false);
    }

    private static void loadSubscriberOffline(ImageView iv, Subscriber subscriber) {
        AvatarUtil.loadSubscriberAvatar(iv, subscriber, false, true);
    }

}
