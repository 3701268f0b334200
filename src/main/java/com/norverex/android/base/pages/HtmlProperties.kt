/*
 * Holds a URL to load and the height given for it.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep

@Keep
data class HtmlProperties(
    val url: String,
    val height: Int
)
