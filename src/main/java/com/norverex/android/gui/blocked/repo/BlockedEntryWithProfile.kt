/*
 * Pairs a blocked entry with its profile, null until loaded, and a contact flag.
 */
package com.norverex.android.gui.blocked.repo

import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.subscriptions.BlockedListEntry

internal data class BlockedEntryWithProfile(
    val entry: BlockedListEntry,
    val profile: Subscriber?,
    val isContact: Boolean
)
