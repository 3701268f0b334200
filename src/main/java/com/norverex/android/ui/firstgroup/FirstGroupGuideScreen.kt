/*
 * Decides whether to show a tutorial before the first-group guide, then routes there inside a
 * self-contained navigation graph. FirstGroupGuideScreen owns a fresh NavController and NavHost
 * whose start destination is the nested graph's route. The graph opens on a decision destination
 * that asks GuideVisibilityViewModel whether to show the guide and navigates either to the
 * tutorial or straight to the guide. The tutorial's callback then also leads to the guide. Each
 * destination builds its view model from the shared factory and the current
 * LocalViewModelStoreOwner, which inside a NavHost is that destination's back stack entry.
 */
package com.norverex.android.ui.firstgroup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navigation
import com.norverex.android.firstgroup.presentation.FirstGroupGuideViewModelImpl
import com.norverex.android.firstgroup.presentation.FirstGroupViewModel
import com.norverex.android.firstgroup.presentation.GuideVisibilityProvider
import com.norverex.android.firstgroup.presentation.GuideVisibilityViewModel
import com.norverex.android.navigation.FirstGroupGuideScreenRoute

/**
 * Draws nothing of its own and only reports provider.shouldShowGuide() to onResult, so its caller
 * turns the answer into navigation.
 */
@Composable
private fun FirstGroupGuideNavigation(
    provider: GuideVisibilityProvider,
    onResult: (Boolean) -> Unit,
) {
    // Runs once each time this destination enters composition, not on every recomposition.
    LaunchedEffect(Unit) { onResult(provider.shouldShowGuide()) }
}

@Composable
fun FirstGroupGuideScreen(
    factory: ViewModelProvider.Factory,
    onFinish: () -> Unit,
) {
    // The controller is remembered across recompositions and belongs only to this NavHost, not to
    // any outer navigation.
    val firstGroupGuideNavController = rememberNavController()

    // The start destination is the nested graph's route, so the host enters the graph, and the
    // graph then opens its own decision destination.
    NavHost(firstGroupGuideNavController, startDestination = FirstGroupGuideScreenRoute.route) {
        firstGroupGuideGraph(
            navController = firstGroupGuideNavController,
            factory = factory,
            onFinish = onFinish,
        )
    }
}

/**
 * Destinations navigate with the passed navController, so it must be the controller of the NavHost
 * that this graph is added to.
 */
internal fun NavGraphBuilder.firstGroupGuideGraph(
    navController: NavController,
    factory: ViewModelProvider.Factory,
    onFinish: () -> Unit,
) {
    navigation(
        startDestination = FirstGroupGuideScreenRoute.FirstGroupGuideNavigationRoute.route,
        route = FirstGroupGuideScreenRoute.route,
    ) {
        composable(FirstGroupGuideScreenRoute.FirstGroupGuideNavigationRoute.route) {
            // With no ViewModelStoreOwner in composition, this throws NullPointerException instead
            // of building the view model.
            FirstGroupGuideNavigation(
                ViewModelProvider(
                    LocalViewModelStoreOwner.current ?: throw NullPointerException(
                        "LocalViewModelStoreOwner.current is null"
                    ),
                    factory,
                ).get(GuideVisibilityViewModel::class.java)
            ) {
                // true leads to the tutorial, which later moves on to the guide; false skips the
                // tutorial.
                if (it) {
                    navController.navigate(FirstGroupGuideScreenRoute.FirstGroupGuideTutorialRoute.route)
                } else {
                    navController.navigate(FirstGroupGuideScreenRoute.FirstGroupGuideRoute.route)
                }
            }
        }

        composable(FirstGroupGuideScreenRoute.FirstGroupGuideTutorialRoute.route) {
            FirstGroupGuideTutorial(
                viewModel = ViewModelProvider(
                    LocalViewModelStoreOwner.current ?: throw NullPointerException(
                        "LocalViewModelStoreOwner.current is null"
                    ),
                    factory,
                ).get(FirstGroupViewModel::class.java)
            ) {
                navController.navigate(FirstGroupGuideScreenRoute.FirstGroupGuideRoute.route)
            }
        }

        composable(FirstGroupGuideScreenRoute.FirstGroupGuideRoute.route) {
            // The graph never leaves the guide by itself; finishing is handed entirely to
            // onFinish.
            FirstGroupGuide(
                viewModel = ViewModelProvider(
                    LocalViewModelStoreOwner.current ?: throw NullPointerException(
                        "LocalViewModelStoreOwner.current is null"
                    ),
                    factory,
                ).get(FirstGroupGuideViewModelImpl::class.java),
                onFinish = onFinish
            )
        }
    }
}
