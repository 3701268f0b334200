/*
 * Holds the shape, fixture definition and body definition for one view's physics body. The default
 * arguments build fresh definitions for each instance: a dynamic body with friction 0.3,
 * restitution 0.2 and density 0.2.
 */
package com.calsadex.physicslayout

import org.jbox2d.dynamics.BodyDef
import org.jbox2d.dynamics.BodyType
import org.jbox2d.dynamics.FixtureDef

data class PhysicsConfig (
    var shape: ShapeType = ShapeType.RECTANGLE,
    val fixtureDef: FixtureDef = DEFAULTS.createFixtureDef(),
    val bodyDef: BodyDef = DEFAULTS.createBodyDef()
) {

    companion object DEFAULTS {

        /**
         * @see FixtureDef
         */
        fun createFixtureDef(): FixtureDef {
            val fixtureDef = FixtureDef()
            fixtureDef.friction = 0.3f
            fixtureDef.restitution = 0.2f
            fixtureDef.density = 0.2f
            return fixtureDef
        }

        fun createBodyDef(): BodyDef {
            val bodyDef = BodyDef()
            bodyDef.type = BodyType.DYNAMIC
            return bodyDef
        }

    }

    /**
     * Declared in the class body, so radius is left out of the data-class equals, hashCode, copy
     * and toString. A value of -1 means it was not set.
     */
    var radius: Float = -1f
}
