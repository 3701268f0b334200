package com.norverex.android.ui.tipping

import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument

object TippingMoreNavArguments {
    val navArguments: List<NamedNavArgument> =
        listOf(
            navArgument("pageName") {
                // Nullable: the start destination carries none, and the screen then shows its start page.
                type = NavType.StringType
                nullable = true
            },

            navArgument("toolbarActions") {
                // Type is inferred as Boolean; omitted means true.
                defaultValue = true
            },
        )
}
