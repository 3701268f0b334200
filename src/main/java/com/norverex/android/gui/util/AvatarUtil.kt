/*
 * Loads profile avatars and their fallback placeholders through Glide into image views, Glide
 * targets and bitmap targets, and attaches charms to charmed avatar views. Each load first checks
 * avatarOf: with no avatar only a placeholder drawable is requested, and with one the avatar URL
 * builder is loaded while a placeholder request rides along as its thumbnail. Groups get a circle
 * crop and subscribers rounded corners unless the caller selects another transform. Placeholders
 * are picked by the last digit of a non-negative profile id, and image-view loads end by setting
 * or clearing an offline tint. The instance side keeps one charm-fetching coroutine per view in
 * the view's tag, cancelling the old one before starting the next.
 */
package com.norverex.android.gui.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import com.norverex.android.ResourceIds
import com.norverex.android.ResourceIds2
import com.norverex.android.AnimRes
import com.norverex.android.AppColors
import com.norverex.android.base.model.charm.storage.CharmRepo
import com.norverex.android.base.model.charm.storage.charmId
import com.norverex.android.base.profiles.ContactableAvatar
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Profile
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.isSpecialSubscriber
import com.norverex.android.base.profiles.storage.PresenceStatus
import com.norverex.android.gui.util.autoDispose.getAutoDisposeScope
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed
import com.norverex.android.util.GlideHelper
import com.norverex.android.util.UiHelper
import com.norverex.core.constants.PresenceStatus2
import transform.BorderTransform
import transform.CircleTransform
import app.transform.RoundedCornersTransform
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

/**
 * All image loading sits in the companion and needs no instance; an instance exists only for the
 * charm methods, which read charms from charmRepo.
 */
