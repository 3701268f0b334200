/*
 * Hosts a Compose screen backed by an injected view model and maps its events to a contact profile
 * or an external web page. onCreate injects first, then fetches the view model, starts
 * lifecycle-bound event collection, and sets the content last.
 */
package com.norverex.android.subscriber

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.gui.util.ContactProfileLauncher
import com.norverex.android.subscriber.presentation.SubscriberFollowingViewModel
import com.norverex.android.subscriber.presentation.SubscriberFollowingViewModelImpl
import com.norverex.android.ui.subscriber.SubscriberFollowingScreen
import com.norverex.android.ui.theme.AppTheme
import com.norverex.android.util.UrlProvider
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SubscriberFollowingActivity: BaseActivity() {
    companion object {
        /**
         * Launches with an intent that carries no extras, so nothing is passed to the screen at
         * start.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SubscriberFollowingActivity::class.java))
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var wolfUrl: UrlProvider

    private lateinit var viewModel: SubscriberFollowingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must precede the next lines, because viewModelFactory and wolfUrl are only set by this
        // call.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        // The provider returns the retained instance for the implementation class across
        // configuration changes.
        viewModel = ViewModelProvider(this, viewModelFactory)[SubscriberFollowingViewModelImpl::class.java]

        // Collection pauses whenever the lifecycle drops below started and ends when
        // lifecycleScope is cancelled on destroy.
        viewModel.events().onEach {
            when(it) {
                is SubscriberFollowingViewModel.Event.OpenProfile -> ContactProfileLauncher.open(this, ContactableIdentifier(it.subscriberId(), false), null)
                // OpenWebPage is matched by equality as a single object, and it opens the URL
                // provider's web page in whatever app handles ACTION_VIEW.
                SubscriberFollowingViewModel.Event.OpenWebPage -> startActivity(Intent(Intent.ACTION_VIEW, wolfUrl.webPageUri()))
            }

        }.flowWithLifecycle(lifecycle).launchIn(lifecycleScope)

        setContent {
            AppTheme {
                // The lambda finishes the activity whenever the screen calls it.
                SubscriberFollowingScreen(
                    viewModel,
                    { finish() }
                )
            }
        }
    }
}
