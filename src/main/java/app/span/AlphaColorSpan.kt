/*
 * Character span that sets the alpha of the paint's current text color to a fixed value and keeps
 * its RGB; values outside 0 to 255 throw IllegalArgumentException.
 */
package app.span

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.core.graphics.ColorUtils

open class AlphaColorSpan(private val alpha: Int) : CharacterStyle(), UpdateAppearance {
    init {
        require(alpha in 0..255) { "alpha must be between 0 and 255." }
    }

    override fun updateDrawState(textPaint: TextPaint) {
        // The alpha is replaced, not multiplied: 0x80FF0000 with alpha 31 becomes 0x1FFF0000.
        textPaint.color = ColorUtils.setAlphaComponent(textPaint.color, alpha)
    }
}
