package com.norverex.android.base.pages.sample

import com.norverex.android.base.pages.Collection
import com.norverex.android.base.pages.CollectionProperties
import com.norverex.android.base.pages.CollectionStyle
import com.norverex.android.base.pages.ElementType
import com.norverex.android.base.pages.Heading
import com.norverex.android.base.pages.HeadingProperties
import com.norverex.android.base.pages.InvalidationRule
import com.norverex.android.base.pages.Page
import com.norverex.android.base.pages.PageElement
import com.norverex.android.base.pages.PageListEntry
import com.norverex.android.base.pages.PagesEntityType
import com.norverex.android.base.pages.Recipe
import com.norverex.android.base.pages.Section
import com.norverex.android.base.pages.Size
import com.norverex.android.base.pages.SubHeading
import com.norverex.android.base.pages.TextProperties

/**
 * The debug sample pages (written from their callers, the page picker and SamplePageFactory): each page's id and
 * name, and the builder SamplePageFactory makes one with. PageSample serves a built page, RecipeListSample its
 * collections' entries, in place of the server's.
 */
object SamplePages {
    enum class SamplePage(val id: Long, val pageName: String) {
        USER_ELEMENT(-1, "sample_user_element")
    }

    /** A sample recipe's entries: its id and the users' ids it lists. */
    class SampleItems(val recipeId: Long, val ids: List<Long>)

    object Builder {
        fun heading(text: String): PageElement = Heading(ElementType.HEADING, HeadingProperties(text, null, null))

        fun subheading(text: String): PageElement = SubHeading(ElementType.SUB_HEADING, TextProperties(text))

        fun idsInRange(recipeId: Long, range: IntRange) = SampleItems(recipeId, range.map { it.toLong() })

        /** A collection of the sample recipe's users, whose entries RecipeListSample then serves. */
        fun collectionElement(collectionStyle: CollectionStyle, entityType: PagesEntityType, itemSize: Size, items: SampleItems): PageElement {
            RecipeListSample.Lookup.put(items.recipeId, items.ids.map { PageListEntry.User(it, PageListEntry.User.AdditionalInfo("")) })
            return Collection(ElementType.COLLECTION, CollectionProperties(collectionStyle, entityType, itemSize,
                Recipe(items.recipeId, 1, 0), null, InvalidationRule.SHOW, null))
        }

        fun section(elements: List<PageElement>) = Section(1, null, null, elements)

        fun createPage(id: Long, pageName: String, languageId: Int, title: String, sections: List<Section>) =
            Page(pageName, languageId, Page.DEFAULT_CAMPAIGN, id, title, false, null, null, sections)
    }
}

/** The sample recipes' ids, one per kind of element a sample page shows. */
object SampleEntities {
    enum class Element(val id: Long) {
        UserElement(-1)
    }
}
