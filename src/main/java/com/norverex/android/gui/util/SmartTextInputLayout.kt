/*
 * A TextInputLayout that, when setError gets a different error text, waits 160 ms and then
 * smoothly scrolls the nearest ancestor ScrollView and NestedScrollView so this layout's bottom
 * lines up with the scroll view's bottom edge. Passing null also turns error display off. Both
 * ancestors are looked up on first use inside the delayed action and cached after that.
 */
package com.norverex.android.gui.util

import android.content.Context
import android.support.design.widget.TextInputLayout
import android.support.v4.widget.NestedScrollView
import android.util.AttributeSet
import android.view.ViewParent
import android.widget.ScrollView

class SmartTextInputLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : TextInputLayout(context, attributeSet, defStyleAttr) {

    /**
     * Walks up the parents; if none is a ScrollView, the loop ends on null and the safe cast
     * yields null.
     */
    private val scrollView: ScrollView? by lazy {
        var parent: ViewParent? = this.parent
        while (parent != null) {
            if (parent is ScrollView) {
                break
            }
            parent = parent.parent
        }
        parent as? ScrollView
    }

    private val nestedScrollView: NestedScrollView? by lazy  {
        var parent: ViewParent? = this.parent
        while (parent != null) {
            if (parent is NestedScrollView) {
                break
            }
            parent = parent.parent
        }
        parent as? NestedScrollView
    }

    // Scrolls the enclosing scroll view so that the changed error text comes into view
    private fun scheduleErrorRefresh() {
        postDelayed({
            // For example, bottom 900 and scroll view height 600 give a target y of 300.
            scrollView?.let { it.smoothScrollTo(0, bottom - it.height) }
            nestedScrollView?.let { it.smoothScrollTo(0, bottom - it.height) }
        }, 160)
    }

    override fun setError(errorText: CharSequence?) {
        // This must be read before super.setError replaces the current error.
        val hasChanged = error != errorText

        super.setError(errorText)

        if (errorText == null) {
            isErrorEnabled = false
        }

        if (hasChanged) {
            scheduleErrorRefresh()
        }
    }
}
