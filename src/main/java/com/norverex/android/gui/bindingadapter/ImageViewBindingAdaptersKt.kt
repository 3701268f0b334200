@file:JvmName("ImageViewBindingAdaptersKt")

package com.norverex.android.gui.bindingadapter

import android.widget.ImageView
import app.transform.RoundedCornersTransform
import com.norverex.android.util.GlideHelper

/*
 * Temporary placeholder (GUIDE §3) of the first-commit file still in pending/ (its Glide options are minified and its
 * size-suffix helpers, AvatarImageLoader and EffectTransformation are missing): only the member the built lineup
 * bindings call. Deleted when that file comes in (which then needs this @file:JvmName, the name its Java callers use).
 */
fun ImageView.loadAvatarOrDefault(imgUrl: String?, id: Long) {
    if (imgUrl.isNullOrEmpty()) {
        setImageDrawable(null)
    } else {
        GlideHelper.getGlideForContext(context).load(imgUrl).transform(RoundedCornersTransform()).into(this)
    }
}
