/*
 * Shows the notification permission screen in a Compose scaffold whose top bar holds a single
 * close button that finishes the activity. The screen gets openSettings as its callback, which
 * sends the user to this app's page in system settings.
 */
package com.norverex.android.notification

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.ui.Modifier
import com.norverex.android.ui.notification.NotificationPermissionScreen
import com.norverex.android.ui.theme.ThemeAccessors
import com.norverex.android.ui.theme.WolfTheme
import icons.AdminIcons

class NotificationPermissionActivity : ComponentActivity() {

    companion object {
        /**
         * Starts the activity with a plain intent and no extras, since the screen needs no input.
         */
        fun start(activity: Activity) =
            activity.startActivity(Intent(activity, NotificationPermissionActivity::class.java))
    }

    /**
     * TopAppBar is experimental in Material3, so this opt-in is needed for the composition to
     * compile.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            WolfTheme {
                Scaffold(
                    topBar = {
                        TopAppBar(
                            title = {},
                            navigationIcon = {
                                IconButton(onClick = this::finish) {
                                    Icon(AdminIcons.cancel(ThemeAccessors.secondaryShape), contentDescription = null)
                                }
                            }
                        )
                    },
                ) { innerPadding ->
                    NotificationPermissionScreen(
                        openSettings = this::openSettings,
                        modifier = Modifier.padding(innerPadding)
                    )
                }
            }
        }
    }

    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // The package: scheme with this app's package name points the settings action at this
            // app's own details page.
            data = Uri.parse("package:${packageName}")
        }

        startActivity(intent)
        // Finishing right after starting settings means that returning from settings lands on
        // whatever was below this screen, not on this screen again.
        finish()
    }
}
