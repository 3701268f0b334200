/*
 * Hands out a MainScope and, on each read, swaps in a new one if the current scope is no longer
 * active, so a read after cancellation returns a fresh scope.
 */
package com.norverex.android.base.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.isActive

class DefaultCoroutineScopeProvider : CoroutineScopeProvider {
    override var scope: CoroutineScope = MainScope()
        get() {
            if (!field.isActive) {
                field = MainScope()
            }
            return field
        }
        private set
}
