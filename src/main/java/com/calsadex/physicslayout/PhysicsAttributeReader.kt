/*
 * Turns physics XML layout attributes into a PhysicsConfig. parse starts from a default config,
 * and the shape, body and fixture readers then each overwrite only the fields whose attribute is
 * actually set, so anything missing keeps its default. All three readers share one TypedArray,
 * which is recycled only after the last of them has run.
 */
package com.calsadex.physicslayout

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import org.jbox2d.dynamics.BodyType

object PhysicsAttributeReader {

    private fun readBodyAttributes(a: TypedArray, physicsConfig: PhysicsConfig) {
        if (a.hasValue(R.styleable.Physics_Layout_bodyType)) {
            // The XML integer is used directly as a BodyType ordinal, so the attribute's enum
            // values must follow BodyType's declaration order.
            val bodyType = a.getInt(R.styleable.Physics_Layout_bodyType, BodyType.DYNAMIC.ordinal)
            physicsConfig.bodyDef.type = BodyType.values()[bodyType]
        }
        if (a.hasValue(R.styleable.Physics_Layout_allowSleep)) {
            physicsConfig.bodyDef.allowSleep = a.getBoolean(R.styleable.Physics_Layout_allowSleep, false)
        }
    }

    private fun readShapeAttributes(a: TypedArray, physicsConfig: PhysicsConfig) {
        if (a.hasValue(R.styleable.Physics_Layout_shapeType)) {
            val shapeType = a.getInt(R.styleable.Physics_Layout_shapeType, ShapeType.RECTANGLE.ordinal)
            // Only 1 selects CIRCLE; any other value, for example 0 or 5, gives RECTANGLE.
            physicsConfig.shape = if (shapeType == 1) ShapeType.CIRCLE else ShapeType.RECTANGLE
        }
        if (a.hasValue(R.styleable.Physics_Layout_radius)) {
            // The dimension is turned into whole pixels before it is stored as a float. The -1
            // fallback is never used, because hasValue has already confirmed the attribute is set.
            physicsConfig.radius = a.getDimensionPixelSize(R.styleable.Physics_Layout_radius, -1).toFloat()
        }
    }

    private fun readFixtureAttributes(a: TypedArray, physicsConfig: PhysicsConfig) {
        if (a.hasValue(R.styleable.Physics_Layout_friction)) {
            physicsConfig.fixtureDef.friction = a.getFloat(R.styleable.Physics_Layout_friction, -1f)
        }
        if (a.hasValue(R.styleable.Physics_Layout_restitution)) {
            physicsConfig.fixtureDef.restitution = a.getFloat(R.styleable.Physics_Layout_restitution, -1f)
        }
        if (a.hasValue(R.styleable.Physics_Layout_density)) {
            physicsConfig.fixtureDef.density = a.getFloat(R.styleable.Physics_Layout_density, -1f)
        }
    }

    fun parse(c: Context, attrs: AttributeSet?): PhysicsConfig {
        val physicsConfig = PhysicsConfig()
        val a = c.obtainStyledAttributes(attrs, R.styleable.Physics_Layout)
        readShapeAttributes(a, physicsConfig)
        readBodyAttributes(a, physicsConfig)
        readFixtureAttributes(a, physicsConfig)
        // Recycling must come after every reader, because the readers all take their values from
        // this same array.
        a.recycle()
        return physicsConfig
    }
}
