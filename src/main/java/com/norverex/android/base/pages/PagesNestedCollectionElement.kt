/*
 * Value passed to PagesNestedCollectionRepo.start describing one nested collection; refresh
 * interval and analytics context are optional.
 */
package com.norverex.android.base.pages

data class PagesNestedCollectionElement(
    val id: ElementId,
    val type: PagesEntityType,
    val entityCollectionType: SectionLayout,
    val size: Size,
    val recipe: Recipe,
    val refreshSeconds: Int?,
    val analyticsContext: String?
)
