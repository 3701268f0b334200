/*
 * Binding adapters for audio-slot avatars that load a subscriber image through Glide into a custom
 * target. Once the drawable is ready, a highlight colour is picked from it off the main thread and
 * applied back on the main thread. The reserved-user adapter also drives a progress meter that
 * fills linearly over the last 30 seconds before a reservation expires. It keeps its ValueAnimator
 * in a view tag so that a rebind cancels the previous animator. Other adapters wire a
 * colour-change listener for two-way binding and dim the avatar according to slot state.
 */
package com.norverex.android.gui.bindingadapter

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.graphics.ColorUtils
import androidx.databinding.BindingAdapter
import androidx.databinding.InverseBindingListener
import androidx.palette.graphics.Palette
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.norverex.android.ViewIds
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.gui.chat.audiostage.audioslot.ReservedUserInfo
import com.norverex.android.gui.chat.audiostage.audioslot.StatefulSlotTheme
import com.norverex.android.gui.chat.audiostage.audioslot.UserInfo
import com.norverex.android.gui.util.AvatarUtil
import com.norverex.android.gui.util.ImageColorUtils
import com.norverex.android.gui.util.autoDispose.getAutoDisposeScope
import com.norverex.android.gui.widget.avatar.AvatarViewCharmedWithHighlightColor
import com.norverex.android.gui.widget.avatar.AvatarViewCharmedWithProgress
import com.norverex.android.util.WallpaperBlur
import com.norverex.common.Logger
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Tries the vibrant, light vibrant, dark vibrant and muted swatches in turn, with 0 meaning no
 * swatch, and falls back to ImageColorUtils. The result is then made fully opaque and raised to at
 * least 50% lightness.
 */
private fun getDominantColor(drawable: Drawable): Int {
    val bitmap = WallpaperBlur.drawableToBitmap(drawable)
    val palette = Palette.Builder(bitmap).maximumColorCount(32).generate()
    var color = palette.getVibrantColor(0)
    if (color == 0) {
        color = palette.getLightVibrantColor(0)
    }
    if (color == 0) {
        color = palette.getDarkVibrantColor(0)
    }
    if (color == 0) {
        color = palette.getMutedColor(0)
    }
    if (color == 0) {
        color = ImageColorUtils.colorFromBitmap(bitmap)
    }
    // The bitmap is recycled once colour extraction is finished, and nothing reads it after this
    // point.
    bitmap.recycle()
    // Alpha is forced to 255 so a translucent source colour still yields a solid colour.
    var opaqueColor = ColorUtils.setAlphaComponent(color, 255)
    val hsl = FloatArray(3)
    ColorUtils.colorToHSL(opaqueColor, hsl)
    // Raise the lightness to at least 50%
    if (hsl[2] < 0.5F) {
        // Hue and saturation are kept. For example, a dark navy with lightness 0.2 comes out as
        // the same hue at lightness 0.5.
        hsl[2] = 0.5F
        opaqueColor = ColorUtils.HSLToColor(hsl)
    }
    return opaqueColor
}

@BindingAdapter(value = ["iconVibrantColorListener"])
fun setVibrantColorListener(view: AvatarViewCharmedWithHighlightColor, listener: InverseBindingListener?) {
    // The colour argument is ignored because the callback only tells the binding to re-read the
    // colour. A null listener still installs a callback that does nothing.
    view.iconVibrantColorListener = object : AvatarViewCharmedWithHighlightColor.IconVibrantColorListener {
        override fun onColorChanged(iconVibrantColor: Int?) {
            listener?.onChange()
        }
    }
}

