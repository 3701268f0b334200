/*
 * Builds an intent for the image editor library on the image at imagePath, writing to outputPath.
 * It enables text, paint, filter, rotate, crop, brightness, saturation, beauty and sticker tools,
 * locks portrait and hides the action bar.
 */
package com.norverex.android.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import syrevex.github.io.ananas.editimage.ImageEditorIntentBuilder

/**
 * The annotation declares the exception for Java callers, since build may throw.
 */
@Throws(Exception::class)
fun createImageEditIntent(
    context: Context,
    imagePath: Uri,
    outputPath: String,
): Intent = ImageEditorIntentBuilder(context, imagePath, outputPath)
    .withAddText()
    .withPaintFeature()
    .withFilterFeature()
    .withRotateFeature()
    .withCropFeature()
    .withBrightnessFeature()
    .withSaturationFeature()
    .withBeautyFeature()
    .withStickerFeature()
    .forcePortrait(true)
    .setSupportActionBarVisibility(false)
    .build()
