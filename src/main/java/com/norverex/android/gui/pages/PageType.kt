/*
 * Lists the launchable pages, and start opens PageActivity with that entry's pageName.
 */
package com.norverex.android.gui.pages

import android.content.Context
import com.norverex.android.pages.PageActivity

enum class PageType(val pageName: String) {
    DISCOVER("discover"),
    STORE("store"),
    STORE_CHARMS("storecharmsmain"),
    /**
     * The pageName here is "gifting", which differs from the constant's name.
     */
    TIPPING("gifting"),
    EVENTS("events");

    fun start(
        context: Context
    ) {
        PageActivity.launch(context, pageName)
    }
}
