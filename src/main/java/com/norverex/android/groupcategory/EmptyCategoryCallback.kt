/*
 * Int callback that ignores its argument and does nothing.
 */
package com.norverex.android.groupcategory

object EmptyCategoryCallback : (Int) -> Unit {
    override fun invoke(p1: Int) {
        noOp(p1)
    }

    private fun noOp(p1: Int) = Unit
}
