/*
 * Interface with one action, onRefresh, for implementers to handle.
 */
package com.norverex.android.firstgroup.presentation

interface ViewActions {
    fun onRefresh()
}
