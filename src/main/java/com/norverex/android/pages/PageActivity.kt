/*
 * Shows one Compose page chosen by a page name carried in the launching intent, and uses the store
 * page when no name is given. onCreate applies a theme and injects dependencies. It then takes the
 * balance, profile-mini and page-container view models from one provider and subscribes to
 * page-container events, each of which starts another activity or opens a contact profile. The
 * view models and injected services are bundled into a PageContainerDependency for the composed
 * screen. The store page is also wrapped in a dialog queue and requests its info sheet.
 */
package com.norverex.android.pages

import app.analytics.InfoSheetCallbacks
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.dialogqueue.DialogScreen
import com.norverex.android.gui.ThemeHelper
import com.norverex.android.gui.authentication.activity.ActivityAuthenticate
import com.norverex.android.gui.group.event.lineup.personal.ActivityPersonalLineup
import com.norverex.android.gui.pages.PageType
import com.norverex.android.gui.pages.SimpleCacheDataSourceFactory
import com.norverex.android.gui.pages.viewmodel.PageContainerDependency
import com.norverex.android.gui.pages.viewmodel.PageContainerViewModelImpl
import com.norverex.android.gui.pages.viewmodel.PagesViewModel
import com.norverex.android.gui.search.activity.ActivitySearch
import com.norverex.android.gui.util.ProfileNavigator
import com.norverex.android.gui.util.mvvm.observeEvent
import com.norverex.android.gui.widget.ViewModelFactoryProvider
import com.norverex.android.gui.widget.chatswitchprofile.ChatSwitchProfileViewModelImpl
import com.norverex.android.gui.widget.chatswitchprofile.profilemini.ProfileMiniViewModel
import com.norverex.android.infosheets.InfoSheetScreen
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.store.StorePurchaseProductActivity
import com.norverex.android.store.presentation.BalanceViewModel
import com.norverex.android.store.presentation.BalanceViewModelImpl
import com.norverex.android.ui.component.DialogQueueScreen
import com.norverex.android.ui.pages.PageScreen
import com.norverex.android.ui.theme.WolfTheme
import com.norverex.android.util.DeepLinkRouter
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Satisfies ViewModelFactoryProvider by exposing the injected factory as viewModelFactory.
 */
class PageActivity : FragmentActivity(), ViewModelFactoryProvider {

    @Inject
    override lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var wolfUrl: DeepLinkRouter

    @Inject
    lateinit var loggedInUser: ProfileStateSource

    @Inject
    lateinit var analytics: InfoSheetCallbacks

    @Inject
    lateinit var videoCacheDataSourceFactory: SimpleCacheDataSourceFactory

    @Inject
    lateinit var infoSheetsManager: InfoSheetsManager

    /**
     * These are assigned in onCreate before setContent, and pageScreen reads them, so composition
     * depends on onCreate having set all three.
     */
    private lateinit var pageContainerViewModel: PagesViewModel
    private lateinit var profileMiniViewModel: ProfileMiniViewModel
    private lateinit var balanceViewModel: BalanceViewModel

