/*
 * Holds the hero's content type and size, plus an optional id and recipeId.
 */
package com.norverex.android.base.pages

import androidx.annotation.Keep

@Keep
data class HeroProperties(
    val type: PagesEntityType,
    val size: Size,
    val id: Long?,
    val recipeId: Long?
)
