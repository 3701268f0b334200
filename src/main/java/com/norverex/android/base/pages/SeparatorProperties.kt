/*
 * Wraps the single style value parsed for a separator element.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep

@Keep
data class SeparatorProperties(
    val style: SeparatorStyle
)
