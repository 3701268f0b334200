package com.norverex.android.ui.pages

import androidx.navigation.NavType
import androidx.navigation.navArgument

private object PageNavArgs {
    val navArguments = listOf(
        navArgument("pageName") { type = NavType.StringType },
        // Provide a default for this argument in case callers of this destination didn't supply it
        navArgument("toolbarActions") {
            // No type is set, so it is inferred from this Boolean default.
            defaultValue = true
        },
    )
}
