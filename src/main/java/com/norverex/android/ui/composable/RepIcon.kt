/*
 * Describes a badge drawable id and whether it is tinted or animated.
 */
package com.norverex.android.ui.composable

internal data class RepIcon(val res: Int, val tinted: Boolean, val animated: Boolean)
