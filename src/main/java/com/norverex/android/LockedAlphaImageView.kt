/*
 * Alpha changes only through targetAlpha. Setting it stores the value and calls setAlpha, which
 * passes a value on to the superclass only when it equals the stored target. Any other alpha
 * request, such as one from an animation, is dropped.
 */
package com.norverex.android

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * ImageView that only applies an alpha value equal to [targetAlpha].
 */
class LockedAlphaImageView : AppCompatImageView {

    var targetAlpha = 1f
        set(alpha) {
            field = alpha
            // The field has to be stored first, because the setAlpha override checks against it.
            setAlpha(alpha)
        }

    //region Constructors
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    //endregion

    override fun setAlpha(alpha: Float) {
        if (targetAlpha == alpha) {
            super.setAlpha(alpha)
        }
    }
}
