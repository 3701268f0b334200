/*
 * Draws random X and Y values from one shared Random, each uniform between a settable minimum and
 * an optional maximum.
 */
package app.particles

import java.util.Random

class RandomRangeSource(private val random: Random) {
    private var minX = 0f
    private var maxX: Float? = null
    private var minY = 0f
    private var maxY: Float? = null

    fun setXRange(minVal: Float, maxVal: Float?) {
        minX = minVal
        maxX = maxVal
    }

    fun setYRange(minVal: Float, maxVal: Float?) {
        minY = minVal
        maxY = maxVal
    }

    /**
     * With no maximum the minimum is returned as is; e.g. min 2, max 6 and nextFloat 0.5 give 2 +
     * 0.5 * 4 = 4.
     */
    fun nextX(): Float = maxX?.let { minX + random.nextFloat() * (it - minX) } ?: minX

    fun nextY(): Float = maxY?.let { minY + random.nextFloat() * (it - minY) } ?: minY
}
