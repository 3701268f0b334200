/*
 * Three sheet size options; declaration order sets the ordinals, with NORMAL at zero.
 */
package com.norverex.android.ui.demo

enum class SheetSize {
    NORMAL,
    SMALL,
    LARGE
}
