package com.norverex.android.ui.demo

/**
 * No-op value-change callback for preview content.
 */
object EmptyValueLambda {
    /**
     * Discards the value, so a slider bound to it keeps its fixed position.
     */
    fun OnValueChange(value: Float) {}
}
