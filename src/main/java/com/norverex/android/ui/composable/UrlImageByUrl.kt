/*
 * Loads a bitmap for a URL through Glide and shows it as a Compose Image once it arrives. The
 * bitmap lives in a Compose state that is reset to null whenever the URL changes. A
 * DisposableEffect keyed on the same URL starts the Glide request into a custom target and clears
 * that target when the URL changes or the composable leaves. Until a bitmap is set, an empty Box
 * with the caller's modifier keeps the layout in place.
 */
package com.norverex.android.ui.composable

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Draws the image at [url], loaded by Glide; until it has loaded (or when there is no url or the
 * load fails) the space the modifier gives stays empty.
 */
@Composable
fun UrlImageByUrl(
    url: String?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    colorFilter: ColorFilter? = null,
) {
    // Glide requests made with the application context are not stopped when a screen goes away,
    // which is why the effect below clears the target itself in onDispose.
    val context = LocalContext.current.applicationContext
    // Keying remember on url drops the previous URL's bitmap at once, so an old picture is never
    // shown for a new URL while that URL's image loads.
    var image by remember(url) { mutableStateOf<ImageBitmap?>(null) }

    DisposableEffect(url) {
        val target = object : CustomTarget<Bitmap>() {
            // Glide calls this on the main thread with the decoded bitmap; writing the state
            // triggers recomposition into the Image branch.
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                image = resource.asImageBitmap()
            }

            // Glide may reuse or recycle the bitmap after clearing, so the reference is dropped
            // here and the empty Box is drawn instead.
            override fun onLoadCleared(placeholder: Drawable?) {
                image = null
            }
        }
        // For a null URL no request is made, and the image stays null.
        if (url != null) {
            Glide.with(context).asBitmap().load(url).into(target)
        }
        // Clearing cancels a pending load and releases the bitmap for the URL that is being left.
        onDispose { Glide.with(context).clear(target) }
    }

    image?.let {
        Image(bitmap = it, contentDescription = contentDescription, modifier = modifier, contentScale = contentScale, colorFilter = colorFilter)
    } ?: Box(modifier)
}
