/*
 * Keys an element by section id, element type and optional recipe.
 */
package com.norverex.android.base.pages

data class ElementId(
    val sectionId: Long,
    val elementType: ElementType2,
    val recipe: Recipe? = null
)
