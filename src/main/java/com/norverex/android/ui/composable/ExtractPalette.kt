package com.norverex.android.ui.composable

import android.content.Context
import androidx.palette.graphics.Palette
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The colour palette of the image at [imageUrl], loaded by Glide; null when it can't be loaded. */
suspend fun Context.extractPalette(imageUrl: String): Palette? = withContext(Dispatchers.IO) {
    runCatching { Palette.from(Glide.with(this@extractPalette).asBitmap().load(imageUrl).submit().get()).generate() }.getOrNull()
}
