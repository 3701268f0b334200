package com.norverex.core.util

object ObjectEquality {

    /**
     * Compares 2 objects by identity, then using the == method.
     */
    @JvmStatic
    fun equals(aOne: Any?, aTwo: Any?): Boolean {
        // Same reference, or both null, returns true before equals runs.
        if (aOne === aTwo) {
            return true
        }
        return aOne == aTwo
    }
}
