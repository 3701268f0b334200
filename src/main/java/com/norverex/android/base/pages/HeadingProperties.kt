/*
 * Holds the heading text, an optional link, and an analytics context read from the JSON key
 * "context".
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HeadingProperties(val text: String, val link: Link?, @SerializedName("context") val analyticsContext: String?)
