/*
 * Contract that maps a flow of membership flags to a flow of unspecified elements.
 */
package com.norverex.android.gui.group.profile

import kotlinx.coroutines.flow.Flow

interface LegitMemberFlowTransformer {
    fun transform(isLegitMemberFlow: Flow<Boolean>): Flow<*>
}
