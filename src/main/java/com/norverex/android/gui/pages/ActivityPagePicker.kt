package com.norverex.android.gui.pages

import android.content.Context

/**
 * Temporary placeholder of pending/com/norverex/android/gui/pages/ActivityPagePicker.kt (GUIDE §3):
 * only `start`, which the debug settings page's page picker row calls; it opens nothing yet (the
 * real screen waits on its pending picker fragment). The commit that brings the real file in deletes it.
 */
class ActivityPagePicker {
    companion object {
        @JvmStatic
        fun start(context: Context) {
        }
    }
}
