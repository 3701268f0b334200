/*
 * Draws a set of concentric circles behind its children that grow outward on a loop, staggered in
 * time. Each circle's opacity rises and falls with its radius and is scaled by the current audio
 * level. The XML attributes set the color, stroke, period and circle count, and they create one
 * child view per circle. startRipples animates every child's radius between bounds derived from
 * innerDiameter and the view's height, and stopRipples cancels that animation and hides the
 * circles. Changing innerDiameter while running restarts the animation, and speakingColor swaps
 * the color of the shared paint.
 */
package com.norverex.android.gui.widget.rippleanimation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import androidx.annotation.Keep
import com.norverex.android.AppColors
import com.norverex.android.DimenResources
import com.norverex.android.StyleableRes

class RippleBackground : RelativeLayout {
    private var rippleColor = 0
    private var strokeWidth = 0f
    private var duration = 0L
    private var rippleCount = 0
    private var rippleDelay = 0L
    private var style = 0

    private var minRadius = 0f
    private var maxRadius = 0f
    private var midRadius = 0f
    private var radiusRange = 0f

    private var ripplePaint: Paint? = null

    /**
     * Holds one child view per circle, created in readAttributes. The one-argument constructor
     * creates none, so in that case nothing is drawn.
     */
    private val ripples = arrayListOf<RippleView>()
    private var animatorSet: AnimatorSet? = null
    private var layoutParams: LayoutParams? = null

    private var animating = false

    private val lock = Any()

    /**
     * Half of this value becomes the smallest ripple radius. The radii are fixed when the
     * animators are built, so a change made while running restarts them.
     */
    var innerDiameter: Float? = null
        set(value) {
            if (field != value) {
                field = value
                if (animating) {
                    stopRipples()
                    startRipples()
                }
            }
        }

    /**
     * Read in each ripple's onDraw. The synchronized accessors and the volatile field make a write
     * from any thread visible to the next draw. At 0, every ripple is fully transparent.
     */
    @get:Synchronized
    @set:Synchronized
    @Volatile
    var audioLevel = 0F

    var speakingColor: Int? = null
        set(value) {
            if (field != value) {
                field = value
                // Null falls back to the attribute color. The paint is shared by every ripple.
                ripplePaint?.color = value ?: rippleColor
                invalidate()
            }
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    /**
     * Caps the outer radius at four stroke widths beyond the inner one. For example, height 200,
     * stroke 4 and innerDiameter 80 give a minimum of 40 and a maximum of 96, which is capped to
     * 56; the midpoint is 48 and the range is 8.
     */
    private fun updateRadii() {
        minRadius = (innerDiameter?: 0f) / 2f
        maxRadius = height / 2f - strokeWidth
        if (maxRadius > minRadius + 4 * strokeWidth) {
            maxRadius = minRadius + 4 * strokeWidth
        }
        midRadius = minRadius + (maxRadius - minRadius) / 2
        radiusRange = midRadius - minRadius
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (isInEditMode) {
            return
        }
        require(attrs != null) { "Attributes should be provided to this view," }
        val typedArray = context.obtainStyledAttributes(attrs, StyleableRes.RippleBackground)

        rippleColor = typedArray.getColor(StyleableRes.RippleBackground_rippleColor, resources.getColor(AppColors.rippleColor))
        strokeWidth = typedArray.getDimension(
            StyleableRes.RippleBackground_rippleStrokeWidth,
            resources.getDimension(DimenResources.rippleStrokeWidth)
        )
        duration = typedArray.getInt(StyleableRes.RippleBackground_rippleDuration, 3000).toLong()
        rippleCount = typedArray.getInt(StyleableRes.RippleBackground_rippleCount, 6)
        style = typedArray.getInt(StyleableRes.RippleBackground_rippleType, 0)
        typedArray.recycle()
        // With the defaults of 3000 ms and 6 ripples, each ripple starts 500 ms after the previous
        // one, which spreads them evenly over one cycle.
        rippleDelay = duration / rippleCount

        ripplePaint = Paint().apply {
            isAntiAlias = true
            isDither = true

            if (this@RippleBackground.style == 0) {
                // Filled circles use no stroke, and zeroing this field also removes the stroke
                // terms from updateRadii.
                this@RippleBackground.strokeWidth = 0f
                style = Paint.Style.FILL
            } else {
                style = Paint.Style.STROKE
                strokeWidth = this@RippleBackground.strokeWidth
            }
            color = rippleColor
        }
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ).also {
            it.addRule(CENTER_IN_PARENT, TRUE)
        }
        var i = 0
        while (i < rippleCount) {
            val rippleView = RippleView(getContext())
            addView(rippleView, layoutParams)
            ripples.add(rippleView)
            i++
        }
    }

    /**
     * Maps a radius to 0 at the inner and outer edges and to 1 at the midpoint. With the example
     * radii above, 52 gives (56 - 52) / 8 = 0.5.
     */
    private fun normalizeRadius(radius: Float): Float {
        return if(radiusRange != 0f) {
            // if the radius is greater than the mid point, it's on the way out. Lower it to the radius range
            (if (radius > midRadius) {
                maxRadius - radius
            } else {
                radius - minRadius
            }) / radiusRange
        } else {
            // if the radiusRange is 0 the normalized radius would be infinite, so just set it to zero
            0f
        }
    }

    private val getAmplifiedAudioLevel: () -> Float
        get() = {
            // x1.4 gives a bit more amplitude to the audio level
            (audioLevel * 1.4).toFloat()
        }

    fun startRipples() {
        if (!animating) {
            animating = true
            // The radii depend on height, so this must run after layout for the circles to fit.
            // They are not recomputed until the next start.
            updateRadii()
            synchronized(lock) {
                val animatorList = arrayListOf<Animator>()
                animatorSet = AnimatorSet().apply {
                    interpolator = LinearInterpolator()
                    duration = this@RippleBackground.duration
                    ripples.forEachIndexed { index, view ->
                        ObjectAnimator.ofFloat(view, "rippleRadius", minRadius, maxRadius).apply {
                            repeatCount = ObjectAnimator.INFINITE
                            repeatMode = ObjectAnimator.RESTART
                            // Only the first cycle is delayed, so the staggered phases persist
                            // across every repeat of each animator.
                            startDelay = index * rippleDelay
                            animatorList.add(this)
                        }
                    }
                    playTogether(animatorList)
                    start()
                }
            }
        }
    }

    fun stopRipples() {
        if (animating) {
            animating = false
            synchronized(lock) {
                animatorSet?.cancel()
                animatorSet = null
            }
            // Hides every ripple right away, since cancel leaves each one at its last radius.
            ripples.forEach { it.alpha = 0f }
        }
    }

    private inner class RippleView(context: Context) : View(context) {
        private var radius = 0.0f

        override fun onDraw(canvas: Canvas) {
            ripplePaint?.let {
                canvas.drawCircle(width / 2.0f, height / 2.0f, radius, it)
                // Sets this ripple view's own alpha to the normalized radius times the audio level
                // amplified by 1.4. For example, 0.5 × 0.5 × 1.4 = 0.35.
                alpha = normalizeRadius(radius) * getAmplifiedAudioLevel.invoke()
            }
        }

        /**
         * Kept by name because only ObjectAnimator's reflective lookup of "rippleRadius" calls it.
         */
        @Keep
        fun setRippleRadius(radius: Float) {
            this.radius = radius
            invalidate()
        }
    }

    companion object
}
