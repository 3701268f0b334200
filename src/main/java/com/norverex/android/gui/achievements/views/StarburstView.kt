/*
 * Draws eight slowly rotating light rays that fan out from the vertical centre of a sibling anchor
 * view, clipped to a rounded rectangle. The ray shapes, the clip and the centre are built in a
 * pre-draw callback on each attach, once the view and the anchor have been measured. A coroutine
 * loop then advances the rotation angle and invalidates the view, and onDraw scales, clips,
 * rotates and paints the stored rays.
 */
package com.norverex.android.gui.achievements.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.SizeF
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import com.norverex.android.AppColors
import com.norverex.android.StyleableRes
import com.norverex.android.ViewIds
import com.norverex.android.gui.util.autoDispose.getAutoDisposeScope
import com.norverex.android.util.UiHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

class StarburstView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val anchorViewId: Int

    private val colorRes: Int

    private val clockwise: Boolean

    private data class Point(val x: Float, val y: Float)

    private data class Ray(val path: Path, val paint: Paint)

    init {
        /**
         * Each attribute falls back to a default: the default anchor id, the default ray colour,
         * or clockwise rotation. The typed array is recycled even if reading fails.
         */
        val array = context.theme.obtainStyledAttributes(attrs, StyleableRes.StarburstView, 0, 0)
        try {
            anchorViewId = array.getResourceId(StyleableRes.StarburstView_anchorViewId, ViewIds.defaultAnchorViewId)
            colorRes = array.getResourceId(StyleableRes.StarburstView_rayColor, AppColors.defaultRayColor)
            clockwise = array.getBoolean(StyleableRes.StarburstView_clockwise, true)
        } finally {
            array.recycle()
        }
    }

    /**
     * Size at the time the rays were built. onDraw divides the current size by it, so later size
     * changes stretch the stored shapes instead of rebuilding them.
     */
    private lateinit var dimensionsBeforeConstraintsApplied: SizeF

    private var rotation = 0F

    private var clipPath: Path? = null

    private var rays: List<Ray>? = null

    private var center: Point? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        doOnPreDraw {
            // The anchor's rect is converted into the parent's coordinates before its top is used
            // to place the ray centre.
            val anchorView = (parent as View).findViewById<View>(anchorViewId)
            val anchorDrawRect = Rect().also {
                anchorView.getDrawingRect(it)
                (parent as ViewGroup).offsetDescendantRectToMyCoords(anchorView, it)
            }
            val centerYAbs = anchorDrawRect.top + anchorView.measuredHeight / 2F
            val centerYRel = height / 2F - centerYAbs
            // Example: height 200, anchor top 40 and anchor height 60 give centerYAbs 70,
            // centerYRel 30 and a ray centre at y 70. With width 300 the radius is 330, so the
            // off-centre rays still reach past every edge.
            val parentRadius = max(width, height) + abs(centerYRel)
            dimensionsBeforeConstraintsApplied = SizeF(width.toFloat(), height.toFloat())
            // Rays start at the vertical centre of the anchor view
            val rayCenter = Point(width / 2F, height / 2F - centerYRel)
            rays = (0 until 8).map { index ->
                val angle = index * 45.0
                // Each ray is a 10-degree wedge around its angle, and the rays are 45 degrees
                // apart. Because x uses sin and y uses cos, angle 0 points straight down.
                val innerRadiansEdge1 = Math.toRadians(angle - 5.0)
                val innerRadiansEdge2 = Math.toRadians(angle + 5.0)
                val outerEdge1 = Point(
                    x = rayCenter.x + (sin(innerRadiansEdge1) * parentRadius).toFloat(),
                    y = rayCenter.y + (cos(innerRadiansEdge1) * parentRadius).toFloat()
                )
                val outerEdge2 = Point(
                    x = rayCenter.x + (sin(innerRadiansEdge2) * parentRadius).toFloat(),
                    y = rayCenter.y + (cos(innerRadiansEdge2) * parentRadius).toFloat()
                )
                val fillColor = context.getColor(colorRes)
                val paint = Paint().apply {
                    // The gradient runs across the wedge from one outer corner to the other. The
                    // ray is full colour along its axis and fades to transparent at both sides.
                    shader = LinearGradient(
                        outerEdge1.x,
                        outerEdge1.y,
                        outerEdge2.x,
                        outerEdge2.y,
                        intArrayOf(Color.TRANSPARENT, fillColor, Color.TRANSPARENT),
                        null,
                        Shader.TileMode.CLAMP
                    )
                }
                val path = Path().apply {
                    moveTo(rayCenter.x, rayCenter.y)
                    lineTo(outerEdge1.x, outerEdge1.y)
                    lineTo(outerEdge2.x, outerEdge2.y)
                    lineTo(rayCenter.x, rayCenter.y)
                    close()
                }
                Ray(path, paint)
            }
            clipPath = Path().apply {
                addRoundRect(
                    RectF(0F, 0F, width.toFloat(), height.toFloat()),
                    UiHelper.dpToPx(8).toFloat(),
                    UiHelper.dpToPx(8).toFloat(),
                    Path.Direction.CW
                )
            }
            center = rayCenter
        }
        // Every 16 ms the angle moves 0.3 degrees, about 18 degrees per second. The eight rays
        // repeat every 45 degrees, so the pattern looks the same again after about 150 steps.
        getAutoDisposeScope().launch {
            while (isActive) {
                delay(16L)
                if (clockwise) {
                    rotation += 0.3F
                } else {
                    rotation -= 0.3F
                }
                invalidate()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.scale(
            width / dimensionsBeforeConstraintsApplied.width,
            height / dimensionsBeforeConstraintsApplied.height
        )
        // The clip is applied before rotating, so the rounded rectangle stays fixed while the rays
        // turn beneath it.
        clipPath?.let(canvas::clipPath)
        center?.let { point ->
            canvas.rotate(rotation, point.x, point.y)
        }
        // Stays null until the pre-draw callback has run, so no rays are painted before then.
        rays?.forEach { (path, paint) ->
            canvas.drawPath(path, paint)
        }
    }
}
