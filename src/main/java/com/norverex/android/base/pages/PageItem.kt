/*
 * Models each row a page list can show as one case of a sealed hierarchy, where every case is an
 * immutable data class with a section context and a flattened element id. Most cases wrap one
 * typed PageBlock; the failed and unsupported collection cases hold a Size and PagesEntityType
 * instead, and the grid-row cases hold one to three entity ids plus an optional analytics string.
 * withSectionContext is the one shared operation: it returns the same case with only the context
 * replaced. No state is shared and no call order is needed, because every change yields a new
 * instance.
 */
package com.norverex.android.base.pages

/**
 * Because the class is sealed, a when over PageItem can cover every case without an else branch,
 * and adding a case breaks such a when until it handles the new one.
 */
sealed class PageItem {
    /**
     * Each case stores this as a constructor property, so two items that differ only in their
     * section context are not equal and do not hash the same.
     */
    abstract val sectionContext: SectionContext
    /**
     * Every case except UnsupportedCollection takes this as a constructor property, so it is part
     * of equality and is kept unchanged by copy.
     */
    abstract val flattenedElementId: ElementId

    /**
     * Every override calls the data class copy with only sectionContext changed, so copy is
     * shallow and the new item shares the same block and ids. Each override narrows the return
     * type, so a caller holding a Text gets a Text back without a cast.
     */
    abstract fun withSectionContext(sectionContext: SectionContext): PageItem

    data class Text(
        val pageElement: PageBlock.TextBlock,
        override val sectionContext: SectionContext,
        override val flattenedElementId: ElementId
    ) : PageItem() {
        override fun withSectionContext(sectionContext: SectionContext): Text = copy(sectionContext = sectionContext)
    }

    data class Html(
        val pageElement: PageBlock.HtmlBlock,
        override val sectionContext: SectionContext,
        override val flattenedElementId: ElementId
    ) : PageItem() {
        override fun withSectionContext(sectionContext: SectionContext): Html = copy(sectionContext = sectionContext)
    }

    data class Button(
        val pageElement: PageBlock.ButtonBlock,
        override val sectionContext: SectionContext,
        override val flattenedElementId: ElementId
    ) : PageItem() {
        override fun withSectionContext(sectionContext: SectionContext): Button = copy(sectionContext = sectionContext)
    }

    data class Image(
        val pageElement: PageBlock.ImageBlock,
        override val sectionContext: SectionContext,
        override val flattenedElementId: ElementId
    ) : PageItem() {
        override fun withSectionContext(sectionContext: SectionContext): Image = copy(sectionContext = sectionContext)
    }

    data class Video(
        val pageElement: PageBlock.VideoBlock,
        override val sectionContext: SectionContext,
        override val flattenedElementId: ElementId
    ) : PageItem() {
        override fun withSectionContext(sectionContext: SectionContext): Video = copy(sectionContext = sectionContext)
    }

    data class Promotion(
        val pageElement: PageBlock.PromotionBlock,
        override val sectionContext: SectionContext,
        override val flattenedElementId: ElementId
    ) : PageItem() {
        override fun withSectionContext(sectionContext: SectionContext): Promotion = copy(sectionContext = sectionContext)
    }

    data class Heading(
        val pageElement: PageBlock.HeadingBlock,
        override val sectionContext: SectionContext,
        override val flattenedElementId: ElementId
    ) : PageItem() {
        override fun withSectionContext(sectionContext: SectionContext): Heading = copy(sectionContext = sectionContext)
    }

    data class SubHeading(
        val pageElement: PageBlock.SubHeadingBlock,
        override val sectionContext: SectionContext,
        override val flattenedElementId: ElementId
    ) : PageItem() {
        override fun withSectionContext(sectionContext: SectionContext): SubHeading {
            return copy(sectionContext = sectionContext)
        }
    }

    data class SectionTitle(
        val pageElement: PageBlock.SectionTitleBlock,
        override val sectionContext: SectionContext,
        override val flattenedElementId: ElementId
    ) : PageItem() {
        override fun withSectionContext(sectionContext: SectionContext): SectionTitle = copy(sectionContext = sectionContext)
    }

    /**
     * The three FailedToLoad cases have the same fields and differ only in their type, so a when
     * can tell grid, horizontal and table failures apart.
     */
    data class FailedToLoadGridCollection(
        val size: Size,
        val type: PagesEntityType,
        override val sectionContext: SectionContext,
        override val flattenedElementId: ElementId
    ) : PageItem() {
        override fun withSectionContext(sectionContext: SectionContext): FailedToLoadGridCollection {
            return copy(sectionContext = sectionContext)
        }
    }

    data class FailedToLoadHorizontalCollection(
        val size: Size,
        val type: PagesEntityType,
        override val sectionContext: SectionContext,
        override val flattenedElementId: ElementId
    ) : PageItem() {
        override fun withSectionContext(sectionContext: SectionContext): FailedToLoadHorizontalCollection {
            return copy(sectionContext = sectionContext)
        }
    }

    data class FailedToLoadTableCollection(
        val size: Size,
        val type: PagesEntityType,
        override val sectionContext: SectionContext,
        override val flattenedElementId: ElementId
    ) : PageItem() {
        override fun withSectionContext(sectionContext: SectionContext): FailedToLoadTableCollection {
            return copy(sectionContext = sectionContext)
        }
    }

