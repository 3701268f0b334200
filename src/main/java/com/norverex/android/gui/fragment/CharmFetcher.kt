/*
 * Declares a callback-based request for charms by a list of ids.
 */
package com.norverex.android.gui.fragment

import com.norverex.android.base.charm.CharmManager

interface CharmFetcher {
    fun getCharmsLegacy(charmIds: List<Int>, callback: CharmManager.CharmListResultListener)
}
