package com.norverex.android.ui.demo

import androidx.compose.runtime.Composable

/**
 * Extracted CardItemScope lambda for a contentItem block.
 */
object TertiaryRoleItemLambda {
    @Composable
    fun Content(scope: CardItemScope) {
        // Only forwards the card scope; all content comes from ColorRolesDemo.tertiaryRole.
        ColorRolesDemo.tertiaryRole(scope)
    }
}
