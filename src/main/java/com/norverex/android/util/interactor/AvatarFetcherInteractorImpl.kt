/*
 * Produces a contactable's avatar as a Bitmap for suspend callers. The profile is fetched through
 * ContactableInteractor, then AvatarUtil loads it into a Glide CustomTarget whose callbacks resume
 * the suspended coroutine. On success the loaded bitmap is returned; on failure the error is
 * logged and a fallback bitmap is returned instead.
 */
package com.norverex.android.util.interactor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.gui.util.AvatarUtil
import com.norverex.common.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AvatarFetcherInteractorImpl(
    private val context: Context,
    private val contactableInteractor: ContactableInteractor
) : AvatarFetcherInteractor {
    override suspend fun fetchAvatar(
        contactableIdentifier: ContactableIdentifier,
        dpSize: Int
    ): Bitmap {
        val profile = contactableInteractor.getContactable(contactableIdentifier)
        // suspendCoroutine keeps the caller suspended until the target resumes the continuation
        // with a bitmap.
        return suspendCoroutine {
            AvatarUtil.loadAvatar(
                AvatarTarget(
                    it,
                    contactableIdentifier
                ),
                profile,
                context,
                sizeDP = dpSize
            )
        }
    }

    private class AvatarTarget(
        private val continuation: Continuation<Bitmap>,
        private val identifier: ContactableIdentifier
    ) : CustomTarget<Bitmap>() {
        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            continuation.resume(resource)
        }

        /**
         * The target holds nothing from the resource, so there is nothing to release when Glide
         * clears the load.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            // DUMMY METHOD
        }

        /**
         * A failed load still resumes the continuation, so the caller does not stay suspended. The
         * error drawable is converted at its intrinsic size.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            Logger.fatal(
                InteractorTags.TAG,
                "Failed to fetch avatar, ID: ($identifier), errorDrawable: $errorDrawable"
            )

            // Fall back to a 1x1 bitmap when there is no error drawable
            val bitmap = errorDrawable?.let {
                it.toBitmap()
            } ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            continuation.resume(bitmap)
        }

    }
}
