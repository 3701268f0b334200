/*
 * Immutable data for one group role tag: its name, colors and optional image.
 */
package com.norverex.android.component.presentation

import com.norverex.android.ui.theme.ColorPair

data class GroupRoleTagViewState(
    val tagName: String,
    val tagColors: ColorPair,
    val imageUrl: String?
)
