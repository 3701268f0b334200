/*
 * Orders dialogs by ascending base priority, with null before non-null. Two popups tied on base
 * priority are ordered by descending content priority.
 */
package com.norverex.android.dialogqueue

import com.norverex.android.dialogqueue.Dialog2.PopupDialog

internal object DialogComparator : Comparator<Dialog2> {
    override fun compare(lhs: Dialog2?, rhs: Dialog2?): Int {
        if (lhs == null && rhs == null) {
            return 0
        }

        if (lhs == null) {
            return -1
        }

        if (rhs == null) {
            return 1
        }

        val s = lhs.priority.compareTo(rhs.priority)

        if (s == 0 && lhs is PopupDialog && rhs is PopupDialog) {
            // Negated, so a popup with content priority 5 compares before one with 2.
            return lhs.content.priority.compareTo(rhs.content.priority) * -1
        }

        return s
    }
}
