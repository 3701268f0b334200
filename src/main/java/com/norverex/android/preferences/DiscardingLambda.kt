/*
 * A single shared function that ignores its argument and returns null.
 */
package com.norverex.android.preferences

object DiscardingLambda : (Any?) -> Nothing? {
    override fun invoke(p1: Any?) = null
}
