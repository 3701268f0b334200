package com.norverex.android.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import syrevex.github.io.ananas.editimage.z_2

/**
 * Any exception raised while building the intent reaches the caller.
 */
@Throws(Exception::class)
fun createImageEditIntent(
    context: Context,
    imagePath: Uri,
    outputPath: String,
): Intent = z_2(context, imagePath, outputPath)
    .d()
    .i()
    .h()
    .j()
    .g()
    .f()
    .k()
    .e()
    .l()
    .b(true)
    .c(false)
    .a()
