/*
 * Shows the settings screen with Compose. onCreate injects the view-model factory and app actions,
 * then sets content that wraps SettingsScreen in AppTheme.
 */
package com.norverex.android.preferences.v2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import base.BaseActivity
import com.norverex.android.common.presentation.AppActions
import com.norverex.android.di.ViewModelFactory
import com.norverex.android.ui.theme.AppTheme
import dagger.android.AndroidInjection
import javax.inject.Inject
import settings.SettingsScreen

class SettingsActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingsActivity::class.java).apply {
                // If this activity already runs in the task, activities above it are cleared
                // instead of stacking a second copy.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            })
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var appActions: AppActions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContent, because the composables read the lateinit fields that this
        // call fills.
        AndroidInjection.inject(this)

        setContent { composeSettingsScreen() }
    }

    @Composable
    private fun composeSettingsScreen() {
        AppTheme {
            settingsContent()
        }
    }

    @Composable
    private fun settingsContent() {
        SettingsScreen(viewModelFactory, appActions)
    }
}
