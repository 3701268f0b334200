/*
 * Builds random 2D velocity vectors from a speed and a direction in degrees, each drawn between a
 * minimum and an optional maximum. It also offers a wobble value spread around a fixed base.
 */
package app.particles

import nl.dionsegijn.konfetti.models.Vector as Vector2
import java.util.Random
import kotlin.math.cos
import kotlin.math.sin

class RandomVelocityGenerator(private val random: Random) {

    /**
     * Readable from outside, but nothing in this class changes it, so it stays -1.
     */
    var gravity = -1f
        private set

    private var minAngle = 0.0
    private var maxAngle: Double? = null

    private var minSpeed = 0f
    private var maxSpeed: Float? = null

    private var wobbleBase: Float = 1f
    private var wobbleFactor: Float = 0.2f

    fun setMaxAngle(degrees: Double?) {
        maxAngle = degrees
    }

    fun setMaxSpeed(speed: Float?) {
        // Negative maximum speeds are clamped to 0, and null keeps the speed at the minimum.
        maxSpeed = if (speed != null && speed < 0) 0f else speed
    }

    fun setMinAngle(degrees: Double) {
        minAngle = degrees
    }

    fun setMinSpeed(speed: Float) {
        minSpeed = if (speed < 0) 0f else speed
    }

    fun nextVector(): Vector2 {
        val speed = randomSpeed()
        // cos and sin take radians; e.g. 90 degrees gives x near 0 and y equal to the speed.
        val angle = Math.toRadians(randomAngle())
        val x = speed * cos(angle).toFloat()
        val y = speed * sin(angle).toFloat()
        return Vector2(x, y)
    }

    /**
     * A null maximum angle returns minAngle, so every vector points the same way.
     */
    fun randomAngle() = maxAngle?.let { minAngle + random.nextDouble() * (it - minAngle) } ?: minAngle

    // Base value varied by up to +/- wobbleFactor of itself
    fun randomWobble(): Float = wobbleBase + wobbleFactor * wobbleBase * (random.nextFloat() * 2f - 1f)

    fun randomSpeed() = maxSpeed?.let { minSpeed + random.nextFloat() * (it - minSpeed) } ?: minSpeed
}
