/*
 * Holds a click callback that returns at once and changes no state.
 */
package com.norverex.android.ui.demo

internal object EmptyClickHandler43 {
    fun doNothing() {}
}
