/*
 * Builds a demo shell in which a modal bottom sheet wraps a scaffold, and the bottom navigation
 * bar and the NavHost share one NavController. Tapping a tab navigates the host, and the host's
 * current back stack entry decides which tab is highlighted. The chat destinations form a nested
 * graph whose routes carry a numeric user or group id parsed from the path. Tab badges come from
 * DemoData.pageLimits, keyed by destination. Only the page demo opens the sheet, through a
 * coroutine on the screen's remembered scope.
 */
package com.norverex.android.ui.demo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.ui.theme.WolfPalette
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DemoScreen(
    viewState: MaterialThemePaletteViewState,
    onBack: () -> Unit = {},
) {
    val navController = rememberNavController()
    // The sheet starts hidden, and show() suspends, so it must be called from the coroutine scope
    // remembered on the next line rather than directly from a click lambda.
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    val scope = rememberCoroutineScope()
    ModalBottomSheetLayout(
        sheetContent = {
            SubscriberBottomSheet()
        },
        sheetState = sheetState,
    ) {
        // Window insets are zeroed, so the scaffold adds no system bar padding and paddingValues
        // mainly reserves room for the bottom bar.
        Scaffold(
            bottomBar = {
                BottomNavigationBar(navController = navController)
            },
            contentWindowInsets = WindowInsets(0, 0, 0, 0),
        ) { paddingValues ->
            Box(modifier = Modifier.padding(paddingValues)) {
                // The start route comes from DemoDestination.start. The chat graph is registered
                // inside the same builder, so the tabs can navigate to its route.
                NavHost(navController = navController, startDestination = DemoDestination.start.route) {
                    composable(DemoDestination.Home.route) {
                        HomeDemo(viewState = viewState, onBack = onBack)
                    }
                    composable(DemoDestination.Page.route) {
                        // Besides closing, the page demo is the only destination wired to open the
                        // subscriber sheet.
                        PageDemo(
                            closeAction = onBack,
                            openSubscriberBottomSheet = {
                                scope.launch { sheetState.show() }
                            }
                        )
                    }
                    composable(DemoDestination.Chats.route) {
                        ChatsDemo(onNavigateBack = onBack)
                    }
                    composable(DemoDestination.Preview.route) {
                        PreviewDemo(onBack)
                    }
                    chatGraph(navController)
                }
            }
        }
    }
}

/**
 * Chat screens go back by popping this NavController, while the top-level destinations call the
 * onBack passed into DemoScreen.
 */
fun NavGraphBuilder.chatGraph(navController: NavController) {
    val onBack: () -> Unit = { navController.popBackStack() }
    // Navigating to the Chat route lands on "u", which shows ChatDemo with no chat id.
    navigation(startDestination = "u", route = DemoDestination.Chat.route) {
        composable("u") {
            ChatDemo(chatId = null, onBack = onBack)
        }
        // A missing or non-numeric id falls back to -1L, so "u/abc" yields
        // ContactableIdentifier(-1, false). The boolean is false here for users and true in the
        // group route below.
        composable("u/{userId}") { entry ->
            val userId = entry.arguments?.getString("userId")?.toLongOrNull() ?: -1L
            ChatDemo(chatId = ContactableIdentifier(userId, false), onBack = onBack)
        }
        composable("g/{groupId}") { entry ->
            val groupId = entry.arguments?.getString("groupId")?.toLongOrNull() ?: -1L
            ChatDemo(chatId = ContactableIdentifier(groupId, true), onBack = onBack)
        }
    }
}

@Composable
private fun BottomNavigationBar(
    navController: NavController
) {
    NavigationBar {
        // Observing the back stack as state recomposes the bar after each navigation, so the
        // selection follows the host.
        val navBackStackEntry by navController.currentBackStackEntryAsState()
        val currentDestination = navBackStackEntry?.destination
        // Selection checks the whole destination hierarchy, so a nested screen such as "u/5"
        // inside the Chat graph still highlights the Chat tab.
        DemoDestination.entries.forEach { destination ->
            val selected =
                currentDestination?.hierarchy?.any { it.route == destination.route } == true
            // With alwaysShowLabel set to false, the text label appears only on the selected item.
            NavigationBarItem(
                selected = selected,
                onClick = {
                    navController.navigate(destination.route) {
                        // Clearing everything above the start destination keeps
                        // tab switches from piling entries onto the back stack.
                        popUpTo(navController.graph.findStartDestination().id) {
                            // saveState here, paired with restoreState below, keeps each tab's own
                            // back stack and screen state when switching away and back.
                            saveState = true
                        }
                        // Re-tapping the current tab reuses the top entry instead of pushing a
                        // second copy.
                        launchSingleTop = true
                        restoreState = true
                    }
                },
                icon = {
                    BadgedBox(
                        badge = {
                            Column(verticalArrangement = Arrangement.spacedBy(AppDimens.Spacings.small)) {
                                // A destination with no entry in pageLimits gets no badges.
                                // Otherwise, each of the pair's two counts can add one badge,
                                // stacked in the column.
                                val limits = DemoData.pageLimits[destination]
                                limits?.first?.let { count ->
                                    if (0 < count) {
                                        // Counts of zero or less show nothing, and Int.MAX_VALUE
                                        // shows a dot badge with no number. For example, a count
                                        // of 3 shows "3" on the primary color.
                                        if (count == Int.MAX_VALUE) {
                                            Badge()
                                        } else {
                                            Badge(
                                                containerColor = WolfPalette.primaryTheme.color,
                                            ) {
                                                Text(text = count.toString())
                                            }
                                        }
                                    }
                                }
                                // The second count follows the same rules, drawn in the secondary
                                // color beneath the first.
                                limits?.second?.let { count ->
                                    if (0 < count) {
                                        if (count == Int.MAX_VALUE) {
                                            Badge()
                                        } else {
                                            Badge(
                                                containerColor = WolfPalette.secondaryTheme.color,
                                            ) {
                                                Text(text = count.toString())
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    ) {
                        Icon(
                            destination.iconId,
                            contentDescription = ""
                        )
                    }
                },
                label = {
                    Text(stringResource(id = destination.labelId))
                },
                alwaysShowLabel = false,
            )
        }
    }
}
