package com.norverex.android.gui.util

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * An EditText's scrolling is only requested on its immediate parent. When this view is placed inside a
 * TextInputLayout ("TIL"), that parent is often the TIL itself, so the TIL's own parent does not scroll.
 *
 * This class extends the focused and visible rects down to the bottom of the enclosing TIL, and on each
 * rectangle request also asks the TIL to show a 10 pixel high strip at its bottom. This forces the TIL's
 * scrolling parent to scroll so the TIL stays visible.
 */
class SmartTextInputEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : TextInputEditText(context, attrs, defStyleAttr) {

    /**
     * Reused scratch rect so no Rect is allocated on each focus, visibility or scroll call.
     */
    private val tempRect = Rect()

    /**
     * Walks up the ancestors to the first TextInputLayout; if there is none, falls back to this
     * view, so callers always get a non-null view.
     */
    private fun getMyParent(): View {
        var current = parent
        while (current !is TextInputLayout && null != current) {
            current = current.parent
        }
        return (current as View?) ?: this
    }

    override fun getFocusedRect(r: Rect?) {
        // Start with the normal rect
        super.getFocusedRect(r)
        // With a null rect, super has nothing to fill, so there is nothing to extend.
        r?.let {
            // Get the TextInputLayout Rect
            val parent = getMyParent()
            parent.getFocusedRect(tempRect)

            // then shove the bottom of the rect, so we push it!
            r.bottom = tempRect.bottom
        }
    }

    override fun getGlobalVisibleRect(r: Rect?, globalOffset: Point?): Boolean {
        // Start with the normal rect
        val result = super.getGlobalVisibleRect(r, globalOffset)
        r?.let {
            // Get the TextInputLayout Rect
            val parent = getMyParent()
            parent.getGlobalVisibleRect(tempRect, globalOffset)

            // then shove the bottom of the rect, so we push it!
            r.bottom = tempRect.bottom
        }
        return result
    }

    override fun requestRectangleOnScreen(rectangle: Rect?): Boolean {
        // The normal request still runs first, and only its result is returned. The extra TIL
        // request below does not change the return value.
        val result = super.requestRectangleOnScreen(rectangle)

        // Get the TextInputLayout Rect
        val parent = getMyParent()
        val bottom = parent.height
        // This rect is in the TIL's own coordinates. For example, a height of 200 gives top 190
        // and bottom 200.
        tempRect.set(0, bottom - 10, parent.right, bottom) // 10 px high
        parent.requestRectangleOnScreen(tempRect, true)

        return result
    }
}