@BindingAdapter(value = ["audioSlotUserInfo", "isProgressMeterEnabled"], requireAll = true)
fun setReservedUserAvatar(
    view: AvatarViewCharmedWithProgress,
    audioSlotUserInfo: ReservedUserInfo?,
    isProgressMeterEnabled: Boolean
) {
    // The colour is cleared first so a rebound view does not show the previous user's colour
    // before the new image is ready.
    view.setIconVibrantColor(null)
    if (audioSlotUserInfo == null) {
        view.visibility = View.GONE
    } else {
        view.visibility = View.VISIBLE
        view.progressView.progress = 0
        view.progressView.visibility = if (isProgressMeterEnabled) View.VISIBLE else View.INVISIBLE

        val target = object : DrawableImageViewTarget(view.avatarImageView) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                super.onResourceReady(resource, transition)
                // Palette generation runs on Dispatchers.Default inside the view's auto-dispose
                // scope, and only the colour update switches back to Main.
                view.getAutoDisposeScope().launch(Dispatchers.Default) {
                    val color = getDominantColor(resource)
                    withContext(Dispatchers.Main) {
                        view.setIconVibrantColor(color)
                        Logger.debug("AudioSlotBindingAdapters", "Ring color $color")
                    }
                }
            }
        }
        AvatarUtil.loadSubscriberIntoTarget(
            target, Subscriber(
                audioSlotUserInfo.id,
                "",
                iconInfo = audioSlotUserInfo.iconInfo
            ),
            view.context
        )

        // The reservation is taken to start 30 seconds before it expires
        val now = Instant.now().toEpochMilli()
        val startedAt = audioSlotUserInfo.reservedExpiresAt.toEpochMilli() - 30_000
        val progressDiff = now - startedAt
        // With max 100 and the reservation expiring in 12 seconds, startedAt is 18 seconds ago, so
        // progress is 18000 * 100 / 30000 = 60.
        val newProgress = progressDiff * view.progressView.max / 30000
        val timeTillExpireMillis = audioSlotUserInfo.reservedExpiresAt.toEpochMilli() - now
        view.progressView.progress = newProgress.toInt()

        // Cancelling the animator stored in the tag keeps two animators from writing to the same
        // progress view after a rebind.
        val valueAnimator = view.getTag(ViewIds.avatarProgressAnimator) as? ValueAnimator
        valueAnimator?.cancel()
        // When the meter is disabled or the reservation has already expired, nothing is animated
        // and progress stays at the value just set.
        if (isProgressMeterEnabled && timeTillExpireMillis > 0) {
            // The animation runs from the current progress to max over exactly the remaining time,
            // so the meter reaches full at expiry.
            val animator = ValueAnimator.ofInt(view.progressView.progress, view.progressView.max)
            view.setTag(ViewIds.avatarProgressAnimator, animator)
            animator.duration = timeTillExpireMillis
            animator.repeatCount = 0
            animator.interpolator = LinearInterpolator()
            animator.addUpdateListener { valueAnimator -> updateProgressRing(view, valueAnimator) }
            animator.start()
        }
    }
}

private fun updateProgressRing(
    view: AvatarViewCharmedWithProgress,
    valueAnimator: ValueAnimator
) {
    with(view) {
        // Shows the animated value as is. For example, with max 100, an animated value of 60
        // is drawn as 60.
        progressView.progress = (valueAnimator.animatedValue) as Int
    }
}

@BindingAdapter(value = ["userInfo"])
fun setUserAvatar(view: AvatarViewCharmedWithHighlightColor, audioSlotUserInfo: UserInfo?) {
    // This follows the same load-then-colour flow as the reserved-user adapter but has no progress
    // meter.
    view.iconVibrantColor = null
    if (audioSlotUserInfo == null) {
        view.visibility = View.GONE
    } else {
        view.visibility = View.VISIBLE

        val target = object : DrawableImageViewTarget(view.avatarImageView) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                super.onResourceReady(resource, transition)
                view.getAutoDisposeScope().launch(Dispatchers.Default) {
                    val color = getDominantColor(resource)
                    withContext(Dispatchers.Main) {
                        view.iconVibrantColor = color
                        Logger.debug("AudioSlotBindingAdapters", "Ring color $color")
                    }
                }
            }
        }
        AvatarUtil.loadSubscriberIntoTarget(
            target, Subscriber(
                audioSlotUserInfo.id,
                "",
                iconInfo = audioSlotUserInfo.iconInfo
            ),
            view.context
        )
    }
}

@BindingAdapter(value = ["statefulSlotTheme"])
fun setAvatarAlpha(view: AvatarViewCharmedWithHighlightColor, statefulSlotTheme: StatefulSlotTheme?) {
    // Only a state of exactly true dims the avatar to half alpha; false or a null theme keeps it
    // fully opaque.
    view.avatarImageView.alpha = if (statefulSlotTheme?.state != true) 1F else 0.5F
}
