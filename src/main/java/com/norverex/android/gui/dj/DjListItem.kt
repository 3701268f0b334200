/*
 * Common row type for the DJ list, carrying the id used for diffing.
 */
package com.norverex.android.gui.dj

sealed interface DjListItem {
    abstract val viewType: Int?

    val id: String
}
