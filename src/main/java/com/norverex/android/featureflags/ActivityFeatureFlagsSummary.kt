/*
 * Shows a Compose screen of feature flag states. On creation the activity injects its ViewModel
 * factory and gets a FeatureFlagsSummaryViewModel scoped to itself. It then passes the ViewModel's
 * states and a back callback that finishes the activity to FeatureFlagsSummaryScreen inside the
 * app theme.
 */
package com.norverex.android.featureflags

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.ui.theme.WolfTheme as AppTheme
import dagger.android.AndroidInjection
import javax.inject.Inject

class ActivityFeatureFlagsSummary : ComponentActivity() {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the lateinit factory is assigned before the
        // ViewModel lookup below reads it.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        // Keyed to this activity, the provider hands back the same ViewModel instance across
        // configuration changes.
        val viewModel = ViewModelProvider(this, viewModelFactory).get(FeatureFlagsSummaryViewModel::class.java)
        setContent {
            AppTheme {
                FeatureFlagsSummaryScreen(
                    featureFlagStates = viewModel.states,
                    onBack = { finish() }
                )
            }
        }
    }

    companion object {
        @JvmStatic
        fun startFromContext(context: Context) {
            context.startActivity(Intent(context, ActivityFeatureFlagsSummary::class.java))
        }
    }
}
