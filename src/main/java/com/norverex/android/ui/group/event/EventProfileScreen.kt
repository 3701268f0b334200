/*
 * Hosts the event profile in a navigation graph with one route, "profile". That route is also the
 * start destination and shows EventProfile for the given view model.
 */
package com.norverex.android.ui.group.event

import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.norverex.android.gui.group.event.profile.EventProfileViewModel

@Composable
fun EventProfileScreen(viewModel: EventProfileViewModel) {
    // Remembered, so the same controller is kept across recompositions.
    val navController = rememberNavController()
    NavHost(navController = navController, startDestination = "profile") {
        composable("profile") {
            EventProfile(viewModel)
        }
    }
}
