/*
 * Serializable gifting category record, kept by @Keep; reputation level may be null.
 */
package com.norverex.android.base.model.gifting

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class GiftingCategory(
    val pageName: String,
    val name: String,
    val reputationLevel: Int?
) : Serializable
