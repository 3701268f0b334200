/*
 * Holds the chosen event host, which is null when no host is set.
 */
package com.norverex.android.gui.group.event.change

import com.norverex.android.base.profiles.Subscriber

data class HostViewState(
    val host: Subscriber?
)
