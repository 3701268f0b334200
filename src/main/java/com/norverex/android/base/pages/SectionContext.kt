/*
 * Holds the section id, the element's position in that section, and an optional background style.
 */
package com.norverex.android.base.pages

data class SectionContext(
    val sectionId: Long,
    val elementSectionPosition: SectionPosition,
    val sectionBackgroundStyle: BackgroundStyle?
) {
    companion object {
        private val DEFAULT_CONTEXT = SectionContext(-1, SectionPosition.ONLY, null)
    }
}
