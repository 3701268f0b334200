/*
 * Loads an avatar into Compose through a Glide target. The pixel size derived from the Dp keys
 * both the remembered bitmap state and the effect that starts the load. A new URL or size
 * therefore drops the old image and starts over. The target writes into that state, and the image
 * or the placeholder is drawn from it.
 */
package com.norverex.android.ui.composable

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.norverex.android.base.model.avatar.AvatarUrl

/**
 * The avatar's image at [size], loaded by Glide from the avatar's URL of that size; the placeholder
 * [placeholderResId] shows until it has loaded (and stays when the load fails). [onSuccess] runs once it shows.
 */
@Composable
fun AvatarImage(
    avatarUrl: AvatarUrl,
    size: Dp,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    colorFilter: ColorFilter? = null,
    placeholderResId: Int,
    onSuccess: () -> Unit = {},
) {
    val context = LocalContext.current.applicationContext
    // The load is requested in pixels, e.g. 48.dp at density 2 is 96 px, and the avatar URL is
    // chosen for that size.
    val px = with(LocalDensity.current) { size.roundToPx() }
    // Keyed like the effect, so a new URL or size shows the placeholder until the new load
    // finishes.
    var image by remember(avatarUrl, px) { mutableStateOf<ImageBitmap?>(null) }

    DisposableEffect(avatarUrl, px) {
        val target = object : CustomTarget<Bitmap>(px, px) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                image = resource.asImageBitmap()
                // onSuccess is the lambda captured when the effect last started; one passed in a
                // later recomposition runs only after a key changes.
                onSuccess()
            }

            // Glide calls this when the request is cleared; dropping the state here stops the
            // released bitmap from being drawn.
            override fun onLoadCleared(placeholder: Drawable?) {
                image = null
            }
        }
        // A null URL for this size starts no load, and the placeholder stays.
        avatarUrl.fullUrlOfSize(context, px)?.let { Glide.with(context).asBitmap().load(it).into(target) }
        // Leaving composition or a key change clears the target, which cancels a load still in
        // flight.
        onDispose { Glide.with(context).clear(target) }
    }

    image?.let {
        Image(bitmap = it, contentDescription = contentDescription, modifier = modifier, colorFilter = colorFilter)
    } ?: Image(painter = painterResource(placeholderResId), contentDescription = contentDescription, modifier = modifier, colorFilter = colorFilter)
}