    /**
     * If the caller leaves out size and type, they default to SMALL and UNSUPPORTED. Both are
     * nullable, so an explicit null is also accepted.
     */
    data class UnsupportedCollection(
        val size: Size? = Size.SMALL,
        val type: PagesEntityType? = PagesEntityType.UNSUPPORTED,
        override val sectionContext: SectionContext,
        val sectionId: Long
    ) : PageItem() {
        // Derived from the section id; not part of equality.
        override val flattenedElementId: ElementId =
            ElementId(sectionId, ElementType2.UNSUPPORTED_COLLECTION)

        /**
         * copy keeps sectionId and builds the new instance in the body, so it recomputes an equal
         * flattenedElementId instead of carrying one over.
         */
        override fun withSectionContext(sectionContext: SectionContext): UnsupportedCollection =
            copy(sectionContext = sectionContext)
    }

    /**
     * loadedElements is an Int in the constructor, so it is part of equality: rows with the same
     * block but counts of 6 and 9 are not equal.
     */
    data class LoadingRow(
        val pageElement: PageBlock.GridCollectionBlock,
        val loadedElements: Int,
        override val sectionContext: SectionContext,
        override val flattenedElementId: ElementId
    ) : PageItem() {
        override fun withSectionContext(sectionContext: SectionContext): LoadingRow {
            return copy(sectionContext = sectionContext)
        }
    }

    data class HorizontalCollection(
        val pageElement: PageBlock.HorizontalCollectionBlock,
        override val sectionContext: SectionContext,
        override val flattenedElementId: ElementId
    ) : PageItem() {
        override fun withSectionContext(sectionContext: SectionContext): HorizontalCollection =
            copy(sectionContext = sectionContext)
    }

    data class TableCollection(
        val pageElement: PageBlock.TableCollectionBlock,
        override val sectionContext: SectionContext,
        override val flattenedElementId: ElementId
    ) : PageItem() {
        override fun withSectionContext(sectionContext: SectionContext): TableCollection =
            copy(sectionContext = sectionContext)
    }

    /**
     * The first slot is required and the other two are nullable, so a row may hold fewer ids than
     * it has slots; for example, productOneId = 7, productTwoId = 8 and productThreeId = null.
     */
    data class GridRowProductSmall(
        val productOneId: Int,
        val productTwoId: Int?,
        val productThreeId: Int?,
        val analyticsContext: String?,
        override val sectionContext: SectionContext,
        override val flattenedElementId: ElementId
    ) : PageItem() {
        override fun withSectionContext(sectionContext: SectionContext): GridRowProductSmall {
            return copy(sectionContext = sectionContext)
        }
    }

    /**
     * This is the product row with two slots; the first one is non-null.
     */
    data class GridRowProductMedium(
        val productOneId: Int,
        val productTwoId: Int?,
        val analyticsContext: String?,
        override val sectionContext: SectionContext,
        override val flattenedElementId: ElementId
    ) : PageItem() {
        override fun withSectionContext(sectionContext: SectionContext): GridRowProductMedium {
            return copy(sectionContext = sectionContext)
        }
    }

    /**
     * The group rows take Long ids, while the product rows take Int ids, so ids cannot be passed
     * from one kind to the other without converting them.
     */
    data class GridRowGroupSmall(
        val groupOneId: Long,
        val groupTwoId: Long?,
        val groupThreeId: Long?,
        val analyticsContext: String?,
        override val sectionContext: SectionContext,
        override val flattenedElementId: ElementId
    ) : PageItem() {
        override fun withSectionContext(sectionContext: SectionContext): GridRowGroupSmall {
            return copy(sectionContext = sectionContext)
        }
    }

    data class GridRowGroupMedium(
        val groupOneId: Long,
        val groupTwoId: Long?,
        val analyticsContext: String?,
        override val sectionContext: SectionContext,
        override val flattenedElementId: ElementId
    ) : PageItem() {
        override fun withSectionContext(sectionContext: SectionContext): GridRowGroupMedium {
            return copy(sectionContext = sectionContext)
        }
    }

    /**
     * The Large group row has only one required slot, so it always holds exactly one group id.
     */
    data class GridRowGroupLarge(
        val groupOneId: Long,
        val analyticsContext: String?,
        override val sectionContext: SectionContext,
        override val flattenedElementId: ElementId
    ) : PageItem() {
        override fun withSectionContext(sectionContext: SectionContext): GridRowGroupLarge {
            return copy(sectionContext = sectionContext)
        }
    }

    /**
     * The event rows take PageEntryIdHash values instead of numbers. They follow the same small,
     * medium and large pattern of three, two and one slots, where only the first slot is non-null.
     */
    data class GridRowEventSmall(
        val eventOne: PageEntryIdHash,
        val eventTwo: PageEntryIdHash?,
        val eventThree: PageEntryIdHash?,
        val analyticsContext: String?,
        override val sectionContext: SectionContext,
        override val flattenedElementId: ElementId
    ) : PageItem() {
        override fun withSectionContext(sectionContext: SectionContext): GridRowEventSmall {
            return copy(sectionContext = sectionContext)
        }
    }

    data class GridRowEventMedium(
        val eventOne: PageEntryIdHash,
        val eventTwo: PageEntryIdHash?,
        val analyticsContext: String?,
        override val sectionContext: SectionContext,
        override val flattenedElementId: ElementId
    ) : PageItem() {
        override fun withSectionContext(sectionContext: SectionContext): GridRowEventMedium {
            return copy(sectionContext = sectionContext)
        }
    }

    /**
     * As with the other Large rows, this case holds exactly one entry, and withSectionContext
     * leaves eventOne and analyticsContext unchanged.
     */
    data class GridRowEventLarge(
        val eventOne: PageEntryIdHash,
        val analyticsContext: String?,
        override val sectionContext: SectionContext,
        override val flattenedElementId: ElementId
    ) : PageItem() {
        override fun withSectionContext(sectionContext: SectionContext): GridRowEventLarge {
            return copy(sectionContext = sectionContext)
        }
    }
}
