package com.norverex.android.gui.util

import android.graphics.Bitmap
import android.graphics.Color

/** Colours read from images (the ring of a stage seat's avatar, when its palette finds none). */
object ImageColorUtils {

    /** The average colour of the bitmap's pixels. */
    @JvmStatic
    fun colorFromBitmap(bitmap: Bitmap): Int {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        if (pixels.isEmpty()) return Color.BLACK
        var red = 0L
        var green = 0L
        var blue = 0L
        for (pixel in pixels) {
            red += Color.red(pixel)
            green += Color.green(pixel)
            blue += Color.blue(pixel)
        }
        return Color.rgb((red / pixels.size).toInt(), (green / pixels.size).toInt(), (blue / pixels.size).toInt())
    }
}
