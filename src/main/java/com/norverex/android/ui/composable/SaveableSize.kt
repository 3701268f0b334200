/*
 * Stores a width and height as plain floats in a Parcelable so a size can go through saved state.
 * packedSize turns them back into a DpSize in dp.
 */
package com.norverex.android.ui.composable

import android.os.Parcelable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class SaveableSize(
    private val width: Float,
    private val height: Float,
) : Parcelable {
    companion object {
        /**
         * A single shared zero-by-zero instance is returned by getEmpty.
         */
        private val Empty = SaveableSize(0f, 0f)

        fun getEmpty(): SaveableSize = Empty
    }

    /**
     * This body property is computed at construction. Parcelize writes only the constructor
     * fields, so it is rebuilt from width and height after restore.
     */
    val packedSize: DpSize = DpSize(width.dp, height.dp)
}
