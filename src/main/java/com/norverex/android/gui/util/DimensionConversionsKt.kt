package com.norverex.android.gui.util

import android.content.res.Resources
import android.util.TypedValue

/**
 * Converts density independent pixels to pixels
 */
fun Float.dpToPixels() = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    this,
    Resources.getSystem().displayMetrics
)

/**
 * This value in density independent pixels, converted to pixels
 */
val Float.dp: Float
    get() = dpToPixels()

/**
 * Converts pixels to density independent pixels
 */
fun Float.pxToDips() = this / Resources.getSystem().displayMetrics.density

/**
 * This value in pixels, converted to density independent pixels
 */
val Float.inDips: Float
    get() = pxToDips()
