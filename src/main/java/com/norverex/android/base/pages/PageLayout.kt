package com.norverex.android.base.pages

/**
 * Determine the number of columns depending on item size
 * @param type The type of pages entity for the items
 * @param size The size of the items
 * @return The number of columns
 **/
fun columnCount(type: PagesEntityType, size: Size): Int =
    when (size) {
        Size.SMALL -> 3
        Size.MEDIUM -> 2
        Size.LARGE -> {
            when (type) {
                // Large products keep two columns; other large kinds use one full row.
                PagesEntityType.PRODUCT -> 2
                else -> 1
            }
        }
    }

/**
 * Determine the number of items depending on item size, rounded down to whole rows of columns.
 * @param type The type of pages entity for the items
 * @param size The size of the items
 * @return The number of items
 **/
fun itemCount(type: PagesEntityType, size: Size): Int {
    val columns = columnCount(type, size)
    val rows = when (size) {
        // SMALL has 3 columns, so 20 / 3 = 6 rows and 18 items.
        Size.SMALL -> 20 / columns
        // MEDIUM gives 15 / 2 = 7 rows and 14 items; integer division drops the partial row.
        Size.MEDIUM -> 15 / columns
        Size.LARGE -> 10 / columns
    }

    return rows * columns
}
