/*
 * Hosts a navigation graph of named pages and draws each one inside a Material 3 scaffold with a
 * top bar and optional credits bar. PageScreen collects balance and page state from the two view
 * models and passes both down. Page uses the page state flags to choose the title, navigation icon
 * and action buttons. PageContent stacks the credits bar above the page body. One pinned scroll
 * behavior, created in Page, is shared by the scaffold, the top bar and the credits bar.
 */
package com.norverex.android.ui.pages

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Close
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.norverex.android.gui.pages.viewmodel.PageActions
import com.norverex.android.gui.pages.viewmodel.PageContainerDependency
import com.norverex.android.gui.pages.viewmodel.PagesViewModel
import com.norverex.android.gui.widget.chatswitchprofile.profilemini.ProfileMiniView
import com.norverex.android.gui.widget.chatswitchprofile.profilemini.ProfileMiniViewModel
import com.norverex.android.pages.PageViewState
import com.norverex.android.store.presentation.BalanceViewModel
import com.norverex.android.store.presentation.BalanceViewState
import com.norverex.android.ui.composable.DebugOverlayText
import com.norverex.android.ui.store.AvailableCreditsTopAppBar
import com.norverex.android.ui.theme.AppIcons

/**
 * Page screen with navigation.
 */
@Composable
fun PageScreen(
    pageContainerViewModel: PagesViewModel,
    profileMiniViewModel: ProfileMiniViewModel,
    balanceViewModel: BalanceViewModel,
    pageContentDependency: PageContainerDependency,
    defaultPageName: String,
    onBack: () -> Unit = {},
) {
    // The controller is remembered across recompositions, so the back stack of pages survives
    // redraws of this screen.
    val navController = rememberNavController()

    // Both states are collected here, once, and passed to every page, so each destination redraws
    // when either flow emits.
    val balanceViewState by balanceViewModel.balanceState.collectAsState()
    val pageViewState by pageContainerViewModel.eventsFlow.collectAsState()

    // The start destination is the route pattern itself, so the first page's arguments come from
    // the defaults in PageNavArgs.navArguments; a missing pageName falls back to defaultPageName.
    NavHost(navController, "page/{pageName}?toolbarActions={toolbarActions}") {
        composable(
            "page/{pageName}?toolbarActions={toolbarActions}",
            arguments = PageNavArgs.navArguments
        ) { backStackEntry ->
            val pageName = backStackEntry.arguments?.getString("pageName") ?: defaultPageName
            // The view model's actions are copied with only onBack replaced, so the login, events
            // and search callbacks reach the page unchanged.
            Page(
                name = pageName,
                pageViewState = pageViewState,
                pageActions = pageContainerViewModel.pageActions.copy(
                    onBack = {
                        // Leave the screen only when there is no page left to pop
                        if (!navController.popBackStack()) {
                            // popBackStack returns false when nothing was popped. With a single
                            // page on the stack, back calls this screen's onBack and then the view
                            // model's onBack. With two pages, only the view model's onBack runs
                            // after the pop, because it is called in both cases.
                            onBack.invoke()
                        }
                        pageContainerViewModel.pageActions.onBack.invoke()
                    }
                ),
                profileMiniViewModel = profileMiniViewModel,
                balanceViewState = balanceViewState,
                onGetMore = balanceViewModel::openPurchaseCredit,
                pageContainerDependency = pageContentDependency
            )
        }
    }
}

