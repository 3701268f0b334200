/*
 * Value holder for one credits bundle; @Keep stops code shrinking from removing or renaming it.
 */
package com.norverex.android.base.model.creditpurchase

import androidx.annotation.Keep

@Keep
data class CreditsBundle(
    val code: String,
    val credits: Long,
    val description: String,
    val imageUrl: String,
    val name: String,
    val productId: Int
)
