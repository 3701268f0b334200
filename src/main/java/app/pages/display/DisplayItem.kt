package app.pages.display

import com.norverex.android.base.pages.ElementId
import com.norverex.android.base.pages.SectionContext

/**
 * Indicates a set of required properties for a display item
 */
sealed interface DisplayItem {

    /**
     * Refers to [DisplayItem]'s segmented [Int] range declarations for view type management
     */
    companion object ViewTypeRanges {
        /**
         * Base view types must stay in 0..28. Each themed range repeats that span at an offset so
         * decoding can recover it.
         */
        private val defaultRange = 0 until 29
        private val darkThemeRange = 1000 until 1029
        private val lightThemeRange = 2000 until 2029

        /**
         * Offsets the view type into the themed range matching [ViewTypeDescriptor.darkTheme]
         */
        private fun ViewTypeDescriptor.toViewType() = when {
            // For example, view type 25 in a dark section becomes 1025, and in a light one 2025.
            darkTheme == true -> viewType + darkThemeRange.first
            darkTheme == false -> viewType + lightThemeRange.first
            else -> viewType
        }
    }

    /**
     * Represent the themed view type of a [DisplayItem]
     */
    data class ViewTypeDescriptor(
        val viewType: Int,
        val darkTheme: Boolean?
    ) {

        companion object ViewTypeDescriptorFactory {
            /**
             * Given a [themedViewType] creates a [ViewTypeDescriptor] according to the provided range for
             * light and dark themes.
             */
            fun fromThemedViewType(themedViewType: Int): ViewTypeDescriptor {
                // The three ranges do not overlap, so check order does not matter. Any other
                // value, such as 29 or 1029, throws.
                return when (themedViewType) {
                    in lightThemeRange -> ViewTypeDescriptor(themedViewType - lightThemeRange.first, darkTheme = false)
                    in darkThemeRange -> ViewTypeDescriptor(themedViewType - darkThemeRange.first, darkTheme = true)
                    in defaultRange -> ViewTypeDescriptor(themedViewType, darkTheme = null)
                    else -> throw IllegalArgumentException("Invalid given themedViewType $themedViewType")
                }
            }
        }
    }

    val viewType: Int

    val id: ElementId

    /**
     * Depicts the CollectionView's view type and can be easily modified according to other properties in the instance
     */
    val themedViewType: Int
        get() {
            // A section with no background style gives a null darkTheme, leaving the view type
            // without an offset.
            val descriptor = ViewTypeDescriptor(
                viewType = viewType,
                darkTheme = sectionContext.sectionBackgroundStyle?.darkTheme
            )

            return descriptor.toViewType()
        }

    /**
     * The [Section]'s context that is parent of the current [DisplayItem].
     */
    val sectionContext: SectionContext

}
