/*
 * Holds the group, the target subscriber and the tip context needed to start tipping.
 */
package com.norverex.android.gui.tipping

import com.norverex.android.base.model.tip.TipContext

data class TipStartParams(val groupId: Long, val targetSubscriberId: Long, val tipContext: TipContext)
