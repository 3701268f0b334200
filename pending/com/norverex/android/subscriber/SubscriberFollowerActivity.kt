/*
 * Hosts a Compose screen backed by an injected view model and turns the model's events into
 * profile navigation. onCreate injects first, then fetches the view model, starts lifecycle-bound
 * event collection, and sets the content last.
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
import com.norverex.android.subscriber.presentation.SubscriberFollowerViewModel
import com.norverex.android.subscriber.presentation.SubscriberFollowerViewModelImpl
import com.norverex.android.ui.subscriber.SubscriberFollowerScreen
import com.norverex.android.ui.theme.AppTheme
import com.norverex.android.util.UrlProvider
import dagger.android.AndroidInjection
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SubscriberFollowerActivity : BaseActivity() {
    companion object {
        /**
         * Uses a bare intent with no extras, so the screen takes no input from the launch.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SubscriberFollowerActivity::class.java))
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var wolfUrl: UrlProvider

    private lateinit var viewModel: SubscriberFollowerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fills viewModelFactory, which the following lines read, so it must run before anything
        // uses it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        // Keyed by the implementation class, so the same instance survives configuration changes
        // of this activity.
        viewModel = ViewModelProvider(this, viewModelFactory)[SubscriberFollowerViewModelImpl::class.java]

        // Events are collected only while the lifecycle is at least started, and lifecycleScope
        // cancels the job on destroy.
        viewModel.events().onEach {
            when(it) {
                is SubscriberFollowerViewModel.Event.OpenProfile -> ContactProfileLauncher.open(this, ContactableIdentifier(it.subscriberId(), false), null)
            }
        }.flowWithLifecycle(lifecycle).launchIn(lifecycleScope)

        setContent {
            AppTheme {
                // The second argument closes the activity whenever the screen invokes it.
                SubscriberFollowerScreen(
                    viewModel,
                    { finish() }
                )
            }
        }
    }
}
