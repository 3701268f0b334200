/*
 * Exposes app bar action state as LiveData so observers can follow its changes.
 */
package com.norverex.android.gui.chat

import androidx.lifecycle.LiveData

interface AppBarActionsSource {
    val appBarActions: LiveData<AppBarActionsViewState>
}
