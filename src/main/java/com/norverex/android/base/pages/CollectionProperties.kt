/*
 * Gson fills these collection settings from JSON, and the JSON key "context" lands in
 * analyticsContext.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CollectionProperties(
    val style: CollectionStyle,
    val type: PagesEntityType,
    val size: Size,
    val recipe: Recipe,
    val refreshSeconds: Int?,
    val onInvalid: InvalidationRule?,
    @SerializedName("context") val analyticsContext: String?,
)
