package com.norverex.android.ui.demo

/**
 * No-op click callback for preview content.
 */
object EmptyClickLambda {
    /**
     * Ignores every click, so preview buttons trigger no side effects.
     */
    fun OnClick() {}
}
