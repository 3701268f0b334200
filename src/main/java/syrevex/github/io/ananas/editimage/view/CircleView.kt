/*
 * Draws a filled circle centred on the canvas, black by default. Each setter changes the paint or
 * radius and calls invalidate so that onDraw repaints.
 */
package syrevex.github.io.ananas.editimage.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class CircleView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private var paint: Paint = Paint()
    var radius: Float

    init {
        this.radius = 8.0f
        paint.color = Color.BLACK
        paint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The radius is halved here, so the field acts as a diameter: the default 8 draws a 4 px
        // radius.
        canvas.drawCircle(
            canvas.width.toFloat() / 2,
            canvas.height.toFloat() / 2, this.radius / 2, paint
        )
    }

    //透明度 0-100
    fun setCircleAlpha(alpha: Int) {
        // Maps 0-100 onto 0-255 with integer division, so 50 gives 127.
        val mAlpha = alpha * 255 / 100
        paint.alpha = mAlpha
        invalidate()
    }

    //半径
    fun setCircleRadius(radius: Float) {
        this.radius = radius
        invalidate()
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }
}
