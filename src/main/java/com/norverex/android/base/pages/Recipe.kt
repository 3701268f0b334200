/*
 * Plain data holder for an id together with min and max integer values.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep

@Keep
data class Recipe(

    val id: Long,

    val min: Int,

    val max: Int
)
