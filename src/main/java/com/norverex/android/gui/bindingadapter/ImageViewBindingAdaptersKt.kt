/*
 * Data-binding adapters that push view-model values into ImageViews: audio state and route icons,
 * presence and tier icons, tints, and avatars or stage images loaded through Glide. Most adapters
 * that take an old and a new value do nothing when the two are equal, so a rebind with unchanged
 * data starts no new load. The URL loaders add a density suffix to the URL and build Glide request
 * options. They load at once if the view is already laid out; otherwise they register a one-shot
 * layout listener that loads after the next layout pass. Avatar loaders choose between a Uri, a
 * URL, a generated default and a generic drawable.
 */
@file:JvmName("ImageViewBindingAdaptersKt")

package com.norverex.android.gui.bindingadapter

import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.databinding.adapters.Converters
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.norverex.android.R
import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.base.profiles.ContactableAvatar
import com.norverex.android.base.util.ActivityState
import com.norverex.android.gui.chat.audiostage.audioslot.StatefulSlotTheme
import com.norverex.android.gui.chat.audiostage.audioslot.getAudioRouteIconResource
import com.norverex.android.gui.util.AvatarImageLoader
import com.norverex.android.gui.util.applyState
import com.norverex.android.util.GlideHelper
import com.norverex.android.util.UiHelper
import com.norverex.core.constants.PresenceStatus2 as PresenceStatus
import com.norverex.core.constants.UserStatuses
import effects.EffectTransformation
import org.bradarex.apprtc.AudioDeviceType
import app.transform.RoundedCornersTransform
import kotlin.math.roundToInt

/**
 * Both flags true gives ACTIVE and enabled alone gives INACTIVE; everything else gives DISABLED,
 * including active but not enabled, since null counts as false.
 */
fun ImageView.setAudioState(audioEnabled: Boolean?, audioActive: Boolean?) {
    applyState(
        when {
            audioEnabled == true && audioActive == true -> ActivityState.ACTIVE
            audioEnabled == true -> ActivityState.INACTIVE
            else -> ActivityState.DISABLED
        }
    )
}

fun ImageView.setAudioSlotIcon(audioDeviceType: AudioDeviceType?) {
    // Falls back to the fixed drawable when audioDeviceType is null or the lookup yields null.
    setImageResource(audioDeviceType?.getAudioRouteIconResource() ?: R.drawable.purpleaudiousbhps)
}

/**
 * Disabled images are dimmed to 40% opacity and marked not enabled; enabled ones are fully opaque.
 */
fun ImageView.setEnabledState(enabled: Boolean) {
    // Ensure image matches enabled status
    val imageAlpha = if (enabled) 1f else 0.4f
    alpha = imageAlpha
    alpha = imageAlpha
    isEnabled = enabled
}

fun ImageView.setOnlineStatus(onlineStatus: PresenceStatus.Status?) {
    UiHelper.setRoleIcon(this, onlineStatus)
}

/**
 * Picks one of ten default images by the id's last decimal digit; for example, 27 gives 7 and the
 * _k image. A negative id gives a negative remainder and lands in the else branch, but the only
 * caller shown passes ids above zero.
 */
private fun getDefaultAvatarRes(id: Long): Int = when (id % 10) {
    0L -> R.drawable.default_profile_images_d
    1L -> R.drawable.default_profile_images_e
    2L -> R.drawable.default_profile_images_f
    3L -> R.drawable.default_profile_images_g
    4L -> R.drawable.default_profile_images_h
    5L -> R.drawable.default_profile_images_i
    6L -> R.drawable.default_profile_images_j
    7L -> R.drawable.default_profile_images_k
    8L -> R.drawable.default_profile_images_l
    else -> R.drawable.default_profile_images_m
}

