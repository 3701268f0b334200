/*
 * Hosts the DJ settings flow as a Compose screen with two destinations. onCreate injects
 * dependencies, builds one view model from the injected factory and starts navigation at the
 * settings screen. Both destinations receive that same view model instance, so state changed on
 * one screen is visible on the other. start launches the activity.
 */
package com.norverex.android.gui.dj

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.norverex.android.ui.theme.WolfTheme
import dagger.android.AndroidInjection
import destinations.DjDestination
import javax.inject.Inject

class WolfDJSettingsActivity : ComponentActivity() {

    @Inject
    lateinit var mViewModelFactory: ViewModelProvider.Factory

    lateinit var viewModel: DjScreenCallbacks

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)

        super.onCreate(savedInstanceState)

        // The view model is scoped to the activity, so it survives recomposition and configuration
        // changes and is shared by both routes.
        viewModel = ViewModelProvider(this, mViewModelFactory)[ModuleConfigurationViewModelImpl::class.java]

        setContent {
            WolfTheme {
                // rememberNavController keeps the same controller and back stack across
                // recompositions.
                val navController = rememberNavController()
                NavHost(
                    navController = navController,
                    startDestination = DjDestination.Settings.route,
                ) {
                    composable(DjDestination.Settings.route) {
                        WolfDjSettingsScreen(
                            navControl = navController,
                            onBackPressed = { finish() },
                            viewModel = viewModel,
                        )
                    }
                    composable(DjDestination.ModuleConfiguration.route) {
                        DjModuleConfigurationScreen(
                            navController = navController,
                            viewModel = viewModel,
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Starts the activity with an explicit intent and no extras.
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(context, WolfDJSettingsActivity::class.java)
            )
        }
    }
}
