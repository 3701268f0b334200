/*
 * Assembles a sample page with one section holding a heading, a subheading and a horizontal
 * collection of medium user items.
 */
package com.norverex.android.base.pages.sample

import com.norverex.android.base.pages.CollectionStyle
import com.norverex.android.base.pages.Page
import com.norverex.android.base.pages.PageElement
import com.norverex.android.base.pages.PagesEntityType
import com.norverex.android.base.pages.Size

object SamplePageFactory {

    /**
     * Only id and pageName come from page, while the title and elements are fixed, so every
     * SamplePage input yields the same content.
     */
    fun buildPage(page: SamplePages.SamplePage, languageId: Int): Page {
        val builder = SamplePages.Builder
        val id = page.id
        val pageName = page.pageName

        val elements = arrayOf<PageElement>(
            builder.heading("User Element"),
            builder.subheading("Horizontal Medium"),
            builder.collectionElement(
                collectionStyle = CollectionStyle.HORIZONTAL,
                entityType = PagesEntityType.USER,
                itemSize = Size.MEDIUM,
                items = builder.idsInRange(SampleEntities.Element.UserElement.id, 1..50)
            ),
        )
        // The array becomes a single section, keeping the heading, subheading and collection in
        // that order.
        val sections = listOf(
            builder.section(
                elements = elements.toList()
            )
        )

        return builder.createPage(
            id = id,
            pageName = pageName,
            languageId = languageId,
            title = "Sample Page: User Element",
            sections = sections
        )
    }

}
