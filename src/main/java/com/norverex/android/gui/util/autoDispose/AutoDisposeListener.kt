/*
 * Cancels a view's cached coroutine scope when the view detaches from its window.
 */
package com.norverex.android.gui.util.autoDispose

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal class AutoDisposeListener(private val view: View, private val scope: CoroutineScope) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {}
    override fun onViewDetachedFromWindow(v: View) {
        view.run {
            removeOnAttachStateChangeListener(this@AutoDisposeListener)
            // Clearing the tag lets the next getAutoDisposeScope call build and register a fresh
            // scope instead of returning this cancelled one.
            setTag(tagKey, null)

            scope.cancel()
        }
    }
}
