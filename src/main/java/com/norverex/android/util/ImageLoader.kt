package com.norverex.android.util

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * The app's image loading entry: Glide's request manager for a view (its requests follow the
 * view's screen).
 */
object ImageLoader {
    @JvmStatic
    fun with(view: View): RequestManager = Glide.with(view)
}
