/*
 * Carries optional charm and contact status supplied alongside a subscriber when its view state is
 * built.
 */
package com.norverex.android.ui.pages

import com.norverex.android.base.model.charm.Charm

data class AdditionalInfo(
    val charm: Charm?,
    val isContact: Boolean?
)
