package com.norverex.android.ui.pages

import androidx.navigation.NavType
import androidx.navigation.navArgument

internal object PageNavArgs {
    val navArguments = listOf(
        // Nullable: the start destination carries none, and PageScreen then shows its default page
        navArgument("pageName") { type = NavType.StringType; nullable = true },
        // Provide a default for this argument in case callers of this destination didn't supply it
        navArgument("toolbarActions") {
            // No type is set, so it is inferred from this Boolean default.
            defaultValue = true
        },
    )
}
