/*
 * Hosts the news feed as a Compose screen whose top bar icons and button states follow flags from
 * an activity-scoped view model. Navigation is driven by one-shot view model events: each URL from
 * navigateTo goes to DeepLinkRouter when it supports the URL, otherwise to DeepLinkRouter2, and is
 * opened externally when the router returns -1. Any scrollAction event closes the activity.
 * Injection in onCreate must run before the lazy view model is first read, because the factory it
 * needs is a lateinit field.
 */
package com.norverex.android.newsfeed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.R
import com.norverex.android.newsfeed.presentation.ActivityFeedViewModelImpl
import com.norverex.android.newsfeed.presentation.NewsfeedContract
import com.norverex.android.ui.newsfeed.NewsFeedScreen
import com.norverex.android.ui.theme.ThemeAccessors
import com.norverex.android.ui.theme.WolfTheme
import com.norverex.android.ui.util.pulseAnimation
import com.norverex.android.util.DeepLinkRouter
import com.norverex.android.util.DeepLinkRouter2
import com.norverex.android.util.openUri
import com.norverex.common.Callbacks
import com.norverex.common.Logger
import dagger.android.AndroidInjection
import icons.AdminIcons
import icons.LeadingIcons
import icons.NewItemsIcons
import icons.RefreshIcons
import javax.inject.Inject

class NewsFeedActivity : ComponentActivity() {
    companion object {
        private val TAG = NewsFeedActivity::class.java.simpleName

        /**
         * With JvmOverloads, Java callers also get start(context), which uses the default -1 and
         * so adds no extra; for example start(ctx, 5) stores 5 under "NOTIFICATION_ID", while
         * start(ctx, 0) stores nothing.
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, notificationId: Long = -1) {
            val intent = Intent(context, NewsFeedActivity::class.java).apply {
                // Only positive ids refer to a real notification
                if (notificationId > 0) {
                    putExtra("NOTIFICATION_ID", notificationId)
                }
            }
            context.startActivity(intent)
        }
    }

    /**
     * Filled by AndroidInjection.inject in onCreate; reading the view model earlier would fail on
     * this uninitialized lateinit.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var wolfUrl: DeepLinkRouter

    /**
     * Lazy so creation waits until injection has run; the provider scopes the instance to this
     * activity, and callers see it only through NewsfeedContract.
     */
    private val viewModel: NewsfeedContract by lazy {
        ViewModelProvider(this, viewModelFactory)[ActivityFeedViewModelImpl::class.java]
    }

    /**
     * Any exception from routing or opening is caught here, logged with the URL and handed to
     * Callbacks.throwableHandler, so a bad URL does not crash the activity.
     */
    private fun processFeedUrl(url: String) {
        try {
            val result: Int
            val isWolfUrl: Boolean
            if (wolfUrl.isSupportedUrl(url)) {
                result = wolfUrl.routeUrl(this, url)
                isWolfUrl = true
            } else {
                result = DeepLinkRouter2.processUrl(url, this)
                isWolfUrl = false
            }

            when {
                // -1: no router handled the url, so open it externally
                result == -1 -> {
                    openUri(url, this)
                }
                // Reached only for results other than -1; a DeepLinkRouter2 result such as 0 is
                // logged as fatal, while any DeepLinkRouter result other than -1 leads to no
                // further action.
                !isWolfUrl -> {
                    Logger.fatal(TAG, "Not processed: $url")
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "Invalid feed url: $url", e)
            Callbacks.throwableHandler(e)
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the injected fields are set before the observers below
        // touch the view model.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        // getContentIfNotHandled yields each event's content once, so an event re-delivered to a
        // new observer is not routed again.
        viewModel.navigateTo.observe(this) {
            it.getContentIfNotHandled()?.let {
                processFeedUrl(it)
            }
        }
        // The event's content is not used; any unconsumed event finishes the activity.
        viewModel.scrollAction.observe(this) {
            it.getContentIfNotHandled()?.let {
                finish()
            }
        }
        setContent {
            WolfTheme {
                Scaffold(
                        topBar = {
                            val newItems = viewModel.selectionModeActive.collectAsState().value
                            TopAppBar(
                                    title = {
                                        Text(text = stringResource(id = R.string.news_feed_title))
                                    },
                                    modifier = Modifier.statusBarsPadding(),
                                    navigationIcon = {
                                        IconButton(onClick = { viewModel.onBackPressed() }) {
                                            // In selection mode the button shows a back icon;
                                            // otherwise it shows a pulsing admin icon. Either way,
                                            // a click calls onBackPressed.
                                            if (newItems) {
                                                Icon(LeadingIcons.icon(ThemeAccessors.icons()), stringResource(id = R.string.i_back))
                                            } else {
                                                Icon(AdminIcons.icon(ThemeAccessors.icons()), stringResource(id = R.string.i_admin), Modifier.pulseAnimation())
                                            }
                                        }
                                    },
                                    actions = {
                                        val enableRetry = newItems || viewModel.clearingEnabled.collectAsState().value
                                        IconButton(onClick = { viewModel.onClearClicked() }, enabled = enableRetry) {
                                            if (newItems) {
                                                Icon(NewItemsIcons.icon(ThemeAccessors.icons()), stringResource(id = R.string.i_new))
                                            } else {
                                                Icon(RefreshIcons.icon(ThemeAccessors.icons()), stringResource(id = R.string.i_refresh))
                                            }
                                        }
                                    }
                            )
                        }
                ) {
                    // Applies the Scaffold's inner padding so the feed content is laid out below
                    // the top bar.
                    NewsFeedScreen(viewModel = viewModel, modifier =  Modifier.padding(it))
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The feed is refreshed on every resume, including when returning from a routed link.
        viewModel.refresh()
    }
}
