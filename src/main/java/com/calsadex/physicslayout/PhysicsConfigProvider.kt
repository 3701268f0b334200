package com.calsadex.physicslayout

/**
 * Allows for a view to provide its own [PhysicsConfig].
 */
interface PhysicsConfigProvider {
    /**
     * The returned config's fixtureDef and bodyDef are mutable JBox2D objects.
     */
    fun getPhysicsConfig(): PhysicsConfig
}
