/*
 * Combines two booleans with a short-circuiting OR as a suspend operator.
 */
package com.norverex.android.gui.chat.audiostage

class OrCombineLambda {
    suspend operator fun invoke(first: Boolean, second: Boolean): Boolean {
        return first || second
    }
}
