/*
 * Turns one g_2 of any element type into another g_2.
 */
package com.norverex.android.gui.group.profile

import kotlinx.coroutines.flow.g_2

interface ProfileFlowTransformer {
    fun transform(profileFlow: g_2<*>): g_2<*>
}
