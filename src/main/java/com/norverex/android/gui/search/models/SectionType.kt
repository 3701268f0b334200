/*
 * Gives each of the three section kinds a distinct integer, zero through two.
 */
package com.norverex.android.gui.search.models

enum class SectionType(val value: Int) {
    TITLE_SECTION(0),
    HORIZONTAL_SECTION(1),
    CHAT_DISPLAY_ITEM(2)
}
