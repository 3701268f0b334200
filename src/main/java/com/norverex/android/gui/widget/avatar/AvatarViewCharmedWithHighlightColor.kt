/*
 * Adds a nullable highlight color to the charmed avatar view and calls one registered listener
 * each time the color is set to a value different from the current one.
 */
package com.norverex.android.gui.widget.avatar

import android.content.Context
import android.util.AttributeSet

class AvatarViewCharmedWithHighlightColor @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AvatarViewCharmed(context, attrs, defStyleAttr) {

    var iconVibrantColor: Int? = null
        set(value) {
            // Setting the same value again, including null to null, does not call the listener,
            // and assigning a listener later does not report the color already stored.
            if (field != value) {
                field = value
                iconVibrantColorListener?.onColorChanged(value)
            }
        }

    var iconVibrantColorListener: IconVibrantColorListener? = null

    interface IconVibrantColorListener {
        fun onColorChanged(color: Int?)
    }
}
