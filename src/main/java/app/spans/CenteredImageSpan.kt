/*
 * Draws an image span centred vertically within its text line, using the drawable's bounds as its
 * height.
 */
package app.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable) {
    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        canvas.save()
        // Centre the drawable vertically between the line's top and bottom
        val transY = (bottom - top - drawable.bounds.bottom).toFloat() / 2.0f
        // For example, top 0, bottom 40 and drawable height 20 give transY 10, so the image spans
        // 10 to 30.
        canvas.translate(x, top + transY)
        drawable.draw(canvas)
        canvas.restore()
    }
}
