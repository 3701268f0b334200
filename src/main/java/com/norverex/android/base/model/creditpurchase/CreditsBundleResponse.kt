/*
 * One credit bundle with its product id and credit count; @Keep protects it from code shrinking.
 */
package com.norverex.android.base.model.creditpurchase

import androidx.annotation.Keep

@Keep
data class CreditsBundleResponse(
    val code: String,
    val credits: Int,
    val description: String,
    val imageUrl: String,
    val name: String,
    val productId: Int
)