class AvatarUtil(
    private val charmRepo: CharmRepo
) {

    companion object {
        /**
         * Private and never written in this class, so emptyCharmState keeps its initial value and
         * callers only get the read-only StateFlow view of it.
         */
        private val emptyCharmFlow = MutableStateFlow("")
        val emptyCharmState: StateFlow<String> = emptyCharmFlow

        /**
         * Delegates with isBlurPlaceholder in the forColorPalette slot of loadImageForTarget, so
         * true selects the bordered palette transform and the 0.1 thumbnail flag instead of the
         * group or subscriber shape.
         */
        @JvmStatic
        fun loadAvatar(
            target: CustomTarget<Drawable>,
            contactable: Profile,
            context: Context,
            isBlurPlaceholder: Boolean,
            ) {
            loadImageForTarget(target, contactable, context, isBlurPlaceholder)
        }

        /**
         * The avatar as a bitmap in its group or subscriber shape, sizeDP dp wide when given; the placeholder
         * alone when the profile has no avatar.
         */
        @JvmStatic
        fun loadAvatar(
            target: CustomTarget<Bitmap>,
            contactable: Profile,
            context: Context,
            sizeDP: Int? = null
        ) {
            val transformation = if (contactable.isGroup) CircleTransform() else RoundedCornersTransform()
            val glide = GlideHelper.getGlideForContext(context)
            // The placeholder carries the same transform as the avatar, so the thumbnail shown
            // first already has the final shape.
            val placeholder = glide.asBitmap().load(getPlaceholderResId(context, contactable)).transform(transformation)
            val request = if (avatarOf(contactable) == null) placeholder
            else glide.asBitmap().load(GlideAvatarUrlBuilder(context, contactable)).thumbnail(placeholder).transform(transformation)
            // dpToPx converts sizeDP once and override gets that single value, which Glide uses as
            // both width and height.
            if (sizeDP != null) request.override(UiHelper.dpToPx(sizeDP))
            request.into(target)
        }

        /**
         * Groups get an id-keyed group drawable; any non-group is cast to Subscriber, so a
         * non-group Profile that is not a Subscriber throws ClassCastException here. Special
         * subscribers get a themed drawable instead of the id-keyed one.
         */
        @JvmStatic
        fun getPlaceholderResId(context: Context, contactable: Profile): Int {
            return if (contactable.isGroup) {
                getGroupPlaceholderRes(contactable.id)
            } else {
                if ((contactable as Subscriber).isSpecialSubscriber)
                    UiHelper.getThemeResource(ResourceIds.specialSubscriberAvatarPlaceholder, context)
                else
                    getSubscriberPlaceholderRes(contactable.id)
            }
        }

        /**
         * Example: id 1234 gives 1234 % 10 = 4 and so groupAvatar4. The sign check matters because
         * Kotlin's remainder keeps the sign: -7 would give -7, so negative ids get a null index
         * and fall to groupAvatarDefault.
         */
        @DrawableRes
        private fun getGroupPlaceholderRes(groupId: Long): Int {
            // Group images are groups of 10 keyed off the last digit of group ID.
            val index = if (groupId >= 0L) {
                groupId % 10L
            } else {
                null
            }
            return when (index){
                0L -> ResourceIds2.groupAvatar0
                1L -> ResourceIds2.groupAvatar1
                2L -> ResourceIds2.groupAvatar2
                3L -> ResourceIds2.groupAvatar3
                4L -> ResourceIds2.groupAvatar4
                5L -> ResourceIds2.groupAvatar5
                6L -> ResourceIds2.groupAvatar6
                7L -> ResourceIds2.groupAvatar7
                8L -> ResourceIds2.groupAvatar8
                9L -> ResourceIds2.groupAvatar9
                else -> ResourceIds2.groupAvatarDefault
            }
        }

        /**
         * Same rule as the group lookup: id 58 gives 8 and subscriberAvatar8, while any negative
         * id yields null and subscriberAvatarDefault.
         */
        @DrawableRes
        private fun getSubscriberPlaceholderRes(subscriberId: Long): Int {
            // Subscriber images are groups of 10 keyed off the last digit of subscriber ID.
            val index = if (subscriberId >= 0L) {
                subscriberId % 10L
            } else {
                null
            }
            return when (index){
                0L -> ResourceIds2.subscriberAvatar0
                1L -> ResourceIds2.subscriberAvatar1
                2L -> ResourceIds2.subscriberAvatar2
                3L -> ResourceIds2.subscriberAvatar3
                4L -> ResourceIds2.subscriberAvatar4
                5L -> ResourceIds2.subscriberAvatar5
                6L -> ResourceIds2.subscriberAvatar6
                7L -> ResourceIds2.subscriberAvatar7
                8L -> ResourceIds2.subscriberAvatar8
                9L -> ResourceIds2.subscriberAvatar9
                else -> ResourceIds2.subscriberAvatarDefault
            }
        }

        /**
         * Shapes by profile kind and always passes false for the blur flag, so no reduced-size
         * thumbnail is requested.
         */
        fun loadPlaceholderImage(
            target: Target<Drawable>,
            contactable: Profile,
            context: Context
        ) {
            val transformation = if (contactable.isGroup) CircleTransform() else RoundedCornersTransform()

            loadTransformedImage(
                target,
                contactable,
                context,
                transformation,
                false
            )
        }

        /**
         * Unlike loadAvatarImage, this accepts any Target<Drawable> and loads without asDrawable.
         */
        private fun loadTransformedImage(
            target: Target<Drawable>,
            contactable: Profile,
            context: Context,
            transformation: BitmapTransformation,
            imgBlurCheckBox: Boolean = false
        ) {
            val placeholderRes = getPlaceholderResId(context, contactable)

            // No avatar: a single request for the shaped placeholder alone.
            if (avatarOf(contactable) == null) {
                GlideHelper.getGlideForContext(context)
                    .load(placeholderRes)
                    .transform(transformation)
                    .apply {
                        if (imgBlurCheckBox) {
                            // thumbnail(0.1f) asks Glide for a tenth-size version of the same
                            // placeholder to show first.
                            thumbnail(0.1f)
                        }
                    }
                    .into(target)
            } else {
                // With an avatar, the placeholder request becomes the thumbnail, so the shaped
                // placeholder shows until the avatar is ready; both use one transform.
                val avatarUrlBuilder = GlideAvatarUrlBuilder(context = context, contactable =  contactable)
                val placeholderBuilder = GlideHelper.getGlideForContext(context)
                    .load(placeholderRes)
                    .transform(transformation)

                val circleWithCrossFade = GlideHelper
                    .getGlideForContext(context)
                    .load(avatarUrlBuilder)
                    .thumbnail(placeholderBuilder)
                    .transform(transformation)
                    .apply {
                        if (imgBlurCheckBox) {
                            thumbnail(0.1f)
                        }
                    }
                circleWithCrossFade.into(target)
            }
        }

        /**
         * Same flow as loadTransformedImage for CustomTarget callers, plus an optional size; the
         * size is only applied when an avatar exists, never on the placeholder-only path.
         */
        private fun loadAvatarImage(
            target: CustomTarget<Drawable>,
            contactable: Profile,
            context: Context,
            transformation: BitmapTransformation,
            placeholderSize: Int? = null,
            imgBlurCheckBox: Boolean = false
        ) {
            val placeholderRes = getPlaceholderResId(context, contactable)

            if (avatarOf(contactable) == null) {
                GlideHelper.getGlideForContext(context).asDrawable()
                    .load(placeholderRes)
                    .transform(transformation)
                    .apply {
                        if (imgBlurCheckBox) {
                            thumbnail(0.1f)
                        }
                    }
                    .into(target)
            } else {
                val avatarUrlBuilder = GlideAvatarUrlBuilder(context = context, contactable =  contactable)
                val placeholderBuilder = GlideHelper.getGlideForContext(context).asDrawable()
                    .load(placeholderRes)
                    .transform(transformation)
                val circleWithCrossFade = GlideHelper.getGlideForContext(context).asDrawable()
                    .load(avatarUrlBuilder)
                    .thumbnail(placeholderBuilder)
                    .transform(transformation)
                    .apply {
                        // placeholderSize is in dp and is converted to pixels here; it sets the
                        // avatar request's size, not the thumbnail request's.
                        if (placeholderSize != null) {
                            override(UiHelper.dpToPx(placeholderSize))
                        }
                        if (imgBlurCheckBox) {
                            thumbnail(0.1f)
                        }
                    }
                circleWithCrossFade.into(target)
            }
        }

        /** A subscriber's round avatar, or its placeholder, into any Glide target (the stage seats' avatars). */
        fun loadSubscriberIntoTarget(target: Target<Drawable>, subscriber: Subscriber, context: Context) {
            // A single request with no thumbnail chain: it loads either the placeholder or the
            // avatar, and always circle-crops, even for subscribers.
            val request = GlideHelper.getGlideForContext(context).asDrawable()
            (if (avatarOf(subscriber) == null) request.load(getPlaceholderResId(context, subscriber))
            else request.load(GlideAvatarUrlBuilder(context = context, contactable = subscriber)))
                .transform(CircleTransform())
                .into(target)
        }

        fun loadImageForTarget(
            target: CustomTarget<Drawable>,
            contactable: Profile,
            context: Context,
            forColorPalette: Boolean = false,
            dpSize: Int? = null
        ) {
            // forColorPalette wins over shape: groups and subscribers alike get BorderTransform in
            // colorPaletteBorder. The same flag is passed on as imgBlurCheckBox.
            val transformation =
                if (forColorPalette) BorderTransform(ContextCompat.getColor(context, AppColors.colorPaletteBorder))
                else if (contactable.isGroup) CircleTransform() else RoundedCornersTransform()
            loadAvatarImage(target, contactable, context, transformation, dpSize, forColorPalette)
        }

        /**
         * Undoes the tint and layer paint that applyOnlineFilter may have set on this ImageView in
         * an earlier load for an offline subscriber.
         */
        private fun resetImageView(imageView: ImageView) {
            imageView.setColorFilter(Color.TRANSPARENT)
            imageView.setLayerType(View.LAYER_TYPE_NONE, null)
        }

        private fun loadImageView(
            imageView: ImageView,
            contactable: Profile,
            transformation: BitmapTransformation,
            applyOnlineFilter: Boolean = true,
            imgBlurCheckBox: Boolean = false
        ) {
            // Two placeholders are used: the themed one is Glide's immediate placeholder while the
            // request starts, and the id-keyed one loads as a shaped thumbnail that replaces it
            // until the avatar arrives.
            val defaultPlaceholderRes = getGroupOrSubscriberRes(imageView.context, contactable)
            val placeholderRes = getPlaceholderResId(imageView.context, contactable)

            if (avatarOf(contactable) == null) {
                GlideHelper.getGlideForView(imageView)
                    .load(placeholderRes)
                    .transform(transformation)
                    .apply {
                        if (imgBlurCheckBox) {
                            // With the flag set, the image appears through the avatarFadeIn
                            // animation instead of at once.
                            transition(GenericTransitionOptions.with<Drawable>(AnimRes.avatarFadeIn))
                        }
                    }
                    .into(imageView)
            } else {
                GlideHelper.getGlideForView(imageView)
                    .load(GlideAvatarUrlBuilder(context = imageView.context, contactable = contactable))
                    .placeholder(defaultPlaceholderRes)
                    .thumbnail(
                        GlideHelper
                            .getGlideForView(imageView)
                            .load(placeholderRes)
                            .transform(transformation)
                    )
                    .transform(transformation)
                    .apply {
                        if (imgBlurCheckBox) {
                            transition(GenericTransitionOptions.with<Drawable>(AnimRes.avatarFadeIn))
                        }
                    }
                    .into(imageView)
            }

            // Runs right after the load is started, so the tint or reset applies before the image
            // arrives; groups, and calls with the filter disabled, get the reset.
            if (applyOnlineFilter && contactable is Subscriber) {
                applyOnlineFilter(imageView, contactable)
            } else {
                resetImageView(imageView)
            }
        }

        private fun getGroupOrSubscriberRes(context: Context, contactable: Profile) =
            if (contactable.isGroup) UiHelper.getThemeResource(ResourceIds.groupAvatarPlaceholder, context) else UiHelper.getThemeResource(ResourceIds.subscriberAvatarPlaceholder, context)

        /**
         * Groups are always circle-cropped; the online filter default is left on, but a Group is
         * not a Subscriber, so loadImageView resets the view instead.
         */
        @JvmStatic
        fun loadGroupAvatar(imageView: ImageView, group: Group, imgBlurCheckBox: Boolean) {
            loadImageView(imageView, group, CircleTransform(), imgBlurCheckBox = imgBlurCheckBox)
        }

        /**
         * For special subscribers the online filter stays at its default of on and imgBlurCheckBox
         * is ignored; for others imgBlurCheckBox decides the filter. blurSubscriber alone controls
         * the fade-in in both cases.
         */
        @JvmStatic
        fun loadSubscriberAvatar(
            imageView: ImageView,
            subscriber: Subscriber,
            imgBlurCheckBox: Boolean,
            blurSubscriber: Boolean) {
            if (subscriber.isSpecialSubscriber) {
                loadImageView(imageView, subscriber, RoundedCornersTransform(), imgBlurCheckBox = blurSubscriber)
            } else {
                loadImageView(imageView, subscriber, RoundedCornersTransform(), imgBlurCheckBox, blurSubscriber)
            }

        }

        /**
         * Grayscale only when onlineState equals the OFFLINE code, an avatar exists and its
         * isPathValid is not false. Example: an offline subscriber whose avatar has isPathValid
         * null turns gray; one with isPathValid false or no avatar keeps normal colors.
         */
        private fun applyOnlineFilter(imageView: ImageView, subscriber: Subscriber) {
            val grayscale = subscriber.onlineState == PresenceStatus2.OFFLINE.code &&
                subscriberAvatar(subscriber) != null &&
                subscriberAvatar(subscriber)?.isPathValid != false
            imageView.setColorFilter(
                if (grayscale) {
                    UiHelper.getThemeColor(ResourceIds.offlineAvatarTint, imageView.context)
                } else {
                    Color.TRANSPARENT
                }
            )
            if (grayscale) {
                // A hardware layer with grayscalePaint makes the whole view draw through that
                // paint; the other branch drops the layer and its paint.
                imageView.setLayerType(View.LAYER_TYPE_HARDWARE, grayscalePaint)
            } else {
                imageView.setLayerType(View.LAYER_TYPE_NONE, null)
            }
        }

        /**
         * Wraps the id and key in a Group with empty hash and name, so the result is
         * circle-cropped, uses the group placeholder for that id and never gets the online filter.
         */
        @JvmStatic
        fun loadAvatarById(
            imageView: ImageView,
            id: Long,
            avatarKey: ContactableAvatar?,
            imgBlurCheckBox: Boolean = false
        ) {
            loadGroupAvatar(
                imageView, Group(
                    id = id, hash = "", name = "",
                    iconInfo = avatarKey
                ), imgBlurCheckBox
            )
        }

        /**
         * Loads only a placeholder, never an avatar. exDirectory is checked first, so it overrides
         * a non-null group; a null group falls back to the themed group placeholder. The view is
         * reset after the load starts.
         */
        @JvmStatic
        fun loadGroupAvatarTarget(imageView: ImageView, group: Group?, exDirectory: Boolean): ViewTarget<ImageView, Drawable> {
            val placeholderRes = when {
                exDirectory -> ResourceIds2.groupAvatarExDirectory
                group == null -> UiHelper.getThemeResource(ResourceIds.groupAvatarPlaceholder, imageView.context)
                else -> getPlaceholderResId(imageView.context, group)
            }

            return (GlideHelper.getGlideForView(imageView)
                .load(placeholderRes)
                .transform(CircleTransform())
                .into(imageView) as ViewTarget<ImageView, Drawable>)
                .also { resetImageView(imageView) }
        }

        /**
         * Builds a Subscriber from the arguments, with onlineState taken from presenceStatus or -1
         * when it is null. showPresenceStatus defaults to whether presenceStatus was given and
         * goes into loadSubscriberAvatar's imgBlurCheckBox, so for non-special subscribers it
         * decides the online filter.
         */
        @JvmStatic
        fun loadPresenceAvatar(imageView: ImageView,
                                  id: Long,
                                  avatarKey: ContactableAvatar?,
                                  imgBlurCheckBox: Boolean = false,
                                  presenceStatus: PresenceStatus? = null,
                                  showPresenceStatus: Boolean = presenceStatus != null,
                                  blurSubscriber: Boolean = false
        ) {
            loadSubscriberAvatar(
                imageView, Subscriber(
                    id = id,
                    hash = "",
                    name = "",
                    privileges = if (imgBlurCheckBox) 67108864 else 0,
                    onlineState =  presenceStatus?.serverValue ?: -1,
                    iconInfo = avatarKey
                ), showPresenceStatus, blurSubscriber
            )
        }
    }

    /**
     * The running charm job is kept in the view's tag under defaultIconResId; cancelling it first
     * means only the latest call for a view can set its charm.
     */
    private fun setCharm(avatarView: AvatarViewCharmed, charmId: Int?, blurSubscriber: Boolean = false){
        val existingJob = avatarView.getTag(defaultIconResId) as? Job
        existingJob?.cancel()

        // Both null and -1 mean no charm and clear the view right away without a coroutine.
        if (charmId != null && charmId != -1) {
            val job = avatarView.getAutoDisposeScope().launch {
                // first() takes just the current value from the repository flow and stops
                // collecting.
                val charm = charmRepo.getCharm(charmId).first()

                // isActive is checked again after the suspending fetch, so a job cancelled by a
                // newer call does not overwrite the newer charm. A null charm leaves the view
                // unchanged.
                if (charm != null && isActive) {
                    AvatarImageLoader.loadCharm(avatarView, charm, blurSubscriber)
                }
            }

            // The tag is set even if the job has already finished; cancelling a completed Job on
            // the next call does nothing.
            avatarView.setTag(defaultIconResId, job)
        } else {
            AvatarImageLoader.loadCharm(avatarView, null, blurSubscriber)
        }
    }

    /**
     * Groups always get their charm reset; a non-group is cast to Subscriber and its charmId is
     * applied with blurSubscriber left false.
     */
    fun applyCharm(avatarView: AvatarViewCharmed, contactable: Profile){
        when (contactable.isGroup) {
            // Group charms are not supported.
            true -> AvatarImageLoader.resetCharm(avatarView)
            false -> {
                setCharm(avatarView, (contactable as Subscriber).charmId)
            }
        }
    }

    /**
     * usePlaceholder is passed as setCharm's blurSubscriber.
     */
    fun showCharm(avatarView: AvatarViewCharmed, charmId: Int?, usePlaceholder: Boolean){
        setCharm(avatarView, charmId, usePlaceholder)
    }
}
