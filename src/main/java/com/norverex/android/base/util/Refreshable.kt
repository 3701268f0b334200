/*
 * Declares a single no-argument refresh action that implementers provide.
 */
package com.norverex.android.base.util

interface Refreshable {
    fun refresh()
}
