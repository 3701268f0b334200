/*
 * Glide target that hands a loaded avatar bitmap to StageBinder and reposts the notification.
 */
package com.norverex.android.gui.chat.audiostage.service

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ArtworkTarget(private val binder: StageBinder) : CustomTarget<Bitmap>() {

    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap?>?
    ) {
        // The artwork is set before posting, so the notification and media metadata pick up the
        // new bitmap.
        binder.artwork = resource
        binder.pushNotification()
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // The bitmap is dropped when Glide clears it, so the notification never references a
        // recycled image.
        binder.artwork = null
    }
}
