/*
 * Lists the two layouts a section can use: horizontal or table.
 */
package com.norverex.android.base.pages

enum class SectionLayout {
    HORIZONTAL,
    TABLE
}
