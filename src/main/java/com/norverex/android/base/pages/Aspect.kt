package com.norverex.android.base.pages

import androidx.annotation.Keep

/**
 * Width to height proportion of an image or video element, as the page layout gives it
 * (`"aspect": {"width": 16, "height": 9}`).
 */
@Keep
data class Aspect(val width: Int, val height: Int)