    companion object {
        /**
         * Intent extra key: launch writes the page name under it and onCreate reads it back.
         */
        private const val PAGE_ACTIVITY_PAGE_NAME = "PageActivity.pageName"

        fun launch(context: Context, pageName: String) {
            context.startActivity(
                Intent(context, PageActivity::class.java)
                    .putExtra(PAGE_ACTIVITY_PAGE_NAME, pageName),
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null result or -1 skips setTheme and keeps the theme the activity already has.
        ThemeHelper.getThemeResId(this)?.run {
            if (this != -1) {
                setTheme(this)
            }
        }

        // This fills the @Inject fields and must run before viewModelFactory is read below, or the
        // lateinit access throws.
        AndroidInjection.inject(this)
        // A missing extra falls back to the store page name, which also turns on the dialog queue
        // and the info sheet request further down.
        val pageName = intent.getStringExtra(PAGE_ACTIVITY_PAGE_NAME) ?: PageType.STORE.pageName

        val viewModelProvider = ViewModelProvider(this, viewModelFactory)
        balanceViewModel = viewModelProvider[BalanceViewModelImpl::class.java].apply {
            setShowGetMore(true)
        }
        // A profile opens only when getContentIfNotHandled yields a non-null contactable id.
        profileMiniViewModel = viewModelProvider[ChatSwitchProfileViewModelImpl::class.java].apply {
            profileClick.observe(this@PageActivity) {
                it.getContentIfNotHandled()?.let { contactableId ->
                    ProfileNavigator.openContactProfile(this@PageActivity, contactableId, null)
                }
            }
        }

        // ViewModelProvider returns the activity-scoped instance, so on recreation openPage runs
        // again on the retained view model.
        pageContainerViewModel = viewModelProvider[PageContainerViewModelImpl::class.java].apply {
            openPage(pageName)
        }

        // The event payload is ignored; every loadingState event starts the authentication
        // activity.
        pageContainerViewModel.loadingState.observeEvent(this) {
            startActivity(Intent(this, ActivityAuthenticate::class.java))
        }

        pageContainerViewModel.selectedIdState.observeEvent(this) {
            // This expects the current value of the logged-in user's update stream to be a
            // Subscriber, because the cast throws for any other value or for null.
            val userId = (loggedInUser.observeUpdates().value as Subscriber).toContactableIdentifier()
            ProfileNavigator.openContactProfile(this, userId, null)
        }

        pageContainerViewModel.items.observe(this) { event ->
            event.getContentIfNotHandled()?.let { contactableId ->
                ProfileNavigator.openContactProfile(this, contactableId, null)
            }
        }
        // Each unhandled purchase event carries the recipient that is handed to the store purchase
        // activity.
        pageContainerViewModel.pagingState.observe(this@PageActivity) { purchaseEvent ->
            purchaseEvent.getContentIfNotHandled()?.let {
                StorePurchaseProductActivity.startWithRecipient(this@PageActivity, it)
            }
        }

        // For both emptyState and errorState, the payload is ignored and only the target activity
        // differs.
        pageContainerViewModel.emptyState.observeEvent(this) { ActivitySearch.startWithQuery(this, "") }
        pageContainerViewModel.errorState.observeEvent(this) { startActivity(ActivityPersonalLineup.createIntent(this)) }

        // The same page-container view model is passed twice, as the page view model and as the
        // source of pageActions.
        val pageContainerDependency = PageContainerDependency(
            pageViewModel = pageContainerViewModel,
            pageActions = pageContainerViewModel.pageActions,
            loggedInUser = loggedInUser,
            wolfUrl = wolfUrl,
            analytics = analytics,
            videoCacheDataSourceFactory = videoCacheDataSourceFactory,
        )

        setContent {
            WolfTheme {
                // Only the store page is wrapped in DialogQueueScreen for DialogScreen.STORE,
                // which receives a new provider over the same factory. Every other page renders
                // pageScreen directly.
                if (pageName == PageType.STORE.pageName) {
                    DialogQueueScreen(DialogScreen.STORE, ViewModelProvider(this, viewModelFactory)) {
                        pageScreen(pageContainerDependency, pageName)
                    }
                } else {
                    pageScreen(pageContainerDependency, pageName)
                }
            }
        }

        // Lets content draw behind the system bars. The blur call is guarded because
        // setBackgroundBlurRadius exists only from Android S (API 31).
        WindowCompat.setDecorFitsSystemWindows(window, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            window.setBackgroundBlurRadius(32)
        }

        // The store page shows its info sheet
        if (pageName == PageType.STORE.pageName) {
            // The request runs in lifecycleScope, so it is cancelled if the activity is destroyed
            // first.
            lifecycleScope.launch {
                infoSheetsManager.requestInfoSheet(InfoSheetScreen.STORE)
            }
        }
    }

    @Composable
    private fun pageScreen(pageContainerDependency: PageContainerDependency, pageName: String) {
        PageScreen(
            pageContainerViewModel = pageContainerViewModel,
            profileMiniViewModel = profileMiniViewModel,
            balanceViewModel = balanceViewModel,
            pageContentDependency = pageContainerDependency,
            defaultPageName = pageName,
            onBack = { finish() },
        )
    }
}