fun ImageView.loadUrlOrHide(oldUrl: String?, newUrl: String?) {
    // Skipping equal values keeps a rebind with the same URL from restarting the Glide request.
    if (oldUrl != newUrl) {
        // A null or blank URL hides the view as GONE, so it also takes no layout space.
        visibility = if (!newUrl.isNullOrBlank()) View.VISIBLE else View.GONE
        val urlWithDensitySuffix = if (newUrl.isNullOrBlank()) null
        else newUrl.insertSizeSuffix(getDensitySuffix(context))

        // With no placeholder, fallback or error drawable, a null URL or a failed load leaves the
        // view with no image rather than a substitute drawable.
        val requestOptions = RequestOptions().placeholder(null).fallback(null).error(null)

        fun loadOriginalSize() {
            // SIZE_ORIGINAL makes Glide decode at the image's own pixel size instead of fitting
            // the view's bounds.
            GlideHelper.getGlideForView(this)
                .load(urlWithDensitySuffix)
                .apply(requestOptions)
                .override(SIZE_ORIGINAL, SIZE_ORIGINAL)
                .into(this)
        }

        // Loads now only if the view has been laid out and no new layout is pending; otherwise it
        // waits for the next layout change.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            loadOriginalSize()
        } else {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself before loading, so the load runs once and not on
                    // every later layout change.
                    removeOnLayoutChangeListener(this)
                    loadOriginalSize()
                }
            })
        }
    }
}

fun ImageView.setOnlineStatusIcon(isGroup: Boolean?, onlineStatus: PresenceStatus.Status?) {
    // A group, a null isGroup or a null status hides the icon.
    if (isGroup == false && onlineStatus != null) {
        val statusRes = when (onlineStatus) {
            PresenceStatus.AWAY -> R.drawable.norverex_room_user_inactive
            PresenceStatus.BUSY -> R.drawable.norverex_room_user_dnd
            PresenceStatus.IDLE -> R.drawable.norverex_room_user_idle
            PresenceStatus.INVISIBLE, PresenceStatus.OFFLINE -> R.drawable.norverex_room_user_offline
            else -> 0
        }
        // Statuses other than the four mapped ones get 0, which hides the view and clears its
        // image through setImageResource(0).
        visibility = if (statusRes != 0) View.VISIBLE else View.GONE
        this.setImageResource(statusRes)
    } else {
        visibility = View.GONE
    }
}

fun ImageView.loadImageResource(resource: Int) {
    // The transformations run in the order given: EffectTransformation first, then CenterCrop on
    // its output.
    GlideHelper.getGlideForContext(context)
        .asBitmap()
        .load(resource)
        .transform(EffectTransformation(50), CenterCrop())
        .into(this)
}

fun ImageView.loadAvatar(avatar: AvatarUrl?) {
    // A null avatar, or one whose path is not valid, clears the image instead of starting a load.
    if (avatar == null || !avatar.isPathValid) {
        this.setImageDrawable(null)
    } else {
        GlideHelper.getGlideForContext(context)
            .asBitmap()
            .load(avatar)
            .transform(EffectTransformation(50), CenterCrop())
            .into(this)
    }
}

fun ImageView.loadAvatarOrUri(imgUrl: String?, id: Long, uri: Uri?) {
    when {
        // A Uri takes priority over the URL and id; without one, the rules of loadAvatarOrDefault
        // apply.
        uri != null -> {
            GlideHelper.getGlideForContext(context)
                .load(uri)
                .transform(RoundedCornersTransform())
                .into(this)
        }
        else -> loadAvatarOrDefault(imgUrl, id)
    }
}

fun ImageView.loadGroupIcon(groupId: Long?, iconInfo: ContactableAvatar?, uri: Uri?) {
    when {
        // Without a Uri, a null groupId reaches the contact-avatar loader as -1.
        uri != null -> AvatarImageLoader.loadUriDefault(this, uri)
        else -> AvatarImageLoader.loadContactAvatar(this, groupId ?: -1, iconInfo)
    }
}

fun ImageView.bindLevelIcon(status: UserStatuses.UserStatus?) {
    // The icon is hidden first, so a null status leaves it hidden.
    visibility = View.GONE
    if (status == null) return
    with(UiHelper.getTierInfo(context, status)) {
        val defaultTint = UiHelper.getThemeColor(R.attr.subtleColour, context)
        // Only tier kind 1 keeps its own tint; every other kind uses the theme colour
        val finalTint = if (kind == 1) tint else defaultTint
        UiHelper.setIconWithTint(this@bindLevelIcon, iconRes, finalTint)
    }
}

