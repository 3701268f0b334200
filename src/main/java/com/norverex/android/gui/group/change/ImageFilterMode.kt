/*
 * Maps three image policies to a pair of flags and back; fromFlags checks imagesDisabled first, so
 * true and true gives DenyAll, and false and false gives FilterNsfw.
 */
package com.norverex.android.gui.group.change

enum class ImageFilterMode(val imagesDisabled: Boolean, val imageFilterDisabled: Boolean) {
    AllowAll(false, true),
    FilterNsfw(false, false),
    DenyAll(true, false);

    companion object {
        fun fromFlags(imagesDisabled: Boolean, imageFilterDisabled: Boolean): ImageFilterMode {
            return when {
                imagesDisabled -> DenyAll
                imageFilterDisabled -> AllowAll
                else -> FilterNsfw
            }
        }
    }
}