/**
 * Page with toolbar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun Page(
    name: String,
    pageViewState: PageViewState,
    pageActions: PageActions,
    profileMiniViewModel: ProfileMiniViewModel,
    balanceViewState: BalanceViewState,
    onGetMore: (Context) -> Unit = {},
    pageContainerDependency: PageContainerDependency,
) {
    // This single scroll behavior connects the scaffold's nested scroll, the TopAppBar's pinned
    // state and PageContent's credits bar.
    val scaffoldState = TopAppBarDefaults.pinnedScrollBehavior()
    // Only the navigation bar inset is applied here. The scaffold and top bar both get zero window
    // insets, and the status bar gap comes from the top bar's statusBarsPadding.
    Scaffold(
        modifier = Modifier.nestedScroll(connection = scaffoldState.nestedScrollConnection).navigationBarsPadding(),
        topBar = {
            TopAppBar(
                title = {
                    ProvideTextStyle(MaterialTheme.typography.titleLarge) {
                        // Title priority: the login button wins over the mini profile, which wins
                        // over the plain page title. If showLogIn and showLoggedInUser are both
                        // true, only the login button shows.
                        if (pageViewState.showLogIn) {
                            TextButton(onClick = pageActions.onLogin, content = PageScreenComposables.textButtonContent)
                        } else if (pageViewState.showLoggedInUser) {
                            // ProfileMiniView reads its own state from profileMiniViewModel rather
                            // than from pageViewState.
                            ProfileMiniView(profileMiniViewModel)
                        } else {
                            // Long titles are cut to one line with an ellipsis so the action
                            // buttons keep their room.
                            Text(
                                text = pageViewState.pageTitle,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    }
                },
                modifier = Modifier.statusBarsPadding(),
                navigationIcon = {
                    if (!pageViewState.showLogIn && !pageViewState.showLoggedInUser) {
                        // The navigation button appears only with the plain title. It runs the
                        // wrapped onBack from PageScreen, which pops the page or leaves the
                        // screen.
                        IconButton(onClick = pageActions.onBack) {
                            // showBack picks the arrow; otherwise a close icon is shown for the
                            // same back action.
                            Icon(
                                if (pageViewState.showBack) AppIcons.ArrowBack else AppIcons.Close,
                                contentDescription = null
                            )
                        }
                    }
                },
                actions = {
                    Row(
                        modifier = Modifier.fillMaxHeight(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Each action button is shown independently, so the row can hold zero, one
                        // or two buttons, aligned to the end.
                        if (pageViewState.showEventsAction) {
                            IconButton(onClick = pageActions.onEvents, content = PageScreenComposables.labelContent)
                        }
                        if (pageViewState.showSearchAction) {
                            IconButton(onClick = pageActions.onSearch, content = PageScreenComposables.iconContent)
                        }
                    }
                },
                windowInsets = WindowInsets(0, 0, 0, 0),
                scrollBehavior = scaffoldState
            )
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        content = { paddingValues ->
            PageContent(
                name = name,
                isBack = pageViewState.showBalance,
                modifier = Modifier
                    .nestedScroll(connection = scaffoldState.nestedScrollConnection)
                    .padding(paddingValues),
                balanceViewState = balanceViewState,
                onGetMore = onGetMore,
                pageContainerDependency = pageContainerDependency,
                scaffoldState = scaffoldState
            )
        },
    )
}

/**
 * Page content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PageContent(
    name: String,
    isBack: Boolean,
    pageContainerDependency: PageContainerDependency,
    modifier: Modifier = Modifier,
    balanceViewState: BalanceViewState? = null,
    onGetMore: (Context) -> Unit = {},
    scaffoldState: TopAppBarScrollBehavior? = null
) {
    // The interop connection goes before the caller's modifier, so scroll events pass through it
    // before the scaffold's connection in that modifier.
    val nestedScrollInterop = rememberNestedScrollInteropConnection()
    val contentModifier = Modifier
        .nestedScroll(connection = nestedScrollInterop)
        .then(modifier)

    Column(modifier = contentModifier) {
        // isBack receives the page state's showBalance flag. The credits bar shows only when that
        // flag is true and a balance state was passed.
        if (isBack && balanceViewState != null) {
            // The context is read during composition so the click lambda can hand it to onGetMore
            // later.
            val context = LocalContext.current
            AvailableCreditsTopAppBar(
                balanceViewState = balanceViewState,
                onGetMore = { onGetMore(context) },
                scrollBehavior = scaffoldState ?: TopAppBarDefaults.pinnedScrollBehavior(),
            )
        }
        // The page body gets the interop connection again and fills the rest of the column.
        val markupModifier = Modifier.nestedScroll(connection = nestedScrollInterop).fillMaxSize()

        // The overlay takes the page name as a lambda, so it reads the current name when it draws.
        DebugOverlayText(text = { name })
        // The page body is chosen by name and built with the shared dependency object.
        PageContainer(
            pageName = name,
            pageContainerDependency = pageContainerDependency,
            modifier = markupModifier
        )
    }
}
