/*
 * Holds the group, target subscriber, tip context and tips that one add-tip request carries.
 */
package com.norverex.android.base.tip

import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.tip.Tip
import com.norverex.android.base.model.tip.TipContext

data class TipAddParams(
    val groupId: ContactableIdentifier,
    val targetSubscriberId: Long,
    val tipContext: TipContext,
    val tips: List<Tip>
)