/**
 * Picks the model in this order: a non-empty URL, then for a positive id a default from
 * getDefaultAvatarRes, then the generic drawable for ids of zero or below. Every branch gets the
 * same RoundedCornersTransform. A whitespace-only URL counts as present here, unlike the blank
 * checks in the other loaders.
 */
fun ImageView.loadAvatarOrDefault(imgUrl: String?, id: Long) {
    GlideHelper.getGlideForContext(context).apply {
        when {
            !imgUrl.isNullOrEmpty() -> {
                load(imgUrl)
            }
            id > 0 -> {
                // The bundled default images are loaded with DiskCacheStrategy.DATA, which caches
                // the retrieved source data.
                getDefaultAvatarRes(id).let { avatarRes ->
                    load(avatarRes)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                }
            }
            else -> load(
                ContextCompat.getDrawable(this@loadAvatarOrDefault.context, R.drawable.defaultprofile_images_c)
            )
        }.transform(RoundedCornersTransform()).into(this@loadAvatarOrDefault)
    }
}

fun ImageView.setImageTint(oldValue: Int?, color: Int?) {
    // A null color clears the tint; a non-null color becomes a single-colour ColorStateList.
    if (oldValue != color) {
        val list = color?.let { Converters.convertColorToColorStateList(it) }
        imageTintList = list
    }
}

/**
 * Follows the same deferred-load flow as loadUrlOrHide, but leaves visibility alone and has no
 * size override, so Glide sizes the image to the view. It rounds the corners with the
 * rounded_corner_radius dimension, rounded to whole pixels.
 */
fun ImageView.loadRoundedUrl(oldUrl: String?, newUrl: String?) {
    if (oldUrl != newUrl) {
        val urlWithDensitySuffix = if (newUrl.isNullOrBlank()) null
        else newUrl.insertSizeSuffix(getDensitySuffix(context))

        val requestOptions = RequestOptions().placeholder(null).fallback(null).error(null)

        fun loadWithTransformation() {
            GlideHelper.getGlideForView(this)
                .load(urlWithDensitySuffix)
                .apply(requestOptions)
                .transform(RoundedCorners(context.resources.getDimension(R.dimen.rounded_corner_radius).roundToInt()))
                .into(this)
        }

        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            loadWithTransformation()
        } else {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    removeOnLayoutChangeListener(this)
                    loadWithTransformation()
                }
            })
        }
    }
}

fun ImageView.loadAudioSlotAvatar(
    oldSlot: StatefulSlotTheme?,
    newSlot: StatefulSlotTheme?
) {

    // Compares the old and new slot themes with equals, so any difference that equals detects
    // triggers a reload.
    if (oldSlot != newSlot) {
        val slotUrl = newSlot?.slotStateTheme?.uri
        val slotDataUrlWithDensitySuffix = if (slotUrl.isNullOrBlank()) null
        else slotUrl.insertSizeSuffix(getDensitySuffix(context))
        val fallbackId = newSlot?.fallbackId

        // When fallbackId is present, it serves as both the image for a null URL and the image for
        // a failed load; without it, both cases leave the view empty.
        var requestOptions = RequestOptions().placeholder(null)
        if (fallbackId != null) {
            requestOptions = requestOptions.fallback(fallbackId).error(fallbackId)
        }

        fun loadWithTransformation() {
            val request = GlideHelper.getGlideForContext(context)
                .load(slotDataUrlWithDensitySuffix)
                .apply(requestOptions)
                .override(SIZE_ORIGINAL, SIZE_ORIGINAL)
            // Transform image
            val transform = StageScaleTransformation(getDensityScale(context), measuredHeight)
            // measuredHeight is read when the load runs, which is why the load waits for layout;
            // StageScaleTransformation turns it into the output size.
            request.transform(transform).into(this)
        }

        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            loadWithTransformation()
        } else {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    removeOnLayoutChangeListener(this)
                    loadWithTransformation()
                }
            })
        }
    }
}
