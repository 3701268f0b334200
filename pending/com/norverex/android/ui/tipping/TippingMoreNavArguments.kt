package com.norverex.android.ui.tipping

import androidx.navigation.NamedNavArgument
import androidx.navigation.NavType
import androidx.navigation.navArgument

object TippingMoreNavArguments {
    val navArguments: List<NamedNavArgument> =
        listOf(
            navArgument("pageName") {
                // Required, since no default is given.
                type = NavType.StringType
            },

            navArgument("toolbarActions") {
                // Type is inferred as Boolean; omitted means true.
                defaultValue = true
            },
        )
}
