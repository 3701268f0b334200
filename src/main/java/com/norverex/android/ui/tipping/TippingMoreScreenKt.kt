/*
 * Shows a tipping page inside a one-route navigation graph. TippingMoreScreen reads the balance
 * from a LiveData and the page view state from a flow, both on TippingMoreViewModel, and passes
 * them to Page. Page builds a Material3 Scaffold whose top bar shows, in order of priority, a
 * login button, a compact profile view or the page title. PageContent puts an optional credit
 * balance bar above the page container and overlays a tipping indicator. A single pinned scroll
 * behaviour connects the Scaffold's nested scrolling to the top bar and the balance bar.
 */
package com.norverex.android.ui.tipping

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ContentAlpha
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.gui.pages.viewmodel.PageActions
import com.norverex.android.gui.pages.viewmodel.PageContainerDependency
import com.norverex.android.gui.widget.chatswitchprofile.profilemini.ProfileMiniView
import com.norverex.android.gui.widget.chatswitchprofile.profilemini.ProfileMiniViewModel
import com.norverex.android.pages.PageViewState
import com.norverex.android.store.presentation.BalanceViewState
import com.norverex.android.tipping.presentation.TippingMoreViewModel
import com.norverex.android.ui.composable.MultiTippingIndicator
import com.norverex.android.ui.pages.PageContainer
import com.norverex.android.ui.store.AvailableCreditsTopAppBar
import com.norverex.android.ui.theme.AppIcons

/**
 * Builds the Scaffold and its top bar from the flags in pageViewState and the callbacks in
 * pageActions, then hands the body to PageContent.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Page(
    pageName: String,
    pageViewState: PageViewState,
    pageActions: PageActions,
    profileMiniViewModel: ProfileMiniViewModel,
    balanceState: BalanceViewState?,
    onGetMore: (Context) -> Unit = {},
    pageContentDependency: PageContainerDependency,
) {
    // This one behaviour is given to the Scaffold's nestedScroll, the TopAppBar and PageContent,
    // so the bars react to the same scroll. The default pinned behaviour keeps its state across
    // recompositions.
    val topAppBarScrollBehaviour = TopAppBarDefaults.pinnedScrollBehavior()
    Scaffold(
        modifier = Modifier.nestedScroll(topAppBarScrollBehaviour.nestedScrollConnection),
        topBar = {
            TopAppBar(
                title = {
                    ProvideTextStyle(MaterialTheme.typography.titleLarge) {
                        CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high) {
                            // showLogIn is checked first, so the login button wins even when
                            // showLoggedInUser is also true.
                            if (pageViewState.showLogIn) {
                                TextButton(onClick = pageActions.onLogin) {}
                            } else if (pageViewState.showLoggedInUser) {
                                ProfileMiniView(profileMiniViewModel)
                            } else {
                                // The title is cut to a single line ending in an ellipsis, so a
                                // long title does not grow the bar.
                                Text(pageViewState.pageTitle, overflow = TextOverflow.Ellipsis, maxLines = 1)
                            }
                        }
                    }
                },
                navigationIcon = {
                    CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high) {
                        // The navigation icon appears only in the plain-title case. While the
                        // login button or the profile view is shown, the bar has no back or close
                        // control.
                        if (!pageViewState.showLogIn && !pageViewState.showLoggedInUser) {
                            IconButton(onClick = pageActions.onBack) {
                                // showBack chooses the icon, false gives Close and true gives
                                // ArrowBack, but both call the same onBack action.
                                Icon(
                                    if (!pageViewState.showBack) AppIcons.Close else AppIcons.ArrowBack,
                                    contentDescription = null
                                )
                            }
                        }
                    }
                },
                actions = {
                    CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.medium) {
                        // The row fills the bar height and packs its items to the end, centred
                        // vertically. Each action appears only when its flag is set, with events
                        // placed before search.
                        Row(
                            modifier = Modifier.fillMaxHeight(),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            if (pageViewState.showEventsAction) {
                                IconButton(onClick = pageActions.onEvents) {}
                            }
                            if (pageViewState.showSearchAction) {
                                IconButton(onClick = pageActions.onSearch) {}
                            }
                        }
                    }
                },
                scrollBehavior = topAppBarScrollBehaviour,
            )
        }
    ) { innerPadding ->
        PageContent(
            pageName = pageName,
            showBalance = pageViewState.showBalance,
            pageContentDependency = pageContentDependency,
            modifier = Modifier.padding(innerPadding),
            balanceState = balanceState,
            onGetMore = onGetMore,
            scrollBehavior = topAppBarScrollBehaviour,
        )
    }
}

/**
 * Stacks the optional balance bar above the page body, and the body takes the rest of the height.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PageContent(
    pageName: String,
    showBalance: Boolean,
    pageContentDependency: PageContainerDependency,
    modifier: Modifier = Modifier,
    balanceState: BalanceViewState? = null,
    onGetMore: (Context) -> Unit = {},
    scrollBehavior: TopAppBarScrollBehavior? = null,
) {
    Column(modifier = modifier) {
        Surface(
            shape = RectangleShape,
            color = MaterialTheme.colorScheme.surface,
        ) {
            CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.onSurface) {
                // Both conditions must hold, so a null balanceState hides the bar even when
                // showBalance is true.
                if (showBalance && balanceState != null) {
                    // The context is read here during composition because the click lambda is not
                    // composable and cannot read LocalContext itself.
                    val context = LocalContext.current
                    // The caller's scroll behaviour is reused when given, otherwise a fresh pinned
                    // one is made for this bar alone.
                    AvailableCreditsTopAppBar(balanceState, { onGetMore(context) }, scrollBehavior ?: TopAppBarDefaults.pinnedScrollBehavior())
                }
            }
        }
        // Children of a Box are drawn in order, so the tipping indicator sits on top of the page
        // container, aligned to the top centre.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
            PageContainer(pageName, pageContentDependency, Modifier.fillMaxSize())
            MultiTippingIndicator(pageContentDependency)
        }
    }
}

/**
 * Entry point that wires TippingMoreViewModel state into Page and layers the view model's back
 * action with the navigation back stack.
 */
