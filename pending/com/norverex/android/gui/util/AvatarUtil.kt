package com.norverex.android.gui.util

import android.content.Context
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
import com.norverex.android.base.model.charm.storage.getSelectedCharmId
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
import transform.RoundedTransform
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

class AvatarUtil(
    private val charmRepo: CharmRepo
) {

    companion object {
        /**
         * Shared by all callers; it only ever holds the empty string.
         */
        private val emptyCharmFlow = MutableStateFlow("")
        val emptyCharmState: StateFlow<String> = emptyCharmFlow

        @JvmStatic
        fun loadAvatar(
            target: CustomTarget<Drawable>,
            contactable: Profile,
            context: Context,
            isBlurPlaceholder: Boolean,
            ) {
            loadImageForTarget(target, contactable, context, isBlurPlaceholder)
        }

        @JvmStatic
        fun getPlaceholderRes(context: Context, contactable: Profile): Int {
            return if (contactable.isGroup) {
                getGroupPlaceholderRes(contactable.id)
            } else {
                // Every non-group profile must be a Subscriber; any other type throws
                // ClassCastException here.
                if ((contactable as Subscriber).isSpecialSubscriber)
                    UiHelper.getThemeResource(ResourceIds.specialSubscriberAvatarPlaceholder, context)
                else
                    getSubscriberPlaceholderRes(contactable.id)
            }
        }

        @DrawableRes
        private fun getGroupPlaceholderRes(groupId: Long): Int {
            // Group images are groups of 10 keyed off the last digit of group ID.
            val index = if (groupId >= 0L) {
                // Non-negative IDs map to their last digit, e.g. 1234 % 10 = 4 picks groupAvatar4.
                // Negative IDs get null and fall through to the default.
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

        @DrawableRes
        private fun getSubscriberPlaceholderRes(subscriberId: Long): Int {
            // Subscriber images are groups of 10 keyed off the last digit of subscriber ID.
            val index = if (subscriberId >= 0L) {
                // Non-negative IDs map to their last digit, e.g. 57 % 10 = 7 picks
                // subscriberAvatar7. Negative IDs get null and fall through to the default.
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

        fun loadPlaceholderImage(
            target: Target<Drawable>,
            contactable: Profile,
            context: Context
        ) {
            // Groups are circular and subscribers rounded; the same rule is used in
            // loadImageForTarget.
            val transformation = if (contactable.isGroup) CircleTransform() else RoundedTransform()

            loadTransformedImage(
                target,
                contactable,
                context,
                transformation,
                false
            )
        }

        private fun loadTransformedImage(
            target: Target<Drawable>,
            contactable: Profile,
            context: Context,
            transformation: BitmapTransformation,
            imgBlurCheckBox: Boolean = false
        ) {
            val placeholderRes = getPlaceholderRes(context, contactable)

            // With no avatar, only the local placeholder is loaded and no URL request is made.
            if (contactable.avatarOf() == null) {
                GlideHelper.getGlideForContext(context)
                    .load(placeholderRes)
                    .transform(transformation)
                    .apply {
                        if (imgBlurCheckBox) {
                            // Also loads a copy at 10% of the target size first.
                            thumbnail(0.1f)
                        }
                    }
                    .into(target)
            } else {
                val avatarUrlBuilder = AvatarUrlBuilder(context = context, contactable =  contactable)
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

        private fun loadAvatarImage(
            target: CustomTarget<Drawable>,
            contactable: Profile,
            context: Context,
            transformation: BitmapTransformation,
            placeholderSize: Int? = null,
            imgBlurCheckBox: Boolean = false
        ) {
            val placeholderRes = getPlaceholderRes(context, contactable)

            if (contactable.avatarOf() == null) {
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
                val avatarUrlBuilder = AvatarUrlBuilder(context = context, contactable =  contactable)
                val placeholderBuilder = GlideHelper.getGlideForContext(context).asDrawable()
                    .load(placeholderRes)
                    .transform(transformation)
                val circleWithCrossFade = GlideHelper.getGlideForContext(context).asDrawable()
                    .load(avatarUrlBuilder)
                    .thumbnail(placeholderBuilder)
                    .transform(transformation)
                    .apply {
                        if (placeholderSize != null) {
                            // The size is in dp and is converted before use, e.g. 40dp at density
                            // 2.0 becomes 80px.
                            override(placeholderSize.dpToPx())
                        }
                        if (imgBlurCheckBox) {
                            thumbnail(0.1f)
                        }
                    }
                circleWithCrossFade.into(target)
            }
        }

        fun loadImageForTarget(
            target: CustomTarget<Drawable>,
            contactable: Profile,
            context: Context,
            forColorPalette: Boolean = false,
            dpSize: Int? = null
        ) {
            // The palette border takes precedence over the group/subscriber shape. forColorPalette
            // also turns on the 0.1 thumbnail.
            val transformation =
                if (forColorPalette) BorderTransform(ContextCompat.getColor(context, AppColors.colorPaletteBorder))
                else if (contactable.isGroup) CircleTransform() else RoundedTransform()
            loadAvatarImage(target, contactable, context, transformation, dpSize, forColorPalette)
        }

        private fun resetImageView(imageView: ImageView) {
            // Transparent clears the tint, and LAYER_TYPE_NONE drops the grayscale paint.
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
            val defaultPlaceholderRes = getGroupOrSubscriberRes(imageView.context, contactable)
            val placeholderRes = getPlaceholderRes(imageView.context, contactable)

            if (contactable.avatarOf() == null) {
                GlideHelper.getGlideForView(imageView)
                    .load(placeholderRes)
                    .transform(transformation)
                    .apply {
                        if (imgBlurCheckBox) {
                            transition(GenericTransitionOptions.with(AnimRes.avatarFadeIn))
                        }
                    }
                    .into(imageView)
            } else {
                GlideHelper.getGlideForView(imageView)
                    .load(AvatarUrlBuilder(context = imageView.context, contactable = contactable))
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
                            transition(GenericTransitionOptions.with(AnimRes.avatarFadeIn))
                        }
                    }
                    .into(imageView)
            }

            // Views are reused, so the tint and layer are always either set or reset here.
            // Otherwise an offline grey could carry over to the next profile.
            if (applyOnlineFilter && contactable is Subscriber) {
                applyOnlineFilter(imageView, contactable)
            } else {
                resetImageView(imageView)
            }
        }

        private fun getGroupOrSubscriberRes(context: Context, contactable: Profile) =
            if (contactable.isGroup) UiHelper.getThemeResource(ResourceIds.groupAvatarPlaceholder, context) else UiHelper.getThemeResource(ResourceIds.subscriberAvatarPlaceholder, context)

        @JvmStatic
        fun loadGroupImage(imageView: ImageView, group: Group, imgBlurCheckBox: Boolean) {
            loadImageView(imageView, group, CircleTransform(), imgBlurCheckBox = imgBlurCheckBox)
        }

        @JvmStatic
        fun loadSubscriberImage(
            imageView: ImageView,
            subscriber: Subscriber,
            imgBlurCheckBox: Boolean,
            blurSubscriber: Boolean) {
            // Special subscribers always go through the online-filter step. For others, the third
            // argument decides it, and blurSubscriber only selects the fade-in transition.
            if (subscriber.isSpecialSubscriber) {
                loadImageView(imageView, subscriber, RoundedTransform(), imgBlurCheckBox = blurSubscriber)
            } else {
                loadImageView(imageView, subscriber, RoundedTransform(), imgBlurCheckBox, blurSubscriber)
            }

        }

        private fun applyOnlineFilter(imageView: ImageView, subscriber: Subscriber) {
            // Greyed only when offline and an avatar URL exists. An unknown isPathValid (null)
            // counts as valid; only an explicit false skips the grey.
            val grayscale = subscriber.onlineState == PresenceStatus2.OFFLINE.statuses &&
                subscriber.avatarUrl() != null &&
                subscriber.avatarUrl()?.isPathValid != false
            imageView.setColorFilter(
                if (grayscale) {
                    UiHelper.getThemeColor(ResourceIds.offlineAvatarTint, imageView.context)
                } else {
                    Color.TRANSPARENT
                }
            )
            if (grayscale) {
                // The grayscale paint takes effect through the hardware layer, so the layer type
                // and paint must change together.
                imageView.setLayerType(View.LAYER_TYPE_HARDWARE, getGrayscalePaint())
            } else {
                imageView.setLayerType(View.LAYER_TYPE_NONE, null)
            }
        }

        @JvmStatic
        fun loadImageById(
            imageView: ImageView,
            id: Long,
            avatarKey: ContactableAvatar?,
            imgBlurCheckBox: Boolean = false
        ) {
            // A bare Group with an empty name is built just to carry the ID and avatar. The
            // placeholder still follows the ID's last digit.
            loadGroupImage(
                imageView, Group(
                    id = id, name = "",
                    avatar = avatarKey
                ), imgBlurCheckBox
            )
        }

        @JvmStatic
        fun loadGroupImageTarget(imageView: ImageView, group: Group?, exDirectory: Boolean): ViewTarget<ImageView, Drawable> {
            val placeholderRes = when {
                // Ex-directory wins over a known group; a null group gets the theme's generic
                // group placeholder.
                exDirectory -> ResourceIds2.groupAvatarExDirectory
                group == null -> UiHelper.getThemeResource(ResourceIds.groupAvatarPlaceholder, imageView.context)
                else -> getPlaceholderRes(imageView.context, group)
            }

            return GlideHelper.getGlideForView(imageView)
                .load(placeholderRes)
                .transform(CircleTransform())
                .into(imageView)
                .also { resetImageView(imageView) }
        }

        @JvmStatic
        fun loadPresenceImage(imageView: ImageView,
                                  id: Long,
                                  avatarKey: ContactableAvatar?,
                                  imgBlurCheckBox: Boolean = false,
                                  presenceStatus: PresenceStatus? = null,
                                  showPresenceStatus: Boolean = presenceStatus != null,
                                  blurSubscriber: Boolean = false
        ) {
            // showPresenceStatus lands in the online-filter position, so it decides whether the
            // offline tint applies.
            loadSubscriberImage(
                imageView, Subscriber(
                    id = id,
                    name = "",
                    imageAndServerFlags = if (imgBlurCheckBox) 67108864 else 0,
                    onlineState =  presenceStatus?.serverValue ?: -1,
                    avatar = avatarKey
                ), showPresenceStatus, blurSubscriber
            )
        }
    }

    private fun setCharm(avatarView: AvatarViewCharmed, charmId: Int?, blurSubscriber: Boolean = false){
        // A view can be rebound before the previous charm lookup finishes, so the earlier job is
        // cancelled to keep a stale charm from landing on it.
        val existingJob = avatarView.getTag(getCharmJobTagId()) as? Job
        existingJob?.cancel()

        // Both null and -1 mean no charm; the view is cleared right away, with no lookup.
        if (charmId != null && charmId != -1) {
            val job = getAutoDisposeScope(avatarView).launch {
                val charm = charmRepo.getCharm(charmId).first()

                // Re-checked after the suspending lookup, because the job may have been cancelled
                // by a newer bind while it waited.
                if (charm != null && isActive) {
                    avatarView.loadCharm(charm, blurSubscriber)
                }
            }

            // Kept on the view so the next call can find and cancel it.
            avatarView.setTag(getCharmJobTagId(), job)
        } else {
            avatarView.loadCharm(null, blurSubscriber)
        }
    }

    fun applyCharm(avatarView: AvatarViewCharmed, contactable: Profile){
        // Group charms are cleared rather than looked up.
        when (contactable.isGroup) {
            // Group charms are not supported.
            true -> avatarView.clearCharm()
            false -> {
                setCharm(avatarView, (contactable as Subscriber).getSelectedCharmId())
            }
        }
    }

    fun showCharm(avatarView: AvatarViewCharmed, charmId: Int?, usePlaceholder: Boolean){
        // usePlaceholder is passed straight through as blurSubscriber.
        setCharm(avatarView, charmId, usePlaceholder)
    }
}