@Composable
fun TippingMoreScreen(
    tippingMoreViewModel: TippingMoreViewModel,
    profileMiniViewModel: ProfileMiniViewModel,
    loggedInUser: ProfileStateSource,
    pageContentDependency: PageContainerDependency,
    starPageName: String,
    onGetMore: (Context) -> Unit,
    onBack: () -> Unit = {}
) {
    val navController = rememberNavController()
    // Until the LiveData delivers its first value, the screen shows a BalanceViewState built from
    // 0L and true.
    val balanceViewState by tippingMoreViewModel.productState.observeAsState(initial = BalanceViewState(0L, true))
    // collectAsState is called without an initial value, which Compose allows only for a
    // StateFlow, so eventsFlow always has a current value to show.
    val pageState by tippingMoreViewModel.eventsFlow.collectAsState()
    // The start destination is the only route in the graph, so every page shown here uses the same
    // Page composable.
    NavHost(
        navController = navController,
        startDestination = "page/{pageName}?toolbarActions={toolbarActions}"
    ) {
        // The page name comes from the route argument, falling back to starPageName when it is
        // null. onBack is swapped through copy: first the back stack is popped, and the outer
        // onBack runs only when nothing was popped. After that, the view model's own onBack runs
        // in every case, even when the screen is already being left.
        composable(
            route = "page/{pageName}?toolbarActions={toolbarActions}",
            arguments = TippingMoreNavArguments.navArguments
        ) { backStackEntry ->
            Page(
                pageName = backStackEntry.arguments?.getString("pageName") ?: starPageName,
                pageViewState = pageState,
                pageActions = tippingMoreViewModel.pageActions.copy(
                    onBack = {
                        // Leave the screen once there is no page left to go back to
                        if (!navController.popBackStack()) {
                            onBack()
                        }
                        tippingMoreViewModel.pageActions.onBack()
                    }
                ),
                profileMiniViewModel = profileMiniViewModel,
                balanceState = balanceViewState,
                onGetMore = onGetMore,
                pageContentDependency = pageContentDependency,
            )
        }
    }
}
